// Stand-in for the host's plug-in API.
package com.atlassian.confluence.xhtml.api;

// Injected into the list macros; none of its members is called
public class XhtmlContent {
}
