/*
 * Application class that extends QuickSdkApplication and forwards base-context attachment,
 * configuration changes and creation to PUBSDK, each right after the superclass call.
 */
package com.talnerix.pubsdk.application;

import android.content.Context;
import android.content.res.Configuration;

import com.talnerix.pubsdk.sdkapi.platform.PUBSDK;
import com.quicksdk.QuickSdkApplication;

public class IWGAMESDKGApplication extends QuickSdkApplication {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Called after super so the base context is already attached before PUBSDK receives it.
        PUBSDK.attachBaseContext(base);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        PUBSDK.onConfigurationChanged(this, newConfig);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        PUBSDK.initApplication(this);
    }
}
