/*
 * Callback interface with one method for a request's success and one for its failure.
 */
package com.talnerix.pubsdk.base.net;

/**
 * Result of an HTTP call, on the main thread: the response text (null for an empty body) or the
 * failure message.
 */
public interface AsyncCallback {
    void onSuccObj(Object obj);

    void onFailed(String msg);
}
