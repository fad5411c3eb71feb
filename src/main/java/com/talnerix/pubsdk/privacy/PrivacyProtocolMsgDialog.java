/*
 * Shows a web page, whose URL is given to the constructor, inside a full-screen dialog that
 * neither the back key nor an outside touch can cancel. The constructor sets up the window, and
 * onCreate inflates a layout looked up by resource name. initView then finds the close view and
 * the WebView and starts loading the URL, and only after that does initListener attach the click
 * handler. Tapping the close view dismisses the dialog and calls PrivacyDialogManager.
 */
package com.talnerix.pubsdk.privacy;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talnerix.pubsdk.base.log.Logger;
import com.talnerix.pubsdk.base.utils.ResUtils;

public class PrivacyProtocolMsgDialog extends Dialog implements View.OnClickListener{

    private Activity mContext;

    private String mYsxyUrl;

    private WebView mWvXy;

    private View mClose;

    public PrivacyProtocolMsgDialog(Context context, String mYsxyUrl) {
        // The theme is resolved by name at runtime through ResUtils. requestWindowFeature must run
        // before setContentView, which is why the window is configured here rather than in
        // onCreate.
        super(context, ResUtils.getIdentifier(context, "talnerix_universal_sdk_fullscreen_dialog", "style"));
        requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setCanceledOnTouchOutside(false);
        // The cast throws ClassCastException unless the context passed in is an Activity.
        mContext = (Activity) context;
        this.mYsxyUrl = mYsxyUrl;
    }

    /**
     * An empty body swallows the back key, so the close view is the only way out of the dialog.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == mClose.getId()) {
            dismiss();
            PrivacyDialogManager.cancelPrivacyProtocolMsgDialog();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(mContext).inflate(ResUtils.getIdentifier(mContext, "talnerix_universal_sdk_privacy_protocol_msg", "layout"), null);
        setContentView(view);
        // This runs after setContentView so the window fills the screen whatever size the inflated
        // layout asks for.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        initView(view);
        // This must follow initView, because mClose is only assigned there and would still be null
        // before it.
        initListener();
    }

    private void initView(View view) {
        mClose = view.findViewById(ResUtils.getIdentifier(mContext, "talnerix_universal_sdk_privacy_protocol_msg_close", "id"));
        mWvXy = (WebView) view.findViewById(ResUtils.getIdentifier(mContext, "talnerix_universal_sdk_privacy_protocol_tips_wv",  "id"));
        initData();
    }

    private void initListener() {
        mClose.setOnClickListener(this);
    }

    private void initData(){
        Logger.d(PrivacyProtocolMsgDialog.class.getName(),mYsxyUrl);
        mWvXy.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return false;//返回false由当前webview加载url
            }
        });
        mWvXy.loadUrl(mYsxyUrl);
    }
}
