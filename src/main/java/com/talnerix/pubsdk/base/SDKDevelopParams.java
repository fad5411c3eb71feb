/*
 * Reads the developer configuration properties asset once and answers typed lookups of its keys,
 * such as server URLs, the SDK version code, debug and statistics flags and permission settings.
 * The first getSDKParams call loads the file through SDKTools and caches both the parsed SDKParams
 * and that Context. Every getter passes the stored Context back into getSDKParams, so they rely on
 * an earlier call that supplied a Context. Missing keys fall back to an empty string, 0, false or
 * a caller-supplied default, and the passport URL falls back to the pub server URL.
 */
package com.talnerix.pubsdk.base;

import android.content.Context;

import com.talnerix.pubsdk.base.model.SDKParams;
import com.talnerix.pubsdk.base.utils.SDKTools;

import java.nio.charset.Charset;
import java.util.Map;

public class SDKDevelopParams {
    public static final String _CP_DEVELOPER_CONFIG_INF = "talnerix/developer_config.properties";
    public static final String _ASSETS_FILE_BEGIN = "talnerix/";
    private static final String _SDK_VERSION_CODE = "sdk_version_code";
    private static final String _PUB_PASSPORT_URL = "pub_user_url";
    private static final String _PUB_PUBSERVER_URL = "pub_server_url";
    private static final String _SDK_GAME_URL = "sdk_game_url";
    private static final String _SDK_DEBUG = "sdk_debug";
    private static final String _SDK_STATISTIC_BEHAVIOR = "sdk_statistic_behavior";
    private static final String _SDK_REQUEST_PHONE_PERMISSION = "sdk_request_permission_phone";
    private static final String _SDK_REQUEST__EXTERNAL_PERMISSION = "sdk_request_permission_storage";
    private SDKParams sdkParams;
    private Context mContext;
    private String channelId = "";
    /**
     * Created lazily in getInstance under the class lock.
     */
    private static SDKDevelopParams instance;

    public static SDKDevelopParams getInstance() {
        //判断instance是否为空，如果为空的话就创建
        if (SDKDevelopParams.instance == null) {
            synchronized (SDKDevelopParams.class) {
                if (SDKDevelopParams.instance == null) {
                    SDKDevelopParams.instance = new SDKDevelopParams();
                }
            }
        }

        return SDKDevelopParams.instance;
    }

    public boolean getBoolTargetInfo(String key, boolean defaultValue) {
        // getSDKParams is called up to three times here, but after the first load each call
        // returns the cached object.
        if (getSDKParams(mContext) != null && getSDKParams(mContext).contains(key)) {
            return getSDKParams(mContext).getBoolean(key);
        }
        return defaultValue;
    }

    public int getIntTargetInfo(String key) {
        if (getSDKParams(mContext) != null && getSDKParams(mContext).contains(key)) {
            return getSDKParams(mContext).getInt(key);
        } else {
            // A missing key reads as 0, which callers cannot tell apart from a configured 0.
            return 0;
        }
    }

    public String getTalneRixServerUrl() {
        if (getSDKParams(mContext) != null && getSDKParams(mContext).contains(_SDK_GAME_URL)) {
            return getTargetInfo(_SDK_GAME_URL);
        }
        return "";
    }

    public String getIwX8RequestExternalPermit() {
        if (getSDKParams(mContext) != null && getSDKParams(mContext).contains(_SDK_REQUEST__EXTERNAL_PERMISSION)) {
            return getTargetInfo(_SDK_REQUEST__EXTERNAL_PERMISSION);
        }
        return "";
    }

    public String getIwX8RequestPhonePermit() {
        if (getSDKParams(mContext) != null && getSDKParams(mContext).contains(_SDK_REQUEST_PHONE_PERMISSION)) {
            return getTargetInfo(_SDK_REQUEST_PHONE_PERMISSION);

        }
        return "";
    }

    public String getPassportUrl() {
        if (getSDKParams(mContext) != null && getSDKParams(mContext).contains(_PUB_PASSPORT_URL)) {
            return getTargetInfo(_PUB_PASSPORT_URL);

        }
        // Falls back to the pub server URL, which is itself empty when pub_server_url is absent.
        return getPubServerUrl();
    }

    public String getPubServerUrl() {
        if (getSDKParams(mContext) != null && getSDKParams(mContext).contains(_PUB_PUBSERVER_URL)) {
            return getTargetInfo(_PUB_PUBSERVER_URL);

        }
        return "";
    }

    public SDKParams getSDKParams(Context context) {

        // Loaded only once; later calls ignore their Context argument and return the cached
        // params.
        if (sdkParams == null) {
            // The Context is stored only when none is held yet, and every getter reuses it.
            if (mContext == null)
                mContext = context;
            Map<String, String> sdkKeys = SDKTools.getAssetPropConfig(context, _CP_DEVELOPER_CONFIG_INF);
            sdkParams = new SDKParams(sdkKeys);
        }
        return sdkParams;
    }

    public String getSdkVersionCode() {
        if (getSDKParams(mContext) != null && getSDKParams(mContext).contains(_SDK_VERSION_CODE)) {
            return getTargetInfo(_SDK_VERSION_CODE);
        }
        return "";
    }

    public boolean getStatisticBehaviorStatus() {
        String statistic = null;
        if (getSDKParams(mContext) != null && getSDKParams(mContext).contains(_SDK_STATISTIC_BEHAVIOR)) {
            statistic = getTargetInfo(_SDK_STATISTIC_BEHAVIOR);
        }
        // Only the exact text "true" enables it; "TRUE" or a missing key give false.
        return "true".equals(statistic);

    }

    public String getStringTargetInfo(String key) {
        if (getSDKParams(mContext) != null && getSDKParams(mContext).contains(key)) {
            return getSDKParams(mContext).getString(key);
        }
        return "";
    }

    /**
     * Same lookup as the one-argument version, but returns the caller's default instead of an
     * empty string.
     */
    public String getStringTargetInfo(String key, String defaultStr) {
        if (getSDKParams(mContext) != null && getSDKParams(mContext).contains(key)) {
            return getSDKParams(mContext).getString(key);
        }
        return defaultStr;
    }

    public String getTargetInfo(String key) {
        try {
            String objKey = getStringTargetInfo(key);
            // Values containing '%' are encoded to UTF-8 bytes and decoded with the same charset;
            // other values are returned as read.
            if (objKey.contains("%")) {
                byte[] utf8 = objKey.getBytes(Charset.forName("UTF-8"));
                return new String(utf8, Charset.forName("UTF-8"));
            }
            return objKey;
        } catch (Exception ex) {
            // On any exception, the plain string lookup is returned instead.
            return getStringTargetInfo(key);
        }
    }

    public String isDebug() {
        // Returns the configured text rather than a boolean; empty when sdk_debug is absent.
        if (getSDKParams(mContext) != null && getSDKParams(mContext).contains(_SDK_DEBUG)) {
            return getTargetInfo(_SDK_DEBUG);
        }
        return "";
    }
}
