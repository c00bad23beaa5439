// Stand-in for the host's plug-in API.
package com.atlassian.confluence.macro;

/**
 * Only a no-argument constructor here; Confluence's class also takes a message or a cause.
 */
public class MacroExecutionException extends Exception {
}
