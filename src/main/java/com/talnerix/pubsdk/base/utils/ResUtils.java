/*
 * Resolves resource names to ids at run time through Resources.getIdentifier, against the app's
 * own package.
 */
package com.talnerix.pubsdk.base.utils;

import android.content.Context;

public class ResUtils {

    /**
     * The id of the resource name of the type ("layout", "id", "drawable"...) in the app's
     * package; 0 when there is none.
     */
    public static int getIdentifier(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
