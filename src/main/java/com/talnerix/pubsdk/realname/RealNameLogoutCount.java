/*
 * Static one-shot countdown that ends play time. The no-argument start runs a fixed 15 minutes and
 * follows CnFCMCount. The seconds argument is used when less than 15 minutes remain. Each start
 * cancels any running instance first. On finish it clears itself and shows tip status 4.
 */
package com.talnerix.pubsdk.realname;

import android.os.CountDownTimer;

public class RealNameLogoutCount extends CountDownTimer {

    private static final String TAG = "FCMCount";
    private static RealNameLogoutCount mHeartbeatTime = null;

    private RealNameLogoutCount(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    public static void onCancelHeartbeat() {
        if(mHeartbeatTime != null)
        {
            mHeartbeatTime.cancel();
            mHeartbeatTime = null;
        }
    }

    public static void onCreateHeartbeat() {
        onCancelHeartbeat();
        // 15 * 60 * 1000L is 900000 ms. The L suffix makes the arithmetic long.
        mHeartbeatTime = new RealNameLogoutCount(15 * 60 * 1000L, 15 * 60 * 1000L);
        mHeartbeatTime.start();
    }

    public static void onCreateHeartbeat(long time) {
        onCancelHeartbeat();
        // time is in seconds, so 600 becomes 600000 ms.
        mHeartbeatTime = new RealNameLogoutCount(time * 1000, time * 1000);
        mHeartbeatTime.start();
    }


    @Override
    public void onTick(long millisUntilFinished) {

    }

    @Override
    public void onFinish() {
        // Clearing first means a start triggered while the tip is shown is not cancelled
        // afterwards.
        onCancelHeartbeat();
        CnFcmManager.getInstance().showTips(4,"");
    }
}
