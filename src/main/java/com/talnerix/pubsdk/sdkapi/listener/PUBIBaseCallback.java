package com.talnerix.pubsdk.sdkapi.listener;

/**
 * Callback handed to a channel's extra game methods.
 */
public interface PUBIBaseCallback {
}
