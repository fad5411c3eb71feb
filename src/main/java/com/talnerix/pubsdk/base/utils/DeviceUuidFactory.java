/*
 * Produces a device ID string and prefers the one stored under la_sdk_deviceid in SPUtil. With
 * none stored, it takes an ID from SDKBaseUtils, OAID first, and combines its hash with the hash
 * of Build.SERIAL into a UUID. With no usable ID it falls back to a random UUID. getIwDeviceId
 * saves what it builds; getCustomDeviceId only returns it.
 */
package com.talnerix.pubsdk.base.utils;

import android.os.Build;
import android.text.TextUtils;

import com.talnerix.pubsdk.base.SDKBaseUtils;
import com.talnerix.pubsdk.base.log.Logger;

import java.lang.reflect.Field;
import java.util.UUID;

public class DeviceUuidFactory {
    private static final String TAG = DeviceUuidFactory.class.getName();
    /**
     * volatile so that the double-checked lock in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile DeviceUuidFactory instance;

    private DeviceUuidFactory() {

    }

    public static DeviceUuidFactory getInstance(){
        if (instance == null){
            synchronized (DeviceUuidFactory.class) {
                if (instance == null){
                    instance = new DeviceUuidFactory();
                }
            }
        }
        return instance;
    }

    /**
     * true tries the IMEI between the OAID and the Android ID; false skips the IMEI. The result is
     * not saved, so a random fallback differs on each call until an ID is stored.
     */
    public String getCustomDeviceId(boolean isPrivacyAgreement) {
        SPUtil spUtil = SPUtil.getInstance();
        String iwDeviceId = spUtil.get("la_sdk_deviceid", "");
        if (!TextUtils.isEmpty(iwDeviceId)) {
            Logger.d(TAG, "------>获取的设备IDiwDeviceId号为：" + iwDeviceId);
            return iwDeviceId;
        } else {
            String iwid;
            if (isPrivacyAgreement){
                iwid = getOAIDorIMEI();
            } else {
                iwid = getOAIDorAndroidID();
            }

            //由设备标识生成，无标识时随机生成
            if (!TextUtils.isEmpty(iwid)) {
                Logger.d(TAG, "------>iwid：" + iwid);
                // The ID's int hash, sign-extended, forms the high 64 bits and the serial's hash
                // the low 64. For "abc" (hash 96354, 0x17862) the text starts 00000000-0001-7862,
                // and the same inputs give the same UUID.
                iwDeviceId = new UUID(iwid.hashCode(), ((long) getSerial().hashCode())).toString();
                return iwDeviceId;
            } else {
                iwDeviceId = UUID.randomUUID().toString();
                Logger.d(TAG, "------>iwDeviceId随机数  " + iwDeviceId);
                return iwDeviceId;
            }
        }

    }

    public String getIwDeviceId() {
        String iwid;
        SPUtil spUtil = SPUtil.getInstance();
        String iwDeviceId = spUtil.get("la_sdk_deviceid", "");
        if (!TextUtils.isEmpty(iwDeviceId)) {
            Logger.d(TAG, "------>获取的设备IDiwDeviceId号为：" + iwDeviceId);
            return iwDeviceId;
        } else {
            iwid = getOAIDorIMEI();
            //由设备标识生成，无标识时随机生成
            if (!TextUtils.isEmpty(iwid)) {
                Logger.d(TAG, "------>iwid：" + iwid);
                iwDeviceId = new UUID(iwid.hashCode(), ((long) getSerial().hashCode())).toString();
            } else {
                iwDeviceId = UUID.randomUUID().toString();
                Logger.d(TAG, "------>iwDeviceId随机数  " + iwDeviceId);
            }
            // Saved, so later calls to either method return this value instead of building a new
            // one.
            spUtil.put("la_sdk_deviceid", iwDeviceId);
            return iwDeviceId;
        }
    }


    /**
     * Returns the OAID unless it is null, empty or the all-zero UUID literal, then a non-empty
     * Android ID, else "".
     */
    String getOAIDorAndroidID() {
        if (SDKBaseUtils.getInstance().getOaid() != null && !TextUtils.isEmpty(SDKBaseUtils.getInstance().getOaid())
                && !SDKBaseUtils.getInstance().getOaid().equals("00000000-0000-0000-0000-000000000000")) {
            return SDKBaseUtils.getInstance().getOaid();
        } else if (SDKBaseUtils.getInstance().getAndroidId() != null && !TextUtils.isEmpty(SDKBaseUtils.getInstance().getAndroidId())) {
            return SDKBaseUtils.getInstance().getAndroidId();
        }
        return "";
    }


    /**
     * 获取OAID或IMEI
     */
    String getOAIDorIMEI() {
        if (SDKBaseUtils.getInstance().getOaid() != null && !TextUtils.isEmpty(SDKBaseUtils.getInstance().getOaid())
                && !SDKBaseUtils.getInstance().getOaid().equals("00000000-0000-0000-0000-000000000000")) {
            return SDKBaseUtils.getInstance().getOaid();
        } else if (SDKBaseUtils.getInstance().getImei() != null && !TextUtils.isEmpty(SDKBaseUtils.getInstance().getImei()) && !SDKBaseUtils.getInstance().getImei().contains("000000000")) {
            return SDKBaseUtils.getInstance().getImei();
        } else if (SDKBaseUtils.getInstance().getAndroidId() != null && !TextUtils.isEmpty(SDKBaseUtils.getInstance().getAndroidId())) {
            return SDKBaseUtils.getInstance().getAndroidId();
        }
        return "";
    }


    /**
     * Reads Build.SERIAL by reflection. Any failure yields "serial", so every device where the
     * read fails gets the same low half.
     */
    String getSerial() {
        String serial;
        try {
            Class<?> c = Build.class;
            Field field = c.getField("SERIAL");
            serial = field.get(null).toString();
        } catch (Exception ignored) {
            serial = "serial";
        }
        return serial;
    }
}
