/*
 * Nested login reply: UserInfo holds the uid, the name and a TokenInfo with the token.
 * BRSdkPlatform reads the uid and name from here, but reads the token through SdkData.getToken.
 */
package com.quatavan.android.data;

public class BRLoginResult {
    private UserInfo userInfo;

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public static class UserInfo {
        private String uid;
        private String userName;
        private TokenInfo tokenInfo;

        public String getUid() {
            return uid;
        }

        public String getUserName() {
            return userName;
        }

        public TokenInfo getTokenInfo() {
            return tokenInfo;
        }
    }

    public static class TokenInfo {
        private String token;

        public String getToken() {
            return token;
        }
    }
}
