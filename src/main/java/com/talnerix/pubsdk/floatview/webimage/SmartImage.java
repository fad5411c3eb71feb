/*
 * Defines an image source that turns a Context into a Bitmap.
 */
package com.talnerix.pubsdk.floatview.webimage;

import android.content.Context;
import android.graphics.Bitmap;

public interface SmartImage {
	public Bitmap getBitmap(Context context);
}
