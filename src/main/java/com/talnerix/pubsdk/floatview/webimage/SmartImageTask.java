/*
 * run fetches the bitmap on the calling thread, then sends it as a BITMAP_READY message to the
 * handler. The handler's handleMessage calls onComplete on the main thread. cancel sets a volatile
 * flag that run checks after the fetch, and removes any BITMAP_READY message already queued.
 */
package com.talnerix.pubsdk.floatview.webimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Loads a SmartImage off the main thread (run) and hands the bitmap, or null, to the
 * OnCompleteHandler on the main thread unless cancelled first.
 */
public class SmartImageTask implements Runnable {
    private static final int BITMAP_READY = 0;

    private final Context context;
    private final SmartImage image;
    private volatile boolean cancelled = false;
    private OnCompleteHandler onCompleteHandler;

    public static class OnCompleteHandler extends Handler {
        public OnCompleteHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            onComplete((Bitmap) msg.obj);
        }

        public void onComplete(Bitmap bitmap) {
        }
    }

    public interface OnCompleteListener {
        void onSuccess(Bitmap bitmap);

        void onFail();
    }

    public SmartImageTask(Context context, SmartImage image) {
        this.context = context;
        this.image = image;
    }

    @Override
    public void run() {
        Bitmap bitmap = image.getBitmap(context);
        if (!cancelled) {
            // setOnCompleteHandler must be called before run and cancel, since both use the
            // handler without a null check. A null bitmap is still sent.
            onCompleteHandler.sendMessage(onCompleteHandler.obtainMessage(BITMAP_READY, bitmap));
        }
    }

    public void setOnCompleteHandler(OnCompleteHandler handler) {
        this.onCompleteHandler = handler;
    }

    public void cancel() {
        cancelled = true;
        onCompleteHandler.removeMessages(BITMAP_READY);
    }
}
