/*
 * Immutable result holding a Code and a message. The private constructor means it can be made only
 * through the three factory methods.
 */
package com.quatavan.android.bean;

public class BRSdkState {
    public enum Code {
        success, cancel, fail
    }

    private final Code code;
    /**
     * There is no getter for message here. PayDialog puts the order id in it on success and the
     * server's msg on failure.
     */
    private final String message;

    private BRSdkState(Code code, String message) {
        this.code = code;
        this.message = message;
    }

    public static BRSdkState success(String message) {
        return new BRSdkState(Code.success, message);
    }

    public static BRSdkState cancel(String message) {
        return new BRSdkState(Code.cancel, message);
    }

    public static BRSdkState fail(String message) {
        return new BRSdkState(Code.fail, message);
    }

    public Code getCode() {
        return code;
    }
}
