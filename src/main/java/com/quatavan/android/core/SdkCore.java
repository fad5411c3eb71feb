/*
 * Runs the SDK's main flows on top of the shared SdkData state. init finds an Application, loads
 * the asset configs into SdkData, registers lifecycle and crash handling, and picks a
 * BRSdkPlatform by reflection. Entry points such as showLogin, showPay, showRole, startProtocol
 * and checkParams check state first, then move to the main thread to show a dialog or call the
 * platform. The platform reports back through the notify methods, which log on the caller's thread
 * and hand each result to every registered BREventListener on the main thread. The lifecycle
 * listener re-runs init when an activity is created and toggles the floating view and the
 * keep-screen flag as activities come and go.
 */
package com.quatavan.android.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import com.brplug.brgame.BRNative;
import com.brplug.oaid.MdidSdkCore;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.quatavan.android.R;
import com.quatavan.android.bean.BRSdkPay;
import com.quatavan.android.bean.BRSdkRole;
import com.quatavan.android.bean.BRSdkState;
import com.quatavan.android.bean.BRSdkUser;
import com.quatavan.android.event.BREventListener;
import com.quatavan.android.event.BRLifecycleListener;
import com.quatavan.android.event.BROAIDListener;
import com.quatavan.android.platform.BRSdkPlatform;
import com.quatavan.android.ui.ConfirmDialog;
import com.quatavan.android.ui.ProtocolDialog;
import com.quatavan.android.ui.NoticeDialog;
import com.quatavan.android.ui.PayDialog;
import com.quatavan.android.ui.UiTasks;
import com.quatavan.android.ui.RoleDialog;
import com.quatavan.android.ui.LoginDialog;
import com.quatavan.android.utils.BRJson;
import com.quatavan.android.utils.BRLogger;
import com.quatavan.android.utils.BRShared;
import com.quatavan.android.utils.BRUtils;
import com.quatavan.android.utils.CrashHandler;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SdkCore {

    /**
     * Built eagerly, so the constructor's lifecycle registration runs when the class loads, before
     * init has registered LifecycleManager with the Application.
     */
    private static SdkCore instance = new SdkCore();
    /**
     * CopyOnWriteArrayList lets the notify loops iterate on the main thread while listeners are
     * added or removed from other threads, without a ConcurrentModificationException.
     */
    private List<BREventListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * These callbacks only fire after init has registered LifecycleManager with the Application,
     * so the first activity created after that point triggers them.
     */
    private final BRLifecycleListener lifecycleListener = new LifecycleManager.LifecycleAdapter() {
        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {
            // Covers a host that never called init directly; after the first success, init returns
            // early, so repeat calls cost only a log line.
            SdkCore.init(activity.getApplication());
            notifyFloating(SdkData.isLoggedIn());
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // The floating view shows only while logged in, and onActivityPaused hides it, so it
            // follows whichever activity is in the foreground.
            notifyFloating(SdkData.isLoggedIn());
            BRUtils.setKeepScreen(true);
            // Goes through the same 100 ms delay and UiTasks.run path as startProtocol and
            // checkParams, but with no task of its own.
            runDelayed(null);
        }

        @Override
        public void onActivityPaused(Activity activity) {
            notifyFloating(false);
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // Pairs with the keep-screen call in onActivityResumed, so the flag is cleared once
            // the activity is no longer visible.
            BRUtils.setKeepScreen(false);
        }
    };
    private Application application;
    private BRSdkPlatform platform;

    private SdkCore() {
        LifecycleManager.getInstance().addListener(lifecycleListener);
    }

    public static SdkCore getInstance() {
        return instance;
    }

    /**
     * The first successful call is the only one that does work. getApplication() being non-null is
     * the marker that init has run, so each early return below leaves that marker unset.
     */
    static void init(Application app) {
        if (BRUtils.isNotEmpty(getApplication())) {
            BRLogger.d("Repeat initialization");
            return;
        }

        // Callers such as startProtocol and checkParams may pass null; in that case the
        // Application is looked up by reflection.
        if (BRUtils.isEmpty(app)) {
            app = BRUtils.getReflectedApplication();
            if (BRUtils.isEmpty(app)) {
                BRLogger.d("Failed to reflect Context");
                return;
            }
        }

        // A secondary process returns before application is assigned, so getApplication stays null
        // there and every later init call repeats this check.
        if (!BRUtils.isMainProcess(app)) {
            BRLogger.d("Disable non-main process initialization");
            return;
        }

        // Assigned before the configs are read, so any re-entrant or repeat init call from here on
        // hits the early return.
        getInstance().application = app;

        // Both config files merge into the same configData map, so this order decides which file
        // is read last.
        SdkData.getInstance().parseSignConfig(BRUtils.readAssetsString("quatavan_sign_config.json"));
        SdkData.getInstance().parseConfig(BRUtils.readAssetsString("quatavan_config.json"));

        app.registerActivityLifecycleCallbacks(LifecycleManager.getInstance());
        CrashHandler.getInstance().init("/crash");

        // Runs after the configs are parsed, so the user-phone base URL (or the BRSdkConfig
        // default) is formatted with an empty path and handed to native code.
        BRNative.set(SdkData.getUserPhoneUrl(""));

        BRLogger.d("v%s", "9.3.5");
        // The channel config has to be loaded before createPlatform, because the plugin class name
        // comes from its brChannel key.
        SdkData.getInstance().parseChannelConfig(BRUtils.readAssetsString("quatavan_channel.json"));

        // createPlatform falls back to the base BRSdkPlatform, so getPlatform is non-null once
        // init gets this far.
        setPlatform(createPlatform());

        // Runs last, so the debug flag and the shared OkHttp client already exist when it checks
        // and rebuilds them.
        loadStetho(app);
    }

    /**
     * Adds each listener only once; a listener already in the list (by equals) is skipped, so it
     * receives each event a single time.
     */
    static void addListener(BREventListener listener) {
        if (!getInstance().listeners.contains(listener))
            getInstance().listeners.add(listener);
    }

    /**
     * MdidSdkCore callback. An empty OAID is stored as "unknown", so the value leaves the
     * "loading" state either way, and the re-entry into initOaid passes it to the listener.
     */
    private void onOaidResult(BROAIDListener listener, boolean isSupported, IdSupplier idSupplier) {
        String oaid = BRUtils.isEmpty(idSupplier.getOAID()) ? "unknown" : idSupplier.getOAID();
        SdkData.getInstance().setDeviceOaid(oaid);
        BRLogger.d("[getOAIDEnd] %s", oaid);
        initOaid(listener);
    }

    public static void setPlatform(BRSdkPlatform platform) {
        getInstance().platform = platform;
    }

    /**
     * Waits 100 ms and then hands the task to UiTasks.run.
     */
    private void runDelayed(Runnable runnable) {
        BRUtils.postDelayed(new BRUtils.Worker() {
            @Override
            protected void onRunning() throws Throwable {
                UiTasks.run(runnable);
            }
        }, 100);
    }

    public static Application getApplication() {
        return getInstance().application;
    }

    /**
     * Returns at once unless isDebug is true. Otherwise it copies a dex from assets into
     * app-private storage, starts Stetho by reflection and adds its network interceptor to the
     * shared OkHttp client. Any failure is caught and logged, so init continues.
     */
    private static void loadStetho(Application app) {
        try {
            if (!SdkData.isDebug())
                return;

            File dir = app.getDir("brgame", Context.MODE_PRIVATE);

            File lib = new File(dir, "brplug-stetho-core.dex");

            BRUtils.copyAssetFile(app, lib);

            // The app class loader is the parent, so Interceptor resolves to the same class the
            // host uses, which lets the later cast to Interceptor work.
            DexClassLoader classLoader = new DexClassLoader(lib.getAbsolutePath(), null, null, app.getClassLoader());

            Class<?> stetho = classLoader.loadClass("com.brplug.facebook.stetho.Stetho");

            Method method = stetho.getMethod("initializeWithDefaults", Context.class);

            method.invoke(null, app);

            BRLogger.d("Load facebook stetho success");

            Class<?> clazz = classLoader.loadClass("com.brplug.facebook.stetho.okhttp3.StethoInterceptor");

            // newBuilder keeps the existing client settings; the rebuilt client replaces the
            // shared one, so later requests pass through the interceptor.
            OkHttpClient.Builder builder = BRUtils.getOkHttp().newBuilder();

            builder.addNetworkInterceptor((Interceptor) clazz.newInstance());

            BRUtils.setOkHttp(builder.build());

            BRLogger.d("Load facebook stetho interceptor success");
        } catch (Throwable throwable) {
            BRLogger.w(throwable, "Load facebook failed");
        }
    }

    static void removeListener(BREventListener listener) {
        getInstance().listeners.remove(listener);
    }

    public static BRSdkPlatform getPlatform() {
        return getInstance().platform;
    }

    /**
     * Needs a public no-arg constructor on the named class. A missing class, a failed constructor
     * or a class that is not a BRSdkPlatform is caught, and the base platform is used instead.
     */
    private static BRSdkPlatform createPlatform() {
        BRSdkPlatform platform;
        try {
            String pluginName = SdkData.getPluginName();

            platform = (BRSdkPlatform) Class.forName(pluginName).newInstance();

            BRLogger.d("Plugin: %s", pluginName);
        } catch (Throwable throwable) {
            BRLogger.e(throwable, "No third-party plugins found");
            platform = new BRSdkPlatform();
        }
        return platform;
    }

    void onConfigurationChanged(Configuration configuration) {
        LifecycleManager.getInstance().onConfiguration(configuration);
    }

    /**
     * When not logged in, it shows a toast and returns without calling notifyPayEnd, so listeners
     * get no pay result in that case.
     */
    void showPay(BRSdkPay pay) {
        if (!SdkData.isLoggedIn()) {
            BRUtils.shortToast(getApplication().getString(R.string.quatavan_not_login));
            return;
        }

        BRUtils.mainThread(new BRUtils.Worker() {
            @Override
            protected void onRunning() throws Throwable {
                new PayDialog(pay).show();
            }
        });
    }

    void showRole(final BRSdkRole role) {
        if (!SdkData.isLoggedIn()) {
            BRUtils.shortToast(getApplication().getString(R.string.quatavan_not_login));
            return;
        }

        // Rejects a role with an empty or "0" server id or role id; for example, serverId "0" with
        // roleId "1001" still fails.
        if (TextUtils.isEmpty(role.getServerId())
                || TextUtils.isEmpty(role.getRoleId())
                || TextUtils.equals(role.getServerId(), "0")
                || TextUtils.equals(role.getRoleId(), "0")) {
            BRUtils.longToast(getApplication().getString(R.string.quatavan_role_invalid));
            return;
        }

        BRUtils.mainThread(new BRUtils.Worker() {
            @Override
            protected void onRunning() throws Throwable {
                new RoleDialog(role).show();
            }
        });
    }

    /**
     * Each notify method follows this pattern: it logs the result code on the calling thread, then
     * delivers to listeners on the main thread.
     */
    public void notifyProtocolEnd(final BRSdkState state) {
        BRLogger.d("[onProtocolEnd] (%s)", state.getCode());

        BRUtils.mainThread(new BRUtils.Worker() {
            @Override
            protected void onRunning() throws Throwable {
                for (BREventListener listener : listeners) {
                    listener.onProtocolEnd(state);
                }
            }
        });
    }

    public void notifyPayEnd(final BRSdkState state, final BRSdkPay pay) {
        BRLogger.d("[onPayEnd] (%s) %s", state.getCode(), BRJson.toJson(pay));

        BRUtils.mainThread(new BRUtils.Worker() {
            @Override
            protected void onRunning() throws Throwable {
                for (BREventListener listener : listeners) {
                    listener.onPayFinished(state, pay);
                }
            }
        });
    }

    public void notifyUpRoleEnd(final BRSdkState state, final BRSdkRole role) {
        BRLogger.d("[onUpRoleEnd] (%s) %s", state.getCode(), BRJson.toJson(role));

        BRUtils.mainThread(new BRUtils.Worker() {
            @Override
            protected void onRunning() throws Throwable {
                for (BREventListener listener : listeners) {
                    listener.onUpRoleFinished(state, role);
                }
            }
        });
    }

    public void notifyLoginEnd(final BRSdkState state, final BRSdkUser user) {
        BRLogger.d("[onLoginEnd] (%s) %s", state.getCode(), BRJson.toJson(user));

        BRUtils.mainThread(new BRUtils.Worker() {
            @Override
            protected void onRunning() throws Throwable {
                for (BREventListener listener : listeners) {
                    listener.onLoginFinished(state, user);
                }

                // Shows the floating view right after a successful login instead of waiting for
                // the next resume.
                if (state.getCode() == BRSdkState.Code.success) {
                    notifyFloating(SdkData.isLoggedIn());
                }
            }
        });
    }

    /**
     * deviceOAID has three states. "" means no lookup yet, so it starts one. "loading" means a
     * lookup is running, so it polls every 500 ms. Any other value goes straight to the listener.
     * Synchronized so that two callers cannot both start MdidSdkCore.
     */
    synchronized void initOaid(BROAIDListener listener) {
        if (TextUtils.equals(SdkData.getDeviceOaid(), "loading")) {
            BRUtils.postDelayed(new BRUtils.Worker() {
                @Override
                protected void onRunning() throws Throwable {
                    initOaid(listener);
                }
            }, 500);
        } else if (BRUtils.isNotEmpty(SdkData.getDeviceOaid())) {
            if (BRUtils.isNotEmpty(listener))
                listener.onFinished(SdkData.getDeviceOaid());
        } else {
            // Marked as loading before the asynchronous lookup starts, so concurrent callers poll
            // instead of starting a second one.
            SdkData.getInstance().setDeviceOaid("loading");

            // Uses the application field, so it depends on init having succeeded.
            MdidSdkCore.InitSdk25(application, true, (isSupported, idSupplier) -> onOaidResult(listener, isSupported, idSupplier));
        }
    }

    public void notifyFloating(final boolean floating) {
        BRLogger.d("[onFloating] %s", String.valueOf(floating));

        BRUtils.mainThread(new BRUtils.Worker() {
            @Override
            protected void onRunning() throws Throwable {
                // Depends on init having set the platform; before that, getPlatform returns null.
                getPlatform().onFloating(floating);
            }
        });
    }

    public void notifyInitEnd(final BRSdkState state) {
        BRLogger.d("[onInitEnd] (%s)", state.getCode());

        BRUtils.mainThread(new BRUtils.Worker() {
            @Override
            protected void onRunning() throws Throwable {
                for (BREventListener listener : listeners) {
                    listener.onInitFinished(state);
                }
            }
        });
    }

    /**
     * Polls every 500 ms until the server init result is present. Then, on the main thread, it
     * shows LoginDialog first if that result enables it, and otherwise calls the platform's
     * onLogin directly.
     */
    void showLogin(final boolean showDialog) {
        if (BRUtils.isEmpty(SdkData.getInitResult())) {
            BRUtils.postDelayed(new BRUtils.Worker() {
                @Override
                protected void onRunning() throws Throwable {
                    showLogin(showDialog);
                }
            }, 500);
            return;
        }
        BRUtils.mainThread(new BRUtils.Worker() {
            @Override
            protected void onRunning() throws Throwable {
                if (SdkData.getInitResult().isLoginDialogEnabled()) {
                    new LoginDialog() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            super.onDismiss(dialog);
                            // Calling onLogin from onDismiss continues the login flow whichever
                            // way the dialog was closed.
                            getPlatform().onLogin(showDialog);
                        }
                    }.show();
                } else {
                    getPlatform().onLogin(showDialog);
                }
            }
        });
    }

    public void notifyLogoutEnd(final BRSdkState state) {
        BRLogger.d("[onLogoutEnd] (%s)", state.getCode());

        BRUtils.mainThread(new BRUtils.Worker() {
            @Override
            protected void onRunning() throws Throwable {
                for (BREventListener listener : listeners) {
                    listener.onLogoutFinished(state);
                }
            }
        });
    }

    /**
     * After the 100 ms delay it makes sure init has run. It then asks the platform to show the
     * protocol, or reports success at once if the protocol was already agreed.
     */
    void startProtocol() {
        runDelayed(new BRUtils.Worker() {
            @Override
            protected void onRunning() throws Throwable {
                if (BRUtils.isEmpty(getApplication()))
                    init(BRUtils.getReflectedApplication());

                if (!BRShared.getInstance().isProtocolAgreed())
                    getPlatform().onProtocol();
                else
                    notifyProtocolEnd(BRSdkState.success(""));
            }
        });
    }

    public void notifyExitEnd(final BRSdkState state) {
        BRLogger.d("[onExitEnd] (%s)", state.getCode());

        BRUtils.mainThread(new BRUtils.Worker() {
            @Override
            protected void onRunning() throws Throwable {
                for (BREventListener listener : listeners) {
                    listener.onExitFinished(state);
                }

                // Listeners are notified first; only a success code then exits the app.
                if (state.getCode() == BRSdkState.Code.success) {
                    BRUtils.exitApp();
                }
            }
        });
    }

    /**
     * AppId and AppKey must both be non-empty. If either is missing, a dialog whose only button
     * exits the app is shown; otherwise the protocol dialog is shown.
     */
    void checkParams() {
        runDelayed(new BRUtils.Worker() {
            @Override
            protected void onRunning() throws Throwable {
                if (BRUtils.isEmpty(getApplication()))
                    init(BRUtils.getReflectedApplication());

                if (BRUtils.isEmpty(SdkData.getAppId()) || BRUtils.isEmpty(SdkData.getAppKey())) {
                    ConfirmDialog.withMessage(getApplication().getString(R.string.quatavan_params_empty)).setButton(R.string.quatavan_close_text, dialog -> closeApp(dialog)).show();
                } else {
                    new ProtocolDialog().show();
                }
            }

            private void closeApp(ConfirmDialog dialog) {
                BRUtils.exitApp();
            }
        });
    }

    void showNotice() {
        BRUtils.mainThread(new BRUtils.Worker() {
            @Override
            protected void onRunning() throws Throwable {
                new NoticeDialog().show();
            }
        });
    }

    void exit() {
        BRUtils.mainThread(new BRUtils.Worker() {
            @Override
            protected void onRunning() throws Throwable {
                getPlatform().onExit();
            }
        });
    }

    /**
     * An instance-level route to the same singleton that the static SdkData getters use.
     */
    SdkData getSdkData() {
        return SdkData.getInstance();
    }
}
