// Stand-in for the host's plug-in API.
package com.atlassian.plugin.spring.scanner.annotation.imports;

// Marks a constructor parameter that the host hands in
public @interface ComponentImport {
}
