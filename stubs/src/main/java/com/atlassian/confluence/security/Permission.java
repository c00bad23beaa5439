// Stand-in for the host's plug-in API.
package com.atlassian.confluence.security;

public enum Permission {
    VIEW
}
