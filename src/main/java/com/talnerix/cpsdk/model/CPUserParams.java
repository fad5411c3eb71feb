/*
 * Holds the logged-in user's account id and token, which CPSDKPlatform fills from the PUB login
 * result and resets on logout. Both start as "", so a fresh instance reads as empty rather than
 * null.
 */
package com.talnerix.cpsdk.model;

/**
 * CP用户信息，由PUB登录结果填写
 */
public class CPUserParams {
    private String cpsdkAccountId = "";
    private String cpsdkToken = "";

    public String getCpsdkAccountId() {
        return cpsdkAccountId;
    }

    public void setCpsdkAccountId(String cpsdkAccountId) {
        this.cpsdkAccountId = cpsdkAccountId;
    }

    public String getCpsdkToken() {
        return cpsdkToken;
    }

    public void setCpsdkToken(String cpsdkToken) {
        this.cpsdkToken = cpsdkToken;
    }
}
