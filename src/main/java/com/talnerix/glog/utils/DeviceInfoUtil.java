/*
 * Builds a lazily filled JSON map of device facts from SDKBaseUtils, CpuManager and Build, held by
 * a double-checked singleton. getTargetDevice copies a subset of the map, picked by a
 * comma-separated list of key names. setDeviceInfo merges extra values into the cached map, so
 * those values replace built-in ones and show up in later picks.
 */
package com.talnerix.glog.utils;

import android.os.Build;

import com.talnerix.pubsdk.base.SDKBaseUtils;
import com.talnerix.pubsdk.base.log.Logger;
import com.talnerix.cpsdk.base.utils.CpuManager;
import com.alibaba.fastjson.JSONObject;

public class DeviceInfoUtil {
    /**
     * Marked volatile so that the double-checked lock in getInstance hands other threads a fully
     * built instance.
     */
    private static volatile DeviceInfoUtil instance = null;
    /**
     * Filled once on first use and reused afterwards, so values such as network state and free
     * space keep their first-read values unless setDeviceInfo overwrites them.
     */
    private JSONObject allDevice;

    private DeviceInfoUtil() {
    }

    private JSONObject getAllDeviceInfo() {
        if (allDevice == null) {
            allDevice = new JSONObject();
            allDevice.put("platform", "2");
            allDevice.put("device_id", SDKBaseUtils.getInstance().getDeviceId());
            allDevice.put("device_os", "2");
            allDevice.put("device_version", Build.VERSION.RELEASE);
            allDevice.put("device_nm", SDKBaseUtils.getInstance().getNetworkState());
            allDevice.put("device_score", "");
            allDevice.put("device_name", Build.BRAND + "-" + Build.MODEL);
            allDevice.put("device_screen", SDKBaseUtils.getInstance().getScreen());
            allDevice.put("cpu_count", String.valueOf(CpuManager.getInstance().getCores()));
            allDevice.put("cpu_freq", CpuManager.getInstance().getMaxCpuFreq());
            allDevice.put("cpu_model", Build.HARDWARE);
            allDevice.put("cpu_mem", CpuManager.getInstance().getRamSize());
            allDevice.put("total_space", CpuManager.getInstance().totalRomSize());
            allDevice.put("free_space", CpuManager.getInstance().getFreeSpace());
            allDevice.put("imei", SDKBaseUtils.getInstance().getImei());
            allDevice.put("oaid", SDKBaseUtils.getInstance().getOaid());
            allDevice.put("android_id", SDKBaseUtils.getInstance().getAndroidId());
            allDevice.put("is_emu", SDKBaseUtils.getInstance().isEmulator());
            allDevice.put("languages", SDKBaseUtils.getInstance().getCurrentLanguage());
            allDevice.put("user_ip", "");
        }
        return allDevice;
    }

    public static DeviceInfoUtil getInstance() {
        if (instance == null) {
            synchronized (DeviceInfoUtil.class) {
                if (instance == null) {
                    instance = new DeviceInfoUtil();
                }
            }
        }
        return instance;
    }

    public JSONObject getTargetDevice(String params) {
        // The names are not trimmed. For example, "imei,oaid" picks two keys, but "imei, oaid"
        // looks up " oaid", which has no matching entry.
        String[] split = params.split(",");
        JSONObject allDeviceInfo = new JSONObject();
        for (String s : split) {
            // The first call here also fills the cached map, so callers need no separate setup
            // step.
            allDeviceInfo.put(s, getAllDeviceInfo().get(s));
        }
        Logger.d("TargetDevice " + allDeviceInfo.toJSONString());
        return allDeviceInfo;
    }

    public void setDeviceInfo(JSONObject info) {
        // putAll replaces any existing key with the same name, for example an empty user_ip.
        getAllDeviceInfo().putAll(info);
        Logger.d("setDeviceInfo " + info);
        Logger.d("setDeviceInfo " + getAllDeviceInfo().toJSONString());
    }
}
