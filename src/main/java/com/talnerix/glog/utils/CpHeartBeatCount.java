/*
 * Sends a CP heartbeat every five minutes using one static timer. When the one-shot countdown
 * finishes, it calls LogTask.reportCpHeartBeat and then creates and starts a fresh timer, so the
 * cycle repeats until onCancelHeartBeatCount is called.
 */
package com.talnerix.glog.utils;

import android.os.CountDownTimer;

/**
 * CP用户心跳，定时心跳
 */
public class CpHeartBeatCount extends CountDownTimer {
    private static CpHeartBeatCount mHeartbeatTime;

    private CpHeartBeatCount(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    public static void onCancelHeartBeatCount() {
        if (mHeartbeatTime != null) {
            mHeartbeatTime.cancel();
            mHeartbeatTime = null;
        }
    }

    public static void onCreateHeartBeatCount() {
        // Cancelling first leaves only the newest timer in the static field when this is called
        // again.
        onCancelHeartBeatCount();
        // Total time and tick interval are both 300000 ms (5 * 60 * 1000), so onTick has nothing
        // to do and only onFinish matters.
        mHeartbeatTime = new CpHeartBeatCount(5 * 60 * 1000, 5 * 60 * 1000);
        mHeartbeatTime.start();
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        LogTask.reportCpHeartBeat();
        onCreateHeartBeatCount();
    }
}
