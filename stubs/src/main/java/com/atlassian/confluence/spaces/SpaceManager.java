// Stand-in for the host's plug-in API.
package com.atlassian.confluence.spaces;

import java.util.ArrayList;
import java.util.List;

// Holds the site's spaces in memory, in the order they were added
public class SpaceManager {

    private final List<Space> spaces = new ArrayList<>();

    public void addSpace(Space space) {
        spaces.add(space);
    }

    public List<Space> getAllSpaces() {
        return new ArrayList<>(spaces);
    }
}
