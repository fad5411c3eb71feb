/*
 * Gathers the SDK's shared helpers: JSON posts over one OkHttp client, main-thread scheduling and
 * toasts, empty checks and URL joining, asset reading and copying, and process and activity
 * lookups through reflection on ActivityThread. post hands every outcome to deliver, which wraps
 * the Reply in a Worker and routes it through mainThread. Callers therefore always get exactly one
 * reply, on the main thread, whether the request succeeded or failed. Toasts and asset reads take
 * their context from AppContextHolder, which must be set first.
 */
package com.quatavan.android.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.Toast;

import com.quatavan.android.core.AppContextHolder;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class BRUtils {

    /**
     * Shared by every post. setOkHttp swaps it for all later calls, while calls already made keep
     * the client they were created on.
     */
    private static OkHttpClient okHttp = new OkHttpClient();

    /**
     * A Runnable whose failure is logged instead of thrown.
     */
    public abstract static class Worker implements Runnable {
        /**
         * run is final so subclasses can't bypass the catch. Any Throwable from onRunning, Errors
         * included, is logged as "Task failed" and swallowed, so a failing task never ends the
         * thread it runs on.
         */
        @Override
        public final void run() {
            try {
                onRunning();
            } catch (Throwable throwable) {
                BRLogger.e(throwable, "Task failed");
            }
        }

        protected abstract void onRunning() throws Throwable;
    }

    /**
     * A BR server reply: code 0 is success; a failed request comes as code -1 with its reason
     * in msg.
     */
    public interface Reply {
        void onReply(JSONObject reply);
    }

    public static OkHttpClient getOkHttp() {
        return okHttp;
    }

    public static void setOkHttp(OkHttpClient client) {
        okHttp = client;
    }

    /**
     * Posts params as JSON on OkHttp's threads; the reply comes back on the main thread.
     */
    public static void post(String url, Map<String, Object> params, Reply reply) {
        // params become the request body through JSONObject's map constructor and are sent as
        // UTF-8 JSON.
        Request request = new Request.Builder().url(url)
                .post(RequestBody.create(new JSONObject(params).toString(), MediaType.get("application/json; charset=utf-8")))
                .build();
        getOkHttp().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network errors such as timeouts or a missing connection arrive here and become a
                // code -1 reply, with the exception text as msg.
                deliver(reply, failure(e.toString()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                // try-with-resources closes the response and its body on every path, including
                // when parsing fails.
                try (Response r = response) {
                    // A non-2xx status gives msg "HTTP <code>", for example "HTTP 500". A 2xx body
                    // that isn't a JSON object throws and becomes a -1 reply in the catch below,
                    // so the caller still gets one reply.
                    deliver(reply, r.isSuccessful() ? new JSONObject(r.body().string()) : failure("HTTP " + r.code()));
                } catch (Exception e) {
                    deliver(reply, failure(e.toString()));
                }
            }
        });
    }

    /**
     * Builds the -1 reply that all local failures share; only the message varies.
     */
    private static JSONObject failure(String message) {
        BRHashMap map = new BRHashMap();
        map.put("code", -1);
        map.put("msg", message);
        return new JSONObject(map);
    }

    private static void deliver(Reply reply, JSONObject json) {
        // Wrapping the call in a Worker means an exception thrown by the caller's onReply is
        // logged rather than crashing the main thread.
        mainThread(new Worker() {
            @Override
            protected void onRunning() throws Throwable {
                reply.onReply(json);
            }
        });
    }

    public static void mainThread(Runnable runnable) {
        // On the main thread the runnable runs at once, synchronously. From any other thread it is
        // queued on the main looper and runs later.
        if (Looper.myLooper() == Looper.getMainLooper())
            runnable.run();
        else
            new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        // This always queues, even when called from the main thread, and the runnable then runs on
        // the main thread after the delay.
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMillis);
    }

    public static void shortToast(String text) {
        // A Toast needs the main thread, hence the hop through mainThread.
        mainThread(() -> Toast.makeText(AppContextHolder.getContext(), text, Toast.LENGTH_SHORT).show());
    }

    public static void longToast(String text) {
        mainThread(() -> Toast.makeText(AppContextHolder.getContext(), text, Toast.LENGTH_LONG).show());
    }

    public static boolean isEmpty(Object object) {
        // Only null and zero-length character sequences count as empty. An empty collection, or a
        // string of spaces such as " ", gives false.
        if (object instanceof CharSequence)
            return ((CharSequence) object).length() == 0;
        return object == null;
    }

    public static boolean isNotEmpty(Object object) {
        return !isEmpty(object);
    }

    public static String fmtNull(String text) {
        return text == null ? "" : text;
    }

    /**
     * Joins a host and a path; an empty path gives the host.
     */
    public static String fmtUrl(String host, String url) {
        // For example, host "h" and path "v1/login" give "h/v1/login", while a null or "" path
        // gives "h" alone.
        return isEmpty(url) ? host : host + "/" + url;
    }

    public static String readAssetsString(String name) {
        // A missing or unreadable asset is logged and yields "" instead of throwing, so callers
        // can't tell a missing file from an empty one.
        try (InputStream in = AppContextHolder.getContext().getAssets().open(name)) {
            return new String(readAll(in), StandardCharsets.UTF_8);
        } catch (Exception e) {
            BRLogger.w(e, "No asset %s", name);
            return "";
        }
    }

    /**
     * Copies the asset of the target's name to the target.
     */
    public static void copyAssetFile(Context context, File target) throws IOException {
        // The asset is looked up at the assets root under target's file name. It is opened before
        // the output, so a missing asset throws before target is created or truncated.
        try (InputStream in = context.getAssets().open(target.getName()); OutputStream out = new FileOutputStream(target)) {
            out.write(readAll(in));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        // Reads 4096 bytes at a time until read returns -1, so the whole stream is held in memory
        // at once.
        byte[] chunk = new byte[4096];
        for (int n; (n = in.read(chunk)) > 0; )
            buffer.write(chunk, 0, n);
        return buffer.toByteArray();
    }

    public static Application getReflectedApplication() {
        try {
            // currentApplication is a hidden static method reached by reflection. Any failure is
            // logged and gives null.
            Method method = Class.forName("android.app.ActivityThread").getMethod("currentApplication");
            return (Application) method.invoke(null);
        } catch (Exception e) {
            BRLogger.e(e, "No application");
            return null;
        }
    }

    /**
     * The running activity that is not paused or finishing, from the activity thread's records;
     * null when there is none.
     */
    public static Activity getTopActivity() {
        try {
            Class<?> threadClass = Class.forName("android.app.ActivityThread");
            // mActivities maps each live activity to a record, and each record's paused and
            // activity fields are read by reflection.
            Object thread = threadClass.getMethod("currentActivityThread").invoke(null);
            Field activities = threadClass.getDeclaredField("mActivities");
            activities.setAccessible(true);
            for (Object record : ((Map<?, ?>) activities.get(thread)).values()) {
                Field paused = record.getClass().getDeclaredField("paused");
                Field activity = record.getClass().getDeclaredField("activity");
                paused.setAccessible(true);
                activity.setAccessible(true);
                Activity candidate = (Activity) activity.get(record);
                // The first record that is neither paused nor finishing wins. When several
                // qualify, the map's iteration order decides which one is returned.
                if (!paused.getBoolean(record) && candidate != null && !candidate.isFinishing())
                    return candidate;
            }
        } catch (Exception e) {
            BRLogger.e(e, "No activity");
        }
        return null;
    }

    public static String getProcessName(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Matches this process's pid against the running processes and returns "" when none
        // matches.
        for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
            if (info.pid == Process.myPid())
                return info.processName;
        }
        return "";
    }

    public static boolean isMainProcess(Context context) {
        // The main process is named after the package; a secondary process declared as ":name"
        // carries the package name plus that suffix, so it compares unequal.
        return TextUtils.equals(getProcessName(context), context.getPackageName());
    }

    public static void setKeepScreen(boolean keep) {
        Activity activity = getTopActivity();
        // With no running activity found, the call does nothing. The flag is set only on that
        // activity's window.
        if (activity == null)
            return;
        if (keep)
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        else
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Finishes the running activity and ends the process.
     */
    public static void exitApp() {
        Activity activity = getTopActivity();
        if (activity != null)
            activity.finish();
        // The process is killed right after finish is requested, so the activity's later lifecycle
        // callbacks may not run.
        Process.killProcess(Process.myPid());
    }
}
