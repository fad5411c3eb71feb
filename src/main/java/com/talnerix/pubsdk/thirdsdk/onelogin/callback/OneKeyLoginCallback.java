/*
 * Receives the three possible outcomes of one one-key login attempt.
 */
package com.talnerix.pubsdk.thirdsdk.onelogin.callback;

public interface OneKeyLoginCallback {

    void loginSuccess(String token);
    void loginCancel(String msgStr);
    void loginFailed(String msgStr);

}
