// Stand-in for the JVerification (one-key login) SDK, cn.jiguang.verifysdk.api.JVerificationInterface: a network that supports
// one-key login. Answers come on the main looper: init 8000, preLogin 7000, loginAuth what a run
// sets with setLoginAnswer, by default 6000 with the token "jv-" + a random UUID (the stand-in PUB
// server turns such a token into an account).
package cn.jiguang.verifysdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.UUID;

public class JVerificationInterface {

    private static final String TAG = "JVerification";
    private static volatile boolean initSuccess;
    private static boolean debugMode;
    private static JVerifyUIConfig portraitConfig;
    private static JVerifyUIConfig landscapeConfig;
    private static volatile int loginCode = 6000;
    private static volatile String loginContent;

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * Always true here, whatever the network; JVerification's own check tells whether the current
     * network supports verification.
     */
    public static boolean checkVerifyEnable(Context context) {
        return true;
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context, int timeout, final RequestCallback<String> callback) {
        post(new Runnable() {
            @Override
            public void run() {
                initSuccess = true;
                callback.onResult(8000, "init success");
            }
        });
    }

    public static boolean isInitSuccess() {
        return initSuccess;
    }

    public static void preLogin(Context context, int timeout, final PreLoginListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(7000, "preLogin success");
            }
        });
    }

    public static void setCustomUIWithConfig(JVerifyUIConfig portrait, JVerifyUIConfig landscape) {
        portraitConfig = portrait;
        landscapeConfig = landscape;
    }

    /** What loginAuth answers from now on; a null content answers a new "jv-" token. */
    public static void setLoginAnswer(int code, String content) {
        loginCode = code;
        loginContent = content;
    }

    /**
     * No authorization page is shown, and the settings and UI configs go unused; JVerification's
     * loginAuth opens its authorization page and answers after the user acts there.
     */
    public static void loginAuth(Context context, LoginSettings settings, final VerifyListener listener) {
        final int code = loginCode;
        final String content = loginContent == null ? "jv-" + UUID.randomUUID() : loginContent;
        if (debugMode)
            Log.d(TAG, "loginAuth -> " + code + " " + content);
        post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(code, content, "CM");
            }
        });
    }
}
