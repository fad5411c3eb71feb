/*
 * Keeps SDK settings and session state in string-keyed maps plus parsed server results, and gives
 * static getters that return a default when a key is absent. The parse methods merge config text
 * from assets into these maps; the sign config also decrypts its Sign value with an embedded RSA
 * public key and merges the result. parseInitResult, parseLoginResult and parseRealNameResult turn
 * server replies into beans, and login state is derived from the login result's token. Every parse
 * method catches and logs its errors, so bad input is never thrown to the caller.
 */
package com.quatavan.android.core;

import com.brplug.brgame.BRNative;
import com.brplug.encrypt.BRRSA;
import com.quatavan.android.bean.BRSdkRole;
import com.quatavan.android.data.BRInitResult;
import com.quatavan.android.data.BRLoginResult;
import com.quatavan.android.data.BRSdkConfig;
import com.quatavan.android.data.RealNameResult;
import com.quatavan.android.platform.BRSdkPlatform;
import com.quatavan.android.utils.BRHashMap;
import com.quatavan.android.utils.BRJson;
import com.quatavan.android.utils.BRLogger;
import com.quatavan.android.utils.BRUtils;

import org.json.JSONObject;

/**
 * Process-wide singleton. deviceData holds device identifiers and OAID state. channelData holds
 * quatavan_channel.json. configData merges the sign config, quatavan_config.json and values from the
 * setters. The parsed server results sit alongside.
 */
public class SdkData {

    /**
     * Built eagerly, so every static getter works even before SdkCore.init has run.
     */
    private static SdkData instance = new SdkData();
    private BRHashMap deviceData = new BRHashMap();
    private BRHashMap channelData = new BRHashMap();
    private BRHashMap configData = new BRHashMap();
    private BRInitResult initResult;
    private BRLoginResult loginResult;
    private BRSdkRole role;
    private RealNameResult realNameResult;

    private SdkData() {
        // Seeds the value isDebug reads before any config is parsed, so debug logging during the
        // first parse depends on it.
        configData.put("ddd", BRNative.ddd());
    }

    public static SdkData getInstance() {
        return instance;
    }

    /**
     * T is taken from the default; for example, getConfig("AppId", "") yields a String, and ""
     * when the key is missing.
     */
    public static <T> T getConfig(String key, T defValue) {
        return getInstance().configData.get(key, defValue);
    }

    public static <T> T getChannelConfig(String key, T defValue) {
        return getInstance().channelData.get(key, defValue);
    }

    public static String getPlatformCode() {
        return getInstance().configData.get("Platform", "");
    }

    public static boolean isDebug() {
        return getInstance().configData.get("ddd", false);
    }

    public static String getAppId() {
        return getConfig("AppId", "");
    }

    public static String getAppKey() {
        return getConfig("AppKey", "");
    }

    /**
     * Defaults to the base class name, so createPlatform builds the base platform when no channel
     * plugin is configured.
     */
    public static String getPluginName() {
        return getChannelConfig("brChannel", BRSdkPlatform.class.getName());
    }

    /**
     * "" means no lookup has started and "loading" means MdidSdkCore is running; SdkCore.initOaid
     * relies on both values.
     */
    public static String getDeviceOaid() {
        return getInstance().deviceData.get("deviceOAID", "");
    }

    public static boolean isSplashShown() {
        return getInstance().configData.get("splashShown", false);
    }

    public static String getChannelCode() {
        return getInstance().deviceData.get("channelCode", "");
    }

    public static String getSdkPlatform() {
        return getInstance().deviceData.get("sdkPlatform", "yxchannelmain");
    }

    public static String getPaymentCode() {
        return getInstance().deviceData.get("paymentCode", "boRan");
    }

    public static String getInstallId() {
        return getInstance().deviceData.get("installId", "");
    }

    public static String getMacAddress() {
        return getInstance().deviceData.get("macAddress", "");
    }

    /**
     * Each URL getter takes its base from a config key, falls back to a BRSdkConfig default, and
     * joins it with the given path through BRUtils.fmtUrl.
     */
    public static String getUserPhoneUrl(String url) {
        return BRUtils.fmtUrl(getConfig("UserPhone", BRSdkConfig.userPhone), url);
    }

    public static String getAndroidId() {
        return getInstance().deviceData.get("androidId", "");
    }

    public static String getUserApiUrl(String url) {
        return BRUtils.fmtUrl(getConfig("UserApi", BRSdkConfig.userApi), url);
    }

    public static String getAndroidImei() {
        return getInstance().deviceData.get("androidIMEI", "");
    }

    public static String getPayPhoneUrl(String url) {
        return BRUtils.fmtUrl(getConfig("PayPhone", BRSdkConfig.payPhone), url);
    }

    public static float getFontScale() {
        return getInstance().deviceData.get("sysFontScale", 1F);
    }

    public static String getSdkWebUrl(String url) {
        return BRUtils.fmtUrl(getConfig("SDKWebHost", BRSdkConfig.sdkHost), url);
    }

    /**
     * Logged in means the token is non-empty; clearLogin makes this false.
     */
    public static boolean isLoggedIn() {
        return BRUtils.isNotEmpty(getToken());
    }

    public static String getUserName() {
        // Returns "" when there is no login result; otherwise it reads getUserInfo with no further
        // null check, so a stored result must carry user info.
        return BRUtils.isNotEmpty(getLoginResult()) ? getLoginResult().getUserInfo().getUserName() : "";
    }

    /**
     * Needs both a login result and its token info; if either is missing, it returns "".
     */
    public static String getToken() {
        return BRUtils.isNotEmpty(getLoginResult())
                && BRUtils.isNotEmpty(getLoginResult().getUserInfo().getTokenInfo())
                ? getLoginResult().getUserInfo().getTokenInfo().getToken()
                : "";
    }

    public static BRSdkRole getRole() {
        return getInstance().role;
    }

    public static BRInitResult getInitResult() {
        return getInstance().initResult;
    }

    public static BRLoginResult getLoginResult() {
        return getInstance().loginResult;
    }

    public void setFontScale(float fontScale) {
        deviceData.put("sysFontScale", fontScale);
    }

    public void setRole(BRSdkRole role) {
        this.role = role;
    }

    /**
     * Merges the raw JSON first, then decrypts its Sign value with the public key and merges the
     * decrypted JSON into the same configData. A failure at any step is caught and logged, and
     * keys merged before the failure stay in place.
     */
    public void parseSignConfig(String body) {
        try {
            if (isDebug())
                BRLogger.d("%s", body);

            String publicKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCXVfYj8uxD08XhVbHOCMRW2FmY21PdAokpnWB1HNCDn4TBu7N/eNvV6MRgGAZyhFAq3okPy4FMVLCP7YX8bt/kU1kkQT2su0+m6wTivkMD6WIpij8nJjLuhk2HHeMptzfwdFecfGNnDYSzCUqUCzkB/ghBfqZQl5o31ttlwIYlyQIDAQAB";

            BRJson.toBRMap(body, configData);

            String decrypted = new BRRSA(publicKey).decryptByPublic(getConfig("Sign", ""));

            BRJson.toBRMap(decrypted, configData);

            BRLogger.d("%s", configData);

        } catch (Throwable ex) {
            ex.printStackTrace();
            BRLogger.e(ex, "Sign config failed", body);
        }
    }

    public void parseInitResult(JSONObject jsonObject) {
        try {
            BRLogger.d("%s", jsonObject);

            // The field is assigned only if conversion succeeds, so a failure keeps the previous
            // result; on a first failure it stays null, which keeps showLogin polling.
            initResult = BRJson.toBean(jsonObject, new BRInitResult());

            BRLogger.d("InitResult: %s", initResult);
        } catch (Throwable throwable) {
            BRLogger.e(throwable, "Initialization parsing failed");
        }
    }

    public void setSplashShown(boolean shown) {
        configData.put("splashShown", shown);
    }

    /**
     * After this, isLoggedIn is false, and getToken and getUserName return "".
     */
    public void clearLogin() {
        loginResult = null;
    }

    public void parseConfig(String body) {
        try {
            if (isDebug())
                BRLogger.d("%s", body);

            // Merges into the same configData that parseSignConfig filled, in the order
            // SdkCore.init calls them.
            BRJson.toBRMap(body, configData);

        } catch (Throwable ex) {
            BRLogger.e(ex, "Configuration failed", body);
        }
    }

    public void parseLoginResult(JSONObject jsonObject) {
        try {
            BRLogger.d("%s", jsonObject);

            loginResult = BRJson.toBean(jsonObject, new BRLoginResult());

            BRLogger.d("LoginResult: %s", loginResult);
        } catch (Throwable throwable) {
            BRLogger.e(throwable, "Login parsing failed");
        }
    }

    public void parseChannelConfig(String body) {
        try {
            if (isDebug())
                BRLogger.d("%s", body);

            // Logged only as a warning; when the channel file fails to parse, the brChannel key
            // can be absent, so getPluginName falls back to its default.
            BRJson.toBRMap(body, channelData);
        } catch (Throwable ex) {
            BRLogger.w(ex, "Configuration failed", body);
        }
    }

    public void parseRealNameResult(JSONObject jsonObject) {
        try {
            BRLogger.d("%s", jsonObject);

            // As with the other results, the field changes only when conversion succeeds.
            realNameResult = BRJson.toBean(jsonObject, new RealNameResult());

            BRLogger.d("IDResult: %s", realNameResult);
        } catch (Throwable throwable) {
            BRLogger.e(throwable, "Real-name resolution failed");
        }
    }

    /**
     * Writes into configData, the map that getAppId and SdkCore.checkParams read.
     */
    public void setAppId(String value) {
        configData.put("AppId", value);
    }

    public void setAppKey(String value) {
        configData.put("AppKey", value);
    }

    public void setChannelCode(String value) {
        deviceData.put("channelCode", value);
    }

    /**
     * The single writer of the OAID state values that SdkCore.initOaid checks.
     */
    public void setDeviceOaid(String deviceOAID) {
        deviceData.put("deviceOAID", deviceOAID);
    }

    public void setSdkPlatform(String value) {
        deviceData.put("sdkPlatform", value);
    }

    public void setPaymentCode(String value) {
        deviceData.put("paymentCode", value);
    }

    public void setInstallId(String value) {
        deviceData.put("installId", value);
    }

    public void setMacAddress(String macAddress) {
        deviceData.put("macAddress", macAddress);
    }

    public void setAndroidId(String androidId) {
        deviceData.put("androidId", androidId);
    }

    public void setAndroidImei(String androidImei) {
        deviceData.put("androidIMEI", androidImei);
    }
}
