/* Stand-in for the host's plug-in API, written from this plug-in's calls. */
package com.atlassian.plugin.spring.scanner.annotation.component;

// Marks a class whose constructor the host's Spring context fills
public @interface Scanned {
}
