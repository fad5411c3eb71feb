/*
 * Shows a full-screen, title-less message dialog with two buttons; its layout, view ids and style
 * are looked up by name through ResUtils. The texts and a TipsDialogInterface are given at
 * construction. onCreate inflates the layout, binds the views, fills in the texts and wires both
 * buttons to the listener.
 */
package com.talnerix.pubsdk.sdklogin;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.talnerix.pubsdk.base.utils.ResUtils;

public class TipsDialog extends Dialog implements View.OnClickListener {
    private Activity mContext;
    private TextView mTitle;
    private TextView mMsg;
    private TextView mBtnL;
    private TextView mBtnR;
    private String title;
    private String msg;
    private String buttonLeft;
    private String buttonRight;
    private TipsDialogInterface anInterface;

    /**
     * The context must be an Activity because it is cast here; no views are touched until
     * onCreate.
     */
    public TipsDialog(Context context, String title, String msg, String buttonLeft, String buttonRight, TipsDialogInterface anInterface) {
        super(context, ResUtils.getIdentifier(context, "talnerix_universal_sdk_fullscreen_dialog", "style"));
        this.mContext = (Activity) context;
        this.title = title;
        this.msg = msg;
        this.buttonLeft = buttonLeft;
        this.buttonRight = buttonRight;
        this.anInterface = anInterface;

    }

    private void initData() {
        mTitle.setText(title);
        mMsg.setText(msg);
        mBtnL.setText(buttonLeft);
        mBtnR.setText(buttonRight);
    }

    private void initListener() {
        mBtnL.setOnClickListener(this);
        mBtnR.setOnClickListener(this);
    }

    private void initView(View view) {
        mTitle = view.findViewById(ResUtils.getIdentifier(mContext, "talnerix_universal_sdk_dialog_tips_title", "id"));
        mMsg = view.findViewById(ResUtils.getIdentifier(mContext, "talnerix_universal_sdk_dialog_tips_msg", "id"));
        mBtnL = view.findViewById(ResUtils.getIdentifier(mContext, "talnerix_universal_sdk_dialog_tips_btnl", "id"));
        mBtnR = view.findViewById(ResUtils.getIdentifier(mContext, "talnerix_universal_sdk_dialog_tips_btnr", "id"));
        setContentView(view);

    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id; the dialog does not dismiss itself, so closing is left to the
        // listener.
        if (view.getId() == mBtnL.getId()) {
            anInterface.onBtnLeft();
        } else if (view.getId() == mBtnR.getId()) {
            anInterface.onBtnRight();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Requested before setContentView in initView, because Android requires window features to
        // be set before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN ,
                WindowManager.LayoutParams.FLAG_FULLSCREEN );

        // Touches outside the dialog do not close it.
        setCanceledOnTouchOutside(false);
        View view = LayoutInflater.from(mContext).inflate(ResUtils.getIdentifier(mContext, "talnerix_universal_sdk_dialog_tips", "layout"), null);
        // initView must run first, because initData and initListener use the views it looks up.
        initView(view);
        initData();
        initListener();
    }


}
