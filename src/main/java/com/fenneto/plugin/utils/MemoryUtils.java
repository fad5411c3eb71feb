/*
 * Reports device memory and storage figures in kilobytes. It also runs an optional background poll
 * that warns the Unity side when free system memory drops below a threshold. The static entry
 * points StartMemoryThread and StopMemoryThread drive one shared instance, created by getInstance,
 * whose fields hold the threshold, the interval and the polling state. StorageList must run before
 * getVolumePaths, because it stores the StorageManager and the reflected method that
 * getVolumePaths invokes.
 */
package com.fenneto.plugin.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class MemoryUtils {
    private static StorageManager mStorageManager = null;
    private static Method mMethodGetPaths = null;
    static MemoryUtils g_instance = null;
    static Context m_context = null;
    /**
     * Threshold in KB, compared with getSystemFreeMemory; the default 1024 * 100 is 102400 KB.
     */
    int m_maxMemory = 1024 * 100;
    /**
     * Poll interval in milliseconds, set through setTraceSpace in seconds, so setTraceSpace(5)
     * gives 5000.
     */
    int m_seconds = 1000 * 10;
    int m_currentSpaceMemory = 0;
    volatile boolean m_trace = false;
    /**
     * The polling thread now running; an older one that wakes after a stop and restart ends.
     */
    volatile Thread m_thread = null;


    public static int StartMemoryThread(int maxMemory, int traceSpace) {
        // Uses the static m_context, so the singleton is expected to exist already, as Utils.init
        // creates it. The return value is always 1.
        getInstance(m_context).setMaxMemory(maxMemory);
        getInstance(m_context).setTraceSpace(traceSpace);
        getInstance(m_context).startTrace();
        return 1;
    }
    public static void StopMemoryThread() {
        getInstance(m_context).stopTrace();
    }
    public static String[] StorageList(Activity activity) {
            if (activity == null) return null;
            mStorageManager = (StorageManager) activity.getSystemService(Context.STORAGE_SERVICE);
            try {
                // getVolumePaths is a hidden API, so it is looked up by reflection
                mMethodGetPaths = mStorageManager.getClass().getMethod("getVolumePaths");
                return getVolumePaths();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
        return null;
    }
    /**
     * Free space in KB on the file system holding targetPath, or 0 when the path does not exist.
     * For example, 4096-byte blocks with 1000 available give 4096 * 1000 / 1024 = 4000.
     */
    public static long getAvailableMemoryByPath(String targetPath) {
        long size = 0;
        File dir = new File(targetPath);
        if (dir.exists()) {
            StatFs mStat = new StatFs(targetPath);
            long blockSize = mStat.getBlockSize();
            long avaliBlocks = mStat.getAvailableBlocks();
            size = blockSize*avaliBlocks/1024;
        }
        return size;
    }
    /**
     * Only the first call's context is kept; later calls return the same instance whatever context
     * they pass.
     */
    public static MemoryUtils getInstance(Context context) {
        if (g_instance == null) {
            g_instance = new MemoryUtils(context);
        }
        return g_instance;
    }
    public static long getSystemFreeMemory(Context context) {
        long memory = 0;
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(mi);

        memory = mi.availMem/1024;
        Log.e("UnityPlayerActivity", "OLD获取到的内存大小:" + memory);

        return memory;
    }
    /**
     * Total PSS of this process in KB, taken from a single-pid query, so the array holds one
     * entry.
     */
    public static int getUsedMemoryBySelf(Context context) {
        ActivityManager activityManager = (ActivityManager)context
                   .getSystemService(Context.ACTIVITY_SERVICE);
        Debug.MemoryInfo[] memInfoArray = activityManager.getProcessMemoryInfo(
                new int[] {
                        android.os.Process.myPid()
                });
        Debug.MemoryInfo memInfo = memInfoArray[0];
        return memInfo.getTotalPss();
    }
    private MemoryUtils(Context context) {
        m_context = context;
    }
    private MemoryUtils(Context context, int maxMemory) {
        m_context = context;
        m_maxMemory = maxMemory;
    }
    /**
     * Returns null if the reflective call fails.
     */
    public static String[] getVolumePaths() {
        String[] paths = null;
        try {
            paths = (String[]) mMethodGetPaths.invoke(mStorageManager);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return paths;
    }

    public String getSdcardPath() {
        String path = "";
        return path;
    }
    public void setMaxMemory(int maxMemory) {
        m_maxMemory = maxMemory;
    }
    public void setTraceSpace(int traceSeconds) {
        m_seconds = traceSeconds * 1000;
    }
    public void startTrace() {
        if (m_trace)
            return;
        m_trace = true;
        m_thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The loop ends once stopTrace clears m_trace, which is seen only after the
                // current sleep finishes.
                while (m_trace && m_thread == Thread.currentThread()) {
                    try {
                        Thread.sleep(m_seconds);
                        m_currentSpaceMemory = (int)MemoryUtils.getSystemFreeMemory(m_context);
                        // Rechecked after sleeping so that a stop during the sleep sends no
                        // warning. For example, with m_maxMemory 102400 and 80000 KB free, "80000"
                        // is sent to ClientProxy.OnReceiveMemoryWarning.
                        if (m_trace && m_thread == Thread.currentThread()) {
                            if (m_currentSpaceMemory < m_maxMemory) {
                                UnityPlayer.UnitySendMessage("ClientProxy","OnReceiveMemoryWarning", Integer.toString(m_currentSpaceMemory));
                            }
                        }
                    } catch (InterruptedException e) {
                        // An interrupt only prints the trace; the loop keeps going while m_trace
                        // holds.
                        e.printStackTrace();
                    }
                }
            }
        });
        m_thread.start();
    }
    public void stopTrace() {
        m_trace = false;
    }
}
