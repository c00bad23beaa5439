// Stand-in for the host's plug-in API.
package com.atlassian.confluence.pages;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

// Holds the site's pages in memory
public class PageManager {

    private final Map<List<String>, Page> pages = new HashMap<>();

    public void addPage(Page page) {
        pages.put(List.of(page.getSpaceKey(), page.getTitle()), page);
    }

    // The page of that title in that space, or null
    public Page getPage(String spaceKey, String title) {
        return pages.get(List.of(spaceKey, title));
    }
}
