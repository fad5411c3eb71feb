/*
 * Keeps a small pool of WebViews that are configured ahead of use. preload queues a one-time idle
 * task that builds one WebView into a static stack capped at two. getWebView pops the newest
 * cached view, or builds a new one when the stack is empty, and rebinds it to the caller's
 * context. Each WebView is built on the application context inside a MutableContextWrapper, which
 * lets a pooled view be handed to a different activity.
 */
package com.talnerix.pubsdk.webview;

import android.content.Context;
import android.content.MutableContextWrapper;
import android.graphics.Color;
import android.os.Build;
import android.os.Looper;
import android.os.MessageQueue;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.talnerix.pubsdk.base.SDKDevelopParams;
import com.talnerix.pubsdk.sdkapi.platform.PUBSDK;

import java.util.Stack;

public class WebViewPool {

    private final static int CACHED_WEBVIEW_MAX_NUM = 2;
    private boolean initWeb = false;

    private WebViewPool() {

    }

    /**
     * Holder delays building the singleton until getInstance is first called, and JVM class
     * initialization makes that happen only once.
     */
    private static class Holder {
        private static final WebViewPool INSTANCE = new WebViewPool();
    }

    public static WebViewPool getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * A popped WebView is not replaced; the stack refills only through further preload calls.
     */
    public WebView getWebView(Context context) {
        if (mCachedWebViewStack != null && !mCachedWebViewStack.isEmpty()) {
            WebView webView = mCachedWebViewStack.pop();
            // The cast holds because createWebView always wraps the context in a
            // MutableContextWrapper.
            MutableContextWrapper mContext = (MutableContextWrapper) webView.getContext();
            mContext.setBaseContext(context);
            return webView;
        }

        WebView webView = createWebView();
        MutableContextWrapper mContext = (MutableContextWrapper) webView.getContext();
        mContext.setBaseContext(context);
        return webView;
    }



    private static final Stack<WebView> mCachedWebViewStack = new Stack<WebView>();

    /**
     * 预加载 webview
     */
    public void preload() {
        // Needs the calling thread to have a Looper. Returning false removes the handler after one
        // idle pass, so each call adds at most one WebView and two calls fill the cap of 2.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                if (mCachedWebViewStack.size() < CACHED_WEBVIEW_MAX_NUM) {
                    mCachedWebViewStack.push(createWebView());
                }
                return false;
            }
        });
    }

    private WebView createWebView() {
        // Built on the application context, so a pooled view holds no activity until getWebView
        // sets one.
        MutableContextWrapper contextWrapper = new MutableContextWrapper(PUBSDK.getApplication());
        WebView webView = new WebView(contextWrapper);
        
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);  
        settings.setSupportZoom(true);
        settings.setSaveFormData(true);
        settings.setSavePassword(true);
        settings.setSupportMultipleWindows(true);
        settings.setGeolocationEnabled(true);

        settings.setAppCacheMaxSize(Long.MAX_VALUE);
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        settings.setAllowFileAccess(true);
        settings.setAppCacheEnabled(true);
        String cacheDirPath = PUBSDK.getApplication().getCacheDir().getAbsolutePath();
        settings.setDatabasePath(cacheDirPath); 
        settings.setAppCachePath(cacheDirPath);
        settings.setDatabaseEnabled(true);
        //设置内置的缩放控件。
        settings.setBuiltInZoomControls(false);
        //设置可以使用 wide viewport
        settings.setUseWideViewPort(true);

        settings.setLoadWithOverviewMode(true);

        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        //设置 缓存模式
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);

        // On API 16 and up, pages loaded from file URLs may not read other files or cross-origin
        // content.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            settings.setAllowUniversalAccessFromFileURLs(false);
            settings.setAllowFileAccessFromFileURLs(false);
        }
        // support remote web debug
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)&&"true".equals(SDKDevelopParams.getInstance().isDebug())) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        CookieManager cookieManager=CookieManager.getInstance();
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            cookieManager.setAcceptThirdPartyCookies(webView,true);
        }
        // Creates the sync manager before syncing, because CookieSyncManager.getInstance requires
        // createInstance to have been called first.
        CookieSyncManager.createInstance(PUBSDK.getApplication());
        CookieSyncManager.getInstance().sync();
        if(!initWeb){
        	 initWeb=true;
        }
        
        // A transparent background lets the host view show through before the page paints.
        webView.setBackgroundColor(Color.TRANSPARENT);
        return webView;
    }

}
