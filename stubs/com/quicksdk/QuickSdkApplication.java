// Stand-in for the QuickSDK base application (com.quicksdk.QuickSdkApplication): keeps the
// application so the SDK's settings (AppConfig) can read the assets.
package com.quicksdk;

import android.app.Application;
import android.content.Context;

public class QuickSdkApplication extends Application {

    private static Context appContext;

    public static Context getAppContext() {
        return appContext;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        appContext = this;
    }
}
