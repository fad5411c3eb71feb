/*
 * Shows one alert dialog at a time on the SDK's current activity and keeps it in static fields, so
 * each new call first closes the previous one. Depending on the flags passed in, the buttons can
 * log the user out or end the process.
 */
package com.talnerix.pubsdk.sdklogin.util;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.talnerix.pubsdk.sdkapi.platform.PUBSDK;

class ToastTips {
    private static AlertDialog.Builder builder = null;
    private static AlertDialog alertDialog = null;

    public static void showTips(String title, String msg, String cannel_name, String ok_name, boolean isLogin, boolean isexit) {
        // Dismissing and clearing the old dialog before building a new one keeps at most one tip
        // on screen.
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog.cancel();
            builder = null;
            alertDialog = null;
        }
        builder = new AlertDialog.Builder(PUBSDK.getActivity());
        builder.setTitle(title);
        builder.setMessage(msg);
        // An empty cancel label leaves out the negative button entirely, and the label must not be
        // null.
        if (!cannel_name.isEmpty())
        builder.setNegativeButton(cannel_name, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (isLogin){
                    PUBSDK.logout();
                }
            }
        });
        builder.setPositiveButton(ok_name, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (isexit){
                    // System.exit(0) ends the whole app process once the button is pressed.
                    System.exit(0);
                }
            }
        });
        // The dialog is not cancelable, so a back press cannot close it and the user must choose
        // one of the buttons.
        builder.setCancelable(false);
        alertDialog = builder.create();
        alertDialog.show();
    }
}
