/*
 * Decides, by heuristics, whether the app runs on an emulator rather than a physical phone.
 * isEmulator is reached through the shared instance from getInstance. It checks whether a dial
 * intent resolves, logs device identity fields, and returns true when any one of several Build
 * property or network operator tests matches. The private helpers probe the CPU description and
 * the presence of a light sensor, with readCpuInfo supplying the text that checkIfIsPhoneCpu
 * inspects.
 */
package com.belnetec.plugins;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class Emulator
{
    /**
     * Created lazily on the first getInstance call and returned unchanged afterwards; the class
     * holds no other state.
     */
    private static Emulator _instance;
    public static Emulator getInstance()
    {
        if(_instance==null)
        {
            _instance=new Emulator();
        }
        return _instance;
    }
    /**
     * Matches against the lowercased text from readCpuInfo, so any casing of the two words counts.
     * If reading fails, the text is empty and the result is true.
     */
    private boolean checkIfIsPhoneCpu(){
        String cpu=readCpuInfo();
        return (!(cpu.contains("intel")) && !cpu.contains("amd"));
    }

    /**
     * True only when the platform reports a default light sensor; any exception yields false.
     */
    private boolean hasLightSensorManager(Activity act) {
        try {
            SensorManager sensorManager = (SensorManager) act.getSystemService(Context.SENSOR_SERVICE);
            Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
            if (null == sensor) {
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            return false;
        }
    }

    private String readCpuInfo() {
        String result = "";
        try {
            String[] args = {"/system/bin/cat", "/proc/cpuinfo"};
            ProcessBuilder cmd = new ProcessBuilder(args);

            Process process = cmd.start();
            StringBuffer sb = new StringBuffer();
            String readLine = "";
            BufferedReader responseReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            // Lines are appended with no separator between them, so the end of one line runs
            // straight into the start of the next.
            while ((readLine = responseReader.readLine()) != null) {
                sb.append(readLine);
            }
            responseReader.close();
            // result changes only here, so an exception anywhere earlier leaves the empty string
            // rather than partial output.
            result = sb.toString().toLowerCase();
        } catch (Exception ex) {
        }
        return result;
    }

    public boolean isEmulator(Activity act) {
        final Intent intent = new Intent();
        intent.setData(Uri.parse("tel:123456"));
        intent.setAction(Intent.ACTION_DIAL);
        // A null component means no installed activity handles ACTION_DIAL, and that alone makes
        // the final test return true.
        final ComponentName componentName = intent.resolveActivity(act.getPackageManager());
        final boolean canResolveIntent = componentName != null;
        TelephonyManager telMgr = (TelephonyManager) act.getSystemService(Context.TELEPHONY_SERVICE);
        Log.e("Unity", "|||canResolveIntent:" + canResolveIntent + "\n|||\n|||" +
                "Build.FINGERPRINT\uff1a" + Build.FINGERPRINT + "\n|||" +
                "Build.MODEL\uff1a" + Build.MODEL + "\n|||" +
                "Build.MODEL:" + android.os.Build.MODEL + "\n|||" +
                "Build.SERIAL:" + Build.SERIAL + "\n|||" +
                "Build.SERIAL:" + Build.SERIAL + "\n|||" +
                "Build.MANUFACTURER\uff1a" + Build.MANUFACTURER + "\n|||" +
                "Build.BRAND:" + Build.BRAND + "\n|||" +
                "Build.DEVICE:" + Build.DEVICE + "\n|||" +
                "Build.PRODUCT\uff1a" + Build.PRODUCT + "\n|||" +
                "getSystemService:" + telMgr.getNetworkOperatorName());
        // The tests short-circuit left to right, and a single match is enough. The fingerprint
        // prefix and model checks are case-sensitive, while the fingerprint substring and operator
        // name checks lowercase first. For example, a fingerprint containing test-keys returns
        // true whatever the model.
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.toLowerCase().contains("vbox")
                || Build.FINGERPRINT.toLowerCase().contains("test-keys")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("MuMu")
                || Build.MODEL.contains("virtual")
                || Build.SERIAL.equalsIgnoreCase("android")
                || Build.MANUFACTURER.contains("Genymotion")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || "google_sdk".equals(Build.PRODUCT)
      || telMgr.getNetworkOperatorName().toLowerCase().equals("android")
                || !canResolveIntent;
    }
}
