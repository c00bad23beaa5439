// Stand-in for the host's plug-in API.
package com.atlassian.confluence.spaces;

public class Space {

    private final String key;
    private final String name;

    public Space(String key, String name) {
        this.key = key;
        this.name = name;
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    // Path under the base URL, e.g. /display/DOC
    public String getUrlPath() {
        return "/display/" + key;
    }
}
