/*
 * Reads typed values from Properties and falls back to the default only when the key is absent.
 * Booleans are false for any text but "true" in any case.
 */
package io.belrevia.common.config;

import lombok.RequiredArgsConstructor;

import java.util.Properties;

@RequiredArgsConstructor public class SettingsHolder {
    private final Properties properties;

    public String stringValue(String key, String defaultValue) { return properties.getProperty(key, defaultValue); }
    public boolean booleanValue(String key, boolean defaultValue) { return Boolean.parseBoolean(stringValue(key, String.valueOf(defaultValue))); }
    /**
     * A present but non-numeric value throws NumberFormatException instead of giving the default.
     */
    public int intValue(String key, int defaultValue) { return Integer.parseInt(stringValue(key, String.valueOf(defaultValue))); }
}
