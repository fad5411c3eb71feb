// Stand-in for QuickSDK's com.quicksdk.utility.AppConfig: the product code comes from the
// setting quicksdk_product_code in the root asset developer_config.properties.
package com.quicksdk.utility;

import android.util.Log;

import com.quicksdk.QuickSdkApplication;

import java.io.InputStream;
import java.util.Properties;

public class AppConfig {

    private static AppConfig instance;

    private final Properties settings = new Properties();

    private AppConfig() {
        try (InputStream in = QuickSdkApplication.getAppContext().getAssets().open("developer_config.properties")) {
            settings.load(in);
        } catch (Exception e) {
            Log.e("QuickSdk", "developer_config.properties not read", e);
        }
    }

    public static synchronized AppConfig getInstance() {
        if (instance == null) {
            instance = new AppConfig();
        }
        return instance;
    }

    public String getProductCode() {
        return settings.getProperty("quicksdk_product_code", "");
    }
}
