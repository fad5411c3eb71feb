/*
 * Static helpers for the SDK: they decode Base64, read text and properties files from the app's
 * assets, build the extInfo JSON with device and app details, read the clipboard on the UI thread,
 * and report the app version and network state. The class keeps no state. Most methods catch their
 * exceptions, print the stack trace and return an empty string, null or false instead of throwing.
 */
package com.talnerix.pubsdk.base.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.ClipboardManager;
import android.util.Base64;

import com.talnerix.pubsdk.base.SDKBaseUtils;
import com.talnerix.pubsdk.base.SDKDevelopParams;
import com.talnerix.pubsdk.base.log.Logger;
import com.alibaba.fastjson.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

public class SDKTools {
    private static final String TAG = SDKTools.class.getName();


    /**
     * 解码
     */
    public static String decodeToString(String str) {
        // The decoded bytes become a String in the platform default charset. A null str throws
        // NullPointerException and malformed Base64 throws IllegalArgumentException, since only
        // UnsupportedEncodingException is caught.
        try {
            return new String(Base64.decode(str.getBytes("UTF-8"), Base64.DEFAULT));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 获取assets中的配置文件。
     *
     * @param context  ：上下文
     * @param fileName ：文件名称
     * @return 传出文件的内容
     */
    public static String getAssetConfigs(Context context, String fileName) {
        InputStreamReader im = null;
        BufferedReader br = null;
        try {
            // This reader uses the platform default charset, while getAssetPropConfig names UTF-8.
            im = new InputStreamReader(context.getAssets().open(fileName));
            br = new BufferedReader(im);
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = br.readLine()) != null) {
                // Line breaks are dropped, so a file with "a" and "b" on two lines yields "ab".
                sb.append(line);
            }

            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            // A missing asset or a read error returns null; the finally block still closes both
            // readers.
            return null;
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (im != null) {
                try {
                    im.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * 获取assets中的配置文件。文件格式是properties格式的文件
     *
     * @param context  ：上下文
     * @param fileName ：文件名称
     * @return 传出文件的内容
     */
    public static Map<String, String> getAssetPropConfig(Context context, String fileName) {
        Properties properties = null;
        try (InputStreamReader reader = new InputStreamReader(context.getAssets()
                .open(fileName), "UTF-8")) {
            properties = new Properties();
            properties.load(reader);

            Map<String, String> props = new HashMap<String, String>();
            for (Map.Entry<Object, Object> entry : properties.entrySet()) {
                // Keys and values are trimmed. If two keys trim to the same name, the one met
                // first in the Properties iteration wins.
                String configName = entry.getKey().toString().trim();
                String configValue = entry.getValue().toString().trim();
                if (!props.containsKey(configName)) {
                    props.put(configName, configValue);
                }
            }
            // Every pair is logged at debug level, values included.
            Iterator<String> iter = props.keySet().iterator();
            while (iter.hasNext()) {
                String key = iter.next();
                String value = props.get(key);
                Logger.d(TAG, key + "-----" + value + "\n");
            }

            return props;
        } catch (Exception ex) {
            ex.printStackTrace();
            // Returns null rather than an empty map when the asset can't be opened or parsed.
            return null;
        }
    }


    /**
     * extInfo  自定义字段
     */
    public static String getExtInfo(String channelId, String adid) {
        // The shape is {"env":{device and app fields},"pub":{"channel_id","ad_id"}}. env and pub
        // are attached only at the end, so an exception before that point, such as from
        // getPackageInfo, leaves the result as "{}".
        JSONObject object = new JSONObject();
        try {
            JSONObject env = new JSONObject();
            JSONObject ads = new JSONObject();
            env.put("os", "2");
            env.put("platform", "2");
            env.put("imei", SDKBaseUtils.getInstance().getImei());
            env.put("android_id", SDKBaseUtils.getInstance().getAndroidId());
            env.put("oaid", SDKBaseUtils.getInstance().getOaid());
            env.put("idfa", "");
            env.put("device_id", SDKBaseUtils.getInstance().getDeviceId());
            env.put("brand", Build.BRAND);
            env.put("mobileModel", Build.MODEL);
            //接入统计的sdk版本
            env.put("pubsdk_version", SDKDevelopParams.getInstance().getStringTargetInfo("pub_sdk_version_code"));
            // app_version is versionName, a hyphen, then versionCode, for example "1.2.0-12".
            // getPackageInfo is called once for each part.
            String versionNumber = String.valueOf(SDKBaseUtils.getInstance().getApplication().
                    getApplicationContext().getPackageManager().getPackageInfo(SDKBaseUtils.
                    getInstance().getApplication().getApplicationContext().getPackageName(), 0).versionName + "-"
                    + SDKBaseUtils.getInstance().getApplication().
                    getApplicationContext().getPackageManager().getPackageInfo(SDKBaseUtils.
                    getInstance().getApplication().getApplicationContext().getPackageName(), 0).versionCode);
            env.put("app_version", versionNumber);
            ads.put("channel_id", channelId);
            ads.put("ad_id", adid);
            object.put("env", env);
            object.put("pub", ads);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    public static boolean isNullOrEmpty(String str) {
        // Whitespace-only text counts as empty, so "  " gives true.
        return str == null || str.trim().length() == 0;
    }

    /**
     * 获取系统剪切板内容
     */
    public static String getClipboardText(Activity activity) {
        // The clipboard is read in a FutureTask run on the UI thread, and task.get blocks the
        // caller until the task is done. When called on the UI thread, runOnUiThread runs the task
        // at once, so get returns without waiting.
        FutureTask<String> task = new FutureTask<String>(new Callable<String>() {
            @Override
            public String call() throws Exception {
                ClipboardManager cm = (ClipboardManager) activity
                        .getSystemService(Activity.CLIPBOARD_SERVICE);
                if (cm.hasText()) {
                    return cm.getText().toString();
                }

                return "";
            }
        });
        activity.runOnUiThread(task);
        String ret = "";
        try {
            // An interruption or an exception inside the task leaves ret as "", the same value an
            // empty clipboard gives.
            ret = task.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * 获取版本号
     */
    public static String getVersion(Activity activity) {
        try {
            PackageInfo pi = activity.getPackageManager().getPackageInfo(
                    activity.getPackageName(), 0);
            // The order is versionCode, then versionName, for example "12/1.2.0", which is the
            // reverse of app_version in getExtInfo.
            return pi.versionCode + "/" + pi.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 获取网络状态
     */
    public static boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager connMgr = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkinfo = connMgr.getActiveNetworkInfo();
            // True only when an active network exists and reports itself available. A null
            // ConnectivityManager throws inside the try, and that or any other exception gives
            // false.
            return !(networkinfo == null || !networkinfo.isAvailable());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

}
