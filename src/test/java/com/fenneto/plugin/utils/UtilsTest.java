/*
 * Drives the helpers in Utils, MemoryUtils and JsonObjectCoder, plus the emulator and notch
 * checks, against a Robolectric activity after Utils.init has been given that activity;
 * UnityPlayer.currentActivity is set for helpers that read it. Messages sent through UnityPlayer
 * are recorded and cleared at the start of each test, so warnings can be read back as
 * object:argument pairs. The second test runs MemoryUtils' polling thread against a faked
 * ActivityManager memory figure. It checks when the thread warns and that a quick restart leaves a
 * single poller.
 */
package com.fenneto.plugin.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.view.WindowManager;

import com.belnetec.plugins.Emulator;
import com.belnetec.plugins.NotchInScreen;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowStatFs;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    /**
     * Reflection target for ParseJsonAndRunMethod, which treats each JSON key as the name of a
     * one-argument method. The string "7" ends up as the int 7, so the value is converted to the
     * parameter type.
     */
    public static class Target {
        String name;
        int level;

        public void setName(String name) {
            this.name = name;
        }

        public void setLevel(int level) {
            this.level = level;
        }
    }

    /**
     * Each recorded message is read as [object, method, argument]; only memory warnings are kept,
     * formatted as "object:argument".
     */
    private static List<String> memoryWarnings() {
        java.util.ArrayList<String> out = new java.util.ArrayList<>();
        for (String[] m : UnityPlayer.getMessages())
            if (m[1].equals("OnReceiveMemoryWarning")) out.add(m[0] + ":" + m[2]);
        return out;
    }

    /** The helpers Unity calls, after Utils.init with the host activity. */
    @Test
    public void unityPluginUtils() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = activity;
        UnityPlayer.clearMessages();
        Utils.init(activity);

        Target target = new Target();
        // The key noSuch has no matching method and is skipped without an exception, while the
        // other two keys still run.
        Utils.ParseJsonAndRunMethod(target, "{\"setName\":\"hero\",\"setLevel\":\"7\",\"noSuch\":\"1\"}");
        assertEquals("hero", target.name);
        assertEquals(7, target.level);

        // A brightness of 0 reads back as 1/255, so it is raised to the lowest nonzero step rather
        // than blanking the window. BRIGHTNESS_OVERRIDE_NONE passes through unchanged.
        Utils.changeAppBrightness(0f);
        assertEquals(1f / 255f, Utils.getAppBrightness(), 1e-6);
        Utils.changeAppBrightness(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE);
        assertEquals(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE, Utils.getAppBrightness(), 0);
        assertTrue(Utils.isNetworkConnected(activity));
        // A null context yields false rather than an exception.
        assertFalse(Utils.isNetworkConnected(null));
        assertFalse(Utils.isMusicPlaying(activity));

        // Nested objects come back as Maps, arrays as Lists and numbers as Integer. The usermark
        // key is always overwritten by the second argument, and a missing key reads as "" rather
        // than null.
        ParamsContainer params = Utils.ParseJsonToParamsContainer("{\"a\":{\"b\":[1,{\"c\":2},[3]]},\"usermark\":\"old\"}", "mark");
        assertEquals("mark", params.getString("usermark"));
        assertEquals("", params.get("missing"));
        List<?> b = (List<?>) ((Map<?, ?>) params.get("a")).get("b");
        assertEquals(2, ((Map<?, ?>) b.get(1)).get("c"));
        assertEquals(3, ((List<?>) b.get(2)).get(0));
        // Unparseable input still gives a container holding only usermark, while a top-level array
        // decodes to null.
        assertEquals("{\"usermark\":\"1\"}", JsonObjectCoder.paramsContainerToJson(Utils.ParseJsonToParamsContainer("bad", "1")));
        assertNull(JsonObjectCoder.decode("[1]", null));

        // ShadowStatFs uses 4096-byte blocks, so 1000 available blocks give 4,096,000 bytes, and
        // dividing by 1024 gives the expected 4000 KB. An unregistered path gives 0.
        ShadowStatFs.registerStats(activity.getCacheDir(), 2000, 1000, 1000);
        assertEquals(4000, MemoryUtils.getAvailableMemoryByPath(activity.getCacheDir().getPath()));
        assertEquals(0, MemoryUtils.getAvailableMemoryByPath("/no/such/dir"));

        assertTrue(Emulator.getInstance().isEmulator(activity));
        assertFalse(NotchInScreen.HasNotchInScreen());

        // The restart is scheduled as an alarm, and its PendingIntent must be created immutable.
        Utils.RestartApp(activity);
        assertTrue(shadowOf(shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().operation).isImmutable());

        // setupAPK starts an installer intent with the package-archive MIME type and a content
        // URI, then kills its own process.
        Utils.setupAPK("/sdcard/game.apk");
        Intent install = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content", install.getData().getScheme());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    /** The warning thread reports free memory (KB) only while it is below the threshold. */
    @Test
    public void memoryWarningBelowThreshold() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.clearMessages();
        Utils.init(activity);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.availMem = 200L * 1024 * 1024;
        // The memory figure is set on the ActivityManager of MemoryUtils.m_context, the context
        // the poller reads from, so it sees 200 MB free.
        shadowOf((ActivityManager) MemoryUtils.m_context.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);

        MemoryUtils memory = MemoryUtils.getInstance(activity);
        // Zeroing the last reading lets the wait loop below detect the first poll.
        memory.m_currentSpaceMemory = 0;
        // The threshold is 100 × 1024 KB (100 MB) with an interval argument of 1; a started thread
        // returns 1.
        assertEquals(1, MemoryUtils.StartMemoryThread(100 * 1024, 1));
        // This waits at most 60 × 50 ms = 3 s for the first reading.
        for (int i = 0; i < 60 && memory.m_currentSpaceMemory == 0; i++) Thread.sleep(50);
        Thread.sleep(100);
        // 200 MB free is 200 × 1024 = 204800 KB, which is above the 100 MB threshold, so no
        // warning is sent.
        assertEquals(204800, memory.m_currentSpaceMemory);
        assertTrue(memoryWarnings().isEmpty());

        // Raising the threshold to 300 MB while the thread runs puts the 204800 KB reading below
        // it, so the next poll warns ClientProxy with that KB figure.
        memory.setMaxMemory(300 * 1024);
        for (int i = 0; i < 60 && memoryWarnings().isEmpty(); i++) Thread.sleep(50);
        MemoryUtils.StopMemoryThread();
        assertEquals("ClientProxy:204800", memoryWarnings().get(0));

        // a stop and a start within one interval leave one poller
        MemoryUtils.StartMemoryThread(300 * 1024, 1);
        Thread.sleep(1500);
        // Counts live threads with a frame from one of MemoryUtils' nested classes; each such
        // thread is one poller.
        int pollers = 0;
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values())
            if (java.util.Arrays.stream(stack).anyMatch(e -> e.getClassName().startsWith(MemoryUtils.class.getName() + "$")))
                pollers++;
        MemoryUtils.StopMemoryThread();
        assertEquals(1, pollers);
    }
}
