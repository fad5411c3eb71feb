/*
 * Singleton that sets the cutout mode on an Activity's window. Before Android 9 the call does
 * nothing.
 */
package com.talnerix.pubsdk.base.utils.screen;

import android.app.Activity;
import android.os.Build;
import android.view.WindowManager;

public class NotchScreenManager {
    private static final NotchScreenManager instance = new NotchScreenManager();

    private NotchScreenManager() {
    }

    public static NotchScreenManager getInstance() {
        return instance;
    }

    /**
     * Lets the window draw into the notch (display cutout) area, from Android 9 on.
     */
    public void setDisplayInNotch(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            // The attributes are set back, because changing the returned LayoutParams alone does
            // not update the window.
            activity.getWindow().setAttributes(lp);
        }
    }
}
