// Stand-in for the host's plug-in API.
package com.atlassian.confluence.labels;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// Holds the team labels of each space in memory
public class SpaceLabelManager {

    private final Map<String, List<Label>> teamLabels = new HashMap<>();

    public void addTeamLabel(String spaceKey, Label label) {
        teamLabels.computeIfAbsent(spaceKey, key -> new ArrayList<>()).add(label);
    }

    public List<Label> getTeamLabelsOnSpace(String spaceKey) {
        return teamLabels.getOrDefault(spaceKey, List.of());
    }
}
