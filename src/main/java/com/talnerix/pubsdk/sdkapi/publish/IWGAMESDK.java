/*
 * Static facade the game calls. setSDKListener and init set up PUBSDKPlatform, account and pay
 * calls go to PUBUser and PUBPay, and event logs are turned into JSON first. Activity results and
 * permission answers go to BarleySDK and then to the channel's activity callback. Other lifecycle
 * calls reach only that callback and do nothing when none is set. The init result reaches the game
 * only if setSDKListener was called first.
 */
package com.talnerix.pubsdk.sdkapi.publish;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.talnerix.pubsdk.sdkapi.listener.PUBIActivityCallback;
import com.talnerix.pubsdk.sdkapi.manager.PUBConfigManager;
import com.talnerix.pubsdk.sdkapi.manager.PUBSDKPlatform;
import com.talnerix.pubsdk.sdkapi.model.BarleyPayParams;
import com.talnerix.pubsdk.sdkapi.platform.BarleySDK;
import com.talnerix.pubsdk.sdkapi.plugin.PUBPay;
import com.talnerix.pubsdk.sdkapi.plugin.PUBUser;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * The PUB SDK as the game sees it. Results come back through the listener set with
 * setSDKListener; lifecycle calls go on to BarleySDK where it has hooks and to the channel
 * plugin's activity callback where there is one.
 */
public class IWGAMESDK {

    /**
     * Each method matches one code in PUBSDKPlatform.onResult.
     */
    public interface IWGAMESDKIListener {
        /**
         * Gets every code outside the known init, login, logout and pay codes, with its message.
         */
        void onCustomResult(int code, String msg);

        void onInitFailed(String message);

        void onInitSuccess();

        void onLoginFailed(String message);

        /**
         * result is the PUB login result JSON (pubsdkToken, pubsdkAccountId, ...), which the game
         * server checks.
         */
        void onLoginSuccess(String result);

        void onLogoutSuccess();

        void onPayFailed();

        void onPaySuccess();
    }

    /**
     * The game's order, adding coin count, role level and VIP to the inherited fields. coinNum and
     * vip have only setters, so they are held but never read back from this class.
     */
    public static class TALNERIXPayParams extends BarleyPayParams {
        private String coinNum;
        private String roleLevel;
        private String vip;

        public void setCoinNum(String coinNum) {
            this.coinNum = coinNum;
        }

        public String getRoleLevel() {
            return roleLevel;
        }

        public void setRoleLevel(String roleLevel) {
            this.roleLevel = roleLevel;
        }

        public void setVip(String vip) {
            this.vip = vip;
        }
    }

    /**
     * Read on every call, so a callback set or replaced later takes effect at once.
     */
    private static PUBIActivityCallback callback() {
        return PUBSDKPlatform.getInstance().getActivityCallback();
    }

    public static void setSDKListener(IWGAMESDKIListener listener) {
        PUBSDKPlatform.getInstance().setListener(listener);
    }

    /**
     * appId is the game's id at the PUB side; the ids the SDK sends come from its settings.
     */
    public static void init(Activity activity, String appId) {
        // The activity is the one the SDK keeps for its views and plugins.
        PUBSDKPlatform.getInstance().init(activity);
    }

    public static Activity getActivity() {
        return PUBSDKPlatform.getInstance().getActivity();
    }

    /**
     * Returns PUBConfigManager's ext info string unchanged.
     */
    public static String getDeviceEnv() {
        return PUBConfigManager.getInstance().getExtInfo();
    }

    public static void login() {
        PUBUser.getInstance().login();
    }

    public static void logout() {
        PUBUser.getInstance().logout();
    }

    public static void switchLogin() {
        PUBUser.getInstance().switchLogin();
    }

    public static void pay(TALNERIXPayParams payParams) {
        PUBPay.getInstance().pay(payParams);
    }

    public static void onEventLog(String eventKey, Map<String, String> params) {
        // Each map entry is copied into a new JSONObject, keeping keys and values as strings.
        JSONObject json = new JSONObject();
        json.putAll(params);
        PUBUser.getInstance().onEventLog(eventKey, json);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // BarleySDK handles the result before the channel does; both see every request code.
        BarleySDK.getInstance().onActivityResult(requestCode, resultCode, data);
        if (callback() != null) {
            callback().onActivityResult(requestCode, resultCode, data);
        }
    }

    public static void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        // Both receive every answer unfiltered, including those for GetAndRequestPermission's code
        // 18.
        BarleySDK.getInstance().onRequestPermissionResult(requestCode, permissions, grantResults);
        if (callback() != null) {
            callback().onRequestPermissionResult(requestCode, permissions, grantResults);
        }
    }

    public static void onBackPressed() {
        // Only the channel callback hears back presses; with none set, nothing happens here.
        if (callback() != null) {
            callback().onBackPressed();
        }
    }

    /**
     * The channel's activity callback sees every key; the returned consumed flag is the user
     * plugin's (false without one), except that a BACK key the plugin leaves is tracked and
     * consumed, as Activity does, so that its key-up reaches onBackPressed.
     */
    public static boolean onKeyDown(int keyCode, KeyEvent event) {
        // Runs first, so the callback sees the key even when the plugin then consumes it.
        if (callback() != null) {
            callback().onKeyDown(keyCode, event);
        }
        if (PUBUser.getInstance().onKeyDown(keyCode, event)) {
            return true;
        }
        // For example, a BACK key the plugin does not consume returns true after startTracking,
        // while VOLUME_UP not consumed returns false so the system handles it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            event.startTracking();
            return true;
        }
        return false;
    }

    public static void onNewIntent(Intent intent) {
        if (callback() != null) {
            callback().onNewIntent(intent);
        }
    }

    /**
     * Each call from here on mirrors the Activity method of the same name and reaches only the
     * channel callback.
     */
    public static void onStart() {
        if (callback() != null) {
            callback().onStart();
        }
    }

    public static void onRestart() {
        if (callback() != null) {
            callback().onRestart();
        }
    }

    public static void onResume() {
        if (callback() != null) {
            callback().onResume();
        }
    }

    public static void onPause() {
        if (callback() != null) {
            callback().onPause();
        }
    }

    public static void onStop() {
        if (callback() != null) {
            callback().onStop();
        }
    }

    public static void onDestroy() {
        if (callback() != null) {
            callback().onDestroy();
        }
    }

    public static void onSaveInstanceState(Bundle outState) {
        // outState goes to the channel as is, so the channel can write its own keys into it.
        if (callback() != null) {
            callback().onSaveInstanceState(outState);
        }
    }

    public static void onRestoreInstanceState(Bundle savedInstanceState) {
        if (callback() != null) {
            callback().onRestoreInstanceState(savedInstanceState);
        }
    }
}
