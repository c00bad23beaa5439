// Stand-in for the host's plug-in API.
package com.atlassian.confluence.renderer.radeox.macros;

import java.util.HashMap;
import java.util.Map;

public class MacroUtils {

    public static Map<String, Object> defaultVelocityContext() {
        // Empty in this stub, unlike Confluence, whose default context already holds its standard
        // helpers.
        return new HashMap<>();
    }
}
