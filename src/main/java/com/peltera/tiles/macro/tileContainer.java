/*
 * Wraps its rich-text body in the tileContainer Velocity template as a block macro. The body goes
 * into the context as contentWithHtml, and the rendered template is returned.
 */
package com.peltera.tiles.macro;

import com.atlassian.confluence.content.render.xhtml.ConversionContext;
import com.atlassian.confluence.macro.Macro;
import com.atlassian.confluence.macro.MacroExecutionException;
import com.atlassian.confluence.renderer.radeox.macros.MacroUtils;
import com.atlassian.confluence.util.velocity.VelocityUtils;

import java.util.Map;

public class tileContainer implements Macro {

    private Map<String, String> parameters;

    public String execute(Map<String, String> macroParameters, String body, ConversionContext conversionContext) throws MacroExecutionException {
        parameters = macroParameters;

        final Map<String, Object> context = MacroUtils.defaultVelocityContext();
        // The WithHtml suffix keeps Confluence's Velocity auto-escaping from escaping the body
        // markup.
        context.put("contentWithHtml", body);

        final String renderedTemplate = VelocityUtils.getRenderedTemplate("/templates/tileContainer.vm", context);
        return renderedTemplate;
    }

    public BodyType getBodyType() {
        return BodyType.RICH_TEXT;
    }

    public OutputType getOutputType() {
        return OutputType.BLOCK;
    }
}
