/*
 * Keyed parameter bag filled by the JSON helpers, with typed put helpers that store into the
 * underlying HashMap.
 */
package com.fenneto.plugin.utils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Objects;

/**
 * HashMap where get and getString return "" for absent keys instead of null; getString also
 * returns "" for a null value.
 */
public class ParamsContainer extends HashMap<Object, Object> implements Serializable {
    @Override
    public Object get(Object key) {
        // containsKey separates a missing key from one mapped to null: get returns "" for the
        // first and null for the second.
        if (this.containsKey(key))
            return super.get(key);
        else
            return "";
    }
    public String getString(Object key) {
        if (this.containsKey(key)) {
            return Objects.toString(super.get(key), "");
        }
        else
            return "";
    }
    @Override
    public Object put(Object key, Object value) {
        return super.put(key, value);
    }
    public Object put(String key, Object value) {
        return super.put(key, value);
    }
    /**
     * The int is boxed to Integer, so getString later yields its decimal text.
     */
    public void putInt(String key, int value) {
        super.put(key, value);
    }
    public void putString(String key, String value) {
        super.put(key, value);
    }
}
