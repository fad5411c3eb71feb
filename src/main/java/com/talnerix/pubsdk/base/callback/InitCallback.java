/*
 * Callback interface with one method for init success and one for failure.
 */
package com.talnerix.pubsdk.base.callback;

public interface InitCallback {
    void InitSucc();

    void InitFailed();
}
