// Stand-in for the host's plug-in API.
package com.atlassian.confluence.macro;

import com.atlassian.confluence.content.render.xhtml.ConversionContext;

import java.util.Map;

public interface Macro {

    /**
     * Lacks PLAIN_TEXT, which the host's BodyType also has.
     */
    enum BodyType { NONE, RICH_TEXT }

    enum OutputType { BLOCK, INLINE }

    String execute(Map<String, String> parameters, String body, ConversionContext conversionContext) throws MacroExecutionException;

    BodyType getBodyType();

    OutputType getOutputType();
}
