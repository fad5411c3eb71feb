/*
 * Static entry points that a host app calls from its own Application, and that SDK code uses to
 * reach the current activity and application. The application hooks go to PUBApplication, the
 * getters read PUBSDKPlatform, and logout goes to PUBUser.
 */
package com.talnerix.pubsdk.sdkapi.platform;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.talnerix.pubsdk.sdkapi.manager.PUBSDKPlatform;
import com.talnerix.pubsdk.sdkapi.plugin.PUBUser;

/**
 * Static door to the platform: the host application's hooks (through PUBApplication) and the
 * current activity and application for the SDK's own views.
 */
public class PUBSDK {

    public static void attachBaseContext(Context context) {
        PUBApplication.attachBaseContext(context);
    }

    public static void onConfigurationChanged(Application application, Configuration configuration) {
        PUBApplication.onConfigurationChanged(application, configuration);
    }

    public static void initApplication(Application application) {
        PUBApplication.onCreate(application);
    }

    /**
     * null until PUBSDKPlatform.init has run; after that it returns the activity passed last.
     */
    public static Activity getActivity() {
        return PUBSDKPlatform.getInstance().getActivity();
    }

    public static Application getApplication() {
        return PUBSDKPlatform.getInstance().getApplication();
    }

    public static void logout() {
        PUBUser.getInstance().logout();
    }
}
