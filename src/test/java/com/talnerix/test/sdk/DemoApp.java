/*
 * Test helpers that reset the SDK's in-process state and then drive the demo app through its views
 * and the main looper. restartProcess must come first in a test. It drains pending HTTP calls,
 * resets StandInServer and PubStandIn, empties or rebuilds the singletons listed in SINGLETONS,
 * clears more static flags and caches, and reruns the application-level SDK setup. After that,
 * notFirstRun, start and login move the app forward. waitFor and settle turn the main looper so
 * posted work and HTTP replies run, while openedPage and post act the part of the login or pay
 * page.
 */
package com.talnerix.test.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.talnerix.pubsdk.base.net.OkHttpManager;
import com.talnerix.pubsdk.base.utils.SPUtil;
import com.talnerix.pubsdk.sdkapi.platform.PUBSDK;
import com.talnerix.pubsdk.sdklogin.ActivitySide;
import com.talnerix.standin.PubStandIn;
import com.talnerix.standin.StandInServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.function.BooleanSupplier;

/**
 * Drives the PUB demo app the way a user does, against the stand-in server. Robolectric keeps the
 * SDK's singletons between tests of one JVM, so every test first starts a fresh "process".
 */
public class DemoApp {
    /** Singletons of the PUB SDK, its base/glog parts and the CP layer (their static self-typed fields). */
    private static final String[] SINGLETONS = {
            "com.talnerix.pubsdk.sdkapi.platform.BarleySDK", "com.talnerix.pubsdk.sdkapi.manager.PUBSDKPlatform",
            "com.talnerix.pubsdk.sdkapi.manager.PUBConfigManager", "com.talnerix.pubsdk.sdkapi.plugin.PUBUser",
            "com.talnerix.pubsdk.sdkapi.plugin.PUBPay", "com.talnerix.pubsdk.sdklogin.LoginManager",
            "com.talnerix.pubsdk.sdklogin.ActivityManager", "com.talnerix.pubsdk.permission.GetAndRequestPermission",
            "com.talnerix.pubsdk.floatview.SyFloatView", "com.talnerix.pubsdk.view.LoadingDialog",
            "com.talnerix.pubsdk.glog.GLog", "com.talnerix.pubsdk.base.SDKBaseUtils", "com.talnerix.pubsdk.base.SDKDevelopParams",
            "com.talnerix.pubsdk.base.utils.SPUtil", "com.talnerix.pubsdk.realname.CnFCMCount",
            "com.talnerix.pubsdk.realname.RealNameLogoutCount", "com.talnerix.glog.utils.ReportCount",
            "com.talnerix.glog.utils.PubHeartBeatCount", "com.talnerix.pubsdk.glog.collector.SubmitLogUtils",
            "com.talnerix.cpsdk.manager.CPSDKPlatform", "com.talnerix.cpsdk.manager.CPExtraInfo",
            "com.belnetec.sdk.U8SdkProxy", "com.belnetec.sdk.SDKBridge", "com.belnetec.Statistical.SDKUserData",
    };

    /**
     * The order matters. In-flight calls are drained before anything is wiped, so their callbacks
     * do not write into freshly reset singletons, and the SDK is set up again only after every
     * static has been reset.
     */
    public static void restartProcess() throws Exception {
        // the last test's HTTP calls come back first, to the state they were made from
        okhttp3.OkHttpClient client = (okhttp3.OkHttpClient) field(OkHttpManager.getInstance(), "client");
        // The wait is at most 250 rounds of 20 ms, about 5 s, and it is skipped when OkHttpManager
        // holds no client.
        for (int i = 0; i < 250 && client != null && client.dispatcher().runningCallsCount() > 0; i++) {
            settle(20);
        }
        // Runs whatever the drained calls posted to the main looper before the state they touch is
        // reset.
        shadowOf(Looper.getMainLooper()).idle();
        StandInServer.start();
        PubStandIn.reset();
        for (String name : SINGLETONS) {
            Class<?> c = Class.forName(name);
            for (Field f : c.getDeclaredFields()) {
                // Only a static field typed exactly as its own class counts as the singleton slot.
                // Other statics of these classes are left as they are.
                if (Modifier.isStatic(f.getModifiers()) && f.getType() == c) {
                    f.setAccessible(true);
                    if (Modifier.isFinal(f.getModifiers())) {
                        // A final slot cannot be reassigned, so the object stays and its instance
                        // fields are overwritten with a new instance's defaults. Code holding that
                        // reference sees the reset too.
                        refill(f.get(null));
                    } else {
                        // A non-final slot is simply emptied.
                        f.set(null, null);
                    }
                }
            }
        }
        set("com.talnerix.pubsdk.sdkapi.platform.PUBApplication", "isInitOnCreate", false);
        set("com.talnerix.pubsdk.sdkapi.platform.PUBApplication", "isInitAttachBaseContext", false);
        set("com.talnerix.pubsdk.floatview.SyFloatView", "IS_SHOW_BALL", false);
        // PrivacyDialogManager's dialog statics are cleared so a new run shows fresh dialogs, not
        // ones bound to a destroyed activity.
        for (String field : new String[]{"mPrivacyProtocolDialog", "mMsgDialog", "mAnnouncementDialog"}) {
            set("com.talnerix.pubsdk.privacy.PrivacyDialogManager", field, null);
        }
        ((Collection<?>) get("com.talnerix.pubsdk.webview.WebViewPool", "mCachedWebViewStack")).clear();
        // The application hooks rerun in the order attachBaseContext, then initApplication, now
        // that the PUBApplication init flags above are false.
        Application app = RuntimeEnvironment.getApplication();
        PUBSDK.attachBaseContext(app.getBaseContext());
        PUBSDK.initApplication(app);
    }

    /**
     * Builds a fresh instance through the no-argument constructor, even a private one, and copies
     * each of its non-static fields into target. Only fields declared on the runtime class are
     * walked, so fields inherited from a superclass keep their old values. A class without a
     * no-argument constructor throws NoSuchMethodException.
     */
    private static void refill(Object target) throws Exception {
        Constructor<?> ctor = target.getClass().getDeclaredConstructor();
        ctor.setAccessible(true);
        Object fresh = ctor.newInstance();
        for (Field f : target.getClass().getDeclaredFields()) {
            if (!Modifier.isStatic(f.getModifiers())) {
                f.setAccessible(true);
                f.set(target, f.get(fresh));
            }
        }
    }

    /**
     * Reads a static field, private or not, by name. A missing class or field throws instead of
     * returning null.
     */
    static Object get(String className, String field) throws Exception {
        Field f = Class.forName(className).getDeclaredField(field);
        f.setAccessible(true);
        return f.get(null);
    }

    private static void set(String className, String field, Object value) throws Exception {
        Field f = Class.forName(className).getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** Privacy already agreed, permissions already asked and no announcement: init runs through. */
    public static void notFirstRun() {
        // Both SPUtil flags are written before start, so init finds privacy agreed and permissions
        // asked and shows neither step.
        SPUtil.getInstance().put("isShowPri", true);
        SPUtil.getInstance().put("requestPermission", true);
        // A null announcement means init reaches the SDK's init report without waiting for a
        // dialog to close.
        PubStandIn.setAnnouncement(null);
    }

    /** Runs the main looper (and the HTTP calls answering on it) until the condition holds. */
    public static void waitFor(String what, BooleanSupplier condition) {
        // Up to 500 rounds of idle, check, then a 20 ms sleep, about 10 s of real time before the
        // test fails. The looper is idled before each check so posted work, such as HTTP replies,
        // runs first.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    public static String log(Activity activity) {
        // The demo logs into its cpsdk_log TextView, and tests match substrings of that whole
        // text.
        return ((TextView) activity.findViewById(id(activity, "cpsdk_log"))).getText().toString();
    }

    public static void waitForLog(Activity activity, String text) {
        waitFor("log \"" + text + "\"", () -> log(activity).contains(text));
    }

    public static int id(Activity activity, String name) {
        // The view id is found by resource name at run time. An unknown name gives 0, and
        // findViewById then yields null.
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }

    public static void click(Activity activity, String idName) {
        activity.findViewById(id(activity, idName)).performClick();
        // Idling after the click runs whatever the click handler posted before the caller looks at
        // the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The demo started until the SDK reports init. */
    public static ActivityController<PUBSDKMainActivity> start() {
        ActivityController<PUBSDKMainActivity> controller = Robolectric.buildActivity(PUBSDKMainActivity.class).setup();
        // The waited log text is the demo's report of init, and it fails after the waitFor limit
        // if init never reports.
        waitForLog(controller.get(), "初始化成功");
        return controller;
    }

    /** A fresh process, not a first run, started and initialised. */
    public static ActivityController<PUBSDKMainActivity> startInitialised() throws Exception {
        restartProcess();
        notFirstRun();
        return start();
    }

    /** Runs the main looper for a while of real time, e.g. while a failing call comes back. */
    public static void settle(long millis) throws InterruptedException {
        // The deadline is in nanoseconds, so 1500 ms becomes 1.5e9 ns. Each pass idles and sleeps
        // 20 ms, which gives roughly 75 passes.
        for (long end = System.nanoTime() + millis * 1_000_000; System.nanoTime() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    public static Object field(Object target, String name) throws Exception {
        // Only fields declared on the runtime class itself are found, not those of its
        // superclasses.
        Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
    }

    /** The page the SDK opened last from this activity, shown. */
    public static ActivitySide openedPage(Activity from) {
        // getNextStartedActivity takes the intent off the shadow's queue, so a second call returns
        // the next started activity or null. A null here means no activity was started, and the
        // following line then throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(ActivitySide.class.getName(), intent.getComponent().getClassName());
        // Building with the SDK's own intent keeps its extras, such as tagUrl, which pageUrl
        // reads.
        return Robolectric.buildActivity(ActivitySide.class, intent).setup().get();
    }

    public static String pageUrl(ActivitySide side) {
        return side.getIntent().getStringExtra("tagUrl");
    }

    /** A JSON call of a page to the stand-in. */
    public static String post(String path, JSONObject body) throws Exception {
        // The request goes out on a plain HttpURLConnection, outside the SDK's OkHttp client, as
        // the page itself would send it. An HTTP error status makes getInputStream throw
        // IOException.
        HttpURLConnection c = (HttpURLConnection) new URL(StandInServer.BASE_URL + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toJSONString().getBytes(StandardCharsets.UTF_8));
        }
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** Login button, then the login page logs the account in; the demo's server check follows. */
    public static void login(PUBSDKMainActivity main, String account) throws Exception {
        // Login is clicked only once BarleySDK holds the client init reply.
        waitFor("client init", () -> com.talnerix.pubsdk.sdkapi.platform.BarleySDK.getInstance().getClientInit() != null);
        click(main, "bt_login");
        ActivitySide page = openedPage(main);
        // The account name is placed straight into the JSON text, so a name containing a quote
        // would break the body.
        page.loginSuccess(post("/user/api/login", JSON.parseObject("{\"account\":\"" + account + "\",\"password\":\"pw\"}")));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
