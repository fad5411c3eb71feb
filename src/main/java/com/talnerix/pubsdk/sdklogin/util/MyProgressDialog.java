/*
 * A borderless loading dialog with a message and a frame animation, both taken from the loading
 * layout that ResUtils looks up by name. DialogHelper.showProgress creates it, sets the message,
 * shows it and then starts the animation, and stops the animation again when the dialog is
 * dismissed.
 */
package com.talnerix.pubsdk.sdklogin.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnerix.pubsdk.base.utils.ResUtils;

class MyProgressDialog extends Dialog {
	private TextView mMessage;
	private AnimationDrawable animationDrawable;

	public MyProgressDialog(Context context) {
		super(context);

		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// A dim amount of 0.8 darkens the screen behind the dialog to 80 percent of full dimming.
		getWindow().setDimAmount(0.8f);
		// The no-title feature must be requested before setContentView, which runs at the end of
		// this constructor.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = LayoutInflater.from(context).inflate(ResUtils.getIdentifier(context,"talnerix_universal_sdk_loading","layout"), null);
		mMessage = (TextView)view.findViewById(ResUtils.getIdentifier(context,"talnerix_universal_sdk_loading_message","id"));
		// The image's drawable is cast to AnimationDrawable, so the layout must give that image an
		// animation list.
		animationDrawable = (AnimationDrawable) ((ImageView) view.findViewById(ResUtils.getIdentifier(context,"talnerix_universal_sdk_loading_img","id"))).getDrawable();
		setContentView(view);
	}

	void setMessage(String message) {
		mMessage.setText(message);
	}

	void startAnimation() {
		// The isRunning checks make repeated start or stop calls do nothing.
		if (animationDrawable != null && !animationDrawable.isRunning()) {
			animationDrawable.start();
		}
	}

	void stopAnimation() {
		if (animationDrawable != null && animationDrawable.isRunning()) {
			animationDrawable.stop();
		}
	}
}
