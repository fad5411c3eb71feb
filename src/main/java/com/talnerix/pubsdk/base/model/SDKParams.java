/*
 * Read-only view over string key/value settings, with typed getters.
 */
package com.talnerix.pubsdk.base.model;

import java.util.HashMap;
import java.util.Map;

/**
 * The settings of a properties asset. A missing file (null map) has no keys.
 */
public class SDKParams {
    private final Map<String, String> params;

    public SDKParams(Map<String, String> params) {
        this.params = params == null ? new HashMap<String, String>() : params;
    }

    public boolean contains(String key) {
        return params.containsKey(key);
    }

    public String getString(String key) {
        return params.get(key);
    }

    /**
     * A missing key and any text other than "true" (in any case) give false.
     */
    public boolean getBoolean(String key) {
        return Boolean.parseBoolean(params.get(key));
    }

    /**
     * Throws NumberFormatException for a missing key or non-numeric text, so check contains first
     * when the key is optional.
     */
    public int getInt(String key) {
        return Integer.parseInt(params.get(key));
    }
}
