// Stand-in for the host's plug-in API.
package com.atlassian.upm.api.license;

// The plug-in's marketplace licence, as installed on the host
public interface PluginLicenseManager {

    Option<PluginLicense> getLicense();

    // A value that may be absent (null)
    record Option<T>(T value) {

        public boolean isDefined() {
            return value != null;
        }

        /**
         * Gives null when absent in this stub, unlike UPM's Option, which throws.
         */
        public T get() {
            return value;
        }
    }

    record PluginLicense(boolean isValid, boolean isActive) {
    }
}
