/*
 * Reports whether the screen of the current Unity activity has a notch or cutout. HasNotchInScreen
 * reads UnityPlayer.currentActivity. On Android P and later it first asks the decor view's window
 * insets for a display cutout; on older versions, or when no cutout is reported, it defers to
 * hasNotchScreen. That dispatcher picks one of four vendor probes by Build.MANUFACTURER. Each
 * reflective probe logs and returns false instead of throwing when its vendor interface is absent.
 */
package com.belnetec.plugins;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Method;

public class NotchInScreen
{
    private static  String TAG ="NotchInScreen";
    public static boolean HasNotchInScreen()
    {
        boolean ret = false;
        final Activity activity = UnityPlayer.currentActivity;
        Log.e(TAG,"------->>>Local Machine Build.VERSION.SDK_INT is = " + Build.VERSION.SDK_INT);
        // getDisplayCutout exists only from API 28 on. A non-null cutout returns true at once,
        // with no logging and no vendor probing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
        {
            if(activity.getWindow().getDecorView().getRootWindowInsets().getDisplayCutout()!=null)
            {
                return true;
            }
            else
            {
                ret = hasNotchScreen(activity);
                Log.e(TAG,"------->>>Does the NotchScreen? ->> " + ret);
                return ret;
            }
        }
        else
        {
            ret = hasNotchScreen(activity);
            Log.e(TAG,"------->>>HasNotchInScreen dose not android P, and hasNotchScreen result ->> " + ret);
            return ret;
        }
    }

    private static boolean hasNotchScreen(Activity activity){
        boolean ret = false;
        String device = Build.MANUFACTURER;
        Log.e(TAG,"------->>>HasNotchInScreen devices is ->> " + device);
        // Only an empty manufacturer returns early. A non-empty name that matches none of the four
        // branches also ends with ret false.
        if (null != device && device.isEmpty()) {
            ret = false;return ret;
        }
        // Names are compared ignoring case, so any casing of a listed manufacturer selects its
        // probe.
        if( device.equalsIgnoreCase("HUAWEI"))
        {
            ret = hasNotchHw(activity);
        }
        else if( device.equalsIgnoreCase("Xiaomi"))
        {
            ret = hasNotchXiaoMi(activity);
        }
        else if( device.equalsIgnoreCase("oppo"))
        {
            ret = hasNotchOPPO(activity);
        }
        else if( device.equalsIgnoreCase("vivo"))
        {
            ret = hasNotchVIVO(activity);
        }
        return ret;
    }

    /**
     * Loads a vendor utility class through the activity's class loader and calls its no-argument
     * hasNotchInScreen by reflection, passing the class as receiver. Any failure, such as the
     * class not existing, is logged and yields false.
     */
    private static boolean hasNotchHw(Activity activity)
    {
        boolean ret = false;
        try
        {
            ClassLoader cl = activity.getClassLoader();
            Class<?> HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            ret = (boolean) get.invoke(HwNotchSizeUtil);
            return ret;
        }catch (Exception e)
        {
            Log.e(TAG, "The smart phone android version too old. Does't had Notchin screen!");
        }
        return ret;
    }


    /**
     * Calls SystemProperties.getInt, loaded by reflection, with the ro.miui.notch key and a
     * default of 0, so a missing property reads as 0. Only the value 1 counts as a notch.
     */
    private static  boolean hasNotchXiaoMi(Activity activity)
    {
        try
        {
            ClassLoader cl = activity.getClassLoader();
            Class<?> systemProperties = cl.loadClass("android.os.SystemProperties");
            //参数类型
            @SuppressWarnings("rawtypes")
            Class[] paramTypes= new Class[2];
            paramTypes[0]= String.class;
            paramTypes[1]= int.class;
            Method getInt = systemProperties.getMethod("getInt", paramTypes);
            //参数
            Object[] params= new Object[2];
            params[0]= "ro.miui.notch";
            params[1]= 0;
            int hasNotch = (int) getInt.invoke(systemProperties, params);
            if(hasNotch == 1) return true;

        }catch (Exception e)
        {
            Log.e(TAG, "The smart phone android version too old. Does't had Notchin screen!");
        }
        return false;
    }


    private static boolean hasNotchVIVO(Activity activity)
    {
        try
        {
            ClassLoader cl = activity.getClassLoader();
            Class<?> featrue = cl.loadClass("android.util.FtFeature");
            // Takes the first declared method named isFeatureSupport, ignoring case, and returns
            // its answer for the fixed flag. If no such method exists, the loop ends and the
            // method returns false.
            Method[] methods = featrue.getDeclaredMethods();
            if (methods != null)
            {
                for (int i = 0; i < methods.length; i++)
                {
                    Method m = methods[i];
                    if(m.getName().equalsIgnoreCase("isFeatureSupport"))
                    {
                        int notchFlag = 0x00000020;
                        return (boolean) m.invoke(featrue,notchFlag);
                    }
                }
            }
        }catch (Exception e)
        {
            Log.e(TAG, "The smart phone android version too old. Does't had Notchin screen!");
        }
        return false;
    }


    /**
     * Uses only a PackageManager system feature lookup, so no reflection or exception handling is
     * involved. The result is true when the named feature is declared.
     */
    private static boolean  hasNotchOPPO(Activity activity)
    {
        PackageManager pm=activity.getPackageManager();
        if(pm.hasSystemFeature("com.oppo.feature.screen.heteromorphism"))
        {
            return true;
        }
        else
            return false;
    }
}
