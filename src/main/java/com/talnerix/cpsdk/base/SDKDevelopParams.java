/*
 * Loads the CP settings once from a properties file in the assets and answers string lookups from
 * it. getSDKParams reads the file through SDKTools into an SDKParams on first use and caches it
 * together with the context. Every getter goes through getStringTargetInfo, which reuses that
 * cached context. getSDKParams must therefore first be called with a real context, as
 * CPSDK.attachBaseContext does.
 */
package com.talnerix.cpsdk.base;

import android.content.Context;

import com.talnerix.cpsdk.base.utils.SDKTools;
import com.talnerix.pubsdk.base.model.SDKParams;

/**
 * CP层配置，读取assets根目录下的developer_config.properties
 */
public class SDKDevelopParams {
    public static final String _CP_DEVELOPER_CONFIG_INF = "developer_config.properties";
    private static final String _CP_GAME_ID = "cp_game_id";
    private static final String _CP_ZONE_ID = "cp_zone_id";
    private static final String _CP_PUB_ID = "cp_pub_id";
    private static final String _CP_TUNNEL_ID = "cp_tunnel_id";
    private static final String _CP_SDK_VERSION_CODE = "cp_sdk_version_code";
    private SDKParams sdkParams;
    private Context mContext;
    private static volatile SDKDevelopParams instance;

    /**
     * Double-checked locking on a volatile field, so only one instance is created even when
     * several threads call at once.
     */
    public static SDKDevelopParams getInstance() {
        if (instance == null) {
            synchronized (SDKDevelopParams.class) {
                if (instance == null) {
                    instance = new SDKDevelopParams();
                }
            }
        }
        return instance;
    }

    /**
     * The file is read once; the context of the first call is kept for the getters.
     */
    public SDKParams getSDKParams(Context context) {
        if (sdkParams == null) {
            // Only the first non-null context is kept; a context passed in after the file is
            // loaded is ignored.
            if (mContext == null)
                mContext = context;
            sdkParams = new SDKParams(SDKTools.getAssetPropConfig(mContext, _CP_DEVELOPER_CONFIG_INF));
        }
        return sdkParams;
    }

    public String getCpGameId() {
        return getStringTargetInfo(_CP_GAME_ID);
    }

    public String getCpZoneId() {
        return getStringTargetInfo(_CP_ZONE_ID);
    }

    public String getCpPubId() {
        return getStringTargetInfo(_CP_PUB_ID);
    }

    public String getTunnelId() {
        return getStringTargetInfo(_CP_TUNNEL_ID);
    }

    public String getCpSdkVersionCode() {
        return getStringTargetInfo(_CP_SDK_VERSION_CODE);
    }

    public String getStringTargetInfo(String key) {
        return getStringTargetInfo(key, "");
    }

    public String getStringTargetInfo(String key, String defaultStr) {
        // A key missing from the file gives defaultStr, which is "" in the one-argument form. A
        // key present with an empty value returns that empty value.
        if (getSDKParams(mContext).contains(key)) {
            return getSDKParams(mContext).getString(key);
        }
        return defaultStr;
    }
}
