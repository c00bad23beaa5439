/* Stand-in for the host's plug-in API, written from this plug-in's calls. */
package com.atlassian.plugin.spring.scanner.annotation.imports;

// Marks a constructor parameter that the host hands in
public @interface ComponentImport {
}
