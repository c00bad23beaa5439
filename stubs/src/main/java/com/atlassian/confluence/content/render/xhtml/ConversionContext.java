/* Stand-in for the host's plug-in API, written from this plug-in's calls. */
package com.atlassian.confluence.content.render.xhtml;

import com.atlassian.confluence.core.ContentEntityObject;
import com.atlassian.confluence.pages.Page;

// The page that a macro is rendered on
public class ConversionContext {

    private final Page page;

    public ConversionContext(Page page) {
        this.page = page;
    }

    public String getSpaceKey() {
        return page.getSpaceKey();
    }

    public PageContext getPageContext() {
        return new PageContext();
    }

    public class PageContext {

        public ContentEntityObject getEntity() {
            return page;
        }
    }
}
