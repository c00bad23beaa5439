// Stand-in for the host's plug-in API.
package com.atlassian.confluence.content.render.xhtml;

import com.atlassian.confluence.core.ContentEntityObject;

// The page, or other content, that a macro is rendered on
public class ConversionContext {

    private final ContentEntityObject entity;

    public ConversionContext(ContentEntityObject entity) {
        this.entity = entity;
    }

    public String getSpaceKey() {
        return entity.getSpaceKey();
    }

    public PageContext getPageContext() {
        return new PageContext();
    }

    public class PageContext {

        public ContentEntityObject getEntity() {
            return entity;
        }
    }
}
