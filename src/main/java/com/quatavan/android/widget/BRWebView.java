/*
 * Hosts web content in a WebView subclass that tracks the last http or https URL it started
 * loading, sends other link schemes to the dialer, mail, clipboard or other apps, and replaces a
 * failed main page with a local error page. WebClient.onPageStarted records that URL and clears
 * pending state. The error callbacks store a LoadError only when the failing URL equals it, and
 * ChromeClient.onProgressChanged then calls showLoadError once progress reaches 80. Page scripts
 * reach goBack and reload through the "android" bridge; goBack sets skipNextLoad so the next URL
 * check lets the back navigation through. The data-directory flag is static and shared by every
 * instance in the process.
 */
package com.quatavan.android.widget;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ClientCertRequest;
import android.webkit.CookieManager;
import android.webkit.HttpAuthHandler;
import android.webkit.JavascriptInterface;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quatavan.android.R;
import com.quatavan.android.core.AppContextHolder;
import com.quatavan.android.core.SdkData;
import com.quatavan.android.utils.BRLogger;
import com.quatavan.android.utils.BRUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

public class BRWebView extends WebView {

    /**
     * Page shown on load failure. Its element with class "error" is the target of
     * SHOW_ERROR_SCRIPT, and its button calls android.reload(), which reaches reload() through the
     * bridge added in initView.
     */
    private static final String ERROR_PAGE_HTML = "<html lang=\"zn-CN\"><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, maximum-scale=1.0\"><style>html,body {width: 100%;height: 100%;margin: 0;padding: 0;background-color: #FFFFFF;}.content {top: 50%;width: 100%;margin: -146px auto;position: relative;}.title {margin:30px auto 0;text-align: center;color: #888888;font-size: 1em;background-image: -webkit-linear-gradient(bottom,#00AEFB,#58CCFF);-webkit-background-clip: text;-webkit-text-fill-color: transparent;}.error {margin: 16px auto 0;text-align: center;color: #CCCCCC;width: 80%;font-size: 0.8em;line-height: 24px;}.button {border: 1px solid #EEE;background: #EEE;padding: 6px 8px 6px 8px;border-radius: 5px;font-size: 0.8em;text-decoration: none;color: #03A9F4;}.button:active {border: 1px solid #03A9F4;background: #03A9F4;color: #FFF;}.button a {-webkit-tap-highlight-color: rgba(255, 255, 255, 0);-webkit-user-select: none;-moz-user-focus: none;-moz-user-select: none;}</style></head><body><div class=\"content\"><p class=\"title\">内容加载失败</p><p class=\"error\">请检查网络后重试~</p><p style=\"text-align:center;margin:24px auto 0;\"><a class=\"button\" href=\"javascript: android.reload();\">重新加载</a></p></div></body></html>";
    private static final String SET_HTML_SCRIPT = "javascript: document.getElementsByTagName('html')[0].innerHTML=\"%s\";";
    /**
     * Filled with the escaped description and the numeric code, e.g. innerHTML = "Not Found(404)".
     * Inside a script element the leading "javascript:" parses as a statement label, so the
     * assignment still runs.
     */
    private static final String SHOW_ERROR_SCRIPT = "javascript: document.getElementsByClassName('error')[0].innerHTML = \"%s(%d)\";";

    /**
     * Last http or https URL seen in onPageStarted; getUrl returns it, reload loads it, and error
     * callbacks compare against it. It stays null until the first network page starts.
     */
    String url = null;
    private String userAgent = null;

    /**
     * Set by WebClient for a failure of the main URL and consumed by showLoadError; onPageStarted
     * resets it so an error never carries over to the next page.
     */
    private LoadError loadError = null;
    // 返回上一页时跳过一次 URL 拦截
    private boolean skipNextLoad = false;
    // 数据目录后缀只能在进程内第一个 WebView 创建前设置
    private static boolean dataDirectorySuffixSet = false;

    /**
     * Takes its context from AppContextHolder, so a view built this way may not hold an activity
     * context.
     */
    public BRWebView() {
        this(AppContextHolder.getContext());
    }

    public BRWebView(Context context) {
        this(context, null);
    }

    public BRWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BRWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        // setDataDirectorySuffix is static so it can run before the WebView superclass
        // constructor, because the suffix has to be set before any WebView exists in the process.
        super(setDataDirectorySuffix(context), attrs, defStyleAttr);
        init(context, attrs);
    }

    // 浏览器特殊配置：非主进程使用独立的数据目录，须在进程内第一个 WebView 创建之前设置一次
    private static Context setDataDirectorySuffix(Context context) {
        // The flag is set before the process check, so only the first instance on API 28 and above
        // reads the process name. The package's own process keeps the default directory; any other
        // process uses its full process name as the suffix.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && !dataDirectorySuffixSet) {
            dataDirectorySuffixSet = true;
            String processName = BRUtils.getProcessName(context);
            if (!TextUtils.equals(processName, context.getPackageName())) {
                WebView.setDataDirectorySuffix(processName);
            }
        }
        return context;
    }

    @SuppressLint("SetJavaScriptEnabled")
    protected void initView() {
        this.setBackgroundColor(Color.WHITE);
        // 能否调试
        this.setWebContentsDebuggingEnabled(SdkData.isDebug());
        this.setHorizontalScrollBarEnabled(false);
        this.setVerticalScrollBarEnabled(false);
        this.setOverScrollMode(View.OVER_SCROLL_NEVER);
        this.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // 支持cookies
        CookieManager.getInstance().setAcceptCookie(true);
        // Third-party cookie acceptance is set per WebView, hence passing this view.
        CookieManager.getInstance().setAcceptThirdPartyCookies(this, true);
        this.setWebChromeClient(new ChromeClient());
        this.setWebViewClient(new WebClient());
        this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Exposes this object to page scripts as "android"; only the methods marked
        // @JavascriptInterface (goBack and reload) can be called from the page.
        this.addJavascriptInterface(this, "android");
    }

    protected void init(Context context, AttributeSet attrs) {
        this.setFocusableInTouchMode(true);
        this.setFocusable(true);
        // initView installs the clients and bridge first; configureSettings ends by capturing the
        // default user agent into userAgent.
        this.initView();
        this.configureSettings();
    }

    @SuppressLint("SetJavaScriptEnabled")
    protected void configureSettings() {
        WebSettings settings = super.getSettings();
        // Creates or opens a private app directory, used here only as the geolocation database
        // path.
        File cacheDir = getContext().getDir("brWebView", Context.MODE_PRIVATE);
        settings.setAllowFileAccess(true);
        settings.setAllowContentAccess(true);
        settings.setBlockNetworkImage(false);
        settings.setBuiltInZoomControls(false);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setDefaultFontSize(16);
        settings.setDatabaseEnabled(true);
        settings.setDisplayZoomControls(false);
        settings.setDefaultTextEncodingName(StandardCharsets.UTF_8.name());
        settings.setDomStorageEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setGeolocationDatabasePath(cacheDir.getAbsolutePath());
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(false);
        settings.setLoadWithOverviewMode(false);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        settings.setLoadsImagesAutomatically(true);
        settings.setMinimumFontSize(12);
        settings.setNeedInitialFocus(false);
        settings.setSupportMultipleWindows(false);
        settings.setSupportZoom(false);
        settings.setTextZoom(100);
        settings.setUseWideViewPort(true);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setAppCacheEnabled(true);
        settings.setAppCachePath(getContext().getCacheDir().getAbsolutePath());
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setSavePassword(true);
        // Captured so getUserAgent returns the default agent before any setUserAgent call.
        userAgent = settings.getUserAgentString();
    }

    /**
     * Blanks the page, detaches from its parent when BRUtils.isNotEmpty reports one, removes
     * children and stops loading, and only then destroys, since a WebView should be out of the
     * view hierarchy when destroyed. The instance must not be used afterwards.
     */
    public void clearAndDestroy() {
        this.loadDataWithBaseURL(null, "", "text/html", StandardCharsets.UTF_8.name(), null);
        if (BRUtils.isNotEmpty(this.getParent())) {
            ((ViewGroup) this.getParent()).removeView(this);
        }
        this.removeAllViews();
        this.stopLoading();
        super.destroy();
    }

    @Override
    public String getUrl() {
        return url;
    }

    public String getUserAgent() {
        return userAgent;
    }

    @Override
    @JavascriptInterface
    public void goBack() {
        // Bridge calls arrive on a background thread, so the work is posted to the view's thread.
        // skipNextLoad makes the next shouldOverrideUrlLoading let the back navigation through
        // without link handling; with no history nothing happens.
        post(new BRUtils.Worker() {
            @Override
            protected void onRunning() throws Throwable {
                if (BRWebView.this.canGoBack()) {
                    BRWebView.this.skipNextLoad = true;
                    BRWebView.super.goBack();
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    @JavascriptInterface
    public void reload() {
        // Loads the tracked URL again instead of calling the WebView's reload, because the current
        // document may be the error page. It is posted for the same threading reason as goBack.
        post(new BRUtils.Worker() {
            @Override
            protected void onRunning() throws Throwable {
                BRWebView.this.loadUrl(BRWebView.this.url);
            }
        });
    }

    /**
     * Keeps the field and the settings in step, so getUserAgent reports the agent actually in use.
     */
    public void setUserAgent(String userAgent) {
        WebSettings settings = getSettings();
        this.userAgent = userAgent;
        settings.setUserAgentString(userAgent);
    }

    private void showLoadError() {
        BRLogger.d("%s", url);
        // Neither about:blank nor the data page below is a network URL, so onPageStarted leaves
        // url pointing at the failed page for reload.
        loadUrl("about:blank");
        // 错误描述来自网络，插入脚本前先转义
        String description = TextUtils.htmlEncode(String.valueOf(loadError.description));
        String errorScript = String.format(Locale.getDefault(), SHOW_ERROR_SCRIPT, description, loadError.errorCode);
        // 脚本随错误页一起加载，在错误页的文档中执行
        loadDataWithBaseURL(null, ERROR_PAGE_HTML + "<script>" + errorScript + "</script>", "text/html", StandardCharsets.UTF_8.name(), null);
        // Cleared so later progress callbacks for the error page do not rebuild it.
        loadError = null;
        invalidate();
    }

    /**
     * One failure of the main URL. errorCode holds a WebView error code or, when built in
     * onReceivedHttpError, the HTTP status such as 404.
     */
    private static class LoadError {

        private final int errorCode;
        private final String description;
        private final String failingUrl;

        public LoadError(int errorCode, String description, String failingUrl) {
            this.errorCode = errorCode;
            this.description = description;
            this.failingUrl = failingUrl;
        }
    }

    public static class ChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // A recorded error waits until progress reaches 80, e.g. a failure seen at 30 is shown
            // at the 80 or 100 callback. Views that are not BRWebView are ignored.
            if (newProgress < 80 || !(view instanceof BRWebView)) {
                return;
            }
            BRWebView brWebView = (BRWebView) view;
            if (BRUtils.isNotEmpty(brWebView.loadError)) {
                brWebView.showLoadError();
            }
        }

        @Override
        public void onRequestFocus(final WebView view) {
            // Focus is requested on a later pass of the view's thread instead of inside the
            // callback.
            view.post(new BRUtils.Worker() {
                @Override
                protected void onRunning() throws Throwable {
                    view.requestFocus();
                }
            });
        }
    }

    public static class WebClient extends WebViewClient {

        /**
         * Stores a failure only when failingUrl equals the tracked url, so failures of images or
         * scripts at other URLs are dropped. A later failure of the same URL replaces the earlier
         * one. request and error are accepted but not consulted.
         */
        private void recordError(
                WebView view,
                int errorCode,
                String description,
                String failingUrl,
                WebResourceRequest request,
                WebResourceError error) {
            if (!(view instanceof BRWebView)) {
                return;
            }
            BRWebView brWebView = (BRWebView) view;
            if (TextUtils.equals(failingUrl, brWebView.url)) {
                brWebView.loadError = new BRWebView.LoadError(errorCode, description, failingUrl);
            }
        }

        // 没有可处理的应用时只记录日志
        private static void startActivity(WebView view, Intent intent, String url) {
            try {
                // Used by the dial and mail branches; the generic branch in handleUrl catches
                // errors itself.
                view.getContext().startActivity(intent);
            } catch (ActivityNotFoundException err) {
                BRLogger.e(err, "Failed to launch: %s", url);
            }
        }

        private boolean handleUrl(WebView view, String url) {
            if (URLUtil.isNetworkUrl(url)) {
                return false;
            } else if (BRUtils.fmtNull(url).startsWith("phone://")) {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(Uri.parse("tel:" + url.substring(8)));
                startActivity(view, intent, url);
            } else if (BRUtils.fmtNull(url).startsWith("email://")) {
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(Uri.parse("mailto:" + url.substring(8)));
                startActivity(view, intent, url);
            } else if (BRUtils.fmtNull(url).startsWith("local://")) {
                // 不做处理
            } else if (BRUtils.fmtNull(url).startsWith("share://")) {
                // 不做处理
            } else if (BRUtils.fmtNull(url).startsWith("copy://")) {
                ClipData myClip = ClipData.newPlainText("text", url.substring(7));
                ClipboardManager myClipboard = (ClipboardManager) view.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                myClipboard.setPrimaryClip(myClip);
                BRUtils.shortToast(view.getContext().getString(R.string.quatavan_copy_success));
            } else {
                try {
                    BRLogger.d("Query: %s", url);
                    // Any other scheme, such as an app deep link, is offered to the system as
                    // ACTION_VIEW. NEW_TASK is needed because the view's context may not be an
                    // activity.
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setData(Uri.parse(url));
                    view.getContext().startActivity(intent);
                    BRLogger.d("Launch: %s", url);
                } catch (Throwable err) {
                    BRLogger.e(err, "Failed to launch: %s", url);
                    return false;
                }
            }
            return true;
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            view.copyBackForwardList();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (!(view instanceof BRWebView)) {
                return;
            }
            BRWebView brWebView = (BRWebView) view;
            // Every page start discards a pending error and the skip flag. Only http and https
            // starts update url, so about:blank and data pages never replace it.
            brWebView.loadError = null;
            // 返回上一页不经过 URL 拦截，页面开始加载时清除跳过标记
            brWebView.skipNextLoad = false;
            if (URLUtil.isNetworkUrl(url)) {
                brWebView.url = url;
            }
        }

        @Override
        public void onReceivedClientCertRequest(WebView view, ClientCertRequest request) {
            // 忽略客户端证书请求
            request.ignore();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // The old callback acts only below API 23 and the newer one only from API 23, so each
            // failure is recorded once.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                BRLogger.d("%s", failingUrl);
                recordError(view, errorCode, description, failingUrl, null, null);
            }
        }

        @Override
        @TargetApi(Build.VERSION_CODES.M)
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                BRLogger.d("%s", request.getUrl().toString());
                String failingUrl = request.getUrl().toString();
                recordError(view, error.getErrorCode(), String.valueOf(error.getDescription()), failingUrl, request, error);
            }
        }

        @Override
        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
            // 取消认证请求
            handler.cancel();
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            // HTTP error responses for the main URL are stored with their status and reason
            // phrase; with an empty phrase the error page shows just "(404)".
            super.onReceivedHttpError(view, request, errorResponse);
            String failingUrl = request.getUrl().toString();
            if (!(view instanceof BRWebView)) {
                return;
            }
            BRWebView brWebView = (BRWebView) view;
            if (TextUtils.equals(failingUrl, brWebView.url)) {
                BRLogger.d("%s", request.getUrl().toString());
                brWebView.loadError = new BRWebView.LoadError(
                        errorResponse.getStatusCode(),
                        errorResponse.getReasonPhrase(),
                        failingUrl
                );
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // 证书错误时拒绝加载
            handler.cancel();
        }

        @Override
        @TargetApi(Build.VERSION_CODES.O)
        public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
            // Shows a toast, then leaves the outcome to the default WebViewClient handling.
            BRUtils.shortToast(view.getContext().getString(R.string.quatavan_webview_error));
            return super.onRenderProcessGone(view, detail);
        }

        @Override
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            // 只记录网络请求；链接由 shouldOverrideUrlLoading 处理
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (URLUtil.isNetworkUrl(request.getUrl().toString())) {
                    BRLogger.d("%s", request.getUrl().toString());
                }
            }
            return null;
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                if (URLUtil.isNetworkUrl(url)) {
                    BRLogger.d("%s", url);
                }
            }
            return null;
        }

        @Override
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            BRLogger.d("%s", request.getUrl().toString());
            if (view instanceof BRWebView) {
                BRWebView brWebView = (BRWebView) view;
                // A pending back navigation is let through once and the flag cleared. Otherwise
                // http and https go to the default handling, which loads them, and any other
                // scheme goes to handleUrl and is never loaded by the WebView.
                if (brWebView.skipNextLoad) {
                    brWebView.skipNextLoad = false;
                    return false;
                }
            }
            if (URLUtil.isNetworkUrl(request.getUrl().toString())) {
                return super.shouldOverrideUrlLoading(view, request);
            }
            handleUrl(view, request.getUrl().toString());
            return true;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            BRLogger.d("%s", url);
            // Same routing for the pre-request callback form, keyed on the plain URL string.
            if (view instanceof BRWebView) {
                BRWebView brWebView = (BRWebView) view;
                if (brWebView.skipNextLoad) {
                    brWebView.skipNextLoad = false;
                    return false;
                }
            }
            if (URLUtil.isNetworkUrl(url)) {
                return super.shouldOverrideUrlLoading(view, url);
            }
            handleUrl(view, url);
            return true;
        }
    }
}
