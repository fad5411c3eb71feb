/*
 * Shows a transparent, undimmed loading dialog that switches to an error panel when loading runs
 * too long. show() and the try-again button each start a round, which works like this: the spinner
 * and loading tip appear; after 2000 ms the tip changes and a second timer is armed; when that
 * timer fires, the callback hears onLoadFailed and the error panel with close and try-again
 * appears. getInstance shares one dialog until dismiss clears it and drops any pending timer.
 * setCallback must be called before a round can finish or a button is pressed, because those paths
 * call the callback directly.
 */
package com.talnerix.pubsdk.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnerix.pubsdk.base.utils.ResUtils;

public class LoadingDialog extends Dialog {

	private Context mContext;
	private TextView mTips;
	private TextView mClose;
	private TextView mTryAgain;
	private LinearLayout mLoadError;
	private LinearLayout mLoading;
	private static LoadingDialog instance;
	private LoadingCallback callback;

	private AVLoadingIndicatorView avLoadingIndicatorView;
	/**
	 * Delay of the second timer in ms. Each error round adds 2000 while the value is at most
	 * 12000, so rounds wait 8000, then 10000, then 12000, then 14000 from then on, on top of the
	 * first 2000 ms.
	 */
	private long waitTime=8000;
	// Holds the tip and error timers, so a new round or dismiss drops the pending ones. It binds to
	// the looper of the thread that builds the dialog, normally the UI thread.
	private final Handler mHandler = new Handler();

	public LoadingDialog(Context context) {
		super(context);
		mContext = context;
	}

	private LoadingDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
	}

	private LoadingDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		mContext = context;
	}

	/**
	 * Keeps the context of the call that built the instance, so later calls with another context
	 * get the same dialog until dismiss resets it.
	 */
	public static LoadingDialog getInstance(Context context) {
		if (instance == null) {
			instance = new LoadingDialog(context);
		}
		return instance;
	}

	@Override
	public void dismiss() {
		super.dismiss();
		// Without this, a pending error timer would still fire onLoadFailed and switch panels
		// after the dialog is gone.
		mHandler.removeCallbacksAndMessages(null);
		// Clearing the shared instance makes the next getInstance build a fresh dialog.
		instance = null;
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
				WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		getWindow().setDimAmount(0.0f);
		// Layout and view ids are looked up by resource name, so the layout must contain every
		// name used here or the listener setup below fails with an exception.
		setContentView(
				ResUtils.getIdentifier(mContext,"talnerix_universal_sdk_dialog_loading", "layout"));
		mTips = (TextView) findViewById(ResUtils.getIdentifier(mContext,"talnerix_universal_sdk_dialog_tvtips", "id"));
		mClose = (TextView) findViewById(ResUtils.getIdentifier(mContext,"talnerix_universal_sdk_dialog_close", "id"));
		mTryAgain = (TextView) findViewById(ResUtils.getIdentifier(mContext,"talnerix_universal_sdk_dialog_tryagain", "id"));
		mLoadError = (LinearLayout) findViewById(ResUtils.getIdentifier(mContext,"talnerix_universal_sdk_dialog_lodingerror", "id"));
		mLoading = (LinearLayout) findViewById(ResUtils.getIdentifier(mContext,"talnerix_universal_sdk_dialog_loadingview", "id"));
		avLoadingIndicatorView=(AVLoadingIndicatorView) findViewById(ResUtils.getIdentifier(mContext,
				"talnerix_universal_sdk_activity_side_loadingview", "id"));
		mClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismisses before notifying, so the callback sees the dialog already closed and
				// its timers cancelled.
				dismiss();
				callback.onClose();
			}
		});
		mTryAgain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Restarts the timers before notifying, so the callback's retry runs under a fresh
				// round.
				startLoadingRound();
				callback.tryAgain();
			}
		});
		// Cancelable stays true, but the empty onBackPressed keeps the back key from closing the
		// dialog, and touches outside do not close it either.
		setCancelable(true);
		setCanceledOnTouchOutside(false);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The indicator animates only while the dialog is started.
		avLoadingIndicatorView.show();
	}

	@Override
	protected void onStop() {
		super.onStop();
		avLoadingIndicatorView.hide();
	}

	public void setCallback(LoadingCallback callback) {
		this.callback = callback;
	}

	@Override
	public void show() {
		super.show();
		startLoadingRound();
	}

	@Override
	public void onBackPressed() {
	}

	private void startLoadingRound() {
		mLoading.setVisibility(View.VISIBLE);
		mTips.setText("加载中...");
		mLoadError.setVisibility(View.GONE);
		// Drops the previous round's timers so that a retry does not leave an earlier failure
		// timer pending.
		mHandler.removeCallbacksAndMessages(null);
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mTips.setText("网络开小差了，请耐心等待");
				showErrorDialog();
			}
		}, 2000);

	}

	private void showErrorDialog() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (waitTime <= 12000) {
					waitTime += 2000;
				}
				callback.onLoadFailed();
				mLoading.setVisibility(View.GONE);
				mLoadError.setVisibility(View.VISIBLE);
			}
		}, waitTime);
	}

}
