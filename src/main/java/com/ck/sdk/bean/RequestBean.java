package com.ck.sdk.bean;

import java.util.HashMap;

/**
 * A request to the CK server: its address and its form parameters.
 */
public class RequestBean {
    private String url;
    /**
     * Values are stored as String.valueOf text, e.g. 600 becomes "600".
     */
    private HashMap<String, String> params = new HashMap<>();

    public RequestBean(String url) {
        this.url = url;
    }

    public String getUrl() {
        return this.url;
    }

    public HashMap<String, String> getParams() {
        return this.params;
    }

    /** Adds a parameter; a null value is left out. */
    public RequestBean put(String key, Object value) {
        // Putting an existing key replaces its value.
        if (value != null) {
            this.params.put(key, String.valueOf(value));
        }
        return this;
    }
}
