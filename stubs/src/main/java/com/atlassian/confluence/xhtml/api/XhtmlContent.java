/* Stand-in for the host's plug-in API, written from this plug-in's calls. */
package com.atlassian.confluence.xhtml.api;

// Injected into the list macros; none of its members is called
public class XhtmlContent {
}
