/*
 * Drives the SDK's startup chain, then routes login, payment and logout for the game. init stores
 * the callback and reads config, then each step calls the next: readBaseConfig, checkPrivacy,
 * initPubSDK, requesPermision and submitStartApp. At the end, finishInit flips isInited and
 * reports InitSucc. The chain can pause at the privacy dialog, at the permission request (resumed
 * by onRequestPermissionResult) and at the announcement check. Payment pages go through
 * invokeActivitySide, which starts ActivitySide with an intent carrying a registered callback id,
 * while the weak activity reference, pay and user params and the login wrapper live in the one
 * shared instance.
 */
package com.talnerix.pubsdk.sdkapi.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import com.talnerix.pubsdk.base.SDKBaseUtils;
import com.talnerix.pubsdk.base.SDKDevelopParams;
import com.talnerix.pubsdk.base.XCallbackManager;
import com.talnerix.pubsdk.base.callback.InitCallback;
import com.talnerix.pubsdk.base.callback.LogoutCallback;
import com.talnerix.pubsdk.base.callback.XDispatcherCallback;
import com.talnerix.pubsdk.base.log.Logger;
import com.talnerix.pubsdk.base.utils.SDKTools;
import com.talnerix.pubsdk.base.utils.SPUtil;
import com.talnerix.pubsdk.floatview.SyFloatView;
import com.talnerix.pubsdk.glog.GLog;
import com.talnerix.pubsdk.base.utils.mtwalle.ChannelInfo;
import com.talnerix.pubsdk.base.utils.mtwalle.WalleChannelReader;
import com.talnerix.pubsdk.permission.GetAndRequestPermission;
import com.talnerix.pubsdk.privacy.OnAnnouncementCallback;
import com.talnerix.pubsdk.privacy.OnPrivacyProtocolCallback;
import com.talnerix.pubsdk.privacy.PrivacyDialogManager;
import com.talnerix.pubsdk.sdkapi.manager.PUBConfigManager;
import com.talnerix.pubsdk.sdkapi.model.BarleyPayParams;
import com.talnerix.pubsdk.sdkapi.model.BarleyUserParams;
import com.talnerix.pubsdk.sdkapi.plugin.PUBPay;
import com.talnerix.pubsdk.sdklogin.ActivityManager;
import com.talnerix.pubsdk.sdklogin.ActivitySide;
import com.talnerix.pubsdk.sdklogin.TalnerixUserManager;
import com.talnerix.pubsdk.sdklogin.LoginManager;
import com.talnerix.pubsdk.sdklogin.user.SystemManager;
import com.talnerix.pubsdk.sdklogin.util.DialogHelper;
import com.talnerix.pubsdk.util.DeviceInfo;
import com.talnerix.pubsdk.base.utils.channel.V1Channel;
import com.talnerix.pubsdk.webview.WebViewPool;
import com.alibaba.fastjson.JSONObject;

import java.lang.ref.WeakReference;

/**
 * Process-wide singleton that holds login, pay and init state; everything but the permission and
 * privacy dialogs is gated on isInited, which only finishInit sets.
 */
public class BarleySDK {

    private static final String TAG = "IWSDK";
    private static final BarleySDK instance = new BarleySDK();
    /**
     * Set through setBarleyUserParams; logout clears it back to null.
     */
    private       BarleyUserParams barleyUserParams;
    /**
     * Holds the order currently being paid; invokePay replaces it on every payment request.
     */
    private BarleyPayParams  barleyPayParams;
    private JSONObject           mClientInit;
    private InitCallback         initCallback;
    /**
     * Weak so the SDK does not keep a finished activity alive; getTargetActivity refills it from
     * PUBSDK.getActivity() once it is cleared. Being non-null is also what init treats as already
     * initialised.
     */
    private WeakReference<Activity>            context;
    /**
     * False until finishInit runs at the end of the startup chain; invokeActivitySide and
     * loginAccount refuse work while it is false, and initPubSDK returns early once it is true.
     */
    private boolean  isInited;
    /**
     * Cache for getIwAdId; an empty value makes the lookup run again on the next call.
     */
    private String   channelId    = "";
    /**
     * Overwritten in initPubSDK from the iw_autoLogin preferences, defaulting to true when nothing
     * is stored.
     */
    private boolean     autoLogin        = true;
    private SharedPreferences preferences;
    /**
     * Set by logout; nothing in this class sets it back to false.
     */
    private boolean           isUserLogout = false;
    /**
     * Login result wrapper built by setLoginCallBack; each loginAccount or switchLogin call that
     * reaches it replaces the previous one.
     */
    private XDispatcherCallback callBack;
    /**
     * In-memory copy of the switch config; while null, getSwitchConfig falls back to the value
     * persisted under the global key.
     */
    private String mSwitchConfig;

    private BarleySDK() {
    }

    /**
     * Tags the intent with a function code; invokePay passes 200 together with the pay URL.
     */
    private Intent buildIntent(int functionCode) {
        Intent intent = new Intent();
        intent.putExtra("functionCode", functionCode);
        return intent;
    }

    /**
     * Reached only from the announcement callbacks in submitStartApp. isInited is set before
     * InitSucc, so calls the game makes from inside its success callback already pass the isInited
     * checks.
     */
    private void finishInit() {
        isInited = true;
        getInitCallback().InitSucc();
        TalnerixUserManager.changeOldUser2New();
    }

    public static BarleySDK getInstance() {
        return instance;
    }

    /**
     * Stores the activity, loads the autoLogin flag, preloads web views and moves on to the
     * permission step; once startup has finished it does nothing, so a repeated pass through
     * checkPrivacy is harmless.
     */
    private void initPubSDK(Activity activity) {
        if (isInited) {
            return;
        }
        if (activity == null) {
            Logger.e("Activity Param is null");
            return;
        }
        Logger.d(TAG, "walle " + WalleChannelReader.getChannel(activity));
        context = new WeakReference<>(activity);
        preferences = context.get().getSharedPreferences("iw_autoLogin", Context.MODE_PRIVATE);
        autoLogin = preferences.getBoolean("autoLogin", true);
        WebViewPool.getInstance().preload();

        requesPermision(activity);
    }

    private void invokePay(BarleyPayParams barleyPayParams, XDispatcherCallback xDispatcherCallback) {
        // The previous order is dropped before the new one is stored, so getBarleyPayParams
        // reflects the latest order sent to payment.
        if (getBarleyPayParams() != null) {
            setBarleyPayParams(null);
        }
        setBarleyPayParams(barleyPayParams);
        Intent intent = buildIntent(200);
        // goodsType falls back to "1" when the product type is empty. The product, server and role
        // names are URL-encoded; every other value is appended exactly as returned.
        String payUrl = new StringBuilder().append(SDKDevelopParams.getInstance().getStringTargetInfo("pub_user_url")).append("/pay?encryption=0&android=1&dlang=").append(TalnerixUserManager.getLanguageEnv()).append("&sdkServer=").append(SDKDevelopParams.getInstance().getStringTargetInfo("pub_server_url")).append("&projectId=").append(PUBConfigManager.getInstance().getProjectId()).append("&subgameId=").append(PUBConfigManager.getInstance().getSubgameId()).append("&channelId=").append(PUBConfigManager.getInstance().getChannelId()).append("&pubsdkOrderId=").append(barleyPayParams.getOrderID()).append("&goodsType=").append(TextUtils.isEmpty(barleyPayParams.getProductType()) ? "1" : barleyPayParams.getProductType()).append("&goodsName=").append(Uri.encode(barleyPayParams.getProductName())).append("&goodsId=").append(barleyPayParams.getProductId()).append("&goodsPrice=").append(barleyPayParams.getProductPrice()).append("&goodsCount=").append(barleyPayParams.getBuyNum()).append("&serverName=").append(Uri.encode(barleyPayParams.getServerName())).append("&roleName=").append(Uri.encode(barleyPayParams.getRoleName())).append("&payType=").append(getInstance().getPayType()).append("&isEmu=").append(SDKBaseUtils.getInstance().isEmulator()).append("&adId=").append(PUBConfigManager.getInstance().getAdId()).toString();
        intent.putExtra("tagUrl", payUrl);
        // When init is not done the callback gets -1; with no network only a toast shows and the
        // page is not opened.
        invokeActivitySide(getTargetActivity(), intent, xDispatcherCallback);
    }

    /**
     * 读取基础配置信息
     */
    private void readBaseConfig(Activity activity) {
        // The bundled asset is read only while nothing is stored under global; setSwitchConfig
        // persists it under that key, so later launches reuse the stored copy. Every space is
        // removed, including spaces inside string values.
        if (TextUtils.isEmpty(SPUtil.getInstance().get("global", ""))) {
            String localJson = SDKTools.getAssetConfigs(activity, "talnerix/global.json");
            BarleySDK.getInstance().setSwitchConfig(localJson.replace(" ", ""));
        }
        // checkPrivacy runs last because its branch depends on the switch config put in place
        // above.
        SystemManager.readBaseConfig();
        SystemManager.readClientInit();
        checkPrivacy(activity);
    }

    /**
     * An empty switch config skips the privacy dialog entirely. Otherwise the dialog shows until
     * it is accepted once, which is remembered under isShowPri; cancelling leaves startup stopped
     * with no callback to the game.
     */
    public void checkPrivacy(final Activity activity) {
        if (BarleySDK.getInstance().getSwitchConfig() == null||BarleySDK.getInstance().getSwitchConfig().isEmpty()) {
            initPubSDK(activity);
            return;
        }
        boolean isShowPri = SPUtil.getInstance().get("isShowPri", false);
        if (!isShowPri) {
            PrivacyDialogManager.showPrivacyProtocolDialog(activity, new OnPrivacyProtocolCallback() {
                @Override
                public void onCancel() {

                }

                @Override
                public void onConform() {
                    // Stored before startup continues, so the dialog is not shown again on later
                    // launches.
                    SPUtil.getInstance().put("isShowPri", true);
                    PrivacyDialogManager.cancelPrivacyProtocolDialog();
                    initPubSDK(activity);
                }
            });
        } else {
            // Only the path where privacy was accepted on an earlier launch sets the session id
            // here.
            GLog.getInstance().setSessionId(activity, true);
            initPubSDK(activity);
        }
    }

    public Activity getActivity() {
        return getTargetActivity();
    }

    public BarleyPayParams getBarleyPayParams() {
        return barleyPayParams;
    }

    public BarleyUserParams getBarleyUserParams() {
        return barleyUserParams;
    }

    public XDispatcherCallback getCallBack() {
        return callBack;
    }

    public JSONObject getClientInit() {
        return mClientInit;
    }

    public InitCallback getInitCallback() {
        return initCallback;
    }

    /**
     * Looks up the ad id once and caches it in channelId: first the Walle channel when channel
     * info is present, then a non-empty V1 promote value, then the pub_adid develop param with an
     * empty default. If that still gives an empty value, the lookup repeats on the next call.
     */
    public String getIwAdId() {
        if (TextUtils.isEmpty(channelId)) {
            ChannelInfo channelInfo = WalleChannelReader.getChannelInfo(BarleySDK.getInstance().getTargetActivity());
            if (channelInfo != null) {
                channelId = channelInfo.getChannel();
                return channelId;
            }
            if (V1Channel.getInstance()
                    .getPromote() != null && !TextUtils.isEmpty(V1Channel.getInstance()
                    .getPromote())) {
                channelId = V1Channel.getInstance()
                        .getPromote();
                return channelId;

            }
            channelId = SDKDevelopParams.getInstance().getStringTargetInfo("pub_adid", "");

        }
        return channelId;
    }

    public String getPayType() {
        return PUBPay.getInstance().getPayType();
    }

    public String getSwitchConfig() {
        return mSwitchConfig==null? SPUtil.getInstance().get("global",""):mSwitchConfig;
    }


    /**
     * Refills the weak reference from PUBSDK.getActivity() when it is unset or cleared, so the
     * result can be a different activity from the one passed to init.
     */
    public Activity getTargetActivity() {
        if (context == null || context.get() == null) {
            context = new WeakReference<>(PUBSDK.getActivity());
        }
        return context.get();
    }

    /**
     * The callback is stored before the null check so InitFailed can reach it; a null activity
     * then also throws. Config is read only while context is null, and getTargetActivity also
     * fills context, so a call to it before init makes init take the logging branch.
     */
    public void init(Activity activity, InitCallback initCallback) {
        this.initCallback = initCallback;

        if (activity == null) {
            this.initCallback.InitFailed();
            throw new RuntimeException("init Activity is null");
        }
        if (context == null) {
            context = new WeakReference<>(activity);
            readBaseConfig(activity);
        } else {
            Logger.d("is alReady init");
        }
    }

    public void invokeActivitySide(Context context, Intent intent, XDispatcherCallback xDispatcherCallback) {
        Logger.d(TAG, "invokeActivity...");
        // Without init the caller gets -1 with data SDK; with no network only a toast shows and
        // the callback is never called.
        if (!isInited) {
            if (xDispatcherCallback != null) {
                xDispatcherCallback.onFinished(-1, "SDK");
            }
        } else if (!SDKTools.isNetworkAvailable(getTargetActivity())) {
            Toast.makeText(getTargetActivity(), "请检查网络连接后再进行操作", Toast.LENGTH_SHORT)
                    .show();
        } else {
            intent.setClass(context, ActivitySide.class);
            // ActivitySide receives the id under which the callback was registered, not the
            // callback object.
            intent.putExtra("callbackId", XCallbackManager.registCallback(xDispatcherCallback));
            context.startActivity(intent);
            Logger.i("invokeActivitySide");
        }
    }

    /**
     * Null counts as destroyed. Below API 17 only isFinishing is checked, because isDestroyed is
     * not available there.
     */
    public boolean isDestroy(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return true;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return activity.isDestroyed();
        }
        return false;
    }

    public boolean isUserLogout() {
        return isUserLogout;
    }

    public void loginAccount(final XDispatcherCallback callback) {
        Logger.i("loginAccount...");

        // None of the three refusal branches calls callback, so the game gets no result for them.
        // A login activity that is still alive means a login is in progress and the call is
        // ignored.
        if (!isInited) {
            Toast.makeText(getTargetActivity(), "请在初始化成功后再调用登录...", Toast.LENGTH_LONG)
                    .show();
        } else if (!isDestroy(ActivityManager.getInstance()
                .getLoginActivity())) {
            Logger.d(TAG, "登录中...");
        } else if (!SDKTools.isNetworkAvailable(getTargetActivity())) {
            Toast.makeText(getTargetActivity(), "请检查网络连接后再进行操作", Toast.LENGTH_SHORT)
                    .show();
        } else {
            setLoginCallBack(callback);
            LoginManager.getInstance()
                    .login();
        }
    }

    /**
     * Switch account opens its page with the same result wrapper as loginAccount.
     */
    public void switchLogin(XDispatcherCallback callback) {
        // Unlike loginAccount, no isInited, running-login or network check happens before
        // switching.
        setLoginCallBack(callback);
        LoginManager.getInstance().switchLogin();
    }

    /**
     * Wraps the game's callback so that a login activity still open is finished before code and
     * data are passed on; the wrapper is kept in callBack for getCallBack.
     */
    private void setLoginCallBack(final XDispatcherCallback callback) {
        callBack = new XDispatcherCallback() {
            @Override
            public void onFinished(int code, String data) {
                Logger.i("loginAccount,ec=" + code);
                if (ActivityManager.getInstance()
                        .getLoginActivity() != null) {
                    Logger.d(TAG, "realNameAuthorize-LoginActivity  " + ActivityManager.getInstance()
                            .getLoginActivity()
                            .isFinishing());
                    if (!ActivityManager.getInstance()
                            .getLoginActivity()
                            .isFinishing()) {
                        ActivityManager.getInstance()
                                .getLoginActivity()
                                .finish();
                    }
                }
                callback.onFinished(code, data);
            }
        };
    }

    /**
     * Only local state changes: the logout flag, the floating view and the stored user.
     * logoutCallback may be null.
     */
    public void logout(LogoutCallback logoutCallback) {
        isUserLogout = true;
        SyFloatView.getInstance(getActivity())
                .close();
        BarleySDK.getInstance()
                .setBarleyUserParams(null);

        if (logoutCallback != null) {
            logoutCallback.logoutSuccess();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onEventLog(String eventKey, JSONObject remark) {
        GLog.getInstance().pubGameDataEvent(eventKey,remark);
    }

    /**
     * The SDK's own REQUEST_CODE resumes startup through submitStartApp whatever was granted;
     * other codes, such as those sent through requestPermission, only lead to the event logging
     * below.
     */
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == GetAndRequestPermission.REQUEST_CODE) {
            GetAndRequestPermission.getInstance().closeTipsDialog();
            submitStartApp(getTargetActivity());
            Logger.d(TAG, "init ok...");
        }
        if (permissions.length > 0) {
            for (int i = 0; i < permissions.length; i++) {
                if (permissions[i].equals("android.permission.WRITE_EXTERNAL_STORAGE")) {
                    // Each of the two tracked permissions reports one event code for granted and
                    // another for denied. grantResults is read at the same index as permissions.
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        GLog.getInstance().pubStatisticBehaviorEvent("121", DeviceInfo.getDeviceInfo(getTargetActivity()), true);
                    } else {
                        GLog.getInstance().pubStatisticBehaviorEvent("122", DeviceInfo.getDeviceInfo(getTargetActivity()), true);
                    }
                } else if (permissions[i].equals("android.permission.READ_PHONE_STATE")) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        GLog.getInstance().pubStatisticBehaviorEvent("111", DeviceInfo.getDeviceInfo(getTargetActivity()), true);
                    } else {
                        GLog.getInstance().pubStatisticBehaviorEvent("112", DeviceInfo.getDeviceInfo(getTargetActivity()), true);
                    }
                }
            }
        }
    }

    /**
     * Client pay goes straight to the pay page. Otherwise a non-empty extension is decoded and
     * parsed as JSON: isPay true opens the page, and false shows its msg in a tips dialog without
     * calling the callback. An empty extension opens the page too.
     */
    public void pay(BarleyPayParams barleyPayParams, XDispatcherCallback xDispatcherCallback) {
        Logger.i("pay...");
        if (TalnerixUserManager.getLastLoginBean(getTargetActivity()) == null) {
            // No user has logged in: the order fails.
            xDispatcherCallback.onFinished(-1, "SDK");
        } else if (PUBPay.getInstance()
                .isClientPay()) {
            invokePay(barleyPayParams, xDispatcherCallback);
        } else if (!TextUtils.isEmpty(barleyPayParams.getExtension())) {
            JSONObject extension = JSONObject.parseObject(SDKTools.decodeToString(barleyPayParams.getExtension()));
            if (extension.getBoolean("isPay")) {
                invokePay(barleyPayParams, xDispatcherCallback);
            } else {
                DialogHelper.showTipsDialog("充值提示", extension.getString("msg"), "确认", "", false, false);
            }
        } else {
            invokePay(barleyPayParams, xDispatcherCallback);
        }
    }

    /**
     * Both flags are compared to the exact string true, so any other value, such as TRUE, counts
     * as off. With both off, or once permissions were asked for on an earlier launch, startup goes
     * straight to submitStartApp; otherwise the request is made and startup waits for
     * onRequestPermissionResult.
     */
    public void requesPermision(final Activity activity) {
        if (!SDKDevelopParams.getInstance().getIwX8RequestPhonePermit().equals("true") &&
                !SDKDevelopParams.getInstance().getIwX8RequestExternalPermit().equals("true")) {
            submitStartApp(activity);
            Logger.d(TAG, "init ok...");
        } else {
            boolean requestPermision = SPUtil.getInstance().get("requestPermission", false);
            if (!requestPermision) {
                // Stored before asking, so the request is made on one launch only, even if the
                // user denies it.
                SPUtil.getInstance().put("requestPermission", true);
                GetAndRequestPermission.getInstance()
                        .requestALLPermission(activity);
            } else {
                submitStartApp(activity);
                Logger.d(TAG, "init ok...");
            }
        }
    }

    /**
     * Passes a caller-chosen code; only GetAndRequestPermission.REQUEST_CODE resumes startup in
     * onRequestPermissionResult.
     */
    public void requestPermission(Activity activity, int requestCode,String permission) {
        GetAndRequestPermission.getInstance().requestALLPermission(activity,requestCode,permission);
    }

    public void setBarleyPayParams(BarleyPayParams barleyPayParams) {
        this.barleyPayParams = barleyPayParams;
    }

    public void setBarleyUserParams(BarleyUserParams barleyUserParams) {
        this.barleyUserParams = barleyUserParams;
    }

    public void setClientInit(JSONObject clientInit) {
        mClientInit = clientInit;
    }

    /**
     * Writes through to the global key, the same key readBaseConfig checks before falling back to
     * the asset.
     */
    public void setSwitchConfig(String mSwitchConfig) {
        this.mSwitchConfig = mSwitchConfig;
        SPUtil.getInstance().put("global", mSwitchConfig);
    }

    public void showAccountCenter() {
        SyFloatView.getInstance(getActivity())
                .show();

    }

    public void showLoginView(Activity activity) {
        LoginManager.getInstance()
                .ptNormalLogin();
    }

    /**
     * Either announcement outcome, closed or confirmed, ends in finishInit.
     */
    public void submitStartApp(final Activity activity) {
        SystemManager.checkAnnouncement(activity, new OnAnnouncementCallback() {

            @Override
            public void onCancel() {
                BarleySDK.this.finishInit();
            }

            @Override
            public void onConform() {
                BarleySDK.this.finishInit();
            }
        });
    }

}
