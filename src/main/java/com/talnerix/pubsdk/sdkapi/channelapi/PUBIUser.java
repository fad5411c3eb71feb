/*
 * Contract for a channel user plugin: account flows (login, logout, switch, guest binding),
 * channel views, exit and key handling, role data, gift codes, event logs, and named extra methods
 * with a callback. isSupportMethod lets callers check before they use an optional method.
 */
package com.talnerix.pubsdk.sdkapi.channelapi;

import android.app.Activity;
import android.view.KeyEvent;

import com.talnerix.pubsdk.sdkapi.listener.PUBIBaseCallback;
import com.talnerix.pubsdk.sdkapi.model.PUBGameUserExtraData;
import com.alibaba.fastjson.JSONObject;

/**
 * User plugin of a channel (plugin type 1), built with a public (Activity) constructor.
 */
public interface PUBIUser {
    void login();

    void loginCustom(String loginParams);

    void logout();

    boolean isSupportMethod(String methodName);

    void showFlotWindow(Activity activity);

    void switchLogin();

    void showLoginView();

    void submitExtraData(PUBGameUserExtraData userExtraData);

    void showCustomer(Activity context);

    void share(Activity context);

    boolean showAccountCenter();

    boolean isGuest();

    void guestBind(Activity activity);

    /**
     * Returns whether the plugin consumed the key.
     */
    boolean onKeyDown(int keyCode, KeyEvent event);

    void exit();

    void postGiftCode(String code);

    void invokeGameExtraMethod(String methodName, String param, PUBIBaseCallback gameExtraMethodCallback);

    void onEventLog(String event, JSONObject jsonObject);
}
