/*
 * Shows a server-supplied announcement as a full-screen dialog with no title, whose body is
 * rendered from HTML. The constructor only stores the JSON string and the callback. onCreate
 * inflates the layout and sizes the window, then parses the JSON to fill the text and to decide
 * whether the close view stays visible. Tapping the close view dismisses the dialog and then
 * reports onConform.
 */
package com.talnerix.pubsdk.privacy;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.talnerix.pubsdk.base.utils.ResUtils;
import com.alibaba.fastjson.JSONObject;

public class AnnouncementDialog extends Dialog implements View.OnClickListener {

    private Activity mContext;
    private OnAnnouncementCallback onAnnouncementCallback;
    private String mAnnouncementResult;
    private TextView mMsgAll;
    private TextView mTipsClose;

    public AnnouncementDialog(Context context,String announcementResult,OnAnnouncementCallback onAnnouncementCallback) {
        super(context, ResUtils.getIdentifier(context, "talnerix_universal_sdk_fullscreen_dialog", "style"));
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = this.getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.setCanceledOnTouchOutside(false);
        // The context must be an Activity: any other Context throws ClassCastException here, and
        // onCreate needs an Activity for getWindowManager.
        mContext = (Activity) context;
        this.onAnnouncementCallback = onAnnouncementCallback;
        mAnnouncementResult =  announcementResult;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View v = LayoutInflater.from(mContext).inflate(ResUtils.getIdentifier(mContext,"talnerix_universal_sdk_announcement_tips", "layout"), null);
        this.setContentView(v);
        DisplayMetrics dm = new DisplayMetrics();
        mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int height = dm.heightPixels;
        int width = dm.widthPixels;
        getWindow().setGravity(Gravity.CENTER);
        // The width is 90% of the screen width, truncated to int, so a 1080-pixel-wide display
        // gives 972 pixels; the height follows the content.
        getWindow().setLayout((int) (width * 0.9), WindowManager.LayoutParams.WRAP_CONTENT);
        initView(v);
        initListener();
    }

    private void initView(View view) {
        mMsgAll  = view.findViewById(ResUtils.getIdentifier(mContext,"talnerix_universal_sdk_announcement_msg_all", "id"));
        mTipsClose  = view.findViewById(ResUtils.getIdentifier(mContext,"talnerix_universal_sdk_announcement_msg_close", "id"));
        JSONObject announcement= JSONObject.parseObject(mAnnouncementResult);
        // When announcementSupportOff is false the close view is hidden, and since back presses
        // and outside touches are ignored, the dialog then has no way to close itself. A missing
        // key gives a null Boolean, and unboxing it throws.
        if(!announcement.getBoolean("announcementSupportOff")){
            mTipsClose.setVisibility(View.GONE);
        }
        String announcementContext= announcement.getString("announcementContext");
        initData(announcementContext);
    }

    private void initData( String announcementContext) {
        mMsgAll.setText(Html.fromHtml(announcementContext));
    }

    private void initListener() {
        mTipsClose.setOnClickListener(this);
    }


    /**
     * Left empty so the back key cannot close the announcement.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == mTipsClose.getId()) {
            dismiss();
            onAnnouncementCallback.onConform();
        }
    }

}
