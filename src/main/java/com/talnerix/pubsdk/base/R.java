package com.talnerix.pubsdk.base;

public final class R {
    private R() {
    }
}
