/*
 * Network helpers for a mock login and payment flow. MockGetUrl runs a plain GET on its own thread
 * and posts the body or the error to the UI thread. checkToken, getOrder and sendGoods each build
 * a small JSON body, send it with HttpProxy.postJ and pass its success or failure straight to the
 * caller's callback. urlParamsFormat builds the query string that MockGetUrl appends. An exception
 * while building or sending a POST is only printed, and the caller's callback is not called.
 */
package com.talnerix.test.sdk;

import android.app.Activity;

import com.talnerix.pubsdk.base.log.Logger;
import com.talnerix.pubsdk.base.net.AsyncCallback;
import com.talnerix.pubsdk.base.net.HttpProxy;
import com.talnerix.pubsdk.sdkapi.publish.IWGAMESDK;
import com.alibaba.fastjson.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Mock工具类
 **/
public class PUBMockUtils {
    private static final String NAME_VALUE_SEPARATOR = "=";
    private static final String PARAMETER_SEPARATOR = "&";
    /**
     * Mock GET请求，返回码为200时在UI线程回调取回的内容，否则在UI线程回调失败
     * @param activity
     * @param url
     * @param params
     * @param asyncCallback
     */
    public static void MockGetUrl(final Activity activity,final String url,final  Map<String , String> params,final AsyncCallback asyncCallback) {
        // Each call starts a new thread, so concurrent calls finish in no fixed order.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String resultData = "";
                String paramsString = "";
                // With null params or an encoding failure the query is empty but the "?" is still
                // added, so url "/a" becomes "/a?".
                if (params != null) {
                    try {
                        // 获取链接的参数
                        paramsString = urlParamsFormat(params,
                                "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        paramsString = "";
                    }
                }
                // 构建完整的请求链接
                final String fullAuthUrl = url + "?"+ paramsString;
                // 记录完整的链接到debug信息
                Logger.d("FullAuthUrl is " + fullAuthUrl);
                // Malformed URLs and network errors both throw IOException and are reported
                // through failed with the exception's text.
                try {
                    // 链接信息
                    URL httpUrl = new URL(fullAuthUrl);

                    HttpURLConnection httpCon = (HttpURLConnection) httpUrl.openConnection();
                    httpCon.setRequestMethod("GET");

                    //如果成功
                    if (httpCon.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        // 获取获得的输入流
                        InputStream inputStream = httpCon.getInputStream();
                        // 获取输入流读取对象
                        InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                        // 缓存字符流初始化
                        BufferedReader br = new BufferedReader(inputStreamReader);

                        String line;
                        // 逐行读取
                        while ((line = br.readLine()) != null) {
                            // The body is read in the platform default charset and every line gets
                            // a trailing newline, so a one-line body "ok" arrives as "ok\n".
                            resultData += line + "\n";
                        }
                        br.close();
                        httpCon.disconnect();

                        Logger.d("get方法取回内容：" + resultData);
                        final String finalResultData = resultData;

                        // Like failure, success is delivered on the UI thread through the given
                        // activity.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                asyncCallback.onSuccObj(finalResultData);
                            }
                        });

                    } else {
                        // Any response code other than 200 is reported as text such as "HTTP 404".
                        failed(activity, asyncCallback, "HTTP " + httpCon.getResponseCode());
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    failed(activity, asyncCallback, e.toString());
                }
            }
        }).start();
    }

    // A failed GET reaches the caller on the UI thread too.
    private static void failed(Activity activity, final AsyncCallback asyncCallback, final String msg) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                asyncCallback.onFailed(msg);
            }
        });
    }

    /**
     * 校验token
     *
     * @param activity
     * @param url
     * @param tokenStr
     * @param asyncCallback
     */
    public static void checkToken(final Activity activity,String url, String tokenStr, final AsyncCallback asyncCallback) {
        try {
            // Sends {"pubsdkToken": tokenStr} and relays the reply unchanged.
            JSONObject request = new JSONObject();
            request.put("pubsdkToken", tokenStr);
            HttpProxy.postJ(url, request, new AsyncCallback() {
                @Override
                public void onFailed(String errMsg) {
                    asyncCallback.onFailed(errMsg);
                }

                @Override
                public void onSuccObj(Object tokenRes) {
                    asyncCallback.onSuccObj(tokenRes);
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取订单号
     *
     * @param pubsdkAccountId
     * @param url
     * @param cpayParams
     * @param asyncCallback
     */
    public static void getOrder(String pubsdkAccountId, String url, final IWGAMESDK.TALNERIXPayParams cpayParams, final AsyncCallback asyncCallback) {
        try {
            // The body carries the account id, fields copied from cpayParams, currency fixed to
            // "CNY" and the device environment; a null cpayParams throws here and the error is
            // only printed.
            JSONObject request = new JSONObject();
            request.put("pubsdkAccountId", pubsdkAccountId);
            request.put("productId", cpayParams.getProductId());
            request.put("productName", cpayParams.getProductName());
            request.put("productNum", cpayParams.getBuyNum());
            request.put("orderAmount", cpayParams.getProductPrice());
            request.put("currency", "CNY");
            request.put("roleId", cpayParams.getRoleId());
            request.put("roleLevel", cpayParams.getRoleLevel());
            request.put("roleName", cpayParams.getRoleName());
            request.put("serverId", cpayParams.getServerId());
            request.put("serverName", cpayParams.getServerName());
            request.put("deviceEnv", IWGAMESDK.getDeviceEnv());

            HttpProxy.postJ(url, request, new AsyncCallback() {
                @Override
                public void onFailed(String errMsg) {
                    asyncCallback.onFailed(errMsg);
                }

                @Override
                public void onSuccObj(Object result) {
                    asyncCallback.onSuccObj(result);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 调用游戏发货接口
     *
     * @param activity
     * @param url
     * @param orderId
     * @param asyncCallback
     */
    public static void sendGoods(final Activity activity, String url, String orderId, final AsyncCallback asyncCallback) {
        try {
            JSONObject request = new JSONObject();
            // The body is just {"pubsdkOrderId": orderId}, and the reply passes through unchanged.
            request.put("pubsdkOrderId", orderId);
            HttpProxy.postJ(url, request, new AsyncCallback() {
                @Override
                public void onFailed(String errMsg) {
                    asyncCallback.onFailed(errMsg);
                }

                @Override
                public void onSuccObj(final Object result) {
                    asyncCallback.onSuccObj(result);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     *  将请求参数转换成字符串形式
     * @param param
     * @param encode
     * @return
     * @throws
     * UnsupportedEncodingException
     */
    public static String urlParamsFormat(Map<String, String> param,
                                         String encode) throws UnsupportedEncodingException {
        // Pairs follow the map's key iteration order, and the separator goes before every pair
        // except the first. For example, {a=1, b=x y} gives "a=1&b=x+y", and an empty map gives
        // "".
        StringBuilder paramString = new StringBuilder();
        // 遍历values
        for (String key : param.keySet()) {
            String encodeKey = URLEncoder.encode(key, encode);
            // Every value must be non-null because each one goes straight to URLEncoder.encode; an
            // unknown encoding name throws UnsupportedEncodingException.
            String encodeValue = URLEncoder.encode(param.get(key), encode);

            // 构建参数
            if (paramString.length() > 0) {
                paramString.append(PARAMETER_SEPARATOR);
            }
            paramString.append(encodeKey).append(NAME_VALUE_SEPARATOR).append(encodeValue);

        }

        return paramString.toString();
    }

}
