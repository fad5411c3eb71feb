/*
 * Events the loading dialog reports: close, failed load, retry.
 */
package com.talnerix.pubsdk.view;

public interface LoadingCallback {
    void onClose();

    void onLoadFailed();

    void tryAgain();
}
