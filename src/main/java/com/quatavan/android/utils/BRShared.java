/*
 * Keeps the SDK's persistent flags in a private shared-preferences file, through one eagerly
 * created instance.
 */
package com.quatavan.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.quatavan.android.core.AppContextHolder;

/**
 * The SDK's stored flags.
 */
public class BRShared {
    private static final BRShared instance = new BRShared();

    public static BRShared getInstance() {
        return instance;
    }

    private SharedPreferences preferences() {
        // Fetched on every call from AppContextHolder's context, so that holder must have a
        // context before any flag is read or written.
        return AppContextHolder.getContext().getSharedPreferences("quatavan_shared", Context.MODE_PRIVATE);
    }

    public boolean isProtocolAgreed() {
        return preferences().getBoolean("protocolAgreed", false);
    }

    public void setProtocolAgreed(boolean agreed) {
        // apply writes to disk in the background, and the new value is visible to the next read at
        // once.
        preferences().edit().putBoolean("protocolAgreed", agreed).apply();
    }
}
