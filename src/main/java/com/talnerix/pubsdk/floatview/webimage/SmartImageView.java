/*
 * Loads an image off the UI thread and shows it in an ImageView. The image comes from a URL
 * wrapped as a WebImage or from any SmartImage. Each view keeps its latest SmartImageTask.
 * setImage cancels that task, builds a new one with a completion handler and submits it to a
 * thread pool that every instance shares. On a null bitmap the handler falls back to a default
 * drawable and reports failure to the optional listener.
 */
package com.talnerix.pubsdk.floatview.webimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.talnerix.pubsdk.base.utils.ResUtils;
import com.talnerix.pubsdk.sdkapi.platform.PUBSDK;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SmartImageView extends ImageView {
	private static final int LOADING_THREADS = 4;
	/**
	 * Static, so at most four loads run at once across all views, and further tasks wait in the
	 * queue.
	 */
	private static ExecutorService threadPool = Executors.newFixedThreadPool(LOADING_THREADS);
	
	private SmartImageTask currentTask;

	public SmartImageView(Context context) {
		this(context, null);
	}
	
	public SmartImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SmartImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
	
	/**
	 * shutdownNow interrupts running loads and drops queued ones, and the pool is replaced at once
	 * so later setImage calls still have an executor.
	 */
	public static void cancelAllTasks() {
		threadPool.shutdownNow();
		threadPool = Executors.newFixedThreadPool(LOADING_THREADS);
	}
	
	public void setImageUrl(String url) {
		setImage(new WebImage(url), null);
	}
	
	public void setImageUrl(String url, final SmartImageTask.OnCompleteListener completeListener) {
		setImage(new WebImage(url), completeListener);
	}

	public void setImage(final SmartImage image, final SmartImageTask.OnCompleteListener completeListener) {
		if(currentTask!=null){
			currentTask.cancel();
			currentTask = null;
		}

		currentTask = new SmartImageTask(getContext(), image);
		currentTask.setOnCompleteHandler(new SmartImageTask.OnCompleteHandler() {
			@Override
			public void onComplete(Bitmap bitmap) {
				// A null bitmap is treated as failure, and the default icon is looked up by name
				// among the current activity's drawables.
				if (bitmap != null) {
					setImageBitmap(bitmap);
					if (completeListener != null) {
						completeListener.onSuccess(bitmap);
					}
				} else {
					// Fall back to the default float view icon
					setImageDrawable(PUBSDK.getActivity().getResources()
							.getDrawable(ResUtils.getIdentifier(PUBSDK.getActivity(),
									"talnerix_universal_sdk_float_view_icon_default", "drawable")));
					if (completeListener != null) {
						completeListener.onFail();
					}
				}
			}
		});
		
		threadPool.execute(currentTask);
	}
}
