package com.belnetec.cpalq.resources;

public final class R {
    private R() {}

    public final static class drawable{
        public static final int lasdk_bg_bottom_btn=0x7f06005f;
        public static final int lasdk_webview_close=0x7f060060;
        public static final int pb_float_view_icon_default=0x7f06006d;
        public static final int pubsdk_loading_bg=0x7f06006e;
        public static final int pubsdk_loading_error_bg=0x7f06006f;
        public static final int pubsdk_privacy_protocol_bg=0x7f060070;

        private drawable() {}
    }
    public final static class id{
        public static final int btn_enter=0x7f070041;
        public static final int btn_exit=0x7f070042;
        public static final int lasdk_activity_side_loadingview=0x7f070068;
        public static final int lasdk_dialog_close=0x7f070069;
        public static final int lasdk_dialog_loadingview=0x7f07006a;
        public static final int lasdk_dialog_lodingerror=0x7f07006b;
        public static final int lasdk_dialog_tryagain=0x7f07006c;
        public static final int lasdk_dialog_tvtips=0x7f07006d;
        public static final int lasdk_float_img_normal=0x7f07006e;
        public static final int lasdk_sdtest_info_copyandclose=0x7f07006f;
        public static final int lasdk_sdtest_info_logtv=0x7f070070;
        public static final int layout_to_do=0x7f070074;
        public static final int line=0x7f070075;
        public static final int pubsdk_privacy_protocol_canceltips=0x7f07008b;
        public static final int pubsdk_privacy_protocol_msg_close=0x7f07008c;
        public static final int pubsdk_privacy_protocol_tips_cancel=0x7f07008d;
        public static final int pubsdk_privacy_protocol_tips_cancelpermission=0x7f07008e;
        public static final int pubsdk_privacy_protocol_tips_cancelsq=0x7f07008f;
        public static final int pubsdk_privacy_protocol_tips_conform=0x7f070090;
        public static final int pubsdk_privacy_protocol_tips_conformagin=0x7f070091;
        public static final int pubsdk_privacy_protocol_tips_permissions=0x7f070092;
        public static final int pubsdk_privacy_protocol_tips_sqxy=0x7f070093;
        public static final int pubsdk_privacy_protocol_tips_tool=0x7f070094;
        public static final int pubsdk_privacy_protocol_tips_wel=0x7f070095;
        public static final int pubsdk_privacy_protocol_tips_wv=0x7f070096;
        public static final int pubsdk_privacy_protocol_tips_wxts=0x7f070097;
        public static final int pubsdk_privacy_protocol_tips_ysxy=0x7f070098;
        public static final int pubsdk_privacy_protocol_ysxy=0x7f070099;
        public static final int tv_note=0x7f0700db;
        public static final int tv_privacy_tips=0x7f0700dc;

        private id() {}
    }
    public final static class layout{
        public static final int dialog_privacy=0x7f0a001d;
        public static final int lasdk_dialog_loading=0x7f0a001e;
        public static final int lasdk_float_window=0x7f0a001f;
        public static final int lasdk_sdktest_floatwindow=0x7f0a0020;
        public static final int lasdk_sdktest_info=0x7f0a0021;
        public static final int pubsdk_privacy_protocol_msg=0x7f0a0028;
        public static final int pubsdk_privacy_protocol_tips=0x7f0a0029;

        private layout() {}
    }
    public final static class string{
        public static final int app_name=0x7f0d001b;
        public static final int confirmed=0x7f0d001c;
        public static final int opt_privacy=0x7f0d001e;
        public static final int opt_terms=0x7f0d001f;
        public static final int permission_ask_camera=0x7f0d0020;
        public static final int permission_grant=0x7f0d0021;
        public static final int permission_grant_result=0x7f0d0022;
        public static final int permission_refuse=0x7f0d0023;
        public static final int permission_refuse_result=0x7f0d0024;
        public static final int permission_refuse_tips=0x7f0d0025;
        public static final int permission_title=0x7f0d0026;
        public static final int privacy_agree=0x7f0d0027;
        public static final int privacy_exit=0x7f0d0028;
        public static final int privacy_tips=0x7f0d0029;
        public static final int privacy_tips_key1=0x7f0d002a;
        public static final int privacy_tips_key2=0x7f0d002b;
        public static final int users_note=0x7f0d0036;

        private string() {}
    }
    public final static class style{
        public static final int AVLoadingIndicatorView=0x7f0e0000;
        public static final int BaseUnityTheme=0x7f0e00a2;
        public static final int PrivacyThemeDialog=0x7f0e00ad;
        public static final int UnityThemeSelector=0x7f0e0115;
        public static final int UnityThemeSelector_Translucent=0x7f0e0116;
        public static final int fullscreen_dialog=0x7f0e0162;

        private style() {}
    }
}
