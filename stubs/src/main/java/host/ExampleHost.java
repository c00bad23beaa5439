/* Example host: a stand-in for the wiki server's part. It fills the stand-in managers from a site file (see README),
 * creates a macro as the server would and prints the HTML that it returns. No licence is installed. */
package host;

import com.atlassian.confluence.content.render.xhtml.ConversionContext;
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

import java.lang.reflect.Constructor;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ExampleHost {

    /**
     * Arguments: args[0] is the site file, args[1] is the page as SPACE:Title, args[2] is the
     * macro name from the descriptor, and any further arguments are key=value macro parameters.
     */
    public static void main(String[] args) throws Exception {
        PageManager pageManager = new PageManager();
        SpaceManager spaceManager = new SpaceManager();
        SpaceLabelManager spaceLabelManager = new SpaceLabelManager();
        String baseUrl = "";

        for (String line : Files.readAllLines(Path.of(args[0]))) {
            // The limit -1 keeps trailing empty fields, so "page|DOC|Home|" still has fields[3] =
            // "" for a page without a parent.
            String[] fields = line.split("\\|", -1);
            // Lines starting with "#", blank lines and unknown record kinds all fall to the
            // default case and are skipped.
            switch (line.startsWith("#") ? "" : fields[0]) {
                case "base" -> baseUrl = fields[1];
                case "space" -> {
                    spaceManager.addSpace(new Space(fields[1], fields[2]));
                    // Labels are comma-separated. Blank entries are dropped and the rest are
                    // trimmed, so "support, writers," gives two labels.
                    for (String label : fields[3].split(",")) {
                        if (!label.isBlank()) {
                            spaceLabelManager.addTeamLabel(fields[1], new Label(label.trim()));
                        }
                    }
                }
                case "page" -> {
                    Page page = new Page(fields[1], fields[2]);
                    pageManager.addPage(page);
                    if (!fields[3].isEmpty()) {
                        // The parent is looked up by title in the same space, so it must be listed
                        // earlier in the file or getPage gives null.
                        pageManager.getPage(fields[1], fields[3]).getChildren().add(page);
                    }
                }
                default -> { }
            }
        }

        PluginLicenseManager noLicense = () -> new PluginLicenseManager.Option<>(null);
        // Components are keyed by exact class, so a constructor parameter is filled only when its
        // declared type is one of these keys.
        Map<Class<?>, Object> components = Map.of(PageManager.class, pageManager, SpaceManager.class, spaceManager,
                SpaceLabelManager.class, spaceLabelManager, SettingsManager.class, new SettingsManager(baseUrl),
                XhtmlContent.class, new XhtmlContent(), PluginLicenseManager.class, noLicense,
                PermissionManager.class, new PermissionManager());

        // Find the macro's class in the plug-in descriptor and fill its constructor, as the host's Spring context does
        NodeList modules = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(ExampleHost.class.getResourceAsStream("/atlassian-plugin.xml")).getElementsByTagName("xhtml-macro");
        String className = null;
        for (int i = 0; i < modules.getLength(); i++) {
            Element module = (Element) modules.item(i);
            // If several modules share the name, the last one wins.
            if (module.getAttribute("name").equals(args[2])) {
                className = module.getAttribute("class");
            }
        }
        if (className == null) {
            throw new IllegalArgumentException("No macro named " + args[2]);
        }
        // The JDK does not specify the order of declared constructors, so this relies on the macro
        // class having a single constructor.
        Constructor<?> constructor = Class.forName(className).getDeclaredConstructors()[0];
        // Lets a non-public constructor be invoked.
        constructor.setAccessible(true);
        Object[] arguments = new Object[constructor.getParameterCount()];
        for (int i = 0; i < arguments.length; i++) {
            // A parameter type not in the map gets null.
            arguments[i] = components.get(constructor.getParameterTypes()[i]);
        }
        Macro macro = (Macro) constructor.newInstance(arguments);

        Map<String, String> parameters = new HashMap<>();
        for (int i = 3; i < args.length; i++) {
            // The split stops at the first "=", so "Link=a=b" sets Link to "a=b". An argument
            // without "=" fails on pair[1].
            String[] pair = args[i].split("=", 2);
            parameters.put(pair[0], pair[1]);
        }
        // Standard input is read as the body only for macros that take one.
        String body = macro.getBodyType() == Macro.BodyType.NONE ? null : new String(System.in.readAllBytes());
        // The limit 2 keeps colons inside the title, e.g. "DOC:Q:A" gives space DOC and title
        // "Q:A".
        String[] pageName = args[1].split(":", 2);
        Page page = pageManager.getPage(pageName[0], pageName[1]);
        if (page == null) {
            throw new IllegalArgumentException("No page " + args[1]);
        }
        System.out.println(macro.execute(parameters, body, new ConversionContext(page)));
    }
}
