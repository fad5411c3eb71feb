/*
 * A borderless dialog built from the notice layout, whose close icon and main image both dismiss
 * it when tapped. DialogHelper.showNoticeAdDialog creates it so that a back press can close it but
 * an outside touch cannot.
 */
package com.talnerix.pubsdk.sdklogin.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.talnerix.pubsdk.base.utils.ResUtils;

class NoticeAdDialog extends Dialog {

	public NoticeAdDialog(Context context, String adInfo, String btnYes, String btnNo) {
		super(context);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Window features must be requested before setContentView is called.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = LayoutInflater.from(context).inflate(ResUtils.getIdentifier(context,"lmsdk_notice_ad","layout"), null);

		ImageView ivNoticeAd = (ImageView) view.findViewById(ResUtils.getIdentifier(context,"pb_notice_ad_close","id"));
		ivNoticeAd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The isShowing check stops a second tap from calling dismiss on a dialog that is
				// already closed.
				if (isShowing()){
					dismiss();
				}
			}
		});

		ImageView noticeAdImg = (ImageView) view.findViewById(ResUtils.getIdentifier(context,"pb_notice_ad_img","id"));
		// Tapping the image closes the dialog the same way the close icon does.
		noticeAdImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (isShowing()){
					dismiss();
				}
			}
		});
		setContentView(view);
	}
}
