// Stand-in for the host's plug-in API.
package com.atlassian.confluence.setup.settings;

public class SettingsManager {

    private final Settings globalSettings;

    public SettingsManager(String baseUrl) {
        this.globalSettings = new Settings(baseUrl);
    }

    public Settings getGlobalSettings() {
        return globalSettings;
    }

    public static class Settings {

        private final String baseUrl;

        Settings(String baseUrl) {
            this.baseUrl = baseUrl;
        }

        // The site's address that links start with, e.g. http://localhost:8090
        public String getBaseUrl() {
            return baseUrl;
        }
    }
}
