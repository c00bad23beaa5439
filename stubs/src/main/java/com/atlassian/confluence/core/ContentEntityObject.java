/* Stand-in for the host's plug-in API, written from this plug-in's calls. */
package com.atlassian.confluence.core;

// Content that a macro can be rendered on
public abstract class ContentEntityObject {
}
