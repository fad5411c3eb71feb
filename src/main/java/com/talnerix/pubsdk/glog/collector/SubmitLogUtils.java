/*
 * Assembles fastjson records for the log collector from SDKBaseUtils, GLog, DeviceInfoUtil,
 * PUBConfigManager and SDKDevelopParams, all read at call time. pubActiveLogVo gives the project
 * and SDK fields, and payPubLogVo extends it with the order fields. getAllReportData wraps such
 * data with the id, type, time, session and device fields.
 */
package com.talnerix.pubsdk.glog.collector;

import com.talnerix.glog.utils.DeviceInfoUtil;
import com.talnerix.pubsdk.base.SDKBaseUtils;
import com.talnerix.pubsdk.base.SDKDevelopParams;
import com.talnerix.pubsdk.glog.GLog;
import com.talnerix.pubsdk.glog.model.GDataPayParams;
import com.talnerix.pubsdk.sdkapi.manager.PUBConfigManager;
import com.alibaba.fastjson.JSONObject;

import java.util.UUID;

/**
 * Builds the records the glog collector receives: the common fields, the device fields and the
 * event's own data.
 */
public class SubmitLogUtils {
    /**
     * Comma-separated names of the device fields passed to DeviceInfoUtil.getTargetDevice.
     */
    private static final String DEVICE_FIELDS = "platform,device_id,device_os,device_version,device_nm,device_name,"
            + "device_screen,cpu_model,imei,oaid,android_id,is_emu,languages";
    private static final SubmitLogUtils instance = new SubmitLogUtils();

    private SubmitLogUtils() {
    }

    public static SubmitLogUtils getInstance() {
        return instance;
    }

    /**
     * The record of one event: data's keys override the common ones.
     */
    public JSONObject getAllReportData(String glogType, String type, JSONObject data) {
        JSONObject log = new JSONObject();
        log.put("log_id", createLogId());
        log.put("log_type", type);
        // The time zone text, a space, then the current time for glogType.
        log.put("event_time", SDKBaseUtils.getInstance().getTimeZone() + " " + SDKBaseUtils.getInstance().getCurrentTime(glogType));
        log.put("session_id", GLog.getInstance().getSessionId());
        log.putAll(DeviceInfoUtil.getInstance().getTargetDevice(DEVICE_FIELDS));
        // putAll replaces values on equal keys. Because data goes last, a data field such as
        // "log_type" wins over the common one, and device fields likewise override any same-named
        // common field.
        log.putAll(data);
        return log;
    }

    /**
     * A log id unique per record: the device id with 8 random hex digits.
     */
    public String createLogId() {
        // The 8 characters are the first group of a random UUID, so ids from one device differ
        // only by that random part.
        return SDKBaseUtils.getInstance().getDeviceId() + "-" + UUID.randomUUID().toString().substring(0, 8);
    }

    public JSONObject pubActiveLogVo() {
        JSONObject vo = new JSONObject();
        vo.put("project_id", PUBConfigManager.getInstance().getProjectId());
        vo.put("subgame_id", PUBConfigManager.getInstance().getSubgameId());
        vo.put("channel_id", PUBConfigManager.getInstance().getChannelId());
        vo.put("ad_id", PUBConfigManager.getInstance().getAdId());
        vo.put("pubsdk_version", SDKDevelopParams.getInstance().getStringTargetInfo("pub_sdk_version_code"));
        return vo;
    }

    public JSONObject payPubLogVo(boolean isSucc, GDataPayParams params) {
        JSONObject vo = pubActiveLogVo();
        vo.put("order_id", params.getOrderId());
        vo.put("content_type", params.getContentType());
        vo.put("content_name", params.getContentName());
        vo.put("content_id", params.getContentId());
        vo.put("currency_amount", params.getCurrencyAmount());
        // Status "1" is success and "2" is failure.
        vo.put("pay_status", isSucc ? "1" : "2");
        return vo;
    }
}
