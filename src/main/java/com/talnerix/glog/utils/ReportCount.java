/*
 * Reads the CP and PUB logs every 30 seconds using one static timer. When the timer finishes, it
 * calls readCpAll and then readPubAll, and then restarts itself, so the loop runs until
 * onCancelReportCount is called.
 */
package com.talnerix.glog.utils;

import android.os.CountDownTimer;

/**
 * 定时读取CP和PUB日志
 */
public class ReportCount extends CountDownTimer {
    private static ReportCount mHeartbeatTime;

    private ReportCount(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    public static void onCancelReportCount() {
        if (mHeartbeatTime != null) {
            mHeartbeatTime.cancel();
            mHeartbeatTime = null;
        }
    }

    public static void onCreateReportCount() {
        onCancelReportCount();
        // Both values are 30000 ms (30 * 1000), so the timer fires once per cycle and onTick is
        // never needed.
        mHeartbeatTime = new ReportCount(30 * 1000, 30 * 1000);
        mHeartbeatTime.start();
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        LogTask.readCpAll();
        LogTask.readPubAll();
        onCreateReportCount();
    }
}
