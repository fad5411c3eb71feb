/*
 * Makes Robolectric load the channel build's resource APK: it copies the build's Robolectric
 * properties and rewrites the android_resource_apk path from the android directory to
 * android-channel. Tests and starts run with it see the channel resources. It expects that
 * property to be set, and a path without /android/resources.ap_ is left unchanged.
 */
package com.talnerix.pubsdk.thirdsdk.ailequ;

import java.util.Properties;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs a test against the channel build: the resource APK that the pom makes at
 * ${build.dir}/android-channel/resources.ap_ (the same res/ and assets, with src/channel/assets,
 * the plugin config naming the Ailequ plugins, on top).
 */
public class ChannelTestRunner extends RobolectricTestRunner {

    public ChannelTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected Properties getBuildSystemApiProperties() {
        Properties properties = new Properties();
        // Copies the parent's properties, so the parent's own object is not altered by the
        // rewrite.
        properties.putAll(super.getBuildSystemApiProperties());
        properties.setProperty("android_resource_apk", properties.getProperty("android_resource_apk")
                .replace("/android/resources.ap_", "/android-channel/resources.ap_"));
        return properties;
    }
}
