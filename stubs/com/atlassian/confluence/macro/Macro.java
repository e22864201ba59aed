// Stand-in for Confluence's Macro.
package com.atlassian.confluence.macro;

import com.atlassian.confluence.content.render.xhtml.ConversionContext;

import java.util.Map;

public interface Macro {
	String execute(Map<String, String> parameters, String body, ConversionContext context) throws MacroExecutionException;

	BodyType getBodyType();

	OutputType getOutputType();

	/**
	 * Only NONE here, while Confluence also defines PLAIN_TEXT and RICH_TEXT.
	 */
	enum BodyType { NONE }

	enum OutputType { BLOCK }
}
