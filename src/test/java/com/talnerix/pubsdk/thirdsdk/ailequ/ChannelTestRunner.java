package com.talnerix.pubsdk.thirdsdk.ailequ;

import java.lang.reflect.Method;
import java.util.Properties;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.Sandbox;
import org.robolectric.util.ReflectionHelpers;

/**
 * Runs a test against the channel build: the resource APK the pom makes at
 * ${build.dir}/android-channel/resources.ap_ (the channel plugin config on top of the assets).
 * The channel tests share the sandbox with the main build's, so the PUB platform singleton,
 * which reads the plugin config once per process, is dropped before and after each of them, as if
 * each build were its own app.
 */
public class ChannelTestRunner extends RobolectricTestRunner {
    private static final String PLATFORM = "com.talnerix.pubsdk.sdkapi.manager.PUBSDKPlatform";
    private Sandbox sandbox;

    public ChannelTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected Properties getBuildSystemApiProperties() {
        Properties properties = new Properties();
        properties.putAll(super.getBuildSystemApiProperties());
        properties.setProperty("android_resource_apk", properties.getProperty("android_resource_apk")
                .replace("/android/resources.ap_", "/android-channel/resources.ap_"));
        return properties;
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        this.sandbox = sandbox;
        dropPlatform();
        super.beforeTest(sandbox, method, bootstrappedMethod);
    }

    @Override
    protected void finallyAfterTest(FrameworkMethod method) {
        super.finallyAfterTest(method);
        dropPlatform();
    }

    private void dropPlatform() {
        try {
            ReflectionHelpers.setStaticField(sandbox.getRobolectricClassLoader().loadClass(PLATFORM), "instance", null);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
