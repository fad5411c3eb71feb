/*
 * Holds one process-wide instance that remembers which ActivitySide is showing a login page.
 * ActivitySide sets it when it opens a login URL, and clears it on destroy only if it is still the
 * one held.
 */
package com.talnerix.pubsdk.sdklogin;

import android.app.Activity;

/**
 * Knows the open login page, so a second login call does not open another one.
 */
public class ActivityManager {
    private static volatile ActivityManager instance;
    private Activity loginActivity;

    private ActivityManager() {
    }

    public static ActivityManager getInstance() {
        if (instance == null) {
            synchronized (ActivityManager.class) {
                if (instance == null) {
                    instance = new ActivityManager();
                }
            }
        }
        return instance;
    }

    public Activity getLoginActivity() {
        return loginActivity;
    }

    public void setLoginActivity(Activity loginActivity) {
        this.loginActivity = loginActivity;
    }
}
