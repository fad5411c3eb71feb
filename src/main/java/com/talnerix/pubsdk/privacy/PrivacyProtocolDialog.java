/*
 * Builds the consent dialog at the bottom of the screen, with two panes in one layout: the consent
 * text (mYsxy) and a confirm-refusal pane (mSq). initData fills both panes and turns the agreement
 * titles into tappable links at fixed character offsets; each link opens its URL through
 * PrivacyDialogManager. It also lists the permissions enabled in SDKDevelopParams. Accepting
 * reports onConform and logs event 102. Refusing first switches to the second pane, where
 * confirming logs event 103, dismisses the dialog and finishes the host Activity, while the other
 * button returns to the consent pane.
 */
package com.talnerix.pubsdk.privacy;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.talnerix.pubsdk.base.SDKDevelopParams;
import com.talnerix.pubsdk.base.utils.ResUtils;
import com.talnerix.pubsdk.base.utils.SDKTools;
import com.talnerix.pubsdk.base.utils.SPUtil;
import com.talnerix.pubsdk.glog.GLog;
import com.talnerix.pubsdk.sdkapi.platform.BarleySDK;
import com.talnerix.pubsdk.util.DeviceInfo;
import com.alibaba.fastjson.JSONObject;

public class PrivacyProtocolDialog extends Dialog implements View.OnClickListener {

    private Activity mContext;
    private OnPrivacyProtocolCallback onPrivacyProtocolCallback;

    public PrivacyProtocolDialog(Context context, OnPrivacyProtocolCallback onPrivacyProtocolCallback) {
        super(context, ResUtils.getIdentifier(context, "talnerix_universal_sdk_fullscreen_dialog", "style"));
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = this.getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Together with the empty onBackPressed, this leaves the four buttons as the only way to
        // act on the dialog.
        this.setCanceledOnTouchOutside(false);
        // The context must be an Activity: it is cast here and later used for getWindowManager and
        // finish.
        mContext = (Activity) context;
        this.onPrivacyProtocolCallback = onPrivacyProtocolCallback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View v = LayoutInflater.from(mContext).inflate(ResUtils.getIdentifier(mContext,"talnerix_universal_sdk_privacy_protocol_tips2", "layout"), null);
        this.setContentView(v);
        DisplayMetrics dm = new DisplayMetrics();
        mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int height = dm.heightPixels;
        int width = dm.widthPixels;
        // Unlike the announcement, this dialog sits at the bottom edge and is 90% of the screen
        // width wide.
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout((int) (width * 0.9), WindowManager.LayoutParams.WRAP_CONTENT);
        initView(v);
        initListener();
    }

    private void initView(View view) {

        mTvWel = view.findViewById(ResUtils.getIdentifier(mContext,
                "talnerix_universal_sdk_privacy_protocol_tips_wel", "id"));
        mTvTool = view.findViewById(ResUtils.getIdentifier(mContext,
                "talnerix_universal_sdk_privacy_protocol_tips_tool", "id"));
        mTvPerMiss = view.findViewById(ResUtils.getIdentifier(mContext,
                "talnerix_universal_sdk_privacy_protocol_tips_permissions", "id"));
        mTvCancel = view.findViewById(ResUtils.getIdentifier(mContext,
                "talnerix_universal_sdk_privacy_protocol_tips_cancel", "id"));
        mTvConform = view.findViewById(ResUtils.getIdentifier(mContext,
                "talnerix_universal_sdk_privacy_protocol_tips_conform", "id"));
        mYsxy = view.findViewById(ResUtils.getIdentifier(mContext,
                "talnerix_universal_sdk_privacy_protocol_ysxy", "id"));
        mSq = view.findViewById(ResUtils.getIdentifier(mContext,
                "talnerix_universal_sdk_privacy_protocol_canceltips", "id"));
        mTvSqCancel = view.findViewById(ResUtils.getIdentifier(mContext,
                "talnerix_universal_sdk_privacy_protocol_tips_cancelsq", "id"));
        mTvSqConformagin = view.findViewById(ResUtils.getIdentifier(mContext,
                "talnerix_universal_sdk_privacy_protocol_tips_conformagin", "id"));
        mTvSqysxy = view.findViewById(ResUtils.getIdentifier(mContext,
                "talnerix_universal_sdk_privacy_protocol_tips_sqxy", "id"));
        mTvsqxytips = view.findViewById(ResUtils.getIdentifier(mContext,
                "talnerix_universal_sdk_privacy_protocol_tips_cancelpermission", "id"));
        initData();
    }



    private void initData() {
        // When nothing is stored under "global", the bundled talnerix/global.json becomes the switch
        // config. Every space is removed from it, including spaces inside values.
        if(TextUtils.isEmpty(SPUtil.getInstance().get("global", ""))){
            String globalJson=SDKTools.getAssetConfigs(mContext,"talnerix/global.json");
            BarleySDK.getInstance().setSwitchConfig(globalJson.replace(" ",""));
        }

        // Both URLs come from the switch config, which must contain an agreement object; userUrl
        // is linked to the user agreement title and hideUrl to the privacy policy title.
        String userUrl=JSONObject.parseObject(BarleySDK.getInstance().getSwitchConfig()).getJSONObject("agreement").getString("userUrl");
        String hideUrl =JSONObject.parseObject(BarleySDK.getInstance().getSwitchConfig()).getJSONObject("agreement").getString("hideUrl");
        // If either permission flag is exactly the string "true", the default mWel text is kept
        // and a heading for the permission list in mTvPerMiss is appended; otherwise mWel is
        // replaced by a fixed consent text. Both texts begin with the same 33 characters, so the
        // title offsets below hold for either.
        if(SDKDevelopParams.getInstance().getIwX8RequestExternalPermit().equals("true") ||  SDKDevelopParams.getInstance().getIwX8RequestPhonePermit().equals("true")) {
            mWel = mWel + "权限和信息包括：\n";
        }else{
            mWel ="在您使用游戏服务前，请您仔细阅读并同意：《用户协议》和《隐私政策》 \n\n" +
                    "阅读时，您应该特别注意前述协议中免除或者限制我们责任的条款、对您权利进行限制的条款、约定争议解决方式和司法管辖的条款。\n\n" +
                    "如您已经仔细阅读并同意用户协议、隐私政策，请点击“同意”开始使用我们的服务，如果您对本协议的任何条款有异议，您可以选择“不同意”并退出游戏";
        }

        // With a user agreement URL, characters 20 to 25 (《用户协议》) link to userUrl and characters
        // 27 to 32 (《隐私政策》) link to hideUrl; the 和 at index 26 stays plain.
        if(userUrl!=null&&!userUrl.isEmpty()){
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(mWel);
            clickSpan(spannableStringBuilder, mContext, 20, 26, userUrl);
            // Each clickable range also gets this span, which turns off the underline and paints
            // the text in the link blue #3372C2.
            spannableStringBuilder.setSpan(new UnderlineSpan() {
                // 去除点击后的下划线
                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false);
                    // 设置颜色
                    ds.setColor(Color.parseColor("#3372C2"));
                }
            }, 20, 26, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            clickSpan(spannableStringBuilder, mContext, 27, 33, hideUrl);
            spannableStringBuilder.setSpan(new UnderlineSpan() {
                // 去除点击后的下划线
                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false);
                    // 设置颜色
                    ds.setColor(Color.parseColor("#3372C2"));
                }
            }, 27, 33, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // LinkMovementMethod is what lets the ClickableSpans receive taps, and the transparent
            // highlight stops a colored block from flashing over a tapped title.
            mTvWel.setMovementMethod(LinkMovementMethod.getInstance());
            mTvWel.setText(spannableStringBuilder);
            mTvWel.setHighlightColor(Color.TRANSPARENT);

        }else{
            // Without a user agreement URL, its title and the following 和 (7 characters) are
            // removed, so 《隐私政策》 moves from 27..33 to 20..26 and becomes the only link.
            String weltemp=mWel.replace("《用户协议》和","");
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(weltemp);
            clickSpan(spannableStringBuilder, mContext, 20, 26, hideUrl);
            spannableStringBuilder.setSpan(new UnderlineSpan() {
                // 去除点击后的下划线
                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false);
                    // 设置颜色
                    ds.setColor(Color.parseColor("#3372C2"));
                }
            }, 20, 26, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            mTvWel.setMovementMethod(LinkMovementMethod.getInstance());
            mTvWel.setText(spannableStringBuilder);
            mTvWel.setHighlightColor(Color.TRANSPARENT);
        }

        // In mTvSqxy, 5..11 is 《用户协议》 and 12..18 is 《隐私政策》. Without a user agreement URL its
        // title and the following 和 are cut, which moves 《隐私政策》 to 5..11.
        if(userUrl!=null&&!userUrl.isEmpty()){
            SpannableStringBuilder spannableStringBuilder1 = new SpannableStringBuilder(mTvSqxy);
            clickSpan(spannableStringBuilder1, mContext, 5, 11, userUrl);
            spannableStringBuilder1.setSpan(new UnderlineSpan() {
                // 去除点击后的下划线
                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false);
                    // 设置颜色
                    ds.setColor(Color.parseColor("#3372C2"));
                }
            }, 5, 11, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            clickSpan(spannableStringBuilder1, mContext, 12, 18, hideUrl);
            spannableStringBuilder1.setSpan(new UnderlineSpan() {
                // 去除点击后的下划线
                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false);
                    // 设置颜色
                    ds.setColor(Color.parseColor("#3372C2"));
                }
            }, 12, 18, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            mTvSqysxy.setMovementMethod(LinkMovementMethod.getInstance());
            mTvSqysxy.setText(spannableStringBuilder1);
            mTvSqysxy.setHighlightColor(Color.TRANSPARENT);
        }else{
            SpannableStringBuilder spannableStringBuilder1 = new SpannableStringBuilder(mTvSqxy.replace("《用户协议》和",""));
            clickSpan(spannableStringBuilder1, mContext, 5, 11, hideUrl);
            spannableStringBuilder1.setSpan(new UnderlineSpan() {
                // 去除点击后的下划线
                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false);
                    // 设置颜色
                    ds.setColor(Color.parseColor("#3372C2"));
                }
            }, 5, 11, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            mTvSqysxy.setMovementMethod(LinkMovementMethod.getInstance());
            mTvSqysxy.setText(spannableStringBuilder1);
            mTvSqysxy.setHighlightColor(Color.TRANSPARENT);
        }
        // The string has 13 characters, so range 4..13 colors everything from its fifth character
        // to the end.
        SpannableStringBuilder spannableStringBuilder2 = new SpannableStringBuilder("是否确认取消授权并退出游戏");
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(0xff3372c2);
        spannableStringBuilder2.setSpan(foregroundColorSpan, 4, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvsqxytips.setText(spannableStringBuilder2);


        // The storage flag adds one entry and the phone flag adds two; with both flags off the
        // permission list is empty.
        StringBuilder builder = new StringBuilder();
        if (SDKDevelopParams.getInstance().getIwX8RequestExternalPermit().equals("true"))
        {
            builder.append("存储权限:目的为实现帐号、图片的本地保存与图片分享\n\n");
        }
        if (SDKDevelopParams.getInstance().getIwX8RequestPhonePermit().equals("true"))
        {
            builder.append( "设备信息：读取Android-ID、IMEI、OAID、硬件序列号的目的为保护帐号安全\n\n");
            builder.append("电话权限：目的为验证用户身份、实现手机号码登录功能\n");
        }
        mTvPerMiss.setText(builder.toString());
    }


    /**
     * Attaches a ClickableSpan over start..end, start inclusive, whose tap opens the URL in the
     * policy-page dialog and replaces any such dialog already open through PrivacyDialogManager.
     * The url is captured as passed, so a null hideUrl is handed on unchanged.
     */
    private void clickSpan(SpannableStringBuilder spannableStringBuilder, Activity mContext, int start, int end, String url) {
        spannableStringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                PrivacyDialogManager.showPrivacyProtocolMsgDialog(mContext,url);
            }}, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    }

    private void submitDataInfo(){
    }

    /**
     * All four buttons share onClick, which tells them apart by view id.
     */
    private void initListener() {
        mTvCancel.setOnClickListener(this);
        mTvConform.setOnClickListener(this);
        mTvSqCancel.setOnClickListener(this);
        mTvSqConformagin.setOnClickListener(this);
    }


    /**
     * Empty so the back key cannot bypass the consent choice.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The first refusal only swaps panes, so the user sees the confirm-refusal pane before
        // anything is logged.
        if (id == mTvCancel.getId()) {
            mYsxy.setVisibility(View.GONE);
            mSq.setVisibility(View.VISIBLE);
        } else if (id == mTvConform.getId()) {
            // This branch reports onConform before logging and does not dismiss the dialog; the
            // manager's cancel methods can close it.
            onPrivacyProtocolCallback.onConform();
            GLog.getInstance().setSessionId(mContext, true);
            GLog.getInstance().pubStatisticBehaviorEvent("102", DeviceInfo.getDeviceInfo(mContext), true);

        } else if (id == mTvSqCancel.getId()) {
            if(SPUtil.getInstance().get("x8DeviceId","").isEmpty()){
                submitDataInfo();
            }
            // A confirmed refusal clears the session id and logs event 103 with device info, then
            // dismisses the dialog before finishing the host Activity.
            GLog.getInstance().setSessionId(null, false);
            GLog.getInstance().pubStatisticBehaviorEvent("103", DeviceInfo.getDeviceInfo(mContext), false);
            this.dismiss();
            mContext.finish();

        } else if (id == mTvSqConformagin.getId()) {
            // Going back to the consent pane restores the starting state without rebuilding any
            // text.
            mSq.setVisibility(View.GONE);
            mYsxy.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Text of the confirm-refusal pane, whose agreement titles initData turns into links.
     */
    private String mTvSqxy="不授权同意《用户协议》和《隐私政策》将无法进行游戏";
    private String mTvSqexit="是否确认取消授权并退出游戏";
    private TextView mTvWel,mTvTool,mTvPerMiss,mTvCancel,mTvConform,mTvsqxytips,mTvSqysxy
            ,mTvSqCancel,mTvSqConformagin;

    /**
     * Default consent text; initData either appends the permission heading to it or replaces it,
     * and no other shown code assigns it.
     */
    private String mWel = "在您使用游戏服务前，请您仔细阅读并同意：《用户协议》和《隐私政策》 \n\n"
    +"为了提供完整的游戏体验，我们会向您申请必要的权限和信息。您可选择同意或拒绝权限申请，如果拒绝可能会导致部分游戏体验异常。";
    /**
     * The consent pane and the confirm-refusal pane; onClick shows one and hides the other.
     */
    private View mYsxy,mSq;
}
