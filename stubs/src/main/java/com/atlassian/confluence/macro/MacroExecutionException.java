/* Stand-in for the host's plug-in API, written from this plug-in's calls. */
package com.atlassian.confluence.macro;

public class MacroExecutionException extends Exception {
}
