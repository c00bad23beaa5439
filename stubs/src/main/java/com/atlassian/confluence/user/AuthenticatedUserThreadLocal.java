// Stand-in for the host's plug-in API. Signing in is not rebuilt: every request comes from an anonymous viewer.
package com.atlassian.confluence.user;

public class AuthenticatedUserThreadLocal {

    public static ConfluenceUser get() {
        return null;
    }
}
