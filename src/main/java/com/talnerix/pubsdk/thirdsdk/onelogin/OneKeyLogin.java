/*
 * Bridges the one-key phone login flow in JGuangServer to a login manager class that is named only
 * by string. JGuangInit and JGuangLogin each hand an anonymous callback to the JGuangServer
 * singleton. When a callback fires, its result goes to a private notify method, which passes a
 * class name, a method name and the arguments to InvokeExtraMethod.inputInstanceMethod. Because
 * the target is named by strings, renaming those LoginManager methods is not caught at compile
 * time.
 */
package com.talnerix.pubsdk.thirdsdk.onelogin;

import android.app.Activity;

import com.talnerix.pubsdk.base.log.Logger;
import com.talnerix.pubsdk.base.utils.InvokeExtraMethod;
import com.talnerix.pubsdk.thirdsdk.onelogin.callback.OneKeyInitCallback;
import com.talnerix.pubsdk.thirdsdk.onelogin.callback.OneKeyLoginCallback;
import com.talnerix.pubsdk.thirdsdk.onelogin.jguang.JGuangServer;

public class OneKeyLogin {

    private static final String TAG = OneKeyLogin.class.getName();

    /**
     * 单例实现
     */
    private volatile static OneKeyLogin instance;

    /**
     * Double-checked locking: the volatile field plus the second null check under the class lock
     * keep creation to at most one instance across threads.
     */
    public static OneKeyLogin getInstance() {
        if (instance == null) {
            synchronized (OneKeyLogin.class) {
                if (instance == null) {
                    instance = new OneKeyLogin();
                }
            }
        }
        return instance;
    }

    /**
     * 对接极光
     */
    public void JGuangInit(final Activity activity) {
        Logger.d(TAG, "JGuangInit");
        JGuangServer.getInstance().init(activity, new OneKeyInitCallback() {
            @Override
            public void initSuccess() {
                notifyInit(true);
            }

            @Override
            public void initFailed(String msgStr) {
                // The failure message is dropped here; the receiver only learns false.
                notifyInit(false);
            }
        });
    }

    public void JGuangLogin(final Activity activity,String userAgreementUrl,String privacyUrl){
        JGuangServer.getInstance().login(activity, userAgreementUrl, privacyUrl, new OneKeyLoginCallback() {
            @Override
            public void loginSuccess(String token) {
                // The content string reported as the token is forwarded unchanged, together with
                // the activity.
                notifyLoginResult(activity, token);
            }

            @Override
            public void loginCancel(String msgStr) {
                notifyLoginResultCancel(activity, msgStr);
            }

            @Override
            public void loginFailed(String msgStr) {
                notifyLoginResultFailed(activity, msgStr);
            }

        });
    }

    /**
     * 通知初始化结果
     */
    private void notifyInit(boolean isSuccess){
        InvokeExtraMethod.inputInstanceMethod("com.talnerix.pubsdk.sdklogin.LoginManager", "setOnekeyLoginInit", isSuccess);
    }

    /**
     * 通知登录成功
     */
    private void notifyLoginResult(Activity activity,String data){
        InvokeExtraMethod.inputInstanceMethod("com.talnerix.pubsdk.sdklogin.LoginManager","OnekeyLoginSuccess",activity,data);

    }

    /**
     * 通知登录取消
     */
    private void notifyLoginResultCancel(Activity activity,String data){
        InvokeExtraMethod.inputInstanceMethod("com.talnerix.pubsdk.sdklogin.LoginManager","OnekeyLoginCancel",activity,data);
    }

    /**
     * 通知登录失败
     */
    private void notifyLoginResultFailed(Activity activity,String data){
        InvokeExtraMethod.inputInstanceMethod("com.talnerix.pubsdk.sdklogin.LoginManager","OnekeyLoginFailed",activity,data);
    }
}
