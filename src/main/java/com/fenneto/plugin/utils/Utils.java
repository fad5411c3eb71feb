/*
 * Bundles helpers that the Unity side calls into Android for: reflective method dispatch from
 * JSON, parameter parsing, screen brightness, audio focus, network checks, app restart and APK
 * install. init must run first with an Activity. It stores the static m_context that the
 * brightness, restart and install helpers use, and it creates the MemoryUtils singleton with that
 * context. The restart and install paths end by killing this process.
 */
package com.fenneto.plugin.utils;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.FileProvider;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class Utils {

    static Context m_context = null;
    /**
     * Prefers a public one-argument method taking String and falls back to one taking int, parsing
     * functionParam. For {"setLevel":"3"} it calls setLevel("3") if that exists, else setLevel(3).
     * In the int case a non-numeric param throws NumberFormatException out of this method, while a
     * missing method is only logged.
     */
    public static void CallMethod(Object obj, String functionName, String functionParam) {
        Method method = null;
        boolean ifStr = true;
        try {
            method = obj.getClass().getMethod(functionName, String.class);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        if (method == null) {
            ifStr = false;
            try {
                method = obj.getClass().getMethod(functionName, int.class);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
                method = null;
            }
        }
        if (method != null) {
            try {
                if (ifStr) {
                    method.invoke(obj, functionParam);
                } else {
                    method.invoke(obj, Integer.parseInt(functionParam));
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Treats each key of the JSON object as a method name on obj and its value, read as a string,
     * as the argument. Parse errors are only logged.
     */
    public static void ParseJsonAndRunMethod(Object obj, String jsonMsg) {
        try {

            JSONObject jsonObject = new JSONObject(jsonMsg);
            Iterator it = jsonObject.keys();
            while (it.hasNext()) {
                String functionName = (String)it.next();
                String functionParam = jsonObject.getString(functionName);
                CallMethod(obj, functionName, functionParam);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * The "usermark" entry is written after parsing, so it replaces any key of that name from the
     * JSON. It is present even when the JSON is malformed.
     */
    public static ParamsContainer ParseJsonToParamsContainer(String data, String useMark) {
        ParamsContainer dataMap = JsonObjectCoder.jsonToParamsContainer(data, null);
        dataMap.putString("usermark",useMark);
        return dataMap;
    }
    /**
     * The alarm relaunches the app one second after this process is killed, because AlarmManager
     * keeps it outside the process. FLAG_ONE_SHOT lets the PendingIntent fire once, FLAG_IMMUTABLE
     * is the mutability Android 12 asks for, and the REBOOT extra marks the relaunch.
     */
    public static void RestartApp(Context context) {

        // The launch intent and the alarm service come from UnityPlayer.currentActivity, not from
        // context, so a current activity must exist.
        Intent i = UnityPlayer.currentActivity.getBaseContext().getPackageManager()
                .getLaunchIntentForPackage(UnityPlayer.currentActivity.getBaseContext().getPackageName());
        i.putExtra("REBOOT","reboot");
        PendingIntent restartIntent = PendingIntent.getActivity(context, 0, i, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager mgr = (AlarmManager)UnityPlayer.currentActivity.getSystemService(Context.ALARM_SERVICE);
        mgr.set(AlarmManager.RTC, System.currentTimeMillis()+1000, restartIntent);
        android.os.Process.killProcess(android.os.Process.myPid());
    }
    public static void changeAppBrightness( final float brightness ) {
        Window window = ((Activity)m_context).getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // BRIGHTNESS_OVERRIDE_NONE hands control back to the system setting. Any other value of
        // zero or below becomes 1/255, so -0.5 sets about 0.0039, while 0.6 is kept as is.
        if ( brightness == WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE ) {
            lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        }
        else {
            lp.screenBrightness = brightness <= 0 ? 1f/255f : brightness;
        }
        window.setAttributes( lp );
    }
    public static float getAppBrightness() {
        Window window = ((Activity)m_context).getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // A value above 1 is reported as 1. With no override this returns
        // BRIGHTNESS_OVERRIDE_NONE, which is negative.
        if (lp.screenBrightness > 1.f) {
            lp.screenBrightness = 1.f;
        }
        return lp.screenBrightness;
    }
    public static void init(Context context) {
        m_context = context;
        DeviceInfo.InitMobileInfoInterface((Activity)context);
        MemoryUtils.getInstance(context);
    }
    public static boolean isMusicPlaying(Context context) {
        AudioManager mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return mAudioManager.isMusicActive();
    }
    /**
     * Returns false for a null context or when there is no active network.
     */
    public static boolean isNetworkConnected(Context context) {
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }
    public static void pauseMusic(Context context) {

        AudioManager mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (mAudioManager.isMusicActive()) {
            // Audio focus with a null listener is requested only while music plays. MAY_DUCK lets
            // the other player lower its volume instead of pausing, unlike the plain transient
            // request in stopMusic.
            mAudioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC,AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK);
        }
    }
    public static void restartGame() {
        if ( m_context != null ) {
            // Needs m_context from init; without it only a warning is logged.
            Intent intent = m_context.getPackageManager().getLaunchIntentForPackage(m_context.getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            m_context.startActivity(intent);
            android.os.Process.killProcess(android.os.Process.myPid());
        }
        else {
            Log.w(Utils.class.toString(),"restartGame: faile, context is null");
        }
    }
    /**
     * Opens the system installer for the APK at path, then kills this process; requires m_context.
     * From Android 7 the installer gets the file through the app's FileProvider.
     */
    public static void setupAPK(String path) {
        Log.i("setupAPK","setup apk request");
        Intent installApkIntent = new Intent(Intent.ACTION_VIEW);
        installApkIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        File apk = new File(path);
        // From Android 7 a file URI cannot be handed to another app, so the APK is shared through
        // a FileProvider whose authority must be the package name plus ".fileprovider". The
        // read-grant flag added next lets the installer open it.
        Uri apkUri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? FileProvider.getUriForFile(m_context, m_context.getPackageName() + ".fileprovider", apk) : Uri.fromFile(apk);
        installApkIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        installApkIntent.setDataAndType(apkUri,"application/vnd.android.package-archive");
        m_context.startActivity(installApkIntent);
        Log.i("setupAPK","setup apk ...");
        android.os.Process.killProcess(android.os.Process.myPid());
    }
    public static void stopMusic(Context context) {

        AudioManager mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (mAudioManager.isMusicActive()) {

            mAudioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC,AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        }
    }
}
