/*
 * All sending goes through send, which posts a JSON array with HttpProxy.postGLog to the report
 * URL that GLog holds for pubsdk. On success it only logs. On failure it appends each record as
 * one JSON line to the failed file of its type, cpglog or pubsdk, and resend later reads those
 * lines back. While GLog has no report URL, nothing is sent, saved or cleared.
 */
package com.talnerix.glog.utils;

import android.text.TextUtils;

import com.talnerix.pubsdk.base.log.Logger;
import com.talnerix.pubsdk.base.net.AsyncCallback;
import com.talnerix.pubsdk.base.net.HttpProxy;
import com.talnerix.pubsdk.glog.GLog;
import com.talnerix.pubsdk.glog.collector.SubmitLogUtils;
import com.talnerix.pubsdk.glog.utils.FileUtils;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Heartbeats of the PUB and CP layers, and the resending of records that failed to send. Both
 * layers report to the pubglog collector; their failed records are kept in separate files.
 */
public class LogTask {
    private static final String CP_GLOG = "cpglog";

    public static void reportPubHeartBeat() {
        heartBeat(GLog._GLOG_PUBSDK, "pubsdk_heartbeat");
    }

    public static void reportCpHeartBeat() {
        heartBeat(CP_GLOG, "cpsdk_heartbeat");
    }

    public static void readPubAll() {
        resend(GLog._GLOG_PUBSDK);
    }

    public static void readCpAll() {
        resend(CP_GLOG);
    }

    private static void heartBeat(String type, String event) {
        // Both heartbeat kinds build their record from the pubsdk active-log data and rule
        // version. Only the event name and the failure file differ by type.
        JSONObject log = SubmitLogUtils.getInstance().getAllReportData(GLog._GLOG_PUBSDK, "heartbeat", SubmitLogUtils.getInstance().pubActiveLogVo());
        log.put("event", event);
        log.put("version", GLog.getInstance().getGlogRuleInfo(GLog._GLOG_PUBSDK).getJSONObject(GLog._GLOG_PUBSDK).getString("version"));
        JSONArray logs = new JSONArray();
        logs.add(log);
        send(type, logs);
    }

    /**
     * The saved records are taken from their file and sent in one array; they are saved again if
     * that fails.
     */
    private static void resend(String type) {
        // Checked before the file is read, so saved records stay on disk while there is no URL to
        // send them to.
        if (TextUtils.isEmpty(GLog.getInstance().getGlogReportUrl(GLog._GLOG_PUBSDK))) {
            return;
        }
        JSONArray logs = new JSONArray();
        // Each saved line is parsed back into one JSONObject; an empty file gives an empty array,
        // and nothing is sent.
        for (String line : FileUtils.getInstance().readAndClear(type + FileUtils._FAILED_FILE_END)) {
            logs.add(JSON.parseObject(line));
        }
        if (!logs.isEmpty()) {
            send(type, logs);
        }
    }

    private static void send(final String type, final JSONArray logs) {
        String url = GLog.getInstance().getGlogReportUrl(GLog._GLOG_PUBSDK);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        HttpProxy.postGLog(url, logs, new AsyncCallback() {
            @Override
            public void onSuccObj(Object obj) {
                Logger.d(type + " sent " + logs.size());
            }

            @Override
            public void onFailed(String msg) {
                Logger.d(type + " send failed, saved " + logs.size());
                for (Object log : logs) {
                    // Saved one record per line, the format resend parses line by line; a batch
                    // that sent successfully is not kept.
                    FileUtils.getInstance().appendLine(type + FileUtils._FAILED_FILE_END, ((JSONObject) log).toJSONString());
                }
            }
        });
    }
}
