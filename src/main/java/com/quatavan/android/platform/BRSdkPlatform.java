/*
 * Default platform behind SdkCore for protocol, login, exit and the floating account button, and
 * each path ends in a SdkCore notify call. Login chooses one of three outcomes: report the stored
 * account, show LoginDialog, or report cancel. LoginDialog's dismiss calls onLogin(false) again,
 * so the second pass can only report success or cancel and never opens another dialog.
 */
package com.quatavan.android.platform;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quatavan.android.R;
import com.quatavan.android.bean.BRSdkState;
import com.quatavan.android.bean.BRSdkUser;
import com.quatavan.android.core.AppContextHolder;
import com.quatavan.android.core.BRSdkApi;
import com.quatavan.android.core.SdkCore;
import com.quatavan.android.core.SdkData;
import com.quatavan.android.data.BRLoginResult;
import com.quatavan.android.ui.ConfirmDialog;
import com.quatavan.android.ui.LoginDialog;
import com.quatavan.android.utils.BRUtils;

/**
 * The base platform: the SDK's own protocol, login, exit and floating views. A channel names a
 * subclass as "brChannel" in quatavan_channel.json to replace any of them.
 */
public class BRSdkPlatform {
    /**
     * This tag lets onFloating find the button it added before and remove it, so repeated calls
     * never stack buttons.
     */
    private static final String FLOATING_TAG = "quatavan_floating";

    public void onProtocol() {
        // Hands the work to BRSdkApi.checkParams, which runs SdkCore's AppId/AppKey check and then
        // the protocol dialog.
        BRSdkApi.getInstance().checkParams();
    }

    /**
     * Reports the BR account when one is logged in. Otherwise, when asked to and the server did
     * not already show it, the login dialog comes first; with no login it ends in cancel.
     */
    public void onLogin(boolean showDialog) {
        if (SdkData.isLoggedIn()) {
            BRLoginResult.UserInfo info = SdkData.getLoginResult().getUserInfo();
            // The token comes from SdkData.getToken, not from the TokenInfo inside info.
            SdkCore.getInstance().notifyLoginEnd(BRSdkState.success(""), new BRSdkUser(info.getUid(), info.getUserName(), SdkData.getToken()));
        } else if (showDialog && !SdkData.getInitResult().isLoginDialogEnabled()) {
            // After the dialog closes, the override calls onLogin again with showDialog false. A
            // successful login then reports success, and a close without login reports cancel.
            // When the server enabled its own login dialog, this branch is skipped and the result
            // is cancel straight away.
            new LoginDialog() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    super.onDismiss(dialog);
                    onLogin(false);
                }
            }.show();
        } else {
            // The user is null on cancel, so listeners must check the state before reading it.
            SdkCore.getInstance().notifyLoginEnd(BRSdkState.cancel(""), null);
        }
    }

    public void onExit() {
        // Each button dismisses first and then reports: exit gives success and cancel gives
        // cancel. The platform itself never ends the app here.
        ConfirmDialog.withMessage(text(R.string.quatavan_exit_message))
                .setButton(R.string.quatavan_exit_text, dialog -> {
                    dialog.dismiss();
                    SdkCore.getInstance().notifyExitEnd(BRSdkState.success(""));
                })
                .setButton(R.string.quatavan_cancel_text, dialog -> {
                    dialog.dismiss();
                    SdkCore.getInstance().notifyExitEnd(BRSdkState.cancel(""));
                })
                .show();
    }

    /**
     * Shows or removes the account button on the running activity; a tap offers logout.
     */
    public void onFloating(boolean floating) {
        Activity activity = BRUtils.getTopActivity();
        // With no running activity nothing happens, and an existing button is not removed either.
        if (activity == null)
            return;
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Any earlier button is removed before the floating flag is checked, so false clears it
        // and true replaces it with a fresh one.
        View old = content.findViewWithTag(FLOATING_TAG);
        if (old != null)
            content.removeView(old);
        if (!floating)
            return;
        TextView button = new TextView(activity);
        button.setTag(FLOATING_TAG);
        button.setText(SdkData.getUserName());
        button.setTextColor(Color.WHITE);
        button.setBackgroundColor(0xCC03A9F4);
        // setPadding takes raw pixels, not dp, so the button looks smaller on denser screens.
        button.setPadding(24, 16, 24, 16);
        // A tap opens a confirm dialog with logout and close. Logout goes through
        // BRSdkApi.onLogout, which clears the login and asks for the floating view to go.
        button.setOnClickListener(v -> ConfirmDialog.withMessage(SdkData.getUserName())
                .setButton(R.string.quatavan_logout_text, dialog -> {
                    dialog.dismiss();
                    BRSdkApi.getInstance().onLogout();
                })
                .setButton(R.string.quatavan_close_text, DialogInterface::dismiss)
                .show());
        // Added last to the content frame, so the button draws above the game's views, at the left
        // edge and centred vertically.
        content.addView(button, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL));
    }

    /**
     * Activity and permission results, for channels whose SDK needs them.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    /**
     * Resolved through the application context, so it needs no activity.
     */
    private static String text(int id) {
        return AppContextHolder.getContext().getString(id);
    }
}
