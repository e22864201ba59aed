// Stand-in for Confluence's ConversionContext.
package com.atlassian.confluence.content.render.xhtml;

public interface ConversionContext {
}
