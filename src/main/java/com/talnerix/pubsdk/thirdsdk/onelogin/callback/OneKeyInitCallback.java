/*
 * Receives the outcome of the one-key login initialization step.
 */
package com.talnerix.pubsdk.thirdsdk.onelogin.callback;

public interface OneKeyInitCallback {

    /**
     * 初始化
     */
    void initSuccess();
    void initFailed(String msgStr);
}
