/*
 * Lazily created process-wide object that answers configuration and device queries for the game
 * side. Channel and ad ids are the only values it stores: both start as "" and are changed only
 * through their setters. The other getters delegate each call to SDKDevelopParams, SDKBaseUtils,
 * SPUtil, CPSDKPlatform or Build. getExtInfo reads the stored ids at the time it is called, so it
 * sends empty ids until the setters have run.
 */
package com.talnerix.cpsdk.manager;

import android.app.Activity;
import android.os.Build;
import android.util.Base64;

import com.talnerix.pubsdk.base.SDKBaseUtils;
import com.talnerix.cpsdk.base.SDKDevelopParams;
import com.talnerix.pubsdk.base.model.SDKParams;
import com.talnerix.cpsdk.base.utils.SDKTools;
import com.talnerix.pubsdk.base.utils.SPUtil;

import java.util.Map;

public class CPConfigManager {

    public static CPConfigManager getInstance() {
        // Double-checked locking: the volatile field makes a fully built instance visible to
        // threads that skip the synchronized block.
        if (instance == null) {
            synchronized (CPConfigManager.class) {
                if (instance == null) {
                    instance = new CPConfigManager();
                }
            }
        }
        return instance;
    }

    public String getAdId() {
        return mAdId;
    }

    public void setAdId(String mAdId) {
        this.mAdId = mAdId;
    }

    public String getAdditionalParams(Activity activity) {
        String extendInfo = "";
        // The properties asset is read again on every call, with no caching. The result is "" when
        // "cp_add_params" is absent.
        Map<String, String> sdkConfigMap = SDKTools.getAssetPropConfig(activity, "developer_config.properties");
        SDKParams sdkParams = new SDKParams(sdkConfigMap);
        if (sdkParams.contains("cp_add_params")) {
            extendInfo = sdkParams.getString("cp_add_params");
        }
        return extendInfo;
    }

    public String getAndroidVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    public String getChannelId() {
        return mChannelId;
    }

    public void setChannelId(String mChannelId) {
        this.mChannelId = mChannelId;
    }

    public String getCPSDKVersion() {
        return SDKDevelopParams.getInstance().getCpSdkVersionCode();
    }

    public String getDeviceBrand() {
        return android.os.Build.BRAND;
    }

    public String getDeviceId() {
        return SDKBaseUtils.getInstance().getDeviceId();
    }

    public String getDeviceModel() {
        return android.os.Build.MODEL;
    }

    public String getExtInfo() {
        // The device JSON is turned into bytes with the platform default charset and encoded as
        // Base64 NO_WRAP, giving one line with no line breaks.
        return Base64.encodeToString(SDKTools.getExtInfo(getChannelId(), getAdId()).getBytes(), Base64.NO_WRAP);
    }

    public String getGameId() {
        return SDKDevelopParams.getInstance().getCpGameId();
    }

    public String getGameSeverUrl() {
        return SDKDevelopParams.getInstance().getStringTargetInfo("cp_game_server_url", "");
    }

    public String getPUBSDKVersion() {
        return SDKDevelopParams.getInstance().getStringTargetInfo("pub_sdk_version_code");
    }

    public String getPlatform() {
        // Same fixed value as the "platform" field in SDKTools.getExtInfo.
        return "2";
    }

    public String getPubId() {
        return SDKDevelopParams.getInstance().getCpPubId();
    }

    public int getSystemApiLevel() {
        return Build.VERSION.SDK_INT;
    }

    public String getTunnelId() {
        return SDKDevelopParams.getInstance().getTunnelId();
    }

    public String getZoneId() {
        return SDKDevelopParams.getInstance().getCpZoneId();
    }

    public boolean hasAgreePrivacy() {
        // false until a true value has been stored under "isShowPri".
        return SPUtil.getInstance().get("isShowPri", false);
    }

    public boolean isInitSuccess() {
        return CPSDKPlatform.getInstance().isInitSucc();
    }

    private static volatile CPConfigManager instance;
    /**
     * Starts as "" rather than null, so the JSON payload carries empty strings before the setters
     * are called.
     */
    private String mChannelId = "";
    private String mAdId = "";
}
