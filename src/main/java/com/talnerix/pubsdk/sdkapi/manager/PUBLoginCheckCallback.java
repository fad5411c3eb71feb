/*
 * Single-method callback that receives the server's login check answer as a string.
 */
package com.talnerix.pubsdk.sdkapi.manager;

/**
 * Gets the PUB login result of a channel token once the PUB server has accepted it.
 */
public interface PUBLoginCheckCallback {
    void loginResult(String pubsdkLoginValidate);
}
