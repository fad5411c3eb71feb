/*
 * Resolves a string resource from its name at run time through getIdentifier, then returns that
 * resource's text.
 */
package com.fenneto.plugin.utils;

import android.content.Context;

/**
 * Looks up resources by name in the app's package.
 */
public class ResourceUtils {
    public static String getResString(Context context, String name) {
        return context.getString(context.getResources().getIdentifier(name, "string", context.getPackageName()));
    }
}
