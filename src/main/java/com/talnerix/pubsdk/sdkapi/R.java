package com.talnerix.pubsdk.sdkapi;

/**
 * 平台自定义的资源类
 *
 */
public final class R {
    private R() {
    }
}
