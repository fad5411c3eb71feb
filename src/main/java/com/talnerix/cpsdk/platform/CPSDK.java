/*
 * Static entry points the game calls from its Application and Activity. Setup runs in order:
 * attachBaseContext loads the CP settings, setSDKListener installs the game's callbacks, and init
 * hands the activity to CPSDKPlatform, which starts the PUB SDK. After that, login, logout, pay
 * and the lifecycle methods forward to IWGAMESDK, and user-plugin questions and exit go to
 * PUBUser. The id and URL getters read CPConfigManager. onEventLog additionally starts the CP
 * heartbeat when a role logs in.
 */
package com.talnerix.cpsdk.platform;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.talnerix.cpsdk.base.SDKDevelopParams;
import com.talnerix.cpsdk.listener.CPIListener;
import com.talnerix.cpsdk.manager.CPConfigManager;
import com.talnerix.cpsdk.manager.CPSDKPlatform;
import com.talnerix.cpsdk.model.CPPayParams;
import com.talnerix.glog.utils.CpHeartBeatCount;
import com.talnerix.pubsdk.base.log.Logger;
import com.talnerix.pubsdk.sdkapi.plugin.PUBUser;
import com.talnerix.pubsdk.sdkapi.publish.IWGAMESDK;

import java.util.Map;

/**
 * 游戏调用的CP层入口，登录、支付等都交给IWGAMESDK
 */
public class CPSDK {
    /**
     * Loads the CP settings with the base context, before the application itself is set up.
     */
    public static void attachBaseContext(Context context) {
        // The returned SDKParams is discarded. The call is made for its side effects: reading the
        // file and keeping this context for SDKDevelopParams' later getters.
        SDKDevelopParams.getInstance().getSDKParams(context);
    }

    public static void initApplication(Application application) {
        // Only logs; no SDK state is set up here.
        Logger.d("CPSDK", "initApplication " + CPConfigManager.getInstance().getGameId());
    }

    public static void onConfigurationChanged(Application application, Configuration configuration) {
        Logger.d("CPSDK", "onConfigurationChanged " + configuration.orientation);
    }

    public static void setSDKListener(CPIListener listener) {
        // Must come before init, since CPSDKPlatform forwards every PUB callback to this listener.
        CPSDKPlatform.getInstance().setListener(listener);
    }

    public static void init(Activity activity) {
        CPSDKPlatform.getInstance().init(activity);
    }

    public static void login() {
        IWGAMESDK.login();
    }

    public static void logout() {
        IWGAMESDK.logout();
    }

    public static void switchLogin() {
        IWGAMESDK.switchLogin();
    }

    public static void pay(CPPayParams cpPayParams) {
        // Each call builds a new TALNERIXPayParams, so no values carry over from one order to the
        // next.
        IWGAMESDK.TALNERIXPayParams payParams = new IWGAMESDK.TALNERIXPayParams();
        payParams.setOrderID(cpPayParams.getOrderID());
        payParams.setExtension(cpPayParams.getExtension());
        payParams.setProductId(cpPayParams.getProductId());
        payParams.setProductName(cpPayParams.getProductName());
        payParams.setProductDesc(cpPayParams.getProductDesc());
        payParams.setProductPrice(cpPayParams.getProductPrice());
        // buyNum is an int and arrives as 0 when the game never set it.
        payParams.setBuyNum(cpPayParams.getBuyNum());
        payParams.setCoinNum(cpPayParams.getCoinNum());
        payParams.setRoleId(cpPayParams.getRoleId());
        payParams.setRoleName(cpPayParams.getRoleName());
        payParams.setRoleLevel(cpPayParams.getRoleLevel());
        payParams.setServerId(cpPayParams.getServerId());
        payParams.setServerName(cpPayParams.getServerName());
        payParams.setVip(cpPayParams.getVip());
        IWGAMESDK.pay(payParams);
    }

    /**
     * Only the user plugin answers; without one nothing is supported.
     */
    public static boolean isSupportUser(String methodName) {
        return PUBUser.getInstance().isSupportMethod(methodName);
    }

    public static void exit() {
        // Exit goes to the user plugin rather than to IWGAMESDK like the other calls.
        PUBUser.getInstance().exit();
    }

    public static String getDeviceEnv() {
        return IWGAMESDK.getDeviceEnv();
    }

    public static String getDeviceId() {
        return CPConfigManager.getInstance().getDeviceId();
    }

    public static String getGameServerUrl() {
        return CPConfigManager.getInstance().getGameSeverUrl();
    }

    public static String getPubId() {
        return CPConfigManager.getInstance().getPubId();
    }

    public static String getZoneId() {
        return CPConfigManager.getInstance().getZoneId();
    }

    public static String getTunnelId() {
        return CPConfigManager.getInstance().getTunnelId();
    }

    public static void onEventLog(String eventKey, Map<String, String> params) {
        // The event is always logged first; only then, for role_login, is the heartbeat start
        // queued.
        IWGAMESDK.onEventLog(eventKey, params);
        // A role entering the game starts the CP heartbeat, as role_login does for the PUB one.
        if ("role_login".equals(eventKey)) {
            // runOnMainThread always posts, so the heartbeat starts after the current main-thread
            // work finishes, even when onEventLog is called on the main thread.
            runOnMainThread(CpHeartBeatCount::onCreateHeartBeatCount);
        }
    }

    public static void runOnMainThread(Runnable runnable) {
        // Unlike BRUtils.mainThread, this never runs inline; each call posts through a new Handler
        // onto the main looper.
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each lifecycle method from here on forwards the matching Activity callback to IWGAMESDK
        // unchanged.
        IWGAMESDK.onActivityResult(requestCode, resultCode, data);
    }

    public static void onBackPressed() {
        IWGAMESDK.onBackPressed();
    }

    public static void onDestroy() {
        IWGAMESDK.onDestroy();
    }

    public static void onNewIntent(Intent intent) {
        IWGAMESDK.onNewIntent(intent);
    }

    public static void onPause() {
        IWGAMESDK.onPause();
    }

    public static void onRestart() {
        IWGAMESDK.onRestart();
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        IWGAMESDK.onRequestPermissionResult(requestCode, permissions, grantResults);
    }

    public static void onResume() {
        IWGAMESDK.onResume();
    }

    public static void onStart() {
        IWGAMESDK.onStart();
    }

    public static void onStop() {
        IWGAMESDK.onStop();
    }

    public static void onSaveInstanceState(Bundle outState) {
        IWGAMESDK.onSaveInstanceState(outState);
    }

    public static void onRestoreInstanceState(Bundle savedInstanceState) {
        IWGAMESDK.onRestoreInstanceState(savedInstanceState);
    }
}
