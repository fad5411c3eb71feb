/*
 * Bridges the PUB SDK to the game. init registers one fixed PUB listener with IWGAMESDK and starts
 * it with the configured game id. That listener updates the init flag and the current
 * CPUserParams, then forwards each event to the game's CPIListener. Login and pay failures, which
 * have no CPIListener method of their own, go out through onCustomResult with PUBSDKPlatform's
 * codes. setListener must be called before init, because every callback calls the listener without
 * a null check.
 */
package com.talnerix.cpsdk.manager;

import android.app.Activity;

import com.talnerix.cpsdk.listener.CPIListener;
import com.talnerix.cpsdk.model.CPUserParams;
import com.talnerix.pubsdk.base.log.Logger;
import com.talnerix.pubsdk.sdkapi.manager.PUBSDKPlatform;
import com.talnerix.pubsdk.sdkapi.publish.IWGAMESDK;
import com.alibaba.fastjson.JSONObject;

/**
 * CP层核心：在IWGAMESDK之上，把PUB的回调转换为CPIListener回调
 */
public class CPSDKPlatform {
    private static volatile CPSDKPlatform instance;
    private CPIListener listener;
    private CPUserParams cpUserParams = new CPUserParams();
    /**
     * Set only by the PUB init callbacks: false until init succeeds, and false again after a
     * failed init.
     */
    private boolean initSucc;

    public static CPSDKPlatform getInstance() {
        if (instance == null) {
            synchronized (CPSDKPlatform.class) {
                if (instance == null) {
                    instance = new CPSDKPlatform();
                }
            }
        }
        return instance;
    }

    public void setListener(CPIListener listener) {
        this.listener = listener;
    }

    public void init(Activity activity) {
        // The listener is registered before init starts, so an init result that comes back during
        // the init call itself still reaches it.
        IWGAMESDK.setSDKListener(pubListener);
        IWGAMESDK.init(activity, CPConfigManager.getInstance().getGameId());
    }

    public CPUserParams getCPUserParams() {
        return cpUserParams;
    }

    public boolean isInitSucc() {
        return initSucc;
    }

    private final IWGAMESDK.IWGAMESDKIListener pubListener = new IWGAMESDK.IWGAMESDKIListener() {
        @Override
        public void onInitSuccess() {
            initSucc = true;
            listener.onInitSuccess();
        }

        @Override
        public void onInitFailed(String message) {
            initSucc = false;
            listener.onInitFailed(message);
        }

        /**
         * result is the PUB login result JSON; its token and account id become the CP user, and
         * the channel's extension (if any) gives the third channel user id.
         */
        @Override
        public void onLoginSuccess(String result) {
            Logger.d("CPSDKPlatform", "onLoginSuccess " + result);
            JSONObject json = JSONObject.parseObject(result);
            CPUserParams userParams = new CPUserParams();
            userParams.setCpsdkToken(json.getString("pubsdkToken"));
            userParams.setCpsdkAccountId(json.getString("pubsdkAccountId"));
            // The new user replaces the old one in a single assignment, so getCPUserParams never
            // returns a half-filled object. A key missing from result leaves that field null.
            cpUserParams = userParams;
            CPExtraInfo.getInstance().setThirdExtension(PUBSDKPlatform.getInstance().getThirdExtension());
            // The game receives the zone and tunnel from the CP config plus the token just stored;
            // the account id is not passed.
            listener.onLoginSuccess(CPConfigManager.getInstance().getZoneId(), CPConfigManager.getInstance().getTunnelId(), userParams.getCpsdkToken());
        }

        @Override
        public void onLoginFailed(String message) {
            listener.onCustomResult(PUBSDKPlatform.CODE_LOGIN_FAIL, message);
        }

        @Override
        public void onLogoutSuccess() {
            // Logout resets to an empty CPUserParams, whose id and token are "" rather than null.
            cpUserParams = new CPUserParams();
            listener.onLogoutSuccess();
        }

        @Override
        public void onPaySuccess() {
            listener.onPaySuccess();
        }

        @Override
        public void onPayFailed() {
            // The PUB callback gives no reason for a pay failure, so the message sent on is "".
            listener.onCustomResult(PUBSDKPlatform.CODE_PAY_FAIL, "");
        }

        @Override
        public void onCustomResult(int code, String message) {
            listener.onCustomResult(code, message);
        }
    };
}
