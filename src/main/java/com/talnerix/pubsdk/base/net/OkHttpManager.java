/*
 * Owns one OkHttpClient and sends requests asynchronously, turning each outcome into a call on an
 * AsyncCallback that runs on the main thread. initOkhttp must be called before any request,
 * because request uses the client without a null check. Every response, successful or not, has its
 * body read as text and is always closed. Transport errors and body read errors go to onFailed
 * with the exception message.
 */
package com.talnerix.pubsdk.base.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.talnerix.pubsdk.base.log.Logger;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OkHttpManager {
    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");
    private static final OkHttpManager instance = new OkHttpManager();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OkHttpClient client;

    private OkHttpManager() {
    }

    public static OkHttpManager getInstance() {
        return instance;
    }

    public void initOkhttp(Context context) {
        // Only the first call builds the client, so later calls keep the first timeouts; the
        // context is not used.
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(15, TimeUnit.SECONDS)
                    .build();
        }
    }

    /**
     * GET when json is null, else POST of the JSON text. The callback runs on the main thread.
     */
    void request(String url, String json, final AsyncCallback callback) {
        Logger.d("http " + url + " " + (json == null ? "" : json));
        Request.Builder builder = new Request.Builder().url(url);
        // Request.Builder defaults to GET, so only a non-null json switches the request to POST.
        Request request = (json == null ? builder : builder.post(RequestBody.create(json, JSON_TYPE))).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // String.valueOf turns a null exception message into the text "null".
                deliver(callback, false, String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String body = response.body().string();
                    if (response.isSuccessful()) {
                        deliver(callback, true, body.isEmpty() ? null : body);
                    } else {
                        // Non-2xx statuses go to onFailed with the code and the body; for example,
                        // a 500 with body "err" gives "HTTP 500 err".
                        deliver(callback, false, "HTTP " + response.code() + " " + body);
                    }
                } catch (IOException e) {
                    deliver(callback, false, String.valueOf(e.getMessage()));
                } finally {
                    response.close();
                }
            }
        });
    }

    /**
     * Posts to the main looper so callbacks may touch views. ok chooses between onSuccObj and
     * onFailed, and each request path calls deliver once.
     */
    private void deliver(final AsyncCallback callback, final boolean ok, final String text) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (ok) {
                    callback.onSuccObj(text);
                } else {
                    callback.onFailed(text);
                }
            }
        });
    }
}
