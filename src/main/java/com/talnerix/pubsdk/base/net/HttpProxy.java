package com.talnerix.pubsdk.base.net;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Static entry points that pass requests to the shared OkHttpManager. get sends a GET, and both
 * post methods serialize their fastjson value and send it as a JSON POST.
 */
public class HttpProxy {

    public static void get(String url, AsyncCallback callback) {
        OkHttpManager.getInstance().request(url, null, callback);
    }

    public static void postJ(String url, JSONObject params, AsyncCallback callback) {
        OkHttpManager.getInstance().request(url, params.toJSONString(), callback);
    }

    public static void postGLog(String url, JSONArray logs, AsyncCallback callback) {
        OkHttpManager.getInstance().request(url, logs.toJSONString(), callback);
    }
}
