// Stand-in for Confluence's VelocityUtils: Apache Velocity renders from the classpath.
package com.atlassian.confluence.util.velocity;

import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;
import org.apache.velocity.runtime.resource.loader.ClasspathResourceLoader;

import java.io.StringWriter;
import java.util.Map;

public class VelocityUtils {
	private static final VelocityEngine engine = new VelocityEngine();

	static {
		engine.setProperty("resource.loader", "class");
		engine.setProperty("class.resource.loader.class", ClasspathResourceLoader.class.getName());
		engine.init();
	}

	public static String getRenderedTemplate(String templateName, Map<String, Object> context) {
		StringWriter writer = new StringWriter();
		engine.mergeTemplate(templateName, "UTF-8", new VelocityContext(context), writer);
		return writer.toString();
	}
}
