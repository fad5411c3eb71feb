/*
 * The plugin config is read once, at application attach: application proxies are built right away
 * and plugin class names are kept by type, and the application hooks then fan out to those
 * proxies. init waits for BarleySDK's init chain, then starts logging and login services and
 * builds the user and pay plugins through a public Activity constructor. Every outcome, from the
 * SDK's own pages, a plugin or the server check, ends in onResult. onResult records the logged-out
 * flag on PUBUser and calls the matching listener method. Attach must come before plugins can be
 * found, and setListener before any result the game needs to see.
 */
package com.talnerix.pubsdk.sdkapi.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Xml;

import com.talnerix.pubsdk.base.SDKBaseUtils;
import com.talnerix.pubsdk.base.SDKDevelopParams;
import com.talnerix.pubsdk.base.callback.InitCallback;
import com.talnerix.pubsdk.base.log.Logger;
import com.talnerix.pubsdk.base.net.AsyncCallback;
import com.talnerix.pubsdk.base.net.HttpProxy;
import com.talnerix.pubsdk.glog.GLog;
import com.talnerix.pubsdk.sdkapi.channelapi.PUBIPay;
import com.talnerix.pubsdk.sdkapi.channelapi.PUBIUser;
import com.talnerix.pubsdk.sdkapi.constants.PUBPluginConstants;
import com.talnerix.pubsdk.sdkapi.listener.PUBIActivityCallback;
import com.talnerix.pubsdk.sdkapi.listener.PUBIApplicationListener;
import com.talnerix.pubsdk.sdkapi.platform.BarleySDK;
import com.talnerix.pubsdk.sdkapi.plugin.PUBUser;
import com.talnerix.pubsdk.sdkapi.publish.IWGAMESDK;
import com.talnerix.pubsdk.sdklogin.LoginManager;
import com.alibaba.fastjson.JSONObject;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Core of the PUB SDK: holds the game's listener, the channel plugins named in the plugin config
 * and the channel's activity callback, and turns result codes into listener calls.
 */
public class PUBSDKPlatform {
    private static final String TAG = "PUBSDKPlatform";

    /**
     * Result codes that onResult knows; any other code goes to onCustomResult with its message.
     */
    public static final int CODE_INIT_SUCCESS = 19001;
    public static final int CODE_INIT_FAIL = 19002;
    public static final int CODE_LOGOUT_SUCCESS = 19008;
    public static final int CODE_PAY_SUCCESS = 19010;
    public static final int CODE_PAY_FAIL = 19011;
    public static final int CODE_LOGIN_SUCCESS = 19012;
    public static final int CODE_LOGIN_FAIL = 19013;

    private static volatile PUBSDKPlatform instance;

    /**
     * The game's listener; null until setListener is called, and results that arrive before then
     * reach no one.
     */
    private IWGAMESDK.IWGAMESDKIListener listener;
    private PUBIActivityCallback activityCallback;
    private Activity activity;
    private Application application;
    /**
     * Plugin class names by type, read from the config. The map is null until the first load,
     * which also makes the load run only once.
     */
    private Map<Integer, String> pluginNames;
    /**
     * Proxies built from the application entries, in file order; every hook calls them in that
     * order.
     */
    private final List<PUBIApplicationListener> applicationListeners = new ArrayList<>();
    private PUBIUser userPlugin;
    private PUBIPay payPlugin;
    /**
     * Sent as the extension field of the login check.
     */
    private String thirdExtension = "";

    private PUBSDKPlatform() {
    }

    public static PUBSDKPlatform getInstance() {
        if (instance == null) {
            synchronized (PUBSDKPlatform.class) {
                if (instance == null) {
                    instance = new PUBSDKPlatform();
                }
            }
        }
        return instance;
    }

    /**
     * Reads talnerix/pub_plugin_config.xml once: plugin entries by type and the application
     * proxies, which are created at once. A missing or broken file means no channel plugins.
     */
    private void loadPluginConfig(Context context) {
        // pluginNames is set before parsing, so a failed parse is never retried: a later attach
        // finds the map and returns.
        if (pluginNames != null) {
            return;
        }
        pluginNames = new HashMap<>();
        try (InputStream in = context.getAssets().open(PUBPluginConstants._PUB_PLUGIN_CONFIG_XML)) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            // Walks every element in the file; only the tag name is checked, so a plugin or
            // application tag may sit at any depth.
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                // Read before the tag name is checked, so for other tags the value is fetched and
                // then not used.
                String name = parser.getAttributeValue(null, "name");
                if ("plugin".equals(parser.getName())) {
                    // For example, two plugin entries of type 1 leave the second class name. A
                    // type that does not parse as an int throws and ends the walk there, and the
                    // entries already read are kept.
                    pluginNames.put(Integer.parseInt(parser.getAttributeValue(null, "type")), name);
                } else if ("application".equals(parser.getName())) {
                    // The class needs a public no-argument constructor and must implement
                    // PUBIApplicationListener. Otherwise the call throws, the walk stops, and no
                    // later entries are read.
                    applicationListeners.add((PUBIApplicationListener) Class.forName(name).newInstance());
                }
            }
        } catch (Exception e) {
            Logger.d(TAG, "plugin config: " + e);
        }
    }

    /**
     * Builds the plugin for a type through its public constructor that takes an Activity. A
     * missing entry or any construction failure gives null, which callers take to mean there is no
     * plugin.
     */
    private Object newPlugin(int type, Activity activity) {
        String name = pluginNames.get(type);
        if (name == null) {
            return null;
        }
        try {
            return Class.forName(name).getConstructor(Activity.class).newInstance(activity);
        } catch (Exception e) {
            Logger.e("plugin " + name + " failed: " + e);
            return null;
        }
    }

    /**
     * The config is read through base; the proxies receive context.
     */
    public void onAppAttachBaseContext(Context base, Context context) {
        loadPluginConfig(base);
        for (PUBIApplicationListener l : applicationListeners) {
            l.onProxyAttachBaseContext(context);
        }
    }

    /**
     * Keeps the application for getApplication and loads the SDK settings before the proxies'
     * onProxyCreate, so the proxies run after the settings are in place.
     */
    public void onAppCreate(Application application) {
        this.application = application;
        SDKBaseUtils.getInstance().initApplication(application);
        SDKDevelopParams.getInstance().getSDKParams(application);
        for (PUBIApplicationListener l : applicationListeners) {
            l.onProxyCreate();
        }
    }

    /**
     * The application argument is not passed on; only the configuration reaches the proxies.
     */
    public void onAppConfigurationChanged(Application application, Configuration configuration) {
        for (PUBIApplicationListener l : applicationListeners) {
            l.onProxyConfigurationChanged(configuration);
        }
    }

    /**
     * BarleySDK's privacy, permission and announcement chain runs first; device ids, server time
     * and logs only start after it. Then the plugins are built; a user plugin reports init
     * itself, without one init is reported here.
     */
    public void init(final Activity activity) {
        // Stored before the async chain starts, so getActivity returns it even if init later
        // fails.
        this.activity = activity;
        BarleySDK.getInstance().init(activity, new InitCallback() {
            @Override
            public void InitSucc() {
                SDKBaseUtils.getInstance().initActivity(activity, GLog._GLOG_PUBSDK);
                GLog.getInstance().initPub(activity);
                LoginManager.getInstance().setSdkInitStatus(true);
                LoginManager.getInstance().initWithOnekey();
                // Plugins are built only on success. Until then both getters return null, and
                // PUBUser and PUBPay take the SDK's own routes.
                userPlugin = (PUBIUser) newPlugin(PUBPluginConstants.PLUGIN_TYPE_USER, activity);
                payPlugin = (PUBIPay) newPlugin(PUBPluginConstants.PLUGIN_TYPE_PAY, activity);
                if (userPlugin == null) {
                    onResult(CODE_INIT_SUCCESS, "CODE_INIT_SUCCESS");
                }
            }

            @Override
            public void InitFailed() {
                onResult(CODE_INIT_FAIL, "CODE_INIT_FAIL");
            }
        });
    }

    /**
     * The logged-out flag is updated for every code, even with no listener, so
     * PUBUser.isUserLogout follows results that arrive before the game sets one.
     */
    public void onResult(int code, String msg) {
        Logger.d(TAG, "onResult " + code + " " + msg);
        // For example, code 19012 sets the flag to false and calls onLoginSuccess with msg, and
        // 19008 sets it to true and calls onLogoutSuccess; init and pay codes leave the flag
        // unchanged.
        if (code == CODE_LOGIN_SUCCESS) {
            PUBUser.getInstance().setUserLogout(false);
        } else if (code == CODE_LOGOUT_SUCCESS) {
            PUBUser.getInstance().setUserLogout(true);
        }
        // With no listener the result is only logged; nothing is queued for later.
        if (listener == null) {
            return;
        }
        switch (code) {
            case CODE_INIT_SUCCESS:
                listener.onInitSuccess();
                break;
            case CODE_INIT_FAIL:
                listener.onInitFailed(msg);
                break;
            case CODE_LOGIN_SUCCESS:
                listener.onLoginSuccess(msg);
                break;
            case CODE_LOGIN_FAIL:
                listener.onLoginFailed(msg);
                break;
            case CODE_LOGOUT_SUCCESS:
                listener.onLogoutSuccess();
                break;
            case CODE_PAY_SUCCESS:
                listener.onPaySuccess();
                break;
            case CODE_PAY_FAIL:
                listener.onPayFailed();
                break;
            // Codes outside the seven known ones, such as a plugin's own, are passed on with their
            // message.
            default:
                listener.onCustomResult(code, msg);
                break;
        }
    }

    /**
     * Has the PUB server check a channel login ({"token": ...}); its answer, the PUB login result,
     * goes to the callback without being reported to the game. A refused token is a login failure.
     */
    public void onLoginResultWithCheckNotReport(String loginResult, final PUBLoginCheckCallback callback) {
        // loginResult must be the text of a JSON object. The config ids and the current extension
        // are added to it and overwrite any keys of the same name.
        JSONObject params = JSONObject.parseObject(loginResult);
        params.put("projectId", PUBConfigManager.getInstance().getProjectId());
        params.put("subgameId", PUBConfigManager.getInstance().getSubgameId());
        params.put("channelId", PUBConfigManager.getInstance().getChannelId());
        params.put("adId", PUBConfigManager.getInstance().getAdId());
        params.put("extension", thirdExtension);
        // The URL is the pub_server_url setting followed by the check path.
        HttpProxy.postJ(SDKDevelopParams.getInstance().getStringTargetInfo("pub_server_url") + "/sdk/login/check", params, new AsyncCallback() {
            @Override
            public void onSuccObj(Object obj) {
                // reportLoginSucc2Pub is the route that turns this text into CODE_LOGIN_SUCCESS
                // for the game.
                callback.loginResult(obj.toString());
            }

            @Override
            public void onFailed(String msg) {
                // The callback is not called on this path; the game gets onLoginFailed with the
                // error message.
                onResult(CODE_LOGIN_FAIL, msg);
            }
        });
    }

    /**
     * Sets the logged-in state and passes the string unchanged to onLoginSuccess.
     */
    public void reportLoginSucc2Pub(String pubsdkLoginValidate) {
        onResult(CODE_LOGIN_SUCCESS, pubsdkLoginValidate);
    }

    public void setListener(IWGAMESDK.IWGAMESDKIListener listener) {
        this.listener = listener;
    }

    /**
     * IWGAMESDK forwards activity events to this callback whenever it is not null.
     */
    public void setActivityCallback(PUBIActivityCallback activityCallback) {
        this.activityCallback = activityCallback;
    }

    public PUBIActivityCallback getActivityCallback() {
        return activityCallback;
    }

    /**
     * null until init succeeds, and also when the config has no user plugin or the plugin could
     * not be built.
     */
    public PUBIUser getUserPlugin() {
        return userPlugin;
    }

    public PUBIPay getPayPlugin() {
        return payPlugin;
    }

    public Activity getActivity() {
        return activity;
    }

    public Application getApplication() {
        return application;
    }

    /**
     * The channel's own data for the current login, e.g. {"thirdChannelUserId": ...}; "" when
     * logged out.
     */
    public void setThirdExtension(String thirdExtension) {
        this.thirdExtension = thirdExtension;
    }

    public String getThirdExtension() {
        return thirdExtension;
    }
}
