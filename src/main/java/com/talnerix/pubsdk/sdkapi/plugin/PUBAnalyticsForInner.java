/*
 * Lazily built singleton whose only work is to log an order's id, product id, price and success
 * flag.
 */
package com.talnerix.pubsdk.sdkapi.plugin;

import com.talnerix.pubsdk.base.log.Logger;
import com.talnerix.pubsdk.sdkapi.model.PUBPayParams;

/**
 * The PUB SDK's inner analytics; no analytics plugin is shipped, so purchases are only logged.
 */
public class PUBAnalyticsForInner {
    /**
     * volatile, so the double-checked creation publishes a fully built object.
     */
    private static volatile PUBAnalyticsForInner instance;

    private PUBAnalyticsForInner() {
    }

    public static PUBAnalyticsForInner getInstance() {
        if (instance == null) {
            synchronized (PUBAnalyticsForInner.class) {
                if (instance == null) {
                    instance = new PUBAnalyticsForInner();
                }
            }
        }
        return instance;
    }

    /**
     * payParams must not be null; null fields print as null in the log line.
     */
    public void setPurchase(PUBPayParams payParams, boolean isSuccess) {
        Logger.i("purchase " + payParams.getOrderID() + " " + payParams.getProductId() + " " + payParams.getProductPrice() + " " + isSuccess);
    }
}
