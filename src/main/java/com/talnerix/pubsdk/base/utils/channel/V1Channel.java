/*
 * Finds the channel by scanning the installed APK's zip entries for the first name under
 * META-INF/channel_, and returns the rest of that name. The no-argument form uses the application
 * held by SDKBaseUtils.
 */
package com.talnerix.pubsdk.base.utils.channel;

import android.content.Context;

import com.talnerix.pubsdk.base.SDKBaseUtils;

import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Channel of a v1-signed APK: an empty file META-INF/channel_NAME in the APK gives NAME.
 */
public class V1Channel {
    private static final String PREFIX = "META-INF/channel_";
    private static final V1Channel instance = new V1Channel();

    private V1Channel() {
    }

    public static V1Channel getInstance() {
        return instance;
    }

    public String getPromote() {
        return getPromote(SDKBaseUtils.getInstance().getApplication());
    }

    /**
     * "" when the APK has no channel file or cannot be read.
     */
    public String getPromote(Context context) {
        // try-with-resources closes the zip on every path, including the early return.
        try (ZipFile apk = new ZipFile(context.getApplicationInfo().sourceDir)) {
            Enumeration<? extends ZipEntry> entries = apk.entries();
            while (entries.hasMoreElements()) {
                String name = entries.nextElement().getName();
                if (name.startsWith(PREFIX)) {
                    // "META-INF/channel_huawei" gives "huawei". A bare "META-INF/channel_" gives
                    // "", the same as no match.
                    return name.substring(PREFIX.length());
                }
            }
        } catch (Exception ignored) {
        }
        return "";
    }
}
