/*
 * Contract for receiving the host application's attach, create, terminate and configuration
 * events; an implementation is built by reflection with a no-argument constructor.
 */
package com.talnerix.pubsdk.sdkapi.listener;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Application proxy of a channel, named by an application entry of the plugin config.
 */
public interface PUBIApplicationListener {
    void onProxyCreate();

    void onProxyAttachBaseContext(Context context);

    void onProxyTerminate();

    void onProxyConfigurationChanged(Configuration newConfig);
}
