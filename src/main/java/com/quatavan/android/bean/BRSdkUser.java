/*
 * Immutable account snapshot passed to onLoginFinished, built by BRSdkPlatform.onLogin from the
 * stored login result.
 */
package com.quatavan.android.bean;

public class BRSdkUser {
    private final String uid;
    private final String userName;
    private final String token;

    public BRSdkUser(String uid, String userName, String token) {
        this.uid = uid;
        this.userName = userName;
        this.token = token;
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }
}
