/*
 * Routes the SDK's login flows. It picks which web login page to open and hands it to the
 * platform's side activity. It drives the optional one-key login through a OneKeyLogin class
 * loaded by reflection. It reports login results, on the UI thread, to the dispatcher callback
 * held by BarleySDK. One-key state is shared across calls: sdkInitStatus and hasInit gate a single
 * init, and the LoginOneCallback stored by loginWithOnekey receives the later OnekeyLogin*
 * results, so loginWithOnekey must run before those results arrive.
 */
package com.talnerix.pubsdk.sdklogin;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.talnerix.pubsdk.base.callback.XDispatcherCallback;
import com.talnerix.pubsdk.base.log.Logger;
import com.talnerix.pubsdk.base.utils.InvokeExtraMethod;
import com.talnerix.pubsdk.realname.CnFcmManager;
import com.talnerix.pubsdk.sdkapi.platform.BarleySDK;
import com.talnerix.pubsdk.sdkapi.plugin.PUBUser;
import com.alibaba.fastjson.JSONObject;

public class LoginManager {

    /**
     * Runs after the dispatcher callback has received a successful login, and only when that
     * callback is non-null.
     */
    interface LoginCallback{
        void loginSucc();
    }
    /**
     * Created lazily by getInstance with double-checked locking, so callers share one instance.
     */
    public static  LoginManager instance = null;
    private LoginOneCallback callback;
    /**
     * Tells the login page whether one-key login is available; login() sets it from client config
     * and setOnekeyLoginInit overwrites it.
     */
    private boolean onekeyLoginInit = true;
    /**
     * Set once initWithOnekey has started the one-key init; only setSdkInitStatus(false) clears
     * it, which allows a fresh init.
     */
    private boolean hasInit;
    public static LoginManager getInstance() {

        if (instance == null) {
            synchronized (LoginManager.class) {
                if (instance == null) {
                    instance = new LoginManager();
                }
            }
        }
        return instance;
    }


    /**
     * Parses the server login JSON and decides whether to report success. With isRealAuth 1 and
     * leftTime 0 it only shows anti-addiction tip type 2 and returns without notifying anyone.
     * With leftTime above 0 it reports success and starts the play-time countdown. Any other case
     * (isRealAuth not 1, or a negative leftTime) falls through to a plain success report. Result
     * code 1 and the raw data go to the dispatcher callback, then loginCallback runs.
     */
    public void LoginSucc(Activity activity,String data,LoginCallback loginCallback) {


        Logger.d("LoginSucc",data);
        JSONObject jsonObject = JSONObject.parseObject(data);

        //是否实名认证 1 是 0 否
        //leftTime 用户剩余可玩时间(秒)
        int isRealAuth = jsonObject.getInteger("isRealAuth");
        long leftTime = 0;
        boolean checkAuth =  isRealAuth == 1;
        if(checkAuth){

            Logger.d("LoginSucc","isRealAuth == 1");
            // leftTime is read only for real-name-verified users; for everyone else it stays 0 and
            // is not used.
            leftTime = jsonObject.getLong("leftTime");

            //开启防沉迷
            if (leftTime == 0) {
                Logger.d("LoginSucc","isRealAuth == 0");
                CnFcmManager.getInstance().showTips(2, "");
                return;
            } else if (leftTime > 0) {
                Logger.d("LoginSucc","isRealAuth > 0");
                BarleySDK.getInstance().getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        XDispatcherCallback callBack = BarleySDK.getInstance().getCallBack();
                        if (callBack != null) {
                            Logger.d("LoginSucc","callBack != null");
                            Logger.d("LoginSucc","XConstants.RESULT_CODE_OK");
                            callBack.onFinished(1, data);
                            if (loginCallback != null){
                                Logger.d("LoginSucc","loginCallback != null");
                                loginCallback.loginSucc();
                            }

                        }
                    }
                });
                //开启防沉迷类型
                CnFcmManager.getInstance().setFCMCount(leftTime);
                // Returning here keeps the generic success report below from firing a second time.
                return;
            }

        }
        Logger.d("LoginSucc","--XConstants.RESULT_CODE_OK");
        BarleySDK.getInstance().getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                XDispatcherCallback callBack = BarleySDK.getInstance().getCallBack();
                if (callBack != null) {
                    callBack.onFinished(1, data);
                    if (loginCallback != null){
                        loginCallback.loginSucc();
                    }
                }
            }
        });


    }
    /**
     * Reports result code 1 with the token as payload; unlike the JSON overload it skips the
     * real-name and play-time checks and runs no LoginCallback.
     */
    public void LoginSucc(String token) {

        BarleySDK.getInstance().getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                XDispatcherCallback callBack = BarleySDK.getInstance().getCallBack();
                if (callBack != null) {
                    callBack.onFinished(1, token);
                }
            }
        });
    }

    /**
     * The three OnekeyLogin* methods forward a one-key result to the callback stored by
     * loginWithOnekey, so that method must have run first.
     */
    public void OnekeyLoginCancel( Activity activity ,String result){
        Logger.d("接收到一键登录结果为取消--"+result);
        callback.loginCancel(result);
    }
    public void OnekeyLoginFailed( Activity activity ,String result){
        Logger.d("接收到一键登录结果为失败"+result);
        callback.loginFailed(result);
    }
    public void OnekeyLoginSuccess( Activity activity ,String result){
        Logger.d("接收到一键登录结果，现在拿去pub进行校验"+result);
        callback.loginSucc(result);

    }

    /**
     * Starts the one-key SDK at most once per SDK-init cycle, and only when isLoginOneWayFirstOpen
     * holds and setSdkInitStatus(true) has been called. hasInit is set before the reflective
     * JGuangInit call so that a repeat call is ignored.
     */
    public void initWithOnekey(){
        Logger.i("isLoginOneWayFirstOpen:"+isLoginOneWayFirstOpen()+",sdkInitStatus:"+ sdkInitStatus +",hasInit:"+hasInit);
        if( isLoginOneWayFirstOpen() && sdkInitStatus && !hasInit){
            Logger.i("initWithOnekey:true");
            hasInit = true;
            InvokeExtraMethod.inputInstanceMethod("com.talnerix.pubsdk.thirdsdk.onelogin.OneKeyLogin", "JGuangInit",BarleySDK.getInstance().getActivity());
        }
    }

    /**
     * True only when there is no last-login record and the client config has loginOne.enabled true
     * with ocCode "urora". A returning user, missing config keys or any exception gives false.
     */
    public boolean isLoginOneWayFirstOpen() {
        try {
            if (TalnerixUserManager.getLastLoginBean(BarleySDK.getInstance().getActivity()) == null) {
                if (BarleySDK.getInstance().getClientInit() == null) {
                    return false;
                } else if (BarleySDK.getInstance().getClientInit().containsKey("loginOne")
                        && BarleySDK.getInstance().getClientInit().getJSONObject("loginOne").containsKey("enabled")) {
                    return BarleySDK.getInstance().getClientInit().getJSONObject("loginOne").getBoolean("enabled") && "urora".equals(
                            BarleySDK.getInstance().getClientInit().getJSONObject("loginOne").getString("ocCode")
                    );
                }

            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Unlike isLoginOneWayFirstOpen, this ignores the last-login record. Example: loginOne
     * {enabled:true, ocCode:"urora"} gives "&mobilesso=1"; enabled false, another ocCode or no
     * loginOne gives "&mobilesso=0".
     */
    public void login(){
        JSONObject jsonObject = BarleySDK.getInstance().getClientInit();
        if (jsonObject == null) {
            // Without client config the login page is never opened and the exception propagates to
            // the caller.
            throw new RuntimeException("配置获取异常，请联系SDK开发");
        }
        if (jsonObject.containsKey("loginOne") && jsonObject.getJSONObject("loginOne").containsKey("enabled")) {
            JSONObject loginOneJson = jsonObject.getJSONObject("loginOne");
            if(loginOneJson.getBoolean("enabled")){
                onekeyLoginInit = "urora".equals(loginOneJson.getString("ocCode"));
            }else {
                onekeyLoginInit = false;
            }
        }else {
            onekeyLoginInit = false;
        }

        ptNormalLoginWithKV("&mobilesso="+( onekeyLoginInit?"1":"0"));
    }

    /**
     * Stores the callback for the OnekeyLogin* results, then starts the one-key flow by
     * reflection. It passes the agreement's userUrl and hideUrl from the switch config, and a null
     * or empty URL goes through as "".
     */
    public void loginWithOnekey(LoginOneCallback callback){

        this.callback = callback;
        String userUrl =  JSONObject.parseObject(BarleySDK.getInstance().getSwitchConfig()).getJSONObject("agreement").getString("userUrl");
        String hideUrl =JSONObject.parseObject(BarleySDK.getInstance().getSwitchConfig()).getJSONObject("agreement").getString("hideUrl");
        userUrl = TextUtils.isEmpty(userUrl)? "": userUrl;
        hideUrl = TextUtils.isEmpty(hideUrl)? "": hideUrl;
        InvokeExtraMethod.inputInstanceMethod("com.talnerix.pubsdk.thirdsdk.onelogin.OneKeyLogin", "JGuangLogin",BarleySDK.getInstance().getActivity(),userUrl,hideUrl);
    }

    /**
     * Each pt* method opens one login page: it builds the URL from a TalnerixUserManager constant
     * and passes it to toSide.
     */
    public void ptAtoAttr() {
        toSide(TalnerixUserManager.buildLoginUrl(TalnerixUserManager.AtoAttr));
    }

    public void ptCustomLogin() {
        Logger.d("LoginManager","ptCustomLogin");
        toSide(TalnerixUserManager.buildLoginUrl(TalnerixUserManager.CustomLogin));
    }

    public void ptCustomReg() {
        toSide(TalnerixUserManager.buildLoginUrl(TalnerixUserManager.CustomReg));
    }

    public void ptEmailLogin() {
        toSide(TalnerixUserManager.buildLoginUrl(TalnerixUserManager.EmailLogin));
    }

    public void ptEmailReg() {
        toSide(TalnerixUserManager.buildLoginUrl(TalnerixUserManager.EmailReg));
    }

    public void ptErrorLogin() {
        toSide(TalnerixUserManager.buildLoginUrl(TalnerixUserManager.ErrorLogin));
    }

    public void ptGameSwitchAccount() {
        Logger.d("LoginManager","ptGameSwitchAccount");
        toSide(TalnerixUserManager.buildLoginUrl(TalnerixUserManager.GameSwitchAccount));
    }

    public void ptGuestBind() {
        Logger.d("LoginManager","ptGuestBind");
        toSide(TalnerixUserManager.buildLoginUrl(TalnerixUserManager.GuestBind));
    }

    public void ptMobileLogin() {
        Logger.d("LoginManager","ptMobileLogin");
        toSide(TalnerixUserManager.buildLoginUrl(TalnerixUserManager.MobileLogin));
    }

    public void ptMobileReg() {
        toSide(TalnerixUserManager.buildLoginUrl(TalnerixUserManager.MobileReg));
    }


    public void ptNormalLogin() {

        toSide(TalnerixUserManager.buildLoginUrl(TalnerixUserManager.NormalLogin));
    }

    /**
     * Builds the login URL from a raw query fragment such as "&mobilesso=1", as login() does.
     */
    public void ptNormalLoginWithKV(String kv) {

        toSide(TalnerixUserManager.buildLoginUrlWithKV(kv) );
    }






    public void ptPasswordRest() {
        toSide(TalnerixUserManager.buildLoginUrl(TalnerixUserManager.PasswordRest));
    }

    public void ptRealnameReg() {

        toSide(TalnerixUserManager.buildLoginUrl(TalnerixUserManager.RealNameReg));
    }

    public void ptSwitchAccount() {
        Logger.d("LoginManager","ptSwitchAccount");
        toSide(TalnerixUserManager.buildLoginUrl(TalnerixUserManager.SwitchAccount));
    }
    /**
     * The next login() call recomputes this flag from config and replaces the value set here.
     */
    public void setOnekeyLoginInit(Boolean initResult){
        Logger.d("接收到一键登录初始化结果，"+initResult);
        onekeyLoginInit = initResult;
    }

    /**
     * Passing false clears hasInit, so initWithOnekey may run the init again after a later true.
     */
    public void setSdkInitStatus(boolean sdkInitStatus) {
        if (!sdkInitStatus){
            hasInit = false;
        }
        this.sdkInitStatus = sdkInitStatus;
    }

    private boolean sdkInitStatus;


    /**
     * Picks the page in priority order: a logged-out user gets the switch-account page, a user
     * with a saved last login gets the in-game switch page, and anyone else gets normal login.
     */
    public void switchLogin() {
        String lastLogin = TalnerixUserManager.getLastLoginBean(BarleySDK.getInstance().getActivity());
        if ( PUBUser.getInstance().isUserLogout()) {
            ptSwitchAccount();
        } else if (lastLogin != null) {
            ptGameSwitchAccount();
        } else {
            ptNormalLogin();
        }
    }

    /**
     * Hands the URL to the platform's side activity as the "tagUrl" extra, along with the
     * dispatcher callback; the launch is posted to the UI thread so callers on any thread can use
     * it.
     */
    public void toSide(final String targetUrl) {
       Logger.i("targetUrl:"+targetUrl);
        BarleySDK.getInstance().getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.putExtra("tagUrl", targetUrl);
                BarleySDK.getInstance().invokeActivitySide(BarleySDK.getInstance().getActivity(), intent, BarleySDK.getInstance().getCallBack());
            }
        });
    }


    /**
     * Receives the one-key outcomes forwarded by the OnekeyLogin* methods; success carries an
     * Object, while cancel and failure carry the raw string.
     */
    interface LoginOneCallback{

        void loginSucc(Object result);
        void loginCancel(String result);
        void loginFailed(String result);

    }

}
