/*
 * Implements the application lifecycle hooks that the SDK proxies to a channel; all four hooks are
 * empty, so this channel does no work at create, attach, terminate or configuration change.
 */
package com.talnerix.pubsdk.thirdsdk.ailequ;

import android.content.Context;
import android.content.res.Configuration;

import com.talnerix.pubsdk.sdkapi.listener.PUBIApplicationListener;

public class AilequGameApplication implements PUBIApplicationListener {
    @Override
    public void onProxyCreate() {

    }

    @Override
    public void onProxyAttachBaseContext(Context context) {

    }

    @Override
    public void onProxyTerminate() {

    }

    @Override
    public void onProxyConfigurationChanged(Configuration newConfig) {

    }
}
