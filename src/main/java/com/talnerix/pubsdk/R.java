package com.talnerix.pubsdk;

public final class R {
    private R(){}

    public static final class style{
        private style(){}

        public static final int AVLoadingIndicatorView = 0x7f0e0000;
        public static final int ActivityDialogStyle = 0x7f0e0001;
        public static final int AppTheme = 0x7f0e0007;
        public static final int talnerix_universal_sdk_fullscreen_dialog = 0x7f0e016c;

    }
    public static final class layout{
        private layout(){}

        public static final int talnerix_universal_sdk_announcement_tips = 0x7f0a0032;
        public static final int talnerix_universal_sdk_dialog_loading = 0x7f0a0033;
        public static final int talnerix_universal_sdk_float_window = 0x7f0a0034;
        public static final int talnerix_universal_sdk_permission_toptips = 0x7f0a0035;
        public static final int talnerix_universal_sdk_permission_toptips2 = 0x7f0a0036;
        public static final int talnerix_universal_sdk_privacy_protocol_msg = 0x7f0a0037;
        public static final int talnerix_universal_sdk_privacy_protocol_tips = 0x7f0a0038;
        public static final int talnerix_universal_sdk_privacy_protocol_tips2 = 0x7f0a0039;
        public static final int talnerix_universal_sdk_userinfo_view = 0x7f0a003a;
        public static final int loading_alert = 0x7f0a003e;

    }
    public static final class id{
        private id(){}

        public static final int talnerix_universal_sdk_activity_side_loadingview = 0x7f0700a6;
        public static final int talnerix_universal_sdk_announcement_msg_all = 0x7f0700a7;
        public static final int talnerix_universal_sdk_announcement_msg_close = 0x7f0700a8;
        public static final int talnerix_universal_sdk_announcement_msg_conform = 0x7f0700a9;
        public static final int talnerix_universal_sdk_announcement_msg_title = 0x7f0700aa;
        public static final int talnerix_universal_sdk_dialog_close = 0x7f0700ab;
        public static final int talnerix_universal_sdk_dialog_loadingview = 0x7f0700ac;
        public static final int talnerix_universal_sdk_dialog_lodingerror = 0x7f0700ad;
        public static final int talnerix_universal_sdk_dialog_tryagain = 0x7f0700ae;
        public static final int talnerix_universal_sdk_dialog_tvtips = 0x7f0700af;
        public static final int talnerix_universal_sdk_float_img_normal = 0x7f0700b0;
        public static final int talnerix_universal_sdk_permission_toptip_tv = 0x7f0700b1;
        public static final int talnerix_universal_sdk_privacy_protocol_canceltips = 0x7f0700b2;
        public static final int talnerix_universal_sdk_privacy_protocol_msg_close = 0x7f0700b3;
        public static final int talnerix_universal_sdk_privacy_protocol_tips_cancel = 0x7f0700b4;
        public static final int talnerix_universal_sdk_privacy_protocol_tips_cancelpermission = 0x7f0700b5;
        public static final int talnerix_universal_sdk_privacy_protocol_tips_cancelsq = 0x7f0700b6;
        public static final int talnerix_universal_sdk_privacy_protocol_tips_conform = 0x7f0700b7;
        public static final int talnerix_universal_sdk_privacy_protocol_tips_conformagin = 0x7f0700b8;
        public static final int talnerix_universal_sdk_privacy_protocol_tips_permissions = 0x7f0700b9;
        public static final int talnerix_universal_sdk_privacy_protocol_tips_sqxy = 0x7f0700ba;
        public static final int talnerix_universal_sdk_privacy_protocol_tips_tool = 0x7f0700bb;
        public static final int talnerix_universal_sdk_privacy_protocol_tips_wel = 0x7f0700bc;
        public static final int talnerix_universal_sdk_privacy_protocol_tips_wv = 0x7f0700bd;
        public static final int talnerix_universal_sdk_privacy_protocol_tips_wxts = 0x7f0700be;
        public static final int talnerix_universal_sdk_privacy_protocol_tips_ysxy = 0x7f0700bf;
        public static final int talnerix_universal_sdk_privacy_protocol_ysxy = 0x7f0700c0;
        public static final int talnerix_universal_sdk_webview_info = 0x7f0700c1;

        public static final int progressBar1 = 0x7f0700e4;

    }
    public static final class drawable{
        private drawable(){}

        public static final int dialog_bg = 0x7f060080;
        public static final int talnerix_universal_sdk_float_view_icon_default = 0x7f060083;
        public static final int talnerix_universal_sdk_loading_bg = 0x7f060084;
        public static final int talnerix_universal_sdk_loading_error_bg = 0x7f060085;
        public static final int talnerix_universal_sdk_permission_top_bg = 0x7f060086;
        public static final int talnerix_universal_sdk_privacy_protocol_bg = 0x7f060087;
        public static final int talnerix_universal_sdk_privacy_protocol_btn_bg = 0x7f060088;
        public static final int talnerix_universal_sdk_privacy_protocol_btn_bg2 = 0x7f060089;
        public static final int talnerix_universal_sdk_privacy_protocol_cancelbtn_bg = 0x7f06008a;
        public static final int talnerix_universal_sdk_privacy_protocol_cancelbtn_bg2 = 0x7f06008b;
        public static final int talnerix_universal_sdk_webview_close = 0x7f06008c;

        public static final int umcsdk_check_image = 0x7f0600af;
        public static final int umcsdk_checkbox_checked = 0x7f0600b0;
        public static final int umcsdk_checkbox_uncheck = 0x7f0600b1;
        public static final int umcsdk_exception_bg = 0x7f0600b2;
        public static final int umcsdk_exception_icon = 0x7f0600b3;
        public static final int umcsdk_get_smscode_btn_bg = 0x7f0600b4;
        public static final int umcsdk_load_complete_w = 0x7f0600b5;
        public static final int umcsdk_load_dot_white = 0x7f0600b6;
        public static final int umcsdk_login_btn_bg = 0x7f0600b7;
        public static final int umcsdk_login_btn_normal = 0x7f0600b8;
        public static final int umcsdk_login_btn_press = 0x7f0600b9;
        public static final int umcsdk_login_btn_unable = 0x7f0600ba;
        public static final int umcsdk_login_icon = 0x7f0600bb;
        public static final int umcsdk_mobile_logo = 0x7f0600bc;
        public static final int umcsdk_return_bg = 0x7f0600bd;
        public static final int umcsdk_shape_input = 0x7f0600be;
        public static final int umcsdk_sms_normal = 0x7f0600bf;
        public static final int umcsdk_sms_press = 0x7f0600c0;
        public static final int umcsdk_sms_unable = 0x7f0600c1;
        public static final int umcsdk_toast_bg = 0x7f0600c2;
        public static final int umcsdk_uncheck_image = 0x7f0600c3;

        public static final int unselected = 0x7f0600c5;

    }
    public static final class anim{
        private anim(){}

        public static final int umcsdk_anim_loading = 0x7f010022;

    }

}
