/*
 * Callback pair: onClipSuccess receives a path and a bitmap, and onClipFail receives nothing.
 */
package com.fenneto.plugin.camera;

import android.graphics.Bitmap;

/**
 * Result of a ClipImg pick: the saved path and the picture, or a failure.
 */
public interface ClipImgListener {
    void onClipSuccess(String path, Bitmap bitmap);

    void onClipFail();
}
