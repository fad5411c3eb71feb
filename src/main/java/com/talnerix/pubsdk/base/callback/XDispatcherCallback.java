/*
 * Callback interface that receives a result code and its data text.
 */
package com.talnerix.pubsdk.base.callback;

/**
 * Result of a page or flow: code 1 is success.
 */
public interface XDispatcherCallback {
    void onFinished(int code, String data);
}
