/*
 * Static helpers that read app assets, build and log the device-environment JSON, and query
 * network, clipboard and package version. No state is shared between methods. Most methods catch
 * their own exceptions and return a fallback instead of throwing: "" from decodeToString,
 * getClipboardText and getVersion, null from the two asset readers, false from isNetworkAvailable,
 * and a possibly empty JSON object from getExtInfo.
 */
package com.talnerix.cpsdk.base.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.ClipboardManager;
import android.util.Base64;

import com.talnerix.pubsdk.base.SDKBaseUtils;
import com.talnerix.cpsdk.base.SDKDevelopParams;
import com.talnerix.pubsdk.base.log.Logger;
import com.alibaba.fastjson.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * Description:<br/>
 * 工具类<br/>
 */

public class SDKTools {

    /**
     * Base64解码
     */
    public static String decodeToString(String str) {
        try {
            // Only UnsupportedEncodingException is caught, so malformed Base64 raises
            // IllegalArgumentException to the caller. The decoded bytes are turned into text with
            // the platform default charset.
            return new String(Base64.decode(str.getBytes("UTF-8"), Base64.DEFAULT));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Reached only when the UTF-8 conversion fails.
        return "";
    }

    /**
     * 获取assets目录下配置文件内容
     */
    public static String getAssetConfigs(Context context, String path) {
        InputStreamReader inputStreamReader = null;
        BufferedReader bufferedReader = null;
        try {
            // No charset is given, so the asset is read with the platform default, unlike
            // getAssetPropConfig, which names UTF-8.
            inputStreamReader = new InputStreamReader(context.getAssets().open(path));
            bufferedReader = new BufferedReader(inputStreamReader);
            StringBuilder content = new StringBuilder();
            String line = null;
            while ((line = bufferedReader.readLine()) != null) {
                // readLine drops line terminators and nothing is added back, so the lines are
                // joined with no separator: "a\nb" becomes "ab".
                content.append(line);
            }
            return content.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Both readers are closed separately, and a failure closing one is only printed, so
            // the other close still runs.
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (inputStreamReader != null) {
                try {
                    inputStreamReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Returned when the asset cannot be opened or read, for example when the path does not
        // exist.
        return null;
    }

    /**
     * 获取assets目录下properties属性值
     */

    public static Map<String, String> getAssetPropConfig(Context context, String fileName) {
        Properties prop = new Properties();
        try (InputStreamReader reader = new InputStreamReader(context.getAssets().open(fileName), "UTF-8")) {
            prop.load(reader);
            Map<String, String> map = new HashMap<String, String>();
            Set<Map.Entry<Object, Object>> entrySet = prop.entrySet();
            for (Map.Entry<Object, Object> entry : entrySet) {
                // Keys and values are trimmed, and containsKey keeps only the first entry whose
                // trimmed key matches. Properties iterates in hash order, so it is not fixed which
                // of two colliding keys wins.
                String key = entry.getKey().toString().trim();
                String value = entry.getValue().toString().trim();
                if (!map.containsKey(key)) {
                    map.put(key, value);
                }
            }
            // Every key and value is written to the debug log, including any values read from the
            // file.
            Set set = map.keySet();
            for (Object key : set) {
                Logger.d(key + "-----" + map.get(key));
            }
            return map;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // null for a missing file or a load error, so callers must handle a null map.
        return null;
    }

    /**
     * Builds {"env": {device fields}, "pub": {"channel_id", "ad_id"}} and returns it as a JSON
     * string.
     */
    public static String getExtInfo(String channelId, String adId) {
        com.alibaba.fastjson.JSONObject deviceEnv = new com.alibaba.fastjson.JSONObject();
        com.alibaba.fastjson.JSONObject json = new com.alibaba.fastjson.JSONObject();
        com.alibaba.fastjson.JSONObject pub_extend = new com.alibaba.fastjson.JSONObject();

        try {
            // "os" and "platform" are the fixed string "2", and "idfa" is always empty.
            json.put("os", "2");
            json.put("platform", "2");
            json.put("imei", SDKBaseUtils.getInstance().getImei());
            json.put("android_id", SDKBaseUtils.getInstance().getAndroidId());
            json.put("oaid", SDKBaseUtils.getInstance().getOaid());
            json.put("idfa", "");
            json.put("device_id", SDKBaseUtils.getInstance().getDeviceId());
            json.put("brand", Build.BRAND);
            json.put("mobileModel", Build.MODEL);
            json.put("cpsdk_version", SDKDevelopParams.getInstance().getCpSdkVersionCode());
            json.put("pubsdk_version", SDKDevelopParams.getInstance().getStringTargetInfo("pub_sdk_version_code"));
            // Package info is looked up twice, once for the name and once for the code. Both are
            // joined with "-", so name "1.2.0" and code 12 give "1.2.0-12".
            json.put("app_version", SDKBaseUtils.getInstance().getApplication().getApplicationContext().getPackageManager().
                    getPackageInfo(SDKBaseUtils.getInstance().getApplication().getApplicationContext().getPackageName(), 0).versionName + "-"
                    + SDKBaseUtils.getInstance().getApplication().getApplicationContext().getPackageManager().
                    getPackageInfo(SDKBaseUtils.getInstance().getApplication().getApplicationContext().getPackageName(), 0).versionCode);


            // If any earlier put throws, for example when the package is not found, control skips
            // these lines. Nothing has then been placed in deviceEnv, so the result is "{}".
            pub_extend.put("channel_id", channelId);
            pub_extend.put("ad_id", adId);
            deviceEnv.put("env", json);
            deviceEnv.put("pub", pub_extend);

        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.d("DeviceEnv=>" + deviceEnv.toJSONString());
        return deviceEnv.toString();
    }

    public static boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager connectivity =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivity.getActiveNetworkInfo();
            // false when there is no active network. It is also false when any exception is
            // thrown, such as a SecurityException raised when the network-state permission is
            // missing.
            return activeNetworkInfo != null && activeNetworkInfo.isAvailable();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 判断字符串是否为空
     */
    public static boolean isNullOrEmpty(String str) {
        // Whitespace-only input counts as empty, so "  " gives true.
        return null == str || str.trim().length() == 0;
    }

    /**
     * 获取系统剪切板中的内容
     */
    public static String getClipboardText(final Activity activity) {
        // The clipboard is read inside a Callable so that the read runs on the UI thread through
        // runOnUiThread.
        FutureTask<String> futureTask = new FutureTask<String>(new Callable<String>() {
            @Override
            public String call() throws Exception {
                android.text.ClipboardManager mClipboard = (android.text.ClipboardManager) activity.
                        getSystemService(Context.CLIPBOARD_SERVICE);
                String result;
                if (mClipboard.hasText()) {
                    result = mClipboard.getText().toString();
                } else {
                    result = "";
                }
                return result;
            }
        });
        // On the UI thread, runOnUiThread runs the task at once. From another thread it posts the
        // task, and get() blocks the caller until the UI thread has run it.
        activity.runOnUiThread(futureTask);
        try {
            // Any exception thrown inside call, such as a null clipboard service, arrives as an
            // ExecutionException and ends in "".
            return futureTask.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 获取版号：应用程序代码/名号
     */
    public static String getVersion(Activity context) {
        String versionName = "";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            // Gives "code/name", for example "12/1.2.0". This is the reverse order of app_version
            // in getExtInfo. The result is "" on failure.
            versionName = packageInfo.versionCode + "/" + packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

}
