/*
 * Implements the SDK user interface for this channel. It passes login, logout, exit and role event
 * logging to the AilequGameSDK singleton, and every other method is empty or returns false.
 * Constructing it starts the channel's protocol and init chain, so init begins as soon as this
 * object is created.
 */
package com.talnerix.pubsdk.thirdsdk.ailequ;

import android.app.Activity;
import android.view.KeyEvent;

import com.talnerix.pubsdk.base.log.Logger;
import com.talnerix.pubsdk.sdkapi.channelapi.PUBIUser;
import com.talnerix.pubsdk.sdkapi.listener.PUBIBaseCallback;
import com.talnerix.pubsdk.sdkapi.model.PUBGameUserExtraData;
import com.alibaba.fastjson.JSONObject;

/**
 * 用户类
 */
public class AilequGameUser implements PUBIUser {
    private Activity context;

    public AilequGameUser(Activity context) {
        Logger.d("OPPOGameUser.init");
        this.context = context;
        // Starts the protocol, init and callback-registration chain described in
        // AilequGameSDK.initBoranSDK.
        AilequGameSDK.getInstance().initBoranSDK(this.context);
    }

    @Override
    public void login() {
        AilequGameSDK.getInstance().login(context);
    }

    @Override
    public void loginCustom(String loginParams) {

    }

    @Override
    public void logout() {
        AilequGameSDK.getInstance().logout();
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        // Reports no method as supported, unlike the pay class, which reports every method as
        // supported.
        return false;
    }

    @Override
    public void showFlotWindow(Activity activity) {

    }

    @Override
    public void switchLogin() {

    }

    @Override
    public void showLoginView() {

    }

    @Override
    public void submitExtraData(PUBGameUserExtraData userExtraData) {

    }

    @Override
    public void showCustomer(final Activity context) {

    }

    @Override
    public void share(Activity context) {
    }

    @Override
    public boolean showAccountCenter() {
        return false;
    }

    @Override
    public boolean isGuest() {
        return false;
    }

    @Override
    public void guestBind(Activity activity) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void exit() {
        AilequGameSDK.getInstance().exit();
    }

    @Override
    public void postGiftCode(String code) {

    }

    @Override
    public void invokeGameExtraMethod(String methodName, String param, PUBIBaseCallback gameExtraMethodCallback) {

    }

    @Override
    public void onEventLog(String event, JSONObject jsonObject) {
        // The filtering of which events reach the channel happens in AilequGameSDK.onEventLog, not
        // here.
        AilequGameSDK.getInstance().onEventLog(event, jsonObject);
    }
}
