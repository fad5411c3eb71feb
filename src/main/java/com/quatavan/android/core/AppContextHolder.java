/*
 * Delegates each call to BRUtils.getReflectedApplication and keeps no reference of its own, so
 * every caller gets a fresh lookup.
 */
package com.quatavan.android.core;

import android.content.Context;

import com.quatavan.android.utils.BRUtils;

/**
 * The application context, looked up each time, so the SDK's widgets and stores work before
 * SdkCore.init() has run.
 */
public class AppContextHolder {
    public static Context getContext() {
        return BRUtils.getReflectedApplication();
    }
}
