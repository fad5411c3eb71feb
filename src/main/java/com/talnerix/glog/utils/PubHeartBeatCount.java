/*
 * Sends a PUB heartbeat every five minutes using one static timer. When the one-shot countdown
 * finishes, it calls LogTask.reportPubHeartBeat and then creates and starts a fresh timer, so the
 * cycle repeats until onCancelHeartBeatCount is called.
 */
package com.talnerix.glog.utils;

import android.os.CountDownTimer;

/**
 * PUB用户心跳，定时心跳
 */
public class PubHeartBeatCount extends CountDownTimer {
    private static PubHeartBeatCount mHeartbeatTime;

    private PubHeartBeatCount(long millisInFuture, long countDownInterval) {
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
        // Total time and tick interval are both 300000 ms, so only onFinish does any work.
        mHeartbeatTime = new PubHeartBeatCount(5 * 60 * 1000, 5 * 60 * 1000);
        mHeartbeatTime.start();
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        LogTask.reportPubHeartBeat();
        onCreateHeartBeatCount();
    }
}
