// Stand-in for the host's plug-in API.
package com.atlassian.confluence.core;

// Content that a macro can be rendered on: a page, a blog post, ...
public abstract class ContentEntityObject {

    private final String spaceKey;

    protected ContentEntityObject(String spaceKey) {
        this.spaceKey = spaceKey;
    }

    public String getSpaceKey() {
        return spaceKey;
    }
}
