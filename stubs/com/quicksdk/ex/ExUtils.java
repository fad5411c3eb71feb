// Stand-in for QuickSDK's com.quicksdk.ex.ExUtils: logs a throwable with its stack trace.
package com.quicksdk.ex;

import android.util.Log;

public class ExUtils {

    public static void printThrowableInfo(Throwable throwable) {
        Log.e("QuickSdk", Log.getStackTraceString(throwable));
    }
}
