/*
 * Fans activity lifecycle and configuration events out to one shared list of listeners, calling
 * each in the order it was added. The copy-on-write list means a listener added during a dispatch
 * does not break the loop in progress and is reached from the next event on. LifecycleAdapter
 * gives empty bodies to extend.
 */
package com.quatavan.android.core;

import android.app.Activity;
import android.app.Application;
import android.content.res.Configuration;
import android.os.Bundle;

import com.quatavan.android.event.BRLifecycleListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Registered with the application by SdkCore.init(); passes every activity event on to the
 * SDK's lifecycle listeners.
 */
public class LifecycleManager implements Application.ActivityLifecycleCallbacks {

    private static final LifecycleManager instance = new LifecycleManager();
    /**
     * Iteration reads a snapshot of the list, so adding while a callback loop runs never throws
     * ConcurrentModificationException.
     */
    private final List<BRLifecycleListener> listeners = new CopyOnWriteArrayList<>();

    public static LifecycleManager getInstance() {
        return instance;
    }

    public void addListener(BRLifecycleListener listener) {
        // The contains check keeps one entry per listener, compared with equals, so a listener
        // added twice still gets each event once.
        if (!listeners.contains(listener))
            listeners.add(listener);
    }

    /**
     * This is not part of ActivityLifecycleCallbacks, so listeners get configuration changes only
     * when some code calls this method.
     */
    public void onConfiguration(Configuration configuration) {
        for (BRLifecycleListener listener : listeners)
            listener.onConfigurationChanged(configuration);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        // Every lifecycle method below has the same shape: one loop that forwards the exact
        // arguments to each listener.
        for (BRLifecycleListener listener : listeners)
            listener.onActivityCreated(activity, bundle);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        for (BRLifecycleListener listener : listeners)
            listener.onActivityStarted(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        for (BRLifecycleListener listener : listeners)
            listener.onActivityResumed(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        for (BRLifecycleListener listener : listeners)
            listener.onActivityPaused(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        for (BRLifecycleListener listener : listeners)
            listener.onActivityStopped(activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        for (BRLifecycleListener listener : listeners)
            listener.onActivitySaveInstanceState(activity, bundle);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        for (BRLifecycleListener listener : listeners)
            listener.onActivityDestroyed(activity);
    }

    /**
     * Empty callbacks, so a listener overrides only the events it needs.
     */
    public static class LifecycleAdapter implements BRLifecycleListener {
        /**
         * All bodies are empty, so a subclass that overrides nothing ignores every event.
         */
        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }

        @Override
        public void onConfigurationChanged(Configuration configuration) {
        }
    }
}
