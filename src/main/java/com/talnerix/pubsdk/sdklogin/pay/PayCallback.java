/*
 * Lazily creates one shared PayCallback that handles payment result JSON. callpayResult logs only
 * those results that carry an order id. reportPurchase copies the purchase fields onto
 * PUBPayParams and passes them to the inner analytics reporter.
 */
package com.talnerix.pubsdk.sdklogin.pay;

import android.text.TextUtils;

import com.talnerix.pubsdk.base.log.Logger;
import com.talnerix.pubsdk.sdkapi.model.PUBPayParams;
import com.talnerix.pubsdk.sdkapi.plugin.PUBAnalyticsForInner;
import com.alibaba.fastjson.JSONObject;

public class PayCallback {

    private static PayCallback instance;

    /**
     * Double-checked locking: the synchronized block runs only while instance is still null, and
     * the inner check stops two threads that both saw null from each creating an instance.
     */
    public static PayCallback getInstance(){
        if(instance == null){
            synchronized (PayCallback.class){
                if(instance == null){
                    instance = new PayCallback();
                }
            }
        }
        return instance;
    }

    public void callpayResult(String str){
        if(TextUtils.isEmpty(str)){
            return;
        }

        JSONObject jsonObject = JSONObject.parseObject(str);
        String orderId = jsonObject.getString("orderId");
        if(TextUtils.isEmpty(orderId)){
            return ;
        }
        Logger.i("report order:" + str);
    }

    public void reportPurchase(String str){
        JSONObject json = JSONObject.parseObject(str);
        PUBPayParams contentParam = new PUBPayParams();
        contentParam.setPayType(json.getString("content_type"));
        contentParam.setProductName(json.getString("content_name"));
        contentParam.setProductId(json.getString("content_id"));
        // currency_amount is read as an Integer and turned into text, so 499 is stored as "499".
        contentParam.setProductPrice(String.valueOf(json.getInteger("currency_amount")));
        contentParam.setOrderID(json.getString("orderId"));
        PUBAnalyticsForInner.getInstance().setPurchase(contentParam, true);
    }
}
