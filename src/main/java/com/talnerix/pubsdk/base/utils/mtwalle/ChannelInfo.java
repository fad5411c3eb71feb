/*
 * Immutable holder for a channel name read from the APK.
 */
package com.talnerix.pubsdk.base.utils.mtwalle;

public class ChannelInfo {
    private final String channel;

    public ChannelInfo(String channel) {
        this.channel = channel;
    }

    public String getChannel() {
        return channel;
    }
}
