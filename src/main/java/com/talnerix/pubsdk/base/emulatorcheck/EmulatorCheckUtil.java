/*
 * Scores six build-time signals, one point each: hardware, flavor, model, manufacturer, board
 * platform and the qemu kernel flag. It reports an emulator when three or more match. System
 * properties are read through reflection in property, which falls back to a Build field or "" when
 * the property is empty or unreadable. Every value is made null-safe and lowercased before the
 * substring tests. On a positive result the callback gets the matching fields before true is
 * returned.
 */
package com.talnerix.pubsdk.base.emulatorcheck;

import android.content.Context;
import android.os.Build;

import java.lang.reflect.Method;

/**
 * Emulator check from the system's build properties: three or more suspicious ones make an
 * emulator.
 */
public class EmulatorCheckUtil {
    private static final EmulatorCheckUtil instance = new EmulatorCheckUtil();

    private EmulatorCheckUtil() {
    }

    public static EmulatorCheckUtil getSingleInstance() {
        return instance;
    }

    /**
     * The context is not read. Each matching check appends "key=value;" to found. For example,
     * hardware "ranchu", model "android sdk built for x86" and qemu=1 give a score of 3, and the
     * callback receives "hardware=ranchu;model=android sdk built for x86;qemu=1;". Below 3 the
     * callback is never called.
     */
    public boolean readSysProperty(Context context, EmulatorCheckCallback callback) {
        StringBuilder found = new StringBuilder();
        int suspect = 0;
        String hardware = lower(property("ro.hardware", Build.HARDWARE));
        if (hardware.contains("goldfish") || hardware.contains("ranchu") || hardware.contains("vbox")) {
            suspect++;
            found.append("hardware=").append(hardware).append(';');
        }
        String flavor = lower(property("ro.build.flavor", ""));
        if (flavor.contains("vbox") || flavor.contains("sdk_gphone") || flavor.contains("sdk_x86")) {
            suspect++;
            found.append("flavor=").append(flavor).append(';');
        }
        String model = lower(Build.MODEL);
        if (model.contains("google_sdk") || model.contains("emulator") || model.contains("android sdk built for")) {
            suspect++;
            found.append("model=").append(model).append(';');
        }
        String manufacturer = lower(Build.MANUFACTURER);
        // The manufacturer must equal "unknown" exactly, while "genymotion" may appear anywhere in
        // it.
        if (manufacturer.contains("genymotion") || manufacturer.equals("unknown")) {
            suspect++;
            found.append("manufacturer=").append(manufacturer).append(';');
        }
        String platform = lower(property("ro.board.platform", Build.BOARD));
        if (platform.contains("android") || platform.contains("goldfish")) {
            suspect++;
            found.append("platform=").append(platform).append(';');
        }
        if ("1".equals(property("ro.kernel.qemu", ""))) {
            suspect++;
            found.append("qemu=1;");
        }
        if (suspect >= 3) {
            callback.findEmulator(found.toString());
            return true;
        }
        return false;
    }

    private static String lower(String value) {
        return value == null ? "" : value.toLowerCase();
    }

    /**
     * android.os.SystemProperties is hidden, so it is read by reflection.
     */
    static String property(String key, String defaultValue) {
        try {
            Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class, String.class);
            // An empty string is passed as the reflective default, so an unset property and an
            // empty one both fall back to defaultValue.
            String value = (String) get.invoke(null, key, "");
            return value == null || value.isEmpty() ? defaultValue : value;
        } catch (Exception e) {
            return defaultValue;
        }
    }
}
