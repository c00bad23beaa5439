/*
 * Renders one tile as a block macro with no body. execute replaces the Label with a notice unless
 * the plugin license is valid and active, resolves the link through getLink, and passes both to
 * tile for Velocity rendering. The link comes from an accepted ExternalLink or from the page named
 * by Link.
 */
package com.peltera.tiles.macro;

import com.atlassian.confluence.content.render.xhtml.ConversionContext;
import com.atlassian.confluence.macro.Macro;
import com.atlassian.confluence.macro.MacroExecutionException;
import com.atlassian.confluence.pages.Page;
import com.atlassian.confluence.pages.PageManager;
import com.atlassian.confluence.setup.settings.SettingsManager;
import com.atlassian.plugin.spring.scanner.annotation.component.Scanned;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.upm.api.license.PluginLicenseManager;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

@Scanned
public class singleTile implements Macro {

    private final SettingsManager settingsManager;
    private final PageManager pageManager;
    private final PluginLicenseManager pluginLicenseManager;

    @Autowired
    singleTile(
            @ComponentImport PageManager pageManager,
            @ComponentImport SettingsManager settingsManager,
            @ComponentImport PluginLicenseManager pluginLicenseManager
    ) {
        this.pageManager = pageManager;
        this.settingsManager = settingsManager;
        this.pluginLicenseManager = pluginLicenseManager;
    }

    /**
     * True only when a license is present and is both valid and active; no license gives false.
     */
    private Boolean isLicensed () {
        if (pluginLicenseManager.getLicense().isDefined()) {
            return pluginLicenseManager.getLicense().get().isValid() && pluginLicenseManager.getLicense().get().isActive();
        }
        return false;
    }

    public String execute(Map<String, String> parameters, String body, ConversionContext conversionContext) throws MacroExecutionException {

        // License check - replace label text
        if (!isLicensed()) {
            // Written into the caller's map, so tile shows this text in place of any Label the
            // user set.
            parameters.put("Label", "License expired");
        }

        // Get link target
        String linkTargetString = getLink(parameters, conversionContext);

        // Create new tile object and render in velocity
        tile tile = new tile(parameters, linkTargetString, settingsManager);
        return tile.render();
    }

    // Determine appropriate link string
    public String getLink(Map<String, String> parameters, ConversionContext conversionContext) {

        String linkTargetName = parameters.get("Link");
        String externalLink = parameters.get("ExternalLink");
        Page linkTarget = null;

        if(linkTargetName != null) {
            // A value like "DOC:Release: notes" splits at the first colon only, giving space "DOC"
            // and title "Release: notes".
            if (linkTargetName.contains(":")) {
                // Page is not on the same space as the one from which the macro generated request was sent
                String[] splittedLinkTargetName = linkTargetName.split(":", 2);
                linkTarget = pageManager.getPage(splittedLinkTargetName[0], splittedLinkTargetName[1]);
            }
            // Runs when Link has no colon or the space-qualified lookup found nothing; the whole
            // value is then looked up as a title in the current space.
            if (linkTarget == null) {
                // Page is on the same space as the one from which the macro generated request was sent, or its title holds a colon
                linkTarget = pageManager.getPage(conversionContext.getSpaceKey(), parameters.get("Link"));
            }
        }

        if(externalLink != null && externalLink.matches("(?i)(https?|mailto):.*|[^:]*([/?#].*)?")) {
            return externalLink;
        }
        else {
            // Null when no page was found; otherwise an absolute URL made from the global base URL
            // plus the page path.
            return linkTarget == null ? null : settingsManager.getGlobalSettings().getBaseUrl() + linkTarget.getUrlPath();
        }
    }

    public BodyType getBodyType() {
        return BodyType.NONE;
    }

    public OutputType getOutputType() {
        return OutputType.BLOCK;
    }
}
