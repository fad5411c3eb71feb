/*
 * Static helpers that build, configure and show the package's dialogs: the notice dialog, a
 * progress dialog whose animation follows its visibility, and tip dialogs delegated to ToastTips.
 */
package com.talnerix.pubsdk.sdklogin.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

public class DialogHelper {

    public static Dialog showNoticeAdDialog(Context context, String adInfo, String btnYes, String btnNo) {
        NoticeAdDialog dialog = new NoticeAdDialog(context, adInfo, btnYes, btnNo);
        dialog.setCancelable(true);
        // A back press may close the dialog, but a touch outside it does not.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        return dialog;
    }

    public static Dialog showProgress(Context context, String msg, boolean cancelable) {
        final MyProgressDialog progressDialog = new MyProgressDialog(context);
        progressDialog.setMessage(msg);
        progressDialog.setCancelable(cancelable);
        progressDialog.setCanceledOnTouchOutside(false);
        // Stopping the animation on dismiss covers every way the dialog closes, including a back
        // press when cancelable is true.
        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dlg) {
                progressDialog.stopAnimation();
            }
        });
        progressDialog.show();
        // The animation is started only after show, once the dialog is on screen.
        progressDialog.startAnimation();

        return progressDialog;
    }

    public static void showTipsDialog(String titlemsg, String msg, String cancelbtn, String okbtn, boolean isLogin, boolean isexit) {
        ToastTips.showTips(titlemsg, msg, cancelbtn, okbtn,isLogin,isexit);
    }
}
