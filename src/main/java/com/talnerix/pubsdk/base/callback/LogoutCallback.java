/*
 * Callback interface that is told when logout has succeeded.
 */
package com.talnerix.pubsdk.base.callback;

public interface LogoutCallback {
    void logoutSuccess();
}
