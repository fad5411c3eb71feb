/*
 * Hosts a pooled WebView that loads the given URL, covers it with a loading dialog until a page
 * finishes, and exposes itself to the page's JavaScript. The page calls loginSuccess, oneKeyLogin,
 * payResult or close on a WebView background thread, and each of these hops to the UI thread.
 * Every ending path goes through finishWith, which reports a code to the callback registered for
 * this page and then finishes the page. A page whose URL holds "/login?" registers itself with
 * ActivityManager until it is destroyed.
 */
package com.talnerix.pubsdk.sdklogin;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.talnerix.pubsdk.base.SDKDevelopParams;
import com.talnerix.pubsdk.base.XCallbackManager;
import com.talnerix.pubsdk.base.callback.XDispatcherCallback;
import com.talnerix.pubsdk.base.log.Logger;
import com.talnerix.pubsdk.base.net.AsyncCallback;
import com.talnerix.pubsdk.base.net.HttpProxy;
import com.talnerix.pubsdk.glog.GLog;
import com.talnerix.pubsdk.sdkapi.manager.PUBConfigManager;
import com.talnerix.pubsdk.sdkapi.platform.BarleySDK;
import com.talnerix.pubsdk.sdklogin.pay.PayCallback;
import com.talnerix.pubsdk.sdklogin.user.UserModelUtil;
import com.talnerix.pubsdk.view.LoadingCallback;
import com.talnerix.pubsdk.view.LoadingDialog;
import com.talnerix.pubsdk.webview.WebViewPool;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * Shows a PUB account or pay page (the "tagUrl" extra) and takes the page's results through the
 * JavaScript interface "TalnerixSDK". Results go to the dispatcher callback registered under the
 * "callbackId" extra; a login goes through LoginManager.LoginSucc.
 */
public class ActivitySide extends Activity {
    private static final String TAG = "ActivitySide";
    private static final String JS_NAME = "TalnerixSDK";

    private WebView mWebView;
    private LoadingDialog mLoading;
    /**
     * Key into XCallbackManager; it is -1 when the starter put no "callbackId" extra.
     */
    private int callbackId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        String url = getIntent().getStringExtra("tagUrl");
        callbackId = getIntent().getIntExtra("callbackId", -1);
        Logger.d(TAG, "open " + url);
        // Only login pages register, so ActivityManager points at the newest login page opened.
        if (url.contains("/login?")) {
            ActivityManager.getInstance().setLoginActivity(this);
        }
        mWebView = WebViewPool.getInstance().getWebView(this);
        // Makes this activity's @JavascriptInterface methods callable from the page as
        // window.TalnerixSDK.
        mWebView.addJavascriptInterface(this, JS_NAME);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // The null check is needed because the client is attached before mLoading is
                // assigned; the isShowing check makes later page loads a no-op once the dialog is
                // gone.
                if (mLoading != null && mLoading.isShowing()) {
                    mLoading.dismiss();
                }
            }
        });
        FrameLayout root = new FrameLayout(this);
        root.addView(mWebView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(root);

        // The dialog is shown before loadUrl so the page is covered from the start. Closing the
        // dialog ends the page with code 0, retry reloads the WebView, and a slow load is only
        // logged.
        mLoading = LoadingDialog.getInstance(this);
        mLoading.setCallback(new LoadingCallback() {
            @Override
            public void onClose() {
                close();
            }

            @Override
            public void onLoadFailed() {
                Logger.d(TAG, "page load slow");
            }

            @Override
            public void tryAgain() {
                mWebView.reload();
            }
        });
        mLoading.show();
        mWebView.loadUrl(url);
    }

    /**
     * The page's result ends the page: code 1 is success, anything else failure or cancel.
     */
    private void finishWith(int code, String data) {
        // With no registered callback (for example callbackId -1), nothing is reported but the
        // page still closes.
        XDispatcherCallback callback = XCallbackManager.getCallback(callbackId);
        if (callback != null) {
            callback.onFinished(code, data);
        }
        // Keeps finish from being called again when a second result arrives after the page has
        // already started finishing.
        if (!isFinishing()) {
            finish();
        }
    }

    /**
     * A login result of the PUB server (pubsdkToken, pubsdkAccountId, userName, isRealAuth,
     * leftTime). Once LoginManager lets it through, the user is saved and the float ball shown.
     */
    private void onLogin(final String data) {
        // Parsed up front so the success callback can copy fields from it; LoginManager gets the
        // raw string, and the user is saved only from its loginSucc.
        final JSONObject result = JSON.parseObject(data);
        LoginManager.getInstance().LoginSucc(this, data, new LoginManager.LoginCallback() {
            @Override
            public void loginSucc() {
                JSONObject user = new JSONObject();
                // The server's pubsdkAccountId is stored under pubAccountId, which is the key
                // showUserInfo reads back.
                user.put("pubAccountId", result.getInteger("pubsdkAccountId"));
                user.put("userName", result.getString("userName"));
                user.put("pubsdkToken", result.getString("pubsdkToken"));
                UserModelUtil.saveSdkUser(user.toJSONString());
                BarleySDK.getInstance().showAccountCenter();
            }
        });
    }

    /**
     * Calls a function of the page with one string argument.
     */
    private void callPage(String function, String arg) {
        // JSON.toJSONString turns arg into a quoted, escaped JavaScript string literal, so
        // callPage("onOneKeyFailed", "no sim") runs onOneKeyFailed("no sim"). The script's return
        // value is ignored.
        mWebView.evaluateJavascript(function + "(" + JSON.toJSONString(arg) + ")", null);
    }

    @JavascriptInterface
    public void loginSuccess(final String data) {
        // JavaScript interface calls arrive off the UI thread, but WebView access and finish must
        // run on it; every entry point below makes the same hop.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onLogin(data);
            }
        });
    }

    /**
     * One-key login: the operator token is checked by the PUB server, whose answer is a login
     * result like the page's. Cancel and failure go back to the page.
     */
    @JavascriptInterface
    public void oneKeyLogin() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LoginManager.getInstance().loginWithOnekey(new LoginManager.LoginOneCallback() {
                    @Override
                    public void loginSucc(Object token) {
                        JSONObject params = new JSONObject();
                        params.put("token", token);
                        params.put("projectId", PUBConfigManager.getInstance().getProjectId());
                        params.put("channelId", PUBConfigManager.getInstance().getChannelId());
                        params.put("adId", PUBConfigManager.getInstance().getAdId());
                        // Posts the operator token together with the project, channel and ad ids.
                        // The string form of the answer object is handed unchanged to onLogin, the
                        // same path the page's own login takes.
                        HttpProxy.postJ(SDKDevelopParams.getInstance().getStringTargetInfo("pub_server_url") + "/sdk/login/onekey", params, new AsyncCallback() {
                            @Override
                            public void onSuccObj(Object obj) {
                                onLogin(obj.toString());
                            }

                            @Override
                            public void onFailed(String msg) {
                                callPage("onOneKeyFailed", msg);
                            }
                        });
                    }

                    @Override
                    public void loginCancel(String result) {
                        callPage("onOneKeyCancel", result);
                    }

                    @Override
                    public void loginFailed(String result) {
                        callPage("onOneKeyFailed", result);
                    }
                });
            }
        });
    }

    /**
     * The pay page's answer for its order: code 1 paid, else not paid, with the order's content
     * fields for the order report.
     */
    @JavascriptInterface
    public void payResult(final String data) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // getIntValue yields 0 for a missing code. So {"code":1,...} calls reportPurchase
                // and finishes with 1, while a body without a code finishes with 0.
                boolean paid = JSON.parseObject(data).getIntValue("code") == 1;
                // The raw answer goes to PayCallback whether or not the order is paid; only the
                // purchase report waits for payment.
                PayCallback.getInstance().callpayResult(data);
                if (paid) {
                    PayCallback.getInstance().reportPurchase(data);
                }
                GLog.getInstance().pubOrderEvent(paid, data);
                finishWith(paid ? 1 : 0, data);
            }
        });
    }

    @JavascriptInterface
    public void close() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The back button, the loading dialog's close and the page's own close all end
                // here, with code 0 and data "close".
                finishWith(0, "close");
            }
        });
    }

    @Override
    public void onBackPressed() {
        close();
    }

    @Override
    protected void onDestroy() {
        // Cleared only if it still holds this page, so a newer login page's registration survives
        // the destruction of an older one.
        if (ActivityManager.getInstance().getLoginActivity() == this) {
            ActivityManager.getInstance().setLoginActivity(null);
        }
        // Dismissed here so the dialog's window does not outlive the activity.
        if (mLoading != null && mLoading.isShowing()) {
            mLoading.dismiss();
        }
        mWebView.destroy();
        super.onDestroy();
    }
}
