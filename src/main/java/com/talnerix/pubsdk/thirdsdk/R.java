package com.talnerix.pubsdk.thirdsdk;

public final class R {
	private R() {}

	public static final class style {
		private style() {}

		public static final int ActivityDialogStyle = 2131623937;
		public static final int AppTheme = 2131623943;
	}

	public static final class layout {
		private layout() {}

		public static final int loading_alert = 2131361854;
	}

	public static final class id {
		private id() {}

		public static final int progressBar1 = 2131165412;
	}

	public static final class drawable {
		private drawable() {}

		public static final int dialog_bg = 2131099776;
		public static final int umcsdk_check_image = 2131099823;
		public static final int umcsdk_checkbox_checked = 2131099824;
		public static final int umcsdk_checkbox_uncheck = 2131099825;
		public static final int umcsdk_exception_bg = 2131099826;
		public static final int umcsdk_exception_icon = 2131099827;
		public static final int umcsdk_get_smscode_btn_bg = 2131099828;
		public static final int umcsdk_load_complete_w = 2131099829;
		public static final int umcsdk_load_dot_white = 2131099830;
		public static final int umcsdk_login_btn_bg = 2131099831;
		public static final int umcsdk_login_btn_normal = 2131099832;
		public static final int umcsdk_login_btn_press = 2131099833;
		public static final int umcsdk_login_btn_unable = 2131099834;
		public static final int umcsdk_login_icon = 2131099835;
		public static final int umcsdk_mobile_logo = 2131099836;
		public static final int umcsdk_return_bg = 2131099837;
		public static final int umcsdk_shape_input = 2131099838;
		public static final int umcsdk_sms_normal = 2131099839;
		public static final int umcsdk_sms_press = 2131099840;
		public static final int umcsdk_sms_unable = 2131099841;
		public static final int umcsdk_toast_bg = 2131099842;
		public static final int umcsdk_uncheck_image = 2131099843;
		public static final int unselected = 2131099845;
	}

	public static final class anim {
		private anim() {}

		public static final int umcsdk_anim_loading = 2130772002;
	}
}
