/*
 * Downloads the URL with HttpURLConnection (5 s to connect, 10 s to read) and decodes the stream
 * with BitmapFactory. Any exception gives null.
 */
package com.talnerix.pubsdk.floatview.webimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * An image at a URL; null when it cannot be fetched or decoded.
 */
public class WebImage implements SmartImage {
    private final String url;

    public WebImage(String url) {
        this.url = url;
    }

    @Override
    public Bitmap getBitmap(Context context) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(10000);
            try (InputStream in = conn.getInputStream()) {
                // decodeStream itself returns null for data it cannot decode.
                return BitmapFactory.decodeStream(in);
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (conn != null) {
                // Disconnect runs after the stream is closed, on every exit path including an
                // exception.
                conn.disconnect();
            }
        }
    }
}
