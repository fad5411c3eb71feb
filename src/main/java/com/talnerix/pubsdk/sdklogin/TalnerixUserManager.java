/*
 * Builds the PUB account page URLs from the configured pub_user_url plus a shared query string of
 * language, server address, config ids and emulator flag. It also manages the saved user list
 * through UserModelUtil. Login pages are chosen by the type constants. showUserInfo opens the
 * account center for the newest saved user through BarleySDK.invokeActivitySide, and
 * changeOldUser2New moves users from the older storage key into the current list.
 */
package com.talnerix.pubsdk.sdklogin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.talnerix.pubsdk.base.SDKBaseUtils;
import com.talnerix.pubsdk.base.SDKDevelopParams;
import com.talnerix.pubsdk.base.utils.SPUtil;
import com.talnerix.pubsdk.sdkapi.manager.PUBConfigManager;
import com.talnerix.pubsdk.sdkapi.platform.BarleySDK;
import com.talnerix.pubsdk.sdklogin.user.UserModelUtil;
import com.alibaba.fastjson.JSON;

/**
 * Builds the URLs of the PUB account pages ({pub_user_url}/login?type=n..., /userinfo) and knows
 * the saved users.
 */
public class TalnerixUserManager {
    /**
     * These are the values of the login page's type= parameter; for example,
     * buildLoginUrl(MobileLogin) gives ".../login?type=2&encryption=0&android=1&dlang=...".
     */
    public static final int NormalLogin = 1;
    public static final int MobileLogin = 2;
    public static final int MobileReg = 3;
    public static final int EmailLogin = 4;
    public static final int EmailReg = 5;
    public static final int CustomLogin = 6;
    public static final int CustomReg = 7;
    public static final int PasswordRest = 8;
    public static final int RealNameReg = 9;
    public static final int GuestBind = 10;
    public static final int AtoAttr = 11;
    public static final int ErrorLogin = 12;
    public static final int SwitchAccount = 13;
    public static final int GameSwitchAccount = 14;

    /**
     * Users saved by older versions, kept in the same "&"-joined form as UserModelUtil's list.
     */
    private static final String _OLD_USREMODEL = "iwuser";

    /**
     * Starts with "&" because it always follows a query that has already begun, either type=n or
     * pubAccountId=....
     */
    private static String pageParams() {
        return "&encryption=0&android=1&dlang=" + getLanguageEnv()
                + "&sdkServer=" + SDKDevelopParams.getInstance().getStringTargetInfo("pub_server_url")
                + "&projectId=" + PUBConfigManager.getInstance().getProjectId()
                + "&subgameId=" + PUBConfigManager.getInstance().getSubgameId()
                + "&channelId=" + PUBConfigManager.getInstance().getChannelId()
                + "&adId=" + PUBConfigManager.getInstance().getAdId()
                + "&deviceId=" + PUBConfigManager.getInstance().getDeviceId()
                + "&isEmu=" + SDKBaseUtils.getInstance().isEmulator();
    }

    public static String buildLoginUrl(int type) {
        return SDKDevelopParams.getInstance().getStringTargetInfo("pub_user_url") + "/login?type=" + type + pageParams();
    }

    /**
     * The normal login page with kv appended as given, e.g. "&mobilesso=1".
     */
    public static String buildLoginUrlWithKV(String kv) {
        // kv is appended raw after the shared params, so it must itself start with "&".
        return buildLoginUrl(NormalLogin) + kv;
    }

    public static String getLanguageEnv() {
        return SDKBaseUtils.getInstance().getCurrentLanguage();
    }

    /**
     * The newest saved user's JSON, or null when nobody has logged in on this device.
     */
    public static String getLastLoginBean(Activity activity) {
        return UserModelUtil.getLastSdkUserInfo();
    }

    /**
     * Moves users saved by older versions into the current list, keeping their order.
     */
    public static void changeOldUser2New() {
        // An empty or absent entry means there are no old users to move, or a move has already
        // been done.
        String old = SPUtil.getInstance().get(_OLD_USREMODEL, "");
        if (TextUtils.isEmpty(old)) {
            return;
        }
        String[] users = old.split("&");
        // Walks from the last entry to the first: for "a&b&c" it saves c, then b, then a, so the
        // first stored entry is saved last.
        for (int i = users.length - 1; i >= 0; i--) {
            UserModelUtil.saveSdkUser(users[i]);
        }
        // Emptied afterwards so later calls return at the empty check instead of saving the same
        // users again.
        SPUtil.getInstance().put(_OLD_USREMODEL, "");
    }

    /**
     * The account center page of the last saved user, opened from the float ball. Closing it reports
     * nothing; a login made there is reported by LoginManager like any other.
     */
    public static void showUserInfo(Context context) {
        String last = UserModelUtil.getLastSdkUserInfo();
        Intent intent = new Intent();
        // With no saved user, pubAccountId is left empty; null is passed in place of a result
        // callback.
        intent.putExtra("tagUrl", SDKDevelopParams.getInstance().getStringTargetInfo("pub_user_url") + "/userinfo?pubAccountId="
                + (last == null ? "" : JSON.parseObject(last).getString("pubAccountId")) + pageParams());
        BarleySDK.getInstance().invokeActivitySide(context, intent, null);
    }
}
