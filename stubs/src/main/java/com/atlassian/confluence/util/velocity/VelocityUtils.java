// Stand-in for the host's plug-in API.
package com.atlassian.confluence.util.velocity;

import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;
import org.apache.velocity.runtime.resource.loader.ClasspathResourceLoader;

import java.io.StringWriter;
import java.util.Map;

// Renders templates from the classpath with Apache Velocity
public class VelocityUtils {

    private static final VelocityEngine engine = new VelocityEngine();

    static {
        engine.setProperty("resource.loaders", "class");
        engine.setProperty("resource.loader.class.class", ClasspathResourceLoader.class.getName());
        engine.init();
    }

    public static String getRenderedTemplate(String templatePath, Map<String, Object> context) {
        StringWriter writer = new StringWriter();
        engine.getTemplate(templatePath, "UTF-8").merge(new VelocityContext(context), writer);
        return writer.toString();
    }
}
