/*
 * Has no buttons. It shows an uploading message, posts the role with the token when shown, and
 * closes itself on the reply.
 */
package com.quatavan.android.ui;

import com.quatavan.android.R;
import com.quatavan.android.bean.BRSdkRole;
import com.quatavan.android.bean.BRSdkState;
import com.quatavan.android.core.SdkCore;
import com.quatavan.android.core.SdkData;
import com.quatavan.android.utils.BRHashMap;
import com.quatavan.android.utils.BRJson;
import com.quatavan.android.utils.BRUtils;

/**
 * Shown while the role goes up to the BR server; closes itself on the reply.
 */
public class RoleDialog extends ConfirmDialog {
    private final BRSdkRole role;

    public RoleDialog(BRSdkRole role) {
        super(text(R.string.quatavan_role_uploading));
        this.role = role;
    }

    @Override
    public void show() {
        // The request starts only in show, so creating the dialog uploads nothing; since it cannot
        // be cancelled, only the reply closes it.
        super.show();
        BRHashMap params = new BRHashMap();
        BRJson.toBRMap(BRJson.toJson(role), params);
        params.put("token", SdkData.getToken());
        BRUtils.post(SdkData.getUserApiUrl("role"), params, reply -> {
            dismiss();
            if (reply.optInt("code", -1) == 0) {
                SdkData.getInstance().setRole(role);
                SdkCore.getInstance().notifyUpRoleEnd(BRSdkState.success(""), role);
            } else {
                SdkCore.getInstance().notifyUpRoleEnd(BRSdkState.fail(reply.optString("msg")), role);
            }
        });
    }
}
