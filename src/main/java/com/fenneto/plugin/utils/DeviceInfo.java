/*
 * Writes one info-level log line with the package name, device brand and model, Android release
 * and API level.
 */
package com.fenneto.plugin.utils;

import android.app.Activity;
import android.os.Build;
import android.util.Log;

/**
 * Device facts for the plugin log.
 */
public class DeviceInfo {
    public static void InitMobileInfoInterface(Activity activity) {
        Log.i("DeviceInfo", activity.getPackageName() + ": " + Build.BRAND + " " + Build.MODEL
                + ", Android " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")");
    }
}
