/* Stand-in for the host's plug-in API, written from this plug-in's calls. */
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
