// Stand-in for the host's plug-in API.
package com.atlassian.confluence.pages;

import com.atlassian.confluence.core.ContentEntityObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class Page extends ContentEntityObject {

    private final String title;
    private final List<Page> children = new ArrayList<>();

    public Page(String spaceKey, String title) {
        super(spaceKey);
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    // Path under the base URL, e.g. /display/DOC/Release+notes
    public String getUrlPath() {
        return "/display/" + getSpaceKey() + "/" + URLEncoder.encode(title, StandardCharsets.UTF_8);
    }

    // Child pages in order; a page is made a child by adding it here
    public List<Page> getChildren() {
        return children;
    }
}
