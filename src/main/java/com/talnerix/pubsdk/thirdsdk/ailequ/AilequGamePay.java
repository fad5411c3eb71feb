/*
 * Adapts the SDK's pay interface to this channel by passing each pay request to the AilequGameSDK
 * singleton; pay does not use the stored activity.
 */
package com.talnerix.pubsdk.thirdsdk.ailequ;

import android.app.Activity;

import com.talnerix.pubsdk.sdkapi.channelapi.PUBIPay;
import com.talnerix.pubsdk.sdkapi.model.PUBPayParams;

/**
 * 支付
 */
public class AilequGamePay implements PUBIPay {
    private Activity context;

    public AilequGamePay(Activity context) {
        this.context = context;
    }

    @Override
    public void pay(PUBPayParams payParams) {
        AilequGameSDK.getInstance().pay(payParams);
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        // Reports every method name as supported.
        return true;
    }
}
