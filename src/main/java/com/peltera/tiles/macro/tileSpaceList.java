/*
 * Renders, as an inline macro, one tile for each space the current user may view, joined into the
 * same tileContentList template that the child-page list uses. When SpaceLabels is set, only
 * spaces carrying one of the listed team labels get a tile. Each tile takes the macro's
 * parameters, with Label set to the space name or a license notice, and links to the space's
 * absolute URL. When reading the label filter or rendering a tile throws, that space instead gets
 * a tile labelled as an invalid label string, with no link.
 */
package com.peltera.tiles.macro;

import com.atlassian.confluence.content.render.xhtml.ConversionContext;
import com.atlassian.confluence.labels.Label;
import com.atlassian.confluence.labels.SpaceLabelManager;
import com.atlassian.confluence.macro.Macro;
import com.atlassian.confluence.macro.MacroExecutionException;
import com.atlassian.confluence.renderer.radeox.macros.MacroUtils;
import com.atlassian.confluence.security.Permission;
import com.atlassian.confluence.security.PermissionManager;
import com.atlassian.confluence.setup.settings.SettingsManager;
import com.atlassian.confluence.spaces.Space;
import com.atlassian.confluence.spaces.SpaceManager;
import com.atlassian.confluence.user.AuthenticatedUserThreadLocal;
import com.atlassian.confluence.util.velocity.VelocityUtils;
import com.atlassian.confluence.xhtml.api.XhtmlContent;
import com.atlassian.plugin.spring.scanner.annotation.component.Scanned;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.upm.api.license.PluginLicenseManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

@Scanned
public class tileSpaceList implements Macro {

    private final XhtmlContent content;
    private final SettingsManager settingsManager;
    private final PluginLicenseManager pluginLicenseManager;
    private final SpaceManager spaceManager;
    private final SpaceLabelManager spaceLabelManager;
    private final PermissionManager permissionManager;

    @Autowired
    public tileSpaceList (
            @ComponentImport XhtmlContent content,
            @ComponentImport SettingsManager settingsManager,
            @ComponentImport PluginLicenseManager pluginLicenseManager,
            @ComponentImport SpaceManager spaceManager,
            @ComponentImport SpaceLabelManager spaceLabelManager,
            @ComponentImport PermissionManager permissionManager
    ) {
        this.content = content;
        this.spaceManager = spaceManager;
        this.settingsManager = settingsManager;
        this.pluginLicenseManager = pluginLicenseManager;
        this.spaceLabelManager = spaceLabelManager;
        this.permissionManager = permissionManager;
    }

    public String execute(Map<String, String> parameters, String body, ConversionContext conversionContext) throws MacroExecutionException {

        final Map<String, Object> context = MacroUtils.defaultVelocityContext();

        String renderedTiles = renderPages(parameters);
        context.put("renderedTilesWithHtml", renderedTiles);

        // Reuses the child-page list's template for the surrounding markup.
        final String renderedTemplate = VelocityUtils.getRenderedTemplate("/templates/tileContentList.vm", context);
        return renderedTemplate;
    }

    /**
     * True only when a license exists and is valid and active; it is checked once for each
     * rendered tile.
     */
    private Boolean isLicensed () {
        if (pluginLicenseManager.getLicense().isDefined()) {
            return pluginLicenseManager.getLicense().get().isValid() && pluginLicenseManager.getLicense().get().isActive();
        }
        return false;
    }

    // Render a single tile instance, appropriately modifying the list's parameter Map
    public String renderTile(Map<String, String> parameters, String title, Space linkTarget) {
        // Copied so each space's Label stays out of the shared macro map.
        HashMap<String, String> tileParameters = new HashMap<>(parameters);

        tileParameters.put("Label", title);

        if (!isLicensed()) {
            tileParameters.put("Label", "License expired");
        }

        tile tile = new tile(tileParameters, settingsManager.getGlobalSettings().getBaseUrl() + linkTarget.getUrlPath(), settingsManager);
        return tile.render();
    }

    // Render all tiles
    public String renderPages(Map<String, String> parameters) {
        StringBuilder sb = new StringBuilder();

        // Takes every space in the instance and keeps only those the current user can VIEW.
        List<Space> spaces = permissionManager.getPermittedEntities(AuthenticatedUserThreadLocal.get(), Permission.VIEW, spaceManager.getAllSpaces());

        for (Space space : spaces) {
            // Only team labels on the space take part in the filter.
            List<Label> labels = spaceLabelManager.getTeamLabelsOnSpace(space.getKey());
            List<String> labelContent = labels.stream().map(l -> l.getName()).collect(Collectors.toList());
            String spaceLabels = parameters.get("SpaceLabels");

            // An absent or empty SpaceLabels means no filtering, so every visible space gets a
            // tile.
            if (spaceLabels != null && spaceLabels.length() > 0) {
                try {
                    // Trims, then splits on commas with any surrounding spaces: " hr , finance"
                    // gives ["hr", "finance"].
                    String[] splittedLabels = spaceLabels.trim().split("\\s*,\\s*");

                    List<String> common = new ArrayList<String>(Arrays.asList(splittedLabels));
                    // Keeps the listed labels that exactly equal one of the space's label names,
                    // so letter case must match.
                    common.retainAll(labelContent);

                    // One shared label is enough: labels [finance, ops] with the filter "hr,
                    // finance" leave [finance], so the space gets a tile.
                    if (common.size() > 0) {
                        sb.append(renderTile(parameters, space.getName(), space));
                    }
                }
                catch (Exception e) {
                    // In case of any problems with parsing space label property, replace the tile label
                    // with an error message and continue
                    HashMap<String, String> tileParameters = new HashMap<>(parameters);

                    tileParameters.put("Label", "Invalid space label string");
                    // No link target is passed for the error tile.
                    tile tile = new tile(tileParameters, null, settingsManager);
                    sb.append(tile.render());
                }
            }
            else {
                sb.append(renderTile(parameters, space.getName(), space));
            }


        }

        // Empty when no space passes the permission and label checks.
        return sb.toString();
    }

    public BodyType getBodyType() {
        return BodyType.NONE;
    }

    public OutputType getOutputType() {
        return OutputType.INLINE;
    }
}
