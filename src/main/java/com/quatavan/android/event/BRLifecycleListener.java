/*
 * Activity lifecycle callbacks plus a configuration hook, all delivered by LifecycleManager.
 */
package com.quatavan.android.event;

import android.app.Application;
import android.content.res.Configuration;

public interface BRLifecycleListener extends Application.ActivityLifecycleCallbacks {
    void onConfigurationChanged(Configuration configuration);
}
