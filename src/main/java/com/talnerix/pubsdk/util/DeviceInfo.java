/*
 * Collects brand, model, OS release, hardware, locale, screen size, package name and app version
 * into one JSON object.
 */
package com.talnerix.pubsdk.util;

import android.app.Activity;
import android.os.Build;
import android.util.DisplayMetrics;

import com.alibaba.fastjson.JSONObject;

import java.util.Locale;

/**
 * The device fields a behaviour-trace event carries (no identifiers: those come with the event).
 */
public class DeviceInfo {

    public static JSONObject getDeviceInfo(Activity activity) {
        JSONObject info = new JSONObject();
        // Formats used: device_name is "BRAND-MODEL", languages looks like "en-US", and
        // device_screen is width*height in pixels, for example "1080*2340".
        info.put("device_name", Build.BRAND + "-" + Build.MODEL);
        info.put("device_version", Build.VERSION.RELEASE);
        info.put("cpu_model", Build.HARDWARE);
        info.put("languages", Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry());
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        info.put("device_screen", dm.widthPixels + "*" + dm.heightPixels);
        info.put("package_name", activity.getPackageName());
        // Any lookup failure stores an empty version, so the key is always present.
        try {
            info.put("app_version", activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName);
        } catch (Exception e) {
            info.put("app_version", "");
        }
        return info;
    }
}
