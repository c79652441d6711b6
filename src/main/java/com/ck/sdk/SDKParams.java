package com.ck.sdk;

import java.util.Properties;

/**
 * The developer config (assets/developer_config.properties) by key; getString gives null for an
 * absent key.
 */
public class SDKParams {
    private Properties configs;

    public SDKParams(Properties configs) {
        this.configs = configs;
    }

    public boolean contains(String key) {
        return this.configs.containsKey(key);
    }

    public String getString(String key) {
        return this.configs.getProperty(key);
    }

    public int getInt(String key) {
        // An absent key throws NullPointerException and non-numeric text throws
        // NumberFormatException. Trailing spaces are trimmed, e.g. "12 " gives 12.
        return Integer.parseInt(this.getString(key).trim());
    }

    public long getLong(String key) {
        return Long.parseLong(this.getString(key).trim());
    }
}
