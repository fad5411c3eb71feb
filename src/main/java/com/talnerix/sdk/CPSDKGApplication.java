/*
 * Application subclass that hands the base context, configuration changes and creation to CPSDK
 * before the parent class handles each one.
 */
package com.talnerix.sdk;

import android.content.Context;
import android.content.res.Configuration;

import com.talnerix.cpsdk.platform.CPSDK;
import com.talnerix.pubsdk.application.IWGAMESDKGApplication;

/**
 * 在attachBaseContext()、onConfigurationChanged()、onCreate()中先调用CPSDK对应的方法，
 * 再交给IWGAMESDKGApplication处理。
 */
public class  CPSDKGApplication extends IWGAMESDKGApplication {
    @Override
    protected void attachBaseContext(Context base){
        // The base context is not yet attached to this application here, so CPSDK receives it only
        // through the argument.
        CPSDK.attachBaseContext(base);
        super.attachBaseContext(base);
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        CPSDK.onConfigurationChanged(this,newConfig);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate() {
        CPSDK.initApplication(this);
        super.onCreate();
    }
}
