// Stand-in for the host's plug-in API.
package com.atlassian.plugin.spring.scanner.annotation.component;

// Marks a class whose constructor the host's Spring context fills
public @interface Scanned {
}
