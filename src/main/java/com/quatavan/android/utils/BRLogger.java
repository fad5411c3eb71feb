package com.quatavan.android.utils;

import android.util.Log;

import java.util.IllegalFormatException;

/**
 * printf-style logging under one tag.
 */
public class BRLogger {
    private static final String TAG = "BRSdk";

    public static void d(String format, Object... args) {
        Log.d(TAG, format(format, args));
    }

    public static void w(Throwable throwable, String format, Object... args) {
        Log.w(TAG, format(format, args), throwable);
    }

    public static void e(Throwable throwable, String format, Object... args) {
        Log.e(TAG, format(format, args), throwable);
    }

    private static String format(String format, Object... args) {
        try {
            return String.format(format, args);
        } catch (IllegalFormatException e) {
            return format;
        }
    }
}
