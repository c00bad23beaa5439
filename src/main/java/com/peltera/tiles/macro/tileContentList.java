/*
 * Renders, as an inline macro, one tile for each child of the page being rendered that the current
 * user may view, joined into the tileContentList template. Each tile starts from the macro's own
 * parameters. Its Label is set to the child's title, or to a license notice when the plugin
 * license is not valid and active, and it links to the child's absolute URL. Content that is not a
 * Page yields no tiles.
 */
package com.peltera.tiles.macro;

import com.atlassian.confluence.content.render.xhtml.ConversionContext;
import com.atlassian.confluence.core.ContentEntityObject;
import com.atlassian.confluence.macro.Macro;
import com.atlassian.confluence.macro.MacroExecutionException;
import com.atlassian.confluence.pages.Page;
import com.atlassian.confluence.renderer.radeox.macros.MacroUtils;
import com.atlassian.confluence.security.Permission;
import com.atlassian.confluence.security.PermissionManager;
import com.atlassian.confluence.setup.settings.SettingsManager;
import com.atlassian.confluence.user.AuthenticatedUserThreadLocal;
import com.atlassian.confluence.util.velocity.VelocityUtils;
import com.atlassian.confluence.xhtml.api.XhtmlContent;
import com.atlassian.plugin.spring.scanner.annotation.component.Scanned;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.upm.api.license.PluginLicenseManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

@Scanned
public class tileContentList implements Macro {

    private final XhtmlContent content;
    private final SettingsManager settingsManager;
    private final PluginLicenseManager pluginLicenseManager;
    private final PermissionManager permissionManager;

    @Autowired
    public tileContentList (
            @ComponentImport XhtmlContent content,
            @ComponentImport SettingsManager settingsManager,
            @ComponentImport PluginLicenseManager pluginLicenseManager,
            @ComponentImport PermissionManager permissionManager
    ) {
        this.content = content;
        this.settingsManager = settingsManager;
        this.pluginLicenseManager = pluginLicenseManager;
        this.permissionManager = permissionManager;
    }

    public String execute(Map<String, String> parameters, String body, ConversionContext conversionContext) throws MacroExecutionException {

        final Map<String, Object> context = MacroUtils.defaultVelocityContext();

        String renderedTiles = renderPages(parameters, conversionContext);
        context.put("renderedTilesWithHtml", renderedTiles);

        final String renderedTemplate = VelocityUtils.getRenderedTemplate("/templates/tileContentList.vm", context);
        return renderedTemplate;
    }

    /**
     * True only when a license exists and is valid and active; it is read again for every tile
     * rendered.
     */
    private Boolean isLicensed () {
        if (pluginLicenseManager.getLicense().isDefined()) {
            return pluginLicenseManager.getLicense().get().isValid() && pluginLicenseManager.getLicense().get().isActive();
        }
        return false;
    }

    // Render a single tile instance, appropriately modifying the list's parameter Map
    public String renderTile(Map<String, String> parameters, String title, Page linkTarget) {
        // Copy, so the per-tile Label never leaks into the list's map, which is reused for every
        // child.
        HashMap<String, String> tileParameters = new HashMap<>(parameters);

        tileParameters.put("Label", title);

        if (!isLicensed()) {
            tileParameters.put("Label", "License expired");
        }

        // The link is the global base URL plus the page's path, so linkTarget must be non-null.
        tile tile = new tile(tileParameters, settingsManager.getGlobalSettings().getBaseUrl() + linkTarget.getUrlPath(), settingsManager);
        return tile.render();
    }

    // Render all tiles
    public String renderPages(Map<String, String> parameters, ConversionContext conversionContext) {
        StringBuilder sb = new StringBuilder();

        ContentEntityObject parent = conversionContext.getPageContext().getEntity();
        // Only Page entities have children here; any other entity yields an empty tile string.
        if (!(parent instanceof Page)) {
            return "";
        }
        Page parentPage = (Page) parent;
        // Drops children that the current thread's user lacks VIEW permission on; the order
        // follows getChildren.
        List<Page> children = permissionManager.getPermittedEntities(AuthenticatedUserThreadLocal.get(), Permission.VIEW, parentPage.getChildren());

        for (Page child : children) {
            sb.append(renderTile(parameters, child.getTitle(), child));
        }

        // Empty when no visible children exist.
        return sb.toString();
    }

    public BodyType getBodyType() {
        return BodyType.NONE;
    }

    public OutputType getOutputType() {
        // Inline output, unlike the block-level single tile and container.
        return OutputType.INLINE;
    }
}
