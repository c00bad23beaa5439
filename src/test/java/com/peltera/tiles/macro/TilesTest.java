/*
 * Tests four macros (singleTile, tileContainer, tileContentList, tileSpaceList) by rendering each
 * on the Home page and checking substrings of the returned HTML. The constructor fills in-memory
 * managers with a fixed site that every test reads: DOC holds Home and its two children, DEV holds
 * one page, and three spaces carry team labels. JUnit builds a new instance for each test method,
 * so a restriction added in one test does not reach another. renderedMeanwhile makes a macro
 * render a second time from inside its own licence lookup, and the tests check that the outer
 * result keeps its own parameters.
 */
package com.peltera.tiles.macro;

import com.atlassian.confluence.content.render.xhtml.ConversionContext;
import com.atlassian.confluence.core.ContentEntityObject;
import com.atlassian.confluence.labels.Label;
import com.atlassian.confluence.labels.SpaceLabelManager;
import com.atlassian.confluence.macro.Macro;
import com.atlassian.confluence.pages.Page;
import com.atlassian.confluence.pages.PageManager;
import com.atlassian.confluence.security.PermissionManager;
import com.atlassian.confluence.setup.settings.SettingsManager;
import com.atlassian.confluence.spaces.Space;
import com.atlassian.confluence.spaces.SpaceManager;
import com.atlassian.confluence.xhtml.api.XhtmlContent;
import com.atlassian.upm.api.license.PluginLicenseManager;
import com.atlassian.upm.api.license.PluginLicenseManager.Option;
import com.atlassian.upm.api.license.PluginLicenseManager.PluginLicense;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class TilesTest {

    static final String BASE = "http://localhost:8090";
    /**
     * Option(null) is not defined, so the macro sees no licence at all.
     */
    static final PluginLicenseManager unlicensed = () -> new Option<>(null);
    static final PluginLicenseManager licensed = () -> new Option<>(new PluginLicense(true, true));

    final SettingsManager settings = new SettingsManager(BASE);
    final PageManager pages = new PageManager();
    final SpaceManager spaces = new SpaceManager();
    final SpaceLabelManager labels = new SpaceLabelManager();
    final PermissionManager permissions = new PermissionManager();
    /**
     * Every render below runs on this page, so a bare page title resolves in DOC.
     */
    final Page home = new Page("DOC", "Home");

    TilesTest() {
        pages.addPage(home);
        for (String title : new String[] {"Getting started", "FAQ"}) {
            Page child = new Page("DOC", title);
            pages.addPage(child);
            // Children keep this order, so index 1 at the restriction test is FAQ.
            home.getChildren().add(child);
        }
        pages.addPage(new Page("DEV", "Architecture"));
        spaces.addSpace(new Space("DOC", "Documentation"));
        spaces.addSpace(new Space("DEV", "Development"));
        spaces.addSpace(new Space("OPS", "Operations"));
        labels.addTeamLabel("DOC", new Label("writers"));
        labels.addTeamLabel("DEV", new Label("developers"));
        labels.addTeamLabel("OPS", new Label("support"));
        // "writers" sits on both DOC and OPS, which is why filtering by it gives two tiles.
        labels.addTeamLabel("OPS", new Label("writers"));
    }

    /**
     * Arguments alternate key and value, e.g. ("Link", "FAQ") gives {Link=FAQ}. No arguments give
     * an empty map. An odd count throws on pairs[i + 1].
     */
    static Map<String, String> parameters(String... pairs) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put(pairs[i], pairs[i + 1]);
        }
        return map;
    }

    // Renders first while the same instance renders other for another page
    String renderedMeanwhile(Function<PluginLicenseManager, Macro> create, Map<String, String> first, String... other) throws Exception {
        // One-element arrays let the lambda read the macro and flip the flag, because captured
        // locals must be effectively final.
        Macro[] macro = new Macro[1];
        boolean[] started = {false};
        // The nested render starts only when the macro asks for its licence during execute. By
        // then macro[0] is assigned.
        macro[0] = create.apply(() -> {
            // The flag stops the nested render's own licence lookup from starting a third render,
            // and that lookup also gets no licence.
            if (!started[0]) {
                started[0] = true;
                try {
                    macro[0].execute(parameters(other), null, new ConversionContext(home));
                } catch (Exception e) {
                    // Wrapped because getLicense cannot throw a checked exception.
                    throw new IllegalStateException(e);
                }
            }
            return new Option<>(null);
        });
        return macro[0].execute(first, null, new ConversionContext(home));
    }

    String singleTile(PluginLicenseManager licenseManager, String... pairs) throws Exception {
        return new singleTile(pages, settings, licenseManager).execute(parameters(pairs), null, new ConversionContext(home));
    }

    @Test
    void singleTileLinksToPagesOrExternalAddress() throws Exception {
        assertTrue(singleTile(unlicensed, "Link", "FAQ").contains("href=\"" + BASE + "/display/DOC/FAQ\""));
        assertTrue(singleTile(unlicensed, "Link", "DEV:Architecture").contains("href=\"" + BASE + "/display/DEV/Architecture\""));
        // ExternalLink takes precedence over Link when both are given.
        assertTrue(singleTile(unlicensed, "Link", "FAQ", "ExternalLink", "https://example.org/").contains("href=\"https://example.org/\""));
        assertFalse(singleTile(unlicensed).contains("href"));
        assertFalse(singleTile(unlicensed, "Link", "No such page").contains("href"));
        assertFalse(singleTile(unlicensed, "ExternalLink", "javascript:alert(1)").contains("href"));
        // The outer render must still point at FAQ, not at the page the nested render asked for.
        assertTrue(renderedMeanwhile(l -> new singleTile(pages, settings, l), parameters("Link", "FAQ"), "Link", "DEV:Architecture").contains("/DOC/FAQ\""));
    }

    @Test
    void singleTileStylesFallBackToDefaults() throws Exception {
        String html = singleTile(unlicensed, "Width", "300px", "Icon", "fa-book");
        assertTrue(html.contains("width: 300px;"));
        // Height was not passed, so the 200px default appears.
        assertTrue(html.contains("height: 200px;"));
        assertTrue(html.contains("class=\"fa fa-book\""));
    }

    @Test
    void singleTileLabelNeedsValidActiveLicense() throws Exception {
        assertTrue(singleTile(unlicensed, "Label", "Docs").contains("License expired"));
        // The licence must be defined, valid and active. (true, false) is valid but inactive, and
        // (false, true) is active but invalid.
        assertTrue(singleTile(() -> new Option<>(new PluginLicense(true, false)), "Label", "Docs").contains("License expired"));
        assertTrue(singleTile(() -> new Option<>(new PluginLicense(false, true)), "Label", "Docs").contains("License expired"));
        String html = singleTile(licensed, "Label", "Docs");
        assertTrue(html.contains("Docs"));
        assertFalse(html.contains("License expired"));
    }

    @Test
    void containerWrapsItsBody() throws Exception {
        String html = new tileContainer().execute(parameters(), "<p>tiles</p>", new ConversionContext(home));
        // The body must come right after the opening div, with only whitespace before the closing
        // tag.
        assertTrue(html.matches("(?s)<div[^>]*><p>tiles</p>\\s*</div>\\s*"));
    }

    @Test
    void contentListHasATileForEachChild() throws Exception {
        tileContentList list = new tileContentList(new XhtmlContent(), settings, licensed, permissions);
        String html = list.execute(parameters(), null, new ConversionContext(home));
        // N links split the HTML into N + 1 pieces, so two child pages give 3 - 1 = 2.
        assertEquals(2, html.split("<a ").length - 1);
        // The space in the title is form-encoded as "+".
        assertTrue(html.contains("href=\"" + BASE + "/display/DOC/Getting+started\""));
        assertTrue(html.contains("FAQ</a>"));
        String unlicensedHtml = new tileContentList(new XhtmlContent(), settings, unlicensed, permissions).execute(parameters(), null, new ConversionContext(home));
        assertFalse(unlicensedHtml.contains("FAQ</a>"));
        assertFalse(renderedMeanwhile(l -> new tileContentList(new XhtmlContent(), settings, l, permissions), parameters(), "Width", "1px").contains("1px"));
        // An anonymous entity that is not a Page has no children to list, so no links appear.
        assertFalse(list.execute(parameters(), null, new ConversionContext(new ContentEntityObject("DOC") { })).contains("<a "));
        // No users are named, so the viewer cannot see FAQ.
        permissions.restrictViewing(home.getChildren().get(1));
        assertFalse(list.execute(parameters(), null, new ConversionContext(home)).contains("FAQ"));
    }

    String spaceList(String... pairs) throws Exception {
        return new tileSpaceList(new XhtmlContent(), settings, licensed, spaces, labels, permissions).execute(parameters(pairs), null, new ConversionContext(home));
    }

    @Test
    void spaceListFiltersByTeamLabels() throws Exception {
        // "nobody" matches no space, and only OPS carries "support", so one tile remains.
        String html = spaceList("SpaceLabels", "support,nobody");
        assertEquals(1, html.split("<a ").length - 1);
        assertTrue(html.contains("href=\"" + BASE + "/display/OPS\""));
        assertTrue(html.contains("Operations</a>"));
        assertEquals(2, spaceList("SpaceLabels", "writers").split("<a ").length - 1);
        assertEquals(3, spaceList().split("<a ").length - 1);
        // An empty label list filters nothing, just like an absent parameter.
        assertEquals(3, spaceList("SpaceLabels", "").split("<a ").length - 1);
        assertFalse(renderedMeanwhile(l -> new tileSpaceList(new XhtmlContent(), settings, l, spaces, labels, permissions), parameters("SpaceLabels", "writers"), "SpaceLabels", "developers").contains("/DEV\""));
        // Index 2 is OPS, in the order spaces were added. The returned list is a copy but holds
        // the same Space objects, so the restriction matches.
        permissions.restrictViewing(spaces.getAllSpaces().get(2));
        assertFalse(spaceList().contains("Operations"));
    }
}
