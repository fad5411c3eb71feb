/*
 * Static helpers for device identifiers. They return the Android ID ("" when absent), the IMEI
 * from TelephonyManager, and the OAID, which arrives asynchronously through an IGetter.
 */
package com.talnerix.pubsdk.base.oaidhelper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.brplug.oaid.MdidSdkCore;
import com.bun.miitmdid.interfaces.IdSupplier;

public class DeviceID {

    public static String getAndroidID(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /**
     * The platform gives the IMEI only to privileged apps from Android 10 on; there it throws.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMEI(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Returns "" only when there is no telephony service. The lint suppression skips the check
        // for the phone-state permission that getDeviceId requires, so the app must hold it.
        return tm == null ? "" : tm.getDeviceId();
    }

    /**
     * OAID through the MSA SDK; "" when the device does not support it.
     */
    public static void getOAID(Context context, final IGetter getter) {
        try {
            // The listener may run after getOAID returns. Only exceptions thrown by the init call
            // itself reach onOAIDGetError.
            MdidSdkCore.InitSdk25(context, false, new MdidSdkCore.Listener() {
                @Override
                public void onSupport(boolean isSupported, IdSupplier idSupplier) {
                    // An unsupported device, a null supplier and a null OAID all complete with "".
                    String oaid = isSupported && idSupplier != null ? idSupplier.getOAID() : "";
                    getter.onOAIDGetComplete(oaid == null ? "" : oaid);
                }
            });
        } catch (Exception e) {
            getter.onOAIDGetError(e);
        }
    }
}
