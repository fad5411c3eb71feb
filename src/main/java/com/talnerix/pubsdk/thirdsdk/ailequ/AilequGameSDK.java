/*
 * Bridges the publishing platform (PUBSDKPlatform) to the channel's BRSdkApi through a lazily
 * created singleton. initBoranSDK registers one event listener and shows the protocol. A
 * successful protocol end calls BRSdkApi.onInit, and a successful init calls initSDK, which hooks
 * activity callbacks and reports init success. Login, logout and pay are started on BRSdkApi, and
 * their results come back through the same listener, which turns them into PUBSDKPlatform result
 * codes. Role events from the game become BRSdkRole objects, with defaults filled in for missing
 * fields.
 */
package com.talnerix.pubsdk.thirdsdk.ailequ;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.talnerix.pubsdk.base.log.Logger;
import com.talnerix.pubsdk.base.utils.SDKTools;
import com.talnerix.pubsdk.sdkapi.listener.PUBIActivityCallback;
import com.talnerix.pubsdk.sdkapi.manager.PUBLoginCheckCallback;
import com.talnerix.pubsdk.sdkapi.manager.PUBSDKPlatform;
import com.talnerix.pubsdk.sdkapi.model.PUBPayParams;
import com.talnerix.pubsdk.sdkapi.plugin.PUBPay;
import com.alibaba.fastjson.JSONObject;
import com.quatavan.android.bean.BRSdkPay;
import com.quatavan.android.bean.BRSdkRole;
import com.quatavan.android.bean.BRSdkState;
import com.quatavan.android.bean.BRSdkUser;
import com.quatavan.android.core.BRSdkApi;
import com.quatavan.android.event.BREventListener;

public class AilequGameSDK {
    /**
     * volatile is needed so the double-checked locking in getInstance publishes a fully
     * constructed object to other threads.
     */
    private static volatile AilequGameSDK instance = null;

    private AilequGameSDK() {
    }

    /**
     * The first unsynchronized check avoids locking once the instance exists. The second check
     * inside the lock stops two racing threads from each creating an instance.
     */
    public static AilequGameSDK getInstance() {
        if (instance == null) {
            synchronized (AilequGameSDK.class) {
                if (instance == null) {
                    instance = new AilequGameSDK();
                }
            }
        }
        return instance;
    }

    /**
     * Set only in initSDK, so it stays null until the channel init has succeeded.
     */
    private Activity mActivity;

    /**
     * 退出应用
     */
    public void exit() {
        BRSdkApi.getInstance().onExit();
    }

    /**
     * The listener is set before showProtocol is called. The startup chain is protocol accepted,
     * then onInit, then onInitFinished, then initSDK. Any non-success step ends the chain without
     * a report, so in that case CODE_INIT_SUCCESS is never sent.
     */
    public void initBoranSDK(Activity context) {
        BRSdkApi.getInstance().setEventListener(new BREventListener() {
            @Override
            public void onInitFinished(BRSdkState state) {
                if (state.getCode() == BRSdkState.Code.success) {
                    initSDK(context);
                }
            }

            @Override
            public void onLoginFinished(BRSdkState state, BRSdkUser user) {
                // On success the channel uid is stored as third-party extension JSON, for example
                // {"thirdChannelUserId":"123"}, and then the token is checked. If building the
                // extension fails, the error is printed and the token check still runs.
                // Non-success login results report nothing.
                if (state.getCode() == BRSdkState.Code.success) {
                    try {
                        JSONObject ext = new JSONObject();
                        ext.put("thirdChannelUserId", user.getUid());
                        PUBSDKPlatform.getInstance().setThirdExtension(ext.toJSONString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    loginCheck(user.getToken());
                }
            }

            @Override
            public void onLogoutFinished(BRSdkState state) {
                if (state.getCode() == BRSdkState.Code.success) {
                    // Clears the extension stored at login before reporting logout success.
                    PUBSDKPlatform.getInstance().setThirdExtension("");
                    PUBSDKPlatform.getInstance().onResult(PUBSDKPlatform.CODE_LOGOUT_SUCCESS, "CODE_LOGOUT_SUCCESS");
                }
            }

            @Override
            public void onPayFinished(BRSdkState state, BRSdkPay pay) {
                // Only success gives CODE_PAY_SUCCESS; cancel and every other code both report
                // CODE_PAY_FAIL.
                if (state.getCode() == BRSdkState.Code.success) {
                    PUBSDKPlatform.getInstance().onResult(PUBSDKPlatform.CODE_PAY_SUCCESS, "CODE_PAY_SUCCESS");
                } else if (state.getCode() == BRSdkState.Code.cancel) {
                    PUBSDKPlatform.getInstance().onResult(PUBSDKPlatform.CODE_PAY_FAIL, "CODE_PAY_FAIL");
                } else {
                    PUBSDKPlatform.getInstance().onResult(PUBSDKPlatform.CODE_PAY_FAIL, "CODE_PAY_FAIL");
                }
            }

            @Override
            public void onUpRoleFinished(BRSdkState state, BRSdkRole role) {
                if (state.getCode() == BRSdkState.Code.success) {

                }
            }

            @Override
            public void onProtocolEnd(BRSdkState state) {
                if (state.getCode() == BRSdkState.Code.success) {
                    BRSdkApi.getInstance().onInit();
                }
            }

            @Override
            public void onExitFinished(BRSdkState state) {
                if (state.getCode() == BRSdkState.Code.success) {

                } else if (state.getCode() == BRSdkState.Code.cancel) {

                }
            }
        });
        BRSdkApi.getInstance().showProtocol();
    }

    /**
     * Called only from a successful onInitFinished; registers the activity callbacks and then
     * reports CODE_INIT_SUCCESS, in that order.
     */
    public void initSDK(Activity context) {
        mActivity = context;
        //设置当前activity的回调接口
        PUBSDKPlatform.getInstance().setActivityCallback(new PUBIActivityCallback() {

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                // Forwards activity results so BRSdkApi receives the results of the activities it
                // starts.
                BRSdkApi.getInstance().onActivityResult(requestCode, resultCode, data);
            }


            @Override
            public void onCreate(Activity context) {

            }

            @Override
            public void onResume() {

            }

            @Override
            public void onStart() {

            }

            @Override
            public void onStop() {

            }

            @Override
            public void onRestart() {

            }

            @Override
            public void onPause() {

            }

            @Override
            public void onDestroy() {

            }

            @Override
            public void onRestoreInstanceState(Bundle instance) {

            }

            @Override
            public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
                // Permission results are forwarded to the channel as well.
                BRSdkApi.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
            }

            @Override
            public void onSaveInstanceState(Bundle outState) {

            }

            @Override
            public void onBackPressed() {
                // A back press starts the channel's exit flow; the listener's onExitFinished takes
                // no action on any result.
                exit();
            }

            @Override
            public void onNewIntent(Intent intent) {

            }

            @Override
            public void onKeyDown(int keyCode, KeyEvent event) {

            }

            @Override
            public void requestPermissions(Activity context, int requestCode, String permission) {

            }

        });
        PUBSDKPlatform.getInstance().onResult(PUBSDKPlatform.CODE_INIT_SUCCESS, "CODE_INIT_SUCCESS");
    }

    /**
     * When the network check fails, this only logs and returns, and no result code is sent to the
     * game.
     */
    public void login(Activity context) {
        if (!SDKTools.isNetworkAvailable(context)) {
            Logger.d("The network now is unavailable");
            return;
        }
        BRSdkApi.getInstance().onLogin();
    }

    /**
     * Wraps the channel token as {"token":"..."} for the platform's login check. The check's
     * callback then reports login success with the validated string it receives.
     */
    public void loginCheck(String token) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("token", token);
        PUBSDKPlatform.getInstance().onLoginResultWithCheckNotReport(jsonObject.toJSONString(), new PUBLoginCheckCallback() {
            @Override
            public void loginResult(String pubsdkLoginValidate) {
                PUBSDKPlatform.getInstance().reportLoginSucc2Pub(pubsdkLoginValidate);
            }
        });
    }

    public void logout() {
        BRSdkApi.getInstance().onLogout();
    }

    public void onEventLog(String event, JSONObject jsonObject) {
        // Only these four role events are forwarded to the channel; any other event is dropped
        // here. Because of this, getBRSdkRole's null return is never reached from this path.
        if (!"create_role".equals(event) && !"role_login".equals(event) && !"level_up".equals(event) && !"role_logout".equals(event)) {
            return;
        }
        BRSdkApi.getInstance().onUpRole(getBRSdkRole(event, jsonObject));
    }

    /**
     * Maps game event names to channel role events: role_login to online, create_role to create,
     * level_up to levelUp, role_logout to offline. Any other name gives null.
     */
    private BRSdkRole getBRSdkRole(String event, JSONObject jsonObject) {
        BRSdkRole roleOnlyInfo = new BRSdkRole();
        switch (event) {
            case "role_login":
                roleOnlyInfo.setRoleEvent(BRSdkRole.Event.online);
                return fillBRSdkRole(roleOnlyInfo, jsonObject, event);
            case "create_role":
                roleOnlyInfo.setRoleEvent(BRSdkRole.Event.create);
                return fillBRSdkRole(roleOnlyInfo, jsonObject, event);
            case "level_up":
                roleOnlyInfo.setRoleEvent(BRSdkRole.Event.levelUp);
                return fillBRSdkRole(roleOnlyInfo, jsonObject, event);
            case "role_logout":
                roleOnlyInfo.setRoleEvent(BRSdkRole.Event.offline);
                return fillBRSdkRole(roleOnlyInfo, jsonObject, event);
        }
        return null;
    }

    /**
     * Each field counts null, empty or the literal string "null" as missing and puts in a default:
     * "0" for ids and levels, "无" for names, "1" for combat power. For example, a missing
     * server_id becomes "0" and a role_name of "null" becomes "无".
     */
    private BRSdkRole fillBRSdkRole(BRSdkRole roleOnlyInfo, JSONObject jsonObject, String event) {
        if (jsonObject.getString("server_id") == null || jsonObject.getString("server_id").isEmpty() || jsonObject.getString("server_id").equals("null")) {
            roleOnlyInfo.setServerId("0");
        } else {
            roleOnlyInfo.setServerId(jsonObject.getString("server_id"));
        }
        if (jsonObject.getString("server_name") == null || jsonObject.getString("server_name").isEmpty() || jsonObject.getString("server_name").equals("null")) {
            roleOnlyInfo.setServerName("无");
        } else {
            roleOnlyInfo.setServerName(jsonObject.getString("server_name"));
        }

        if (jsonObject.getString("role_id") == null || jsonObject.getString("role_id").isEmpty() || jsonObject.getString("role_id").equals("null")) {
            roleOnlyInfo.setRoleId("0");
        } else {
            roleOnlyInfo.setRoleId(jsonObject.getString("role_id"));
        }

        if (jsonObject.getString("role_name") == null || jsonObject.getString("role_name").isEmpty() || jsonObject.getString("role_name").equals("null")) {
            roleOnlyInfo.setRoleName("无");
        } else {
            roleOnlyInfo.setRoleName(jsonObject.getString("role_name"));
        }

        if (jsonObject.getString("role_level") == null || jsonObject.getString("role_level").isEmpty() || jsonObject.getString("role_level").equals("null")) {
            roleOnlyInfo.setRoleLevel("0");
        } else {
            roleOnlyInfo.setRoleLevel(jsonObject.getString("role_level"));
        }

        if ("create_role".equals(event)) {
            // Create time is in whole seconds: 1700000000123 ms / 1000 gives 1700000000 by integer
            // division. It is set only for create_role; other events send "0".
            roleOnlyInfo.setCreateTime(String.valueOf(System.currentTimeMillis() / 1000));
        } else {
            roleOnlyInfo.setCreateTime("0");
        }
        // Balance is always sent as "0", whatever the game passed.
        roleOnlyInfo.setBalance("0");

        if (jsonObject.getString("role_vip_level") == null || jsonObject.getString("role_vip_level").isEmpty() || jsonObject.getString("role_vip_level").equals("null")) {
            roleOnlyInfo.setVipLevel("0");
        } else {
            roleOnlyInfo.setVipLevel(jsonObject.getString("role_vip_level"));
        }
        if (jsonObject.getString("role_combat") == null || jsonObject.getString("role_combat").isEmpty() || jsonObject.getString("role_combat").equals("null")) {
            roleOnlyInfo.setRolePower("1");
        } else {
            roleOnlyInfo.setRolePower(jsonObject.getString("role_combat"));
        }

        // These fields get fixed placeholder values, because none of them are read from the event
        // JSON.
        roleOnlyInfo.setProfession("未知");
        roleOnlyInfo.setPartyId("0");
        roleOnlyInfo.setPartyName("无");
        roleOnlyInfo.setReincarnation("0");

        roleOnlyInfo.setGender(BRSdkRole.Gender.unknown);
        return roleOnlyInfo;
    }

    /**
     * Builds the channel's pay bean from the platform's pay params and hands it to BRSdkApi.onPay;
     * the outcome comes back through onPayFinished.
     */
    public void pay(PUBPayParams payParams) {
        BRSdkPay product = new BRSdkPay();
        // For client pay, extInfo carries the order id. Otherwise the extension is decoded with
        // SDKTools.decodeToString, parsed as JSON, and its pubsdkOrderId is used.
        if (PUBPay.getInstance().isClientPay()) {
            product.setExtInfo(payParams.getOrderID());
        } else {
            product.setExtInfo(JSONObject.parseObject(SDKTools.decodeToString(payParams.getExtension())).getString("pubsdkOrderId"));
        }

        product.setProductId(payParams.getProductId());
        product.setProductName(payParams.getProductName());
        product.setProductDesc(payParams.getProductDesc());
        // Count is always "1"; the currency name and an exchange rate of "10" are fixed strings,
        // not taken from payParams.
        product.setProductCount("1");
        product.setProductPrice(payParams.getProductPrice());
        product.setCurrencyName("灵玉");
        product.setExchangeRate("10");
        product.setRoleId(payParams.getRoleId());
        product.setRoleName(payParams.getRoleName());
        product.setServerId(payParams.getServerId());

        product.setServerName(payParams.getServerName());

        BRSdkApi.getInstance().onPay(product);
    }

}
