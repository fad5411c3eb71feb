// Stand-in for the JVerification (one-key login) SDK, cn.jiguang.verifysdk.api.VerifyListener.
package cn.jiguang.verifysdk.api;

public interface VerifyListener {

    void onResult(int code, String content, String operator);
}
