/*
 * Contract for a channel pay plugin: it pays an order and says which optional methods it supports.
 */
package com.talnerix.pubsdk.sdkapi.channelapi;

import com.talnerix.pubsdk.sdkapi.model.PUBPayParams;

/**
 * Pay plugin of a channel (plugin type 2), built with a public (Activity) constructor.
 */
public interface PUBIPay {
    void pay(PUBPayParams payParams);

    boolean isSupportMethod(String methodName);
}
