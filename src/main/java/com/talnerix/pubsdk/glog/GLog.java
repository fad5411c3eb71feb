/*
 * Builds analytics records and posts them to per-type collection URLs read from SDKDevelopParams,
 * through a lazily created singleton. getGlogRuleInfo reads the bundled rule file through the
 * context that initPub stores, and initPub also schedules the activation report. The activation,
 * game-data and order events build a record through SubmitLogUtils and pass it to reportOrSave.
 * reportOrSave adds the rule version and, when the post fails, appends the record to a failure
 * file. Behavior traces go through reportGlog instead, which never saves a record and can end the
 * process. sendRegisterLog posts to a sibling "point" endpoint.
 */
package com.talnerix.pubsdk.glog;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.talnerix.pubsdk.base.SDKBaseUtils;
import com.talnerix.pubsdk.base.SDKDevelopParams;
import com.talnerix.pubsdk.base.log.Logger;
import com.talnerix.pubsdk.base.net.AsyncCallback;
import com.talnerix.pubsdk.base.net.HttpProxy;
import com.talnerix.pubsdk.base.utils.DeviceUuidFactory;
import com.talnerix.pubsdk.glog.collector.SubmitLogUtils;
import com.talnerix.pubsdk.glog.model.GDataPayParams;
import com.talnerix.glog.utils.DeviceInfoUtil;
import com.talnerix.pubsdk.glog.utils.EncryptUtils;
import com.talnerix.pubsdk.glog.utils.FileUtils;
import com.talnerix.glog.utils.LogTask;
import com.talnerix.glog.utils.PubHeartBeatCount;
import com.talnerix.glog.utils.ReportCount;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * GLog部分
 */
public class GLog {

    public static final String _GLOG_PUBSDK = "pubglog";

    /**
     * Volatile so the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile GLog instance = null;

    private Context mContext;

    /**
     * Set by the first delayed init task, so repeated initPub calls do not start ReportCount
     * again.
     */
    public boolean isStartCount = false;

    public static GLog getInstance() {
        if (null == instance) {
            synchronized (GLog.class) {
                if (null == instance) {
                    instance = new GLog();
                }
            }
        }
        return instance;
    }

    /**
     * Parsed once from assets and reused for every gLogType; callers pick the section they need by
     * type.
     */
    private JSONObject pubRuleJson;

    /**
     * 上报初始化事件
     */
    private void pubInitEvent() {
        // The activation record is built from pubActiveLogVo under the "active" section and sent
        // as event "pubsdk_active".
        JSONObject pubInitLog = SubmitLogUtils.getInstance().getAllReportData(_GLOG_PUBSDK, "active", SubmitLogUtils.getInstance().pubActiveLogVo());
        pubInitLog.put("event", "pubsdk_active");
        reportOrSave(_GLOG_PUBSDK, pubInitLog);
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * 获取GLog 请求地址
     *
     * @return
     */
    public String getGlogReportUrl() {
        return SDKDevelopParams.getInstance().getStringTargetInfo("pubglog_data_collection");
    }

    public String getGlogReportUrl(String glogType) {
        // The key is the type plus "_data_collection", so "pubglog" reads the same key as the
        // overload with no arguments.
        return SDKDevelopParams.getInstance().getStringTargetInfo(glogType + "_data_collection");
    }

    /**
     * 获取数据规则内容
     *
     * @param glogType 埋点类型
     * @return
     */
    public JSONObject getGlogRuleInfo(String glogType) {
        // Every space is removed from the asset text before parsing, and the result is cached, so
        // the file is never read again.
        if (pubRuleJson == null) {
            pubRuleJson = JSONObject.parseObject(FileUtils.getInstance().getFromAssets(mContext, "talnerix/pubglog_data_scheme.txt").replace(" ", ""));
        }
        return pubRuleJson;
    }

    /**
     * Null until setSessionId runs, and empty when behavior statistics are disabled.
     */
    private String sessionId;

    public String getSessionId() {
        return sessionId;
    }

    /**
     * 初始化相关操作
     *
     * @param context
     */
    public void initPub(Context context) {
        // Only the first context passed in is kept, and later calls leave it unchanged.
        if (null == mContext) {
            mContext = context;
        }
        // new Handler() binds to the calling thread's Looper, so initPub needs a thread that has
        // one, such as the main thread. The 100 ms delay lets initPub return before the activation
        // report is built.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                //上报初始化事件
                pubInitEvent();
                if (!isStartCount) {
                    isStartCount = true;
                    ReportCount.onCreateReportCount();
                }
            }
        }, 100);

    }

    /**
     * Pub 游戏数据事件
     *
     * @param type    事件类型
     * @param reqData 请求值
     */
    public void pubGameDataEvent(String type, JSONObject reqData) {
        // The type names both the data section and the event: "role_login" gives event
        // "pubsdk_role_login". type must not be null, because equals is called on it below.
        JSONObject log = SubmitLogUtils.getInstance().getAllReportData(_GLOG_PUBSDK, type, reqData);
        log.put("event", "pubsdk_" + type);
        reportOrSave(_GLOG_PUBSDK, log);
        if (type.equals("role_login")) {
            // After a role login, the first heartbeat report and the heartbeat counter start one
            // second later, on the calling thread's Looper.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    LogTask.reportPubHeartBeat();
                    PubHeartBeatCount.onCreateHeartBeatCount();
                }
            }, 1000);
        }


    }

    /**
     * 上报支付数据
     *
     * @param isSucc 是否成功
     * @param reqStr 请求数据
     */
    public void pubOrderEvent(boolean isSucc, String reqStr) {
        // reqStr is parsed as JSON and mapped onto GDataPayParams before the payment record is
        // built.
        JSONObject orderLog = SubmitLogUtils.getInstance().getAllReportData(_GLOG_PUBSDK, "pay_order_client", SubmitLogUtils.getInstance().payPubLogVo(isSucc, JSON.toJavaObject(JSONObject.parseObject(reqStr), GDataPayParams.class)));
        orderLog.put("event", "pubsdk_pay_order_client");
        reportOrSave(_GLOG_PUBSDK, orderLog);
    }

    /**
     * 上报游戏数据
     *
     * @param step
     * @param reportContent
     * @param isPrivacyAgreement
     */
    public void pubStatisticBehaviorEvent(String step, JSONObject reportContent, boolean isPrivacyAgreement) {
        pubStatisticBehaviorEvent(step, reportContent, false, isPrivacyAgreement);
    }

    public void pubStatisticBehaviorEvent(String step, JSONObject reportContent, boolean isPubLog, boolean isPrivacyAgreement) {
        // When behavior statistics are off, nothing is built or sent.
        if (SDKDevelopParams.getInstance().getStatisticBehaviorStatus()) {
            JSONObject pubLog = new JSONObject();
            pubLog.put("log_id", SubmitLogUtils.getInstance().createLogId());
            pubLog.put("event_time", SDKBaseUtils.getInstance().getTimeZone() + " " + SDKBaseUtils.getInstance().getCurrentTime(_GLOG_PUBSDK));
            pubLog.put("platform", "2");
            pubLog.put("device_id", DeviceUuidFactory.getInstance().getCustomDeviceId(isPrivacyAgreement));
            pubLog.put("device_os", "2");
            // reportContent is merged after the fixed fields, so it can replace log_id,
            // event_time, platform, device_id or device_os. step, session_id and event are written
            // afterwards, so they always keep this method's values.
            pubLog.putAll(reportContent);
            pubLog.put("step", step);
            pubLog.put("session_id", sessionId);
            pubLog.put("event", "pubsdk_behavior_trace");
            Logger.i("pubStatisticBehavior:step:" + step + "data:" + pubLog.toJSONString());
            reportGlog(_GLOG_PUBSDK, pubLog, isPubLog);
        }

    }

    /**
     * 上报游戏
     *
     * @param step
     */
    public void pubStatisticBehaviorInit(String step) {
        if (SDKDevelopParams.getInstance().getStatisticBehaviorStatus()) {
            JSONObject initLog = SubmitLogUtils.getInstance().getAllReportData(_GLOG_PUBSDK, "active", SubmitLogUtils.getInstance().pubActiveLogVo());
            initLog.put("step", step);
            initLog.put("session_id", sessionId);
            initLog.put("event", "pubsdk_behavior_trace");
            // The version is added here because reportGlog, unlike reportOrSave, does not add it.
            initLog.put("version", getGlogRuleInfo(_GLOG_PUBSDK).getJSONObject(_GLOG_PUBSDK).getString("version"));
            Logger.i("pubStatisticBehavior:" + step + "data:" + initLog.toJSONString());
            reportGlog(_GLOG_PUBSDK, initLog, false);
        }
    }

    /**
     * Wraps one record in a JSON array and posts it to the URL for gLogType without checking that
     * the URL is set, and the record is lost on failure.
     */
    public void reportGlog(String gLogType, JSONObject reportData, final boolean isPubLog) {
        JSONArray jsonArray = new JSONArray();
        jsonArray.add(reportData);
        Logger.i("pubStatisticBehavior:reportData:" + jsonArray.toJSONString());
        HttpProxy.postGLog(getGlogReportUrl(gLogType), jsonArray, new AsyncCallback() {
            @Override
            public void onSuccObj(Object obj) {
                Logger.d("reportGlog onSuccObj");
                // With isPubLog true, the process exits once the post finishes, on success or
                // failure, so exit waits for the request's outcome.
                if (isPubLog) {
                    System.exit(0);
                }
            }

            @Override
            public void onFailed(String msg) {
                Logger.d("reportGlog onFailed");
                if (isPubLog) {
                    System.exit(0);
                }
            }
        });

    }

    public void reportOrSave(final String gLogType, final JSONObject reportData) {
        JSONArray jsonArray = new JSONArray();
        // The version comes from the gLogType section of the cached rules and is written into
        // reportData itself, even when the method then returns early.
        reportData.put("version", getGlogRuleInfo(gLogType).getJSONObject(gLogType).getString("version"));
        jsonArray.add(reportData);
        // With no URL configured the record is dropped, not saved to the failure file.
        if (TextUtils.isEmpty(getGlogReportUrl(gLogType))) {
            return;
        }
        HttpProxy.postGLog(getGlogReportUrl(gLogType), jsonArray, new AsyncCallback() {
            @Override
            public void onSuccObj(Object obj) {
                Logger.d("上报成功");
            }

            @Override
            public void onFailed(String msg) {
                Logger.d("上报失败");
                // The failed record is appended as one JSON line to the file named by gLogType
                // plus FileUtils._FAILED_FILE_END, on a separate thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        FileUtils.getInstance().appendLine(gLogType + FileUtils._FAILED_FILE_END, reportData.toJSONString());
                    }
                }).start();
            }
        });
    }

    /**
     * 上报打点数据
     */

    public void sendRegisterLog(int code, String reportContent, final String accountId) {
        String pointUrl = getGlogReportUrl(_GLOG_PUBSDK);
        if (TextUtils.isEmpty(pointUrl)) {
            Logger.i("report order url null");
            return;
        }
        // Replaces the last path segment with "point", for example "a/b/collect" becomes
        // "a/b/point"; the same text earlier in the URL stays. A bare "/" splits to an empty
        // array, which is why the length is checked.
        String[] urlLists = pointUrl.split("/");
        if (urlLists.length > 0) {
            String lastCode = urlLists[urlLists.length - 1];
            int at = pointUrl.lastIndexOf(lastCode);
            pointUrl = pointUrl.substring(0, at) + "point" + pointUrl.substring(at + lastCode.length());
        }
        JSONObject pointParams = new JSONObject();
        pointParams.put("code", code);
        pointParams.put("timestamp", System.currentTimeMillis());
        pointParams.put("reportContent", reportContent);
        pointParams.put("accountId", accountId);
        // putAll runs after the point fields, so a same-named key in the activation data would
        // replace code, timestamp, reportContent or accountId.
        pointParams.putAll(SubmitLogUtils.getInstance().getAllReportData(_GLOG_PUBSDK, "active", SubmitLogUtils.getInstance().pubActiveLogVo()));
        // Posts a single JSON object rather than a JSONArray as the other reports do, and nothing
        // is saved on failure.
        HttpProxy.postJ(pointUrl, pointParams, new AsyncCallback() {
            @Override
            public void onSuccObj(Object obj) {
                Logger.i("sendOrderLog :onSuccObj");
            }

            @Override
            public void onFailed(String msg) {
                Logger.i("sendOrderLog :onFailed");
            }
        });
    }


    public void setDeviceInfo(JSONObject deviceInfo) {
        DeviceInfoUtil.getInstance().setDeviceInfo(deviceInfo);
    }

    public void setSessionId(Activity activity, boolean isPrivacyAgreement) {
        if (SDKDevelopParams.getInstance().getStatisticBehaviorStatus()) {
            SDKBaseUtils.getInstance().preInit(activity);
            String deviceId = DeviceUuidFactory.getInstance().getCustomDeviceId(isPrivacyAgreement);
            // The session id is the lowercase MD5 of three values joined as text: the device id,
            // the current time in milliseconds, and a random double below 1e9. Each call therefore
            // produces a fresh id.
            sessionId = EncryptUtils.md5(deviceId + String.valueOf(System.currentTimeMillis()) + String.valueOf(1000000000 * Math.random())).toLowerCase();
            Logger.e("deviceId:" + deviceId + ",sessionId:" + sessionId);
        } else {
            sessionId = "";
        }
    }
}
