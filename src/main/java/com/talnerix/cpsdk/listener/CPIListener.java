/*
 * Callbacks the game implements to hear about the CP layer's init, login, logout and payment
 * outcomes; other results arrive through onCustomResult with a code.
 */
package com.talnerix.cpsdk.listener;

/**
 * CP层回调：初始化、登录、登出、支付结果
 */
public interface CPIListener {
    void onInitSuccess();

    void onInitFailed(String message);

    void onLoginSuccess(String zoneId, String tunnelId, String token);

    void onLogoutSuccess();

    void onPaySuccess();

    void onCustomResult(int code, String message);
}
