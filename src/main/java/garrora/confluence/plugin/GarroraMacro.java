/*
 * Renders a body-less block macro by filling Confluence's default Velocity context with the
 * macro's URL, a per-call random id and a height, then rendering the garrora-macro template.
 */
package garrora.confluence.plugin;

import com.atlassian.confluence.content.render.xhtml.ConversionContext;
import com.atlassian.confluence.macro.Macro;
import com.atlassian.confluence.macro.MacroExecutionException;
import com.atlassian.confluence.renderer.radeox.macros.MacroUtils;
import com.atlassian.confluence.util.velocity.VelocityUtils;

import java.util.Map;
import java.util.UUID;

public class GarroraMacro implements Macro {
	@Override
	public String execute(Map<String, String> parameters, String body, ConversionContext context) throws MacroExecutionException {
		Map<String, Object> velocityContext = MacroUtils.defaultVelocityContext();
		velocityContext.put("url", parameters.get("Url"));
		// A fresh UUID with hyphens removed (32 hex characters) is made on every call, so two
		// macros on one page get different ids.
		velocityContext.put("uniqueId", UUID.randomUUID().toString().replace("-", ""));
		// Only a missing Height falls back to 500px; an empty string is passed through unchanged.
		if (parameters.get("Height") != null) {
			velocityContext.put("height", parameters.get("Height"));
		} else {
			velocityContext.put("height", "500px");
		}
		return VelocityUtils.getRenderedTemplate("templates/garrora-macro.vm", velocityContext);
	}

	@Override
	public BodyType getBodyType() {
		return BodyType.NONE;
	}

	@Override
	public OutputType getOutputType() {
		return OutputType.BLOCK;
	}
}
