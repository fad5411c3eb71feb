/*
 * Facade the game calls. Each method forwards to SdkCore, SdkData or the current platform, and
 * results return later through the BREventListener given to setEventListener. onInit chains the
 * OAID lookup, the init request and the optional notice.
 */
package com.quatavan.android.core;

import android.content.Intent;

import com.quatavan.android.bean.BRSdkPay;
import com.quatavan.android.bean.BRSdkRole;
import com.quatavan.android.bean.BRSdkState;
import com.quatavan.android.event.BREventListener;
import com.quatavan.android.utils.BRHashMap;
import com.quatavan.android.utils.BRUtils;

/**
 * The public door to the SDK: games and channel platforms call this, SdkCore does the work.
 */
public class BRSdkApi {

    /**
     * Created eagerly when the class loads, so getInstance always returns the same object.
     */
    private static final BRSdkApi instance = new BRSdkApi();
    private BREventListener eventListener;

    public static BRSdkApi getInstance() {
        return instance;
    }

    /**
     * Replaces the listener set before, so a game that sets it again gets each event once.
     */
    public void setEventListener(BREventListener listener) {
        // On the first call there is no earlier listener, so nothing is removed.
        if (eventListener != null)
            SdkCore.removeListener(eventListener);
        eventListener = listener;
        SdkCore.addListener(listener);
    }

    public void showProtocol() {
        SdkCore.getInstance().startProtocol();
    }

    /**
     * For platforms: the AppId/AppKey check, then the protocol dialog.
     */
    public void checkParams() {
        SdkCore.getInstance().checkParams();
    }

    /**
     * Waits for the OAID, then asks the BR server to init this app; the notice follows when the
     * server has one.
     */
    public void onInit() {
        SdkCore.init(BRUtils.getReflectedApplication());
        // The request is sent inside the OAID callback, so it always carries the OAID that
        // initOaid reports.
        SdkCore.getInstance().initOaid(oaid -> {
            BRHashMap params = new BRHashMap();
            params.put("appId", SdkData.getAppId());
            params.put("appKey", SdkData.getAppKey());
            params.put("oaid", oaid);
            BRUtils.post(SdkData.getUserApiUrl("init"), params, reply -> {
                // A reply whose code is missing reads as -1, so it also ends init in fail with the
                // server's msg.
                if (reply.optInt("code", -1) != 0) {
                    SdkCore.getInstance().notifyInitEnd(BRSdkState.fail(reply.optString("msg")));
                    return;
                }
                // Parsed before notifyInitEnd, so listeners that react to success already see the
                // init result, and isNoticeEnabled below reads the fresh value.
                SdkData.getInstance().parseInitResult(reply);
                SdkCore.getInstance().notifyInitEnd(BRSdkState.success(""));
                if (SdkData.getInitResult().isNoticeEnabled())
                    SdkCore.getInstance().showNotice();
            });
        });
    }

    public void onLogin() {
        SdkCore.getInstance().showLogin(true);
    }

    public void onLogout() {
        // Stored login is cleared first, then success is reported and the floating view is
        // switched off. No server call is made, so logout always reports success.
        SdkData.getInstance().clearLogin();
        SdkCore.getInstance().notifyLogoutEnd(BRSdkState.success(""));
        SdkCore.getInstance().notifyFloating(false);
    }

    public void onPay(BRSdkPay pay) {
        SdkCore.getInstance().showPay(pay);
    }

    public void onUpRole(BRSdkRole role) {
        SdkCore.getInstance().showRole(role);
    }

    public void onExit() {
        SdkCore.getInstance().exit();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passed to whichever platform SdkCore holds; the base BRSdkPlatform leaves both of these
        // empty.
        SdkCore.getPlatform().onActivityResult(requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        SdkCore.getPlatform().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
