/*
 * Routes each account action to the channel user plugin when PUBSDKPlatform built one, and to
 * BarleySDK otherwise; BarleySDK's login, switch and logout results become platform result codes.
 * The logged-out flag lives here but is written by PUBSDKPlatform.onResult, so it follows reported
 * results, not the calls made. Without a plugin, method support and key handling answer false, and
 * exit does nothing.
 */
package com.talnerix.pubsdk.sdkapi.plugin;

import android.view.KeyEvent;

import com.talnerix.pubsdk.base.callback.LogoutCallback;
import com.talnerix.pubsdk.base.callback.XDispatcherCallback;
import com.talnerix.pubsdk.sdkapi.channelapi.PUBIUser;
import com.talnerix.pubsdk.sdkapi.manager.PUBSDKPlatform;
import com.talnerix.pubsdk.sdkapi.platform.BarleySDK;
import com.alibaba.fastjson.JSONObject;

/**
 * Account calls: to the channel's user plugin when there is one, else to the PUB SDK's own
 * account pages through BarleySDK.
 */
public class PUBUser {
    private static volatile PUBUser instance;
    /**
     * Starts false, so before any logout or login it reads as not logged out.
     */
    private boolean isUserLogout;

    /**
     * The page's result: code 1 is a login, anything else a failure or a closed page.
     */
    private final XDispatcherCallback loginCallback = new XDispatcherCallback() {
        @Override
        public void onFinished(int code, String data) {
            PUBSDKPlatform.getInstance().onResult(code == 1 ? PUBSDKPlatform.CODE_LOGIN_SUCCESS : PUBSDKPlatform.CODE_LOGIN_FAIL, data);
        }
    };

    private PUBUser() {
    }

    public static PUBUser getInstance() {
        if (instance == null) {
            synchronized (PUBUser.class) {
                if (instance == null) {
                    instance = new PUBUser();
                }
            }
        }
        return instance;
    }

    /**
     * Looked up on every call, so a plugin built at init is seen at once.
     */
    private PUBIUser plugin() {
        return PUBSDKPlatform.getInstance().getUserPlugin();
    }

    public void login() {
        if (plugin() != null) {
            plugin().login();
        } else {
            // One callback object serves both login and switch, so both report through the same
            // two codes.
            BarleySDK.getInstance().loginAccount(loginCallback);
        }
    }

    public void logout() {
        if (plugin() != null) {
            plugin().logout();
        } else {
            // A logout success is reported with code 19008, which also sets the logged-out flag.
            BarleySDK.getInstance().logout(new LogoutCallback() {
                @Override
                public void logoutSuccess() {
                    PUBSDKPlatform.getInstance().onResult(PUBSDKPlatform.CODE_LOGOUT_SUCCESS, "CODE_LOGOUT_SUCCESS");
                }
            });
        }
    }

    public void switchLogin() {
        if (plugin() != null) {
            plugin().switchLogin();
        } else {
            BarleySDK.getInstance().switchLogin(loginCallback);
        }
    }

    /**
     * True from a logout until the next login.
     */
    public boolean isUserLogout() {
        return isUserLogout;
    }

    public void setUserLogout(boolean userLogout) {
        isUserLogout = userLogout;
    }

    public boolean isSupportMethod(String methodName) {
        // false without a plugin, so no method counts as supported on the SDK's own route.
        return plugin() != null && plugin().isSupportMethod(methodName);
    }

    public void exit() {
        if (plugin() != null) {
            plugin().exit();
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return plugin() != null && plugin().onKeyDown(keyCode, event);
    }

    /**
     * The PUB collector gets every event; a channel plugin gets it as well.
     */
    public void onEventLog(String event, JSONObject params) {
        // Sent to BarleySDK first and then to the plugin, with the same JSONObject instance.
        BarleySDK.getInstance().onEventLog(event, params);
        if (plugin() != null) {
            plugin().onEventLog(event, params);
        }
    }
}
