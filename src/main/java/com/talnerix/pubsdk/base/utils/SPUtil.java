/*
 * Singleton wrapper over one private SharedPreferences file. Every getter and put throws
 * NullPointerException until init has stored the preferences.
 */
package com.talnerix.pubsdk.base.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's saved values (file "talnerix_sdk"); init must run first.
 */
public class SPUtil {
    public static final String FILE_NAME = "talnerix_sdk";
    private static final SPUtil instance = new SPUtil();
    private SharedPreferences preferences;

    private SPUtil() {
    }

    public static SPUtil getInstance() {
        return instance;
    }

    public void init(Context context) {
        // Uses the application context, so an Activity passed in is not held by the singleton.
        preferences = context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public String get(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public boolean get(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    /**
     * A Boolean is kept as a boolean, anything else as its text.
     */
    public void put(String key, Object value) {
        SharedPreferences.Editor editor = preferences.edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            // Numbers are stored as text, so read them back with get(key, String); for example,
            // put("n", 5) stores "5". A null value is passed through as a null string.
            editor.putString(key, value == null ? null : value.toString());
        }
        // apply writes to disk asynchronously, and the new value is visible to get at once.
        editor.apply();
    }
}
