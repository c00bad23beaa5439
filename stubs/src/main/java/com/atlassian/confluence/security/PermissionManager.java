// Stand-in for the host's plug-in API.
package com.atlassian.confluence.security;

import com.atlassian.confluence.user.ConfluenceUser;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

// Holds view restrictions in memory: a restricted page or space is seen only by the users it names
public class PermissionManager {

    private final Map<Object, List<ConfluenceUser>> viewers = new HashMap<>();

    public void restrictViewing(Object entity, ConfluenceUser... users) {
        viewers.put(entity, Arrays.asList(users));
    }

    public <T> List<T> getPermittedEntities(ConfluenceUser user, Permission permission, List<T> entities) {
        // The permission argument is ignored in this stub; Confluence checks the permission asked
        // for.
        return entities.stream().filter(e -> !viewers.containsKey(e) || viewers.get(e).contains(user)).collect(Collectors.toList());
    }
}
