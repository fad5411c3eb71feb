/*
 * Wraps the JVerification SDK for one-key phone-number login. init first checks that the network
 * supports verification, then initializes the SDK and, on success, starts a number pre-fetch,
 * reporting through OneKeyInitCallback. login installs portrait and landscape authorization-page
 * configs, then calls loginAuth and maps its result code to one of the three OneKeyLoginCallback
 * methods. The class keeps no per-call state; the installed UI config lives in the SDK between
 * setUIConfig and loginAuth. login only logs isInitSuccess and does not wait for init.
 */
package com.talnerix.pubsdk.thirdsdk.onelogin.jguang;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.jiguang.verifysdk.api.AuthPageEventListener;
import cn.jiguang.verifysdk.api.JVerificationInterface;
import cn.jiguang.verifysdk.api.JVerifyUIClickCallback;
import cn.jiguang.verifysdk.api.JVerifyUIConfig;
import cn.jiguang.verifysdk.api.LoginSettings;
import cn.jiguang.verifysdk.api.PreLoginListener;
import cn.jiguang.verifysdk.api.PrivacyBean;
import cn.jiguang.verifysdk.api.RequestCallback;
import cn.jiguang.verifysdk.api.VerifyListener;

import com.talnerix.pubsdk.base.log.Logger;
import com.talnerix.pubsdk.base.utils.ResUtils;
import com.talnerix.pubsdk.thirdsdk.onelogin.callback.OneKeyInitCallback;
import com.talnerix.pubsdk.thirdsdk.onelogin.callback.OneKeyLoginCallback;

import java.util.ArrayList;
import java.util.List;

public class JGuangServer {

    private static final String TAG = JGuangServer.class.getName();

    /**
     * 单例实现
     */
    private volatile static JGuangServer instance;

    /**
     * Lazily created singleton; the volatile field and the re-check inside the class lock keep
     * concurrent first calls from creating two instances.
     */
    public static JGuangServer getInstance() {
        if (instance == null) {
            synchronized (JGuangServer.class) {
                if (instance == null) {
                    instance = new JGuangServer();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化极光
     */
    public void init(final Activity activity, final OneKeyInitCallback initCallback) {

        //不支持认证的网络环境
        if (!JVerificationInterface.checkVerifyEnable(activity.getApplicationContext())) {
            // When checkVerifyEnable returns false for the application context, initFailed is
            // called and the method returns before the SDK is initialized, so no pre-fetch runs.
            Logger.d(TAG, "当前网络环境不支持认证");
            initCallback.initFailed("当前网络环境不支持认证");
            return;
        }
        // 1、打开调试开关
        JVerificationInterface.setDebugMode(true);
        // 2、初始化
        JVerificationInterface.init(activity.getApplicationContext(), 5000, new RequestCallback<String>() {
            @Override
            public void onResult(int code, String message) {
                Logger.d(TAG, "code = " + code + " msg = " + message);
                // Only code 8000 counts as success; any other code goes to initFailed together
                // with the SDK's message.
                if (code == 8000) {
                    // initSuccess is reported before preLogin starts, so callers learn of success
                    // without waiting for the pre-fetch.
                    initCallback.initSuccess();
                    // 预取号
                    JVerificationInterface.preLogin(activity.getApplicationContext(), 5000, new PreLoginListener() {
                        @Override
                        public void onResult(int code, String message) {
                            // The pre-fetch result is only logged; a failing pre-fetch does not
                            // change the init outcome already reported.
                            Logger.d(TAG, "预取号结果[" + code + "]message=" + message);
                        }
                    });
                    new JVerifyUIConfig.Builder().setDialogTheme(410, 390, 0, 0, false);
                } else {
                    initCallback.initFailed(message);
                }
            }
        });
    }

    public void login(final Activity activity,String userAgreementUrl,String privacyUrl,final OneKeyLoginCallback loginCallback) {

        // The custom UI is installed before loginAuth so the authorization page opens with it.
        // isPortrait is passed as the literal true, so both configs receive their full settings.
        setUIConfig(activity, true, userAgreementUrl, privacyUrl, loginCallback);

        // This value is only logged; loginAuth is called whatever it returns.
        boolean isSuccess = JVerificationInterface.isInitSuccess();
        Logger.d(TAG, "isSuccess  -- " + isSuccess);
        LoginSettings settings = new LoginSettings();
        settings.setAutoFinish(true); //设置登录成功后是否自动关闭授权页
        // 15 * 1000 = 15000 ms.
        settings.setTimeout(15 * 1000);  //设置拉起授权页超时时间
        // The listener body is empty, so authorization-page events are ignored.
        settings.setAuthPageEventListener(new AuthPageEventListener() {
            @Override
            public void onEvent(int cmd, String msg) {
                //拉起授权页回调。cmd为事件类型，msg为对应的描述信息。
            }
        });
        JVerificationInterface.loginAuth(activity, settings, new VerifyListener() {
            @Override
            public void onResult(int code, String content, String operator) {
                // Result codes map to callbacks: 6000 gives loginSuccess with content as the
                // token, 6002 gives loginCancel, and any other code gives loginFailed. In the last
                // two cases content carries the message.
                if (code == 6000) {
                    Logger.d(TAG, "code=" + code + " ,operator=" + operator);
                    loginCallback.loginSuccess(content);
                } else if (code == 6002) {
                    loginCallback.loginCancel(content);
                } else {
                    loginCallback.loginFailed(content);
                    Logger.d(TAG, "code=" + code + ", message=" + content);
                }
            }
        });
    }

    /**
     * Builds both configs with the same isPortrait flag and installs them in one call, the first
     * in the portrait slot and the second in the landscape slot.
     */
    private void setUIConfig(final Activity activity, boolean isPortrait, String userAgreementUrl, String privacyUrl, final OneKeyLoginCallback loginCallback) {
        JVerifyUIConfig uiConfig = getPortraitConfig(activity, isPortrait, userAgreementUrl, privacyUrl, loginCallback);
        JVerifyUIConfig uiConfigLand = getLandscapeConfig(activity, isPortrait, userAgreementUrl, privacyUrl, loginCallback);
        JVerificationInterface.setCustomUIWithConfig(uiConfig, uiConfigLand);
    }

    // 竖屏
    private JVerifyUIConfig getPortraitConfig(final Activity activity, boolean isPortrait, String userAgreementUrl, String privacyUrl, final OneKeyLoginCallback loginCallback) {

        // Every builder setting sits inside the isPortrait branch. When the flag is false, build()
        // returns the builder's defaults, and the views and privacy list prepared above are not
        // passed to it.
        JVerifyUIConfig.Builder builder = new JVerifyUIConfig.Builder();

        ImageView left = new ImageView(activity);
        left.setImageResource(ResUtils.getIdentifier(activity, "icon_switch_img", "drawable"));
        // Each side image gets 40 x 40 dp, converted to pixels by dp2Pix; its margins are set only
        // in the portrait branch.
        RelativeLayout.LayoutParams layoutLeftParams = new RelativeLayout.LayoutParams(dp2Pix(activity.getApplicationContext(), 40), dp2Pix(activity.getApplicationContext(), 40));
        layoutLeftParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);

        ImageView right = new ImageView(activity);
        right.setImageResource(ResUtils.getIdentifier(activity, "icon_switch_img", "drawable"));
        RelativeLayout.LayoutParams layoutRightParams = new RelativeLayout.LayoutParams(dp2Pix(activity.getApplicationContext(), 40), dp2Pix(activity.getApplicationContext(), 40));
        layoutRightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);


        ImageView imageView = new ImageView(activity.getApplicationContext());
        // Loading indicator: the drawable and the animation are resolved by name through ResUtils,
        // and the two are later passed together to setLoadingView. The image is centred in its
        // parent.
        imageView.setImageResource(ResUtils.getIdentifier(activity, "umcsdk_load_dot_white", "drawable"));
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        imageView.setLayoutParams(layoutParams);
        Animation anim = AnimationUtils.loadAnimation(activity.getApplicationContext(), ResUtils.getIdentifier(activity, "umcsdk_anim_loading", "anim"));

        // An agreement entry is added only for a non-empty URL, so with both URLs null or empty
        // the list stays empty. When both are present, the user agreement comes first.
        List<PrivacyBean> privacyBeans = new ArrayList<>();
        if (!TextUtils.isEmpty(userAgreementUrl)) {
            privacyBeans.add(new PrivacyBean("《用户协议》", userAgreementUrl, ""));
        }
        if (!TextUtils.isEmpty(privacyUrl)) {
            privacyBeans.add(new PrivacyBean("《隐私协议》", privacyUrl, ""));
        }
        if (isPortrait) {
            // The 100 dp and 250 dp margins go through dp2Pix; for example, 250 dp at density 2.0
            // becomes 500 px.
            layoutLeftParams.setMargins(dp2Pix(activity, 100), dp2Pix(activity, 250), 0, 0);
            left.setLayoutParams(layoutLeftParams);
            layoutRightParams.setMargins(0, dp2Pix(activity, 250), dp2Pix(activity, 100), 0);
            right.setLayoutParams(layoutRightParams);

            //自定义添加和授权页返回按钮
            ImageButton cancel = new ImageButton(activity.getApplicationContext());
            int cancelImgId = ResUtils.getIdentifier(activity, "umcsdk_return_bg", "drawable");
            cancel.setImageResource(cancelImgId);
            RelativeLayout.LayoutParams cancelWidget2RLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            cancelWidget2RLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            // These margins are raw pixel values, not converted from dp, so the button's spacing
            // shrinks visually on denser screens.
            cancelWidget2RLP.setMargins(10, 10, 30, 10);
            cancel.setBackgroundColor(Color.TRANSPARENT);
            cancel.setLayoutParams(cancelWidget2RLP);

            // Colours are ARGB ints with full alpha, and image paths such as umcsdk_return_bg are
            // given as resource names. setPrivacyState(false) leaves the privacy checkbox
            // unchecked by default.
            builder.setNavColor(0xff0086d0).setNavText("登录")
                    .setNavTextColor(Color.WHITE)
                    .setNavReturnImgPath("umcsdk_return_bg")
                    .setLogoWidth(156)
                    .setLogoHeight(40)
                    .setLogoHidden(false)
                    .setNumberColor(0xff333333)
                    .setLogBtnText("本机号码一键登录")
                    .setLogBtnTextColor(Color.WHITE)
                    .setLogBtnImgPath("umcsdk_login_btn_bg")
                    .setPrivacyNameAndUrlBeanList(privacyBeans)
                    .setAppPrivacyColor(0xff666666, 0xff0085d0)
                    .setPrivacyCheckboxSize(14)
                    .setPrivacyTextSize(10)
                    .setPrivacyMarginL(12)
                    .setPrivacyMarginR(8)
                    .setUncheckedImgPath("umcsdk_checkbox_uncheck")
                    .setCheckedImgPath("umcsdk_checkbox_checked")
                    .setSloganTextColor(0xff999999)
                    .setLogoOffsetY(45)
                    .setLogoImgPath("umcsdk_login_icon")
                    .setNumFieldOffsetY(115)
                    .setSloganOffsetY(145)
                    .setLogBtnOffsetY(174)
                    .setLogBtnWidth(200)
                    .setNumberSize(18)//设置手机号码字体大小
                    .setPrivacyState(false) //设置隐私条款默认是否勾选
                    .setNavTransparent(false) //设置导航栏是否透明
                    .setPrivacyOffsetY(15)
                    .setNeedCloseAnim(true)
                    .setNeedStartAnim(true) //设置拉起授权页时是否需要动画
                    //窗口模式的UI配置
                    .setDialogTheme(300, 280, 0, 0, false)
                    .setLoadingView(imageView, anim)
                    .enableHintToast(true, Toast.makeText(activity.getApplicationContext(), "请先查看并勾选隐私协议后再使用", Toast.LENGTH_SHORT))
                    .addCustomView(cancel, true, new JVerifyUIClickCallback() {
                        @Override
                        public void onClicked(Context context, View view) {
                            // Tapping the custom return button reports a cancel straight to
                            // loginCallback. This is a second route to loginCancel, besides code
                            // 6002 from loginAuth.
                            loginCallback.loginCancel("登录取消");
                        }
                    });
        }
        return builder.build();
    }

    // 横屏
    private JVerifyUIConfig getLandscapeConfig(final Activity activity, boolean isPortrait, String userAgreementUrl, String privacyUrl, final OneKeyLoginCallback loginCallback) {
        // Mirrors the portrait config, including the isPortrait gate, but with a larger logo (195
        // x 50), different offsets and a 380 x 300 dialog theme. It has no loading view, start or
        // close animation, or number-size setting.
        JVerifyUIConfig.Builder builder = new JVerifyUIConfig.Builder();
        List<PrivacyBean> privacyBeans = new ArrayList<>();
        //隐私条款
        if (!TextUtils.isEmpty(userAgreementUrl)) {
            privacyBeans.add(new PrivacyBean("《用户协议》", userAgreementUrl, ""));
        }
        if (!TextUtils.isEmpty(privacyUrl)) {
            privacyBeans.add(new PrivacyBean("《隐私协议》", privacyUrl, ""));
        }
        if (isPortrait) {
            // 自定义返回按钮
            ImageButton cancel = new ImageButton(activity.getApplicationContext());
            int cancelImgId = ResUtils.getIdentifier(activity, "umcsdk_return_bg", "drawable");
            cancel.setImageResource(cancelImgId);
            RelativeLayout.LayoutParams cancelWidget2RLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            cancelWidget2RLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            cancelWidget2RLP.setMargins(10, 10, 30, 10);
            cancel.setBackgroundColor(Color.TRANSPARENT);
            cancel.setLayoutParams(cancelWidget2RLP);
            builder.setNavColor(0xff0086d0).setNavText("登录")
                    .setNavTextColor(Color.WHITE)
                    .setNavReturnImgPath("umcsdk_return_bg")
                    .setLogoWidth(195)
                    .setLogoHeight(50)
                    .setLogoHidden(false)
                    .setNumberColor(0xff333333)
                    .setLogBtnText("本机号码一键登录")
                    .setLogBtnTextColor(Color.WHITE)
                    .setLogBtnImgPath("umcsdk_login_btn_bg")
                    .setPrivacyNameAndUrlBeanList(privacyBeans)
                    .setPrivacyCheckboxSize(14)
                    .setPrivacyTextSize(10)
                    .setPrivacyMarginL(12)
                    .setPrivacyMarginR(8)
                    .setAppPrivacyColor(0xff666666, 0xff0085d0)
                    .setUncheckedImgPath("umcsdk_checkbox_uncheck")
                    .setCheckedImgPath("umcsdk_checkbox_checked")
                    .setSloganTextColor(0xff999999)
                    .setLogoOffsetY(35)
                    .setLogoImgPath("umcsdk_login_icon")
                    .setNumFieldOffsetY(120)
                    .setSloganOffsetY(145)
                    .setLogBtnOffsetY(180)
                    .setLogBtnWidth(226)
                    .setPrivacyOffsetY(20)
                    //窗口模式的UI配置
                    .setDialogTheme(380, 300, 0, 0, false)
                    .enableHintToast(true, Toast.makeText(activity.getApplicationContext(), "请先查看并勾选隐私协议后再使用", Toast.LENGTH_SHORT))
                    .addCustomView(cancel, true, new JVerifyUIClickCallback() {
                        @Override
                        public void onClicked(Context context, View view) {
                            // Same cancel route as the portrait return button.
                            loginCallback.loginCancel("登录取消");
                        }
                    });
        }
        return builder.build();
    }

    /**
     * Converts dp to pixels as dp times display density plus 0.5, truncated to int, which rounds
     * to nearest for non-negative input. For example, 15 dp at density 1.5 gives 22.5 + 0.5 = 23.
     * If reading the density throws, the dp value is returned truncated, as if density were 1.
     */
    private int dp2Pix(Context ctx, float dpValue) {
        float scale;
        try {
            scale = ctx.getResources().getDisplayMetrics().density;
        } catch (Exception err) {
            return (int) dpValue;
        }
        return (int) (dpValue * scale + 0.5f);
    }
}
