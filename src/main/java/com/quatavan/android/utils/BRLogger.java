/*
 * Sends debug, warning and error messages to Android's log under the single tag BRSdk, formatting
 * each message with String.format before it is logged.
 */
package com.quatavan.android.utils;

import android.util.Log;

/**
 * printf-style logging under one tag.
 */
public class BRLogger {
    private static final String TAG = "BRSdk";

    public static void d(String format, Object... args) {
        Log.d(TAG, String.format(format, args));
    }

    public static void w(Throwable throwable, String format, Object... args) {
        Log.w(TAG, String.format(format, args), throwable);
    }

    public static void e(Throwable throwable, String format, Object... args) {
        Log.e(TAG, String.format(format, args), throwable);
    }
}
