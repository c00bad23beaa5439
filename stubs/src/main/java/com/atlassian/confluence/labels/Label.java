// Stand-in for the host's plug-in API.
package com.atlassian.confluence.labels;

public class Label {

    private final String name;

    public Label(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
