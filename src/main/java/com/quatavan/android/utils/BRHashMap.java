/*
 * HashMap from text keys to any value, with a typed get that falls back to a default.
 */
package com.quatavan.android.utils;

import java.util.HashMap;

public class BRHashMap extends HashMap<String, Object> {

    /**
     * The value under key, or defValue when there is none; a non-text value read as text comes
     * back as its text.
     */
    @SuppressWarnings("unchecked")
    public <T> T get(String key, T defValue) {
        Object value = get(key);
        if (value == null)
            return defValue;
        // Example: a stored Integer 5 read with defValue "" returns "5". Other types are cast
        // unchecked, so a mismatch throws ClassCastException at the caller.
        if (defValue instanceof String && !(value instanceof String))
            return (T) String.valueOf(value);
        return (T) value;
    }
}
