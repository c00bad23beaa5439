package com.peltera.tiles.macro;

import com.atlassian.confluence.renderer.radeox.macros.MacroUtils;
import com.atlassian.confluence.setup.settings.SettingsManager;
import com.atlassian.confluence.util.velocity.VelocityUtils;

import java.util.HashMap;
import java.util.Map;

// Main tile class - a single tile in a single container
public class tile {

    /**
     * Parameters are read through getParameterValue, so absent keys fall back to the defaults
     * below.
     */
    private Map<String, String> parameters;
    private SettingsManager settingsManager;
    private String linkTarget;

    /** Default values for all parameters */
    private static final Map<String, String> defaults = new HashMap<>();

    static {
        // Because CustomColor has a default, buildStyle always emits a background-color.
        defaults.put("Margin", "10px");
        defaults.put("Width", "200px");
        defaults.put("Height", "200px");
        defaults.put("FontSize", "20px");
        defaults.put("FontColor", "rgb(255, 255, 255)");
        defaults.put("IconSize", "5em");
        defaults.put("Icon", "fa-adjust");
        defaults.put("CustomColor", "rgb(45, 23, 199)");
    }

    // Constructor initialized from the auto-generated list renderer class, or from a single instance macro
    tile (Map<String, String> parameters, String linkTarget, SettingsManager settingsManager) {
        this.parameters = parameters;
        this.linkTarget = linkTarget;
        this.settingsManager = settingsManager;
    }

    // Return tile's HTML representation
    public String render() {

        final Map<String, Object> context = MacroUtils.defaultVelocityContext();

        context.put("label", getParameterValue("Label"));

        // May be null when no page or external link was resolved.
        context.put("link", linkTarget);
        context.put("styles", buildStyle());
        context.put("linkTitle", getParameterValue("Link"));
        // Icon size gets its own style string, "font-size: 5em; " by default.
        context.put("iconStyle", "font-size: " + getParameterValue("IconSize") + "; ");
        context.put("icon", getParameterValue("Icon"));

        final String renderedTemplate = VelocityUtils.getRenderedTemplate("/templates/singleTile.vm", context);
        return renderedTemplate;
    }

    // Construct a CSS string for the tile from parameters
    private String buildStyle() {
        String style = "";

        style = style + "color: " + getParameterValue("FontColor") + "; ";
        style = style + "font-size: " + getParameterValue("FontSize") + "; ";
        // Margin drives the padding and the top and right margins, e.g. "padding: 10px; ...
        // margin-top: 10px; margin-right: 10px; " by default.
        style = style + "padding: " + getParameterValue("Margin") + "; ";
        style = style + "width: " + getParameterValue("Width") + "; ";
        style = style + "height: " + getParameterValue("Height") + "; ";
        style = style + "margin-top: " + getParameterValue("Margin") + "; ";
        style = style + "margin-right: " + getParameterValue("Margin") + "; ";

        if (getParameterValue("CustomColor") != null) {
            style = style + "background-color: " + getParameterValue("CustomColor") + "; ";
        }

        return style;
    }

    // Extract parameter value from macro parameter Map. In case no value is present, return default
    private String getParameterValue(String key) {
        // An empty string is kept as is; only a missing key falls back. Keys without a default,
        // such as Label or Link, give null.
        String value = parameters.get(key);

        if (value == null) {
            return defaults.get(key);
        }

        return value;
    }
}
