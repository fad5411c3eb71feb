/*
 * Keeps one static one-shot countdown. onCreateHeartbeat(seconds) replaces any running instance.
 * When the countdown ends, it shows tip status 1 and starts the 15-minute RealNameLogoutCount.
 */
package com.talnerix.pubsdk.realname;

import android.os.CountDownTimer;

public class CnFCMCount extends CountDownTimer {

    private static final String TAG = "FCMCount";
    private static CnFCMCount mHeartbeatTime = null;


    private CnFCMCount(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    public static void onCancelHeartbeat() {
        if(mHeartbeatTime != null)
        {
            mHeartbeatTime.cancel();
            mHeartbeatTime = null;
        }
    }

    public static void onCreateHeartbeat(long time) {
        onCancelHeartbeat();
        // Seconds become milliseconds, for example 2700 becomes 2700000. The interval equals the
        // duration, so onTick does nothing useful.
        mHeartbeatTime = new CnFCMCount(time * 1000, time * 1000);
        mHeartbeatTime.start();
    }


    @Override
    public void onTick(long millisUntilFinished) {

    }

    @Override
    public void onFinish() {
        CnFcmManager.getInstance().showTips(1,"");
        // This clears the static reference before the next stage begins.
        onCancelHeartbeat();
        RealNameLogoutCount.onCreateHeartbeat();
    }
}
