/*
 * Two input fields with login and close buttons. Login posts the account and password to the user
 * API. On code 0 it stores the result in SdkData and closes; otherwise it shows the server's msg
 * as a toast and stays open for another try. The dialog listens to its own dismiss, and
 * BRSdkPlatform overrides onDismiss to continue its login flow.
 */
package com.quatavan.android.ui;

import android.content.DialogInterface;
import android.text.InputType;
import android.widget.EditText;

import com.quatavan.android.R;
import com.quatavan.android.core.SdkData;
import com.quatavan.android.utils.BRHashMap;
import com.quatavan.android.utils.BRLogger;
import com.quatavan.android.utils.BRUtils;

/**
 * BR account login. A successful login is kept in SdkData and closes the dialog; whoever shows
 * it reads the result in onDismiss.
 */
public class LoginDialog extends ConfirmDialog implements DialogInterface.OnDismissListener {
    private final EditText account;
    private final EditText password;

    public LoginDialog() {
        // The title text is resolved statically because fields cannot be used before super
        // returns.
        super(text(R.string.quatavan_login_title));
        // Each field goes in through addContent, so the order is account, then password, then
        // buttons.
        account = field(R.string.quatavan_account_hint, InputType.TYPE_CLASS_TEXT);
        password = field(R.string.quatavan_password_hint, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        setButton(R.string.quatavan_login_text, dialog -> login());
        // Close dismisses without a request, and the dismiss listener still fires, so the caller
        // sees no login.
        setButton(R.string.quatavan_close_text, dialog -> dismiss());
        // Registered on itself, so an overriding onDismiss hears every close, whether it came from
        // login or from close.
        setOnDismissListener(this);
    }

    private EditText field(int hint, int inputType) {
        EditText field = new EditText(getContext());
        field.setHint(hint);
        field.setInputType(inputType);
        addContent(field);
        return field;
    }

    private void login() {
        BRHashMap params = new BRHashMap();
        params.put("appId", SdkData.getAppId());
        params.put("account", account.getText().toString());
        params.put("password", password.getText().toString());
        BRUtils.post(SdkData.getUserApiUrl("login"), params, reply -> {
            // A reply with no code reads as -1 and counts as failure.
            if (reply.optInt("code", -1) != 0) {
                BRUtils.shortToast(reply.optString("msg"));
                return;
            }
            SdkData.getInstance().parseLoginResult(reply);
            // Real-name data is optional and is parsed only when the reply carries it.
            if (reply.has("realName"))
                SdkData.getInstance().parseRealNameResult(reply.optJSONObject("realName"));
            // Dismissed only after SdkData is updated, so onDismiss already sees the new login.
            dismiss();
        });
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        BRLogger.d("[LoginDialog] logged in: %s", String.valueOf(SdkData.isLoggedIn()));
    }
}
