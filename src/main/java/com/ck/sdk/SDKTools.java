package com.ck.sdk;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.Enumeration;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Settings that come with the APK: the application's meta-data and entries in its META-INF (put
 * in after signing, so a channel can be set per APK).
 */
public class SDKTools {
    private static final String META_INF_CONFIG = "META-INF/ck_config.properties";

    /**
     * null when there is no meta-data, no such key, or a value that isn't a string.
     * Bundle.getString gives null for a numeric meta-data value.
     */
    public static String getMetaData(Application application, String key) {
        Bundle metaData = PluginFactory.getInstance().getMetaData(application);
        return metaData == null ? null : metaData.getString(key);
    }

    public static boolean isNullOrEmpty(String str) {
        // Whitespace-only text counts as empty: "  " gives true.
        return str == null || str.trim().length() == 0;
    }

    /** A value of META-INF/ck_config.properties in the APK, or null. */
    public static String get_META_INF_Configs(Context context, String key) {
        // sourceDir is the installed APK, which is read here as a zip.
        try (ZipFile apk = new ZipFile(context.getApplicationInfo().sourceDir)) {
            ZipEntry entry = apk.getEntry(META_INF_CONFIG);
            if (entry == null) {
                return null;
            }
            Properties configs = new Properties();
            configs.load(apk.getInputStream(entry));
            return configs.getProperty(key);
        } catch (Exception e) {
            // Any read failure looks the same as an absent key.
            return null;
        }
    }

    /** The rest of the name of the APK's META-INF/<prefix>... entry, or null when there is none. */
    public static String getLogicChannel(Application application, String prefix) {
        // With prefix "ch_" and an entry META-INF/ch_42, the result is "42". The first match in
        // zip order wins, and an entry named exactly META-INF/ch_ gives "".
        String start = "META-INF/" + prefix;
        try (ZipFile apk = new ZipFile(application.getApplicationInfo().sourceDir)) {
            Enumeration<? extends ZipEntry> entries = apk.entries();
            while (entries.hasMoreElements()) {
                String name = entries.nextElement().getName();
                if (name.startsWith(start)) {
                    return name.substring(start.length());
                }
            }
        } catch (Exception e) {
            return null;
        }

        return null;
    }
}
