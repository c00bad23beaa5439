// Stand-in for the host's plug-in API.
package com.atlassian.confluence.user;

public interface ConfluenceUser {
}
