/*
 * Opens with a loading message and fetches the notice. On code 0 it replaces the text with the
 * title and content on separate lines; on any other code it closes itself.
 */
package com.quatavan.android.ui;

import com.quatavan.android.R;
import com.quatavan.android.core.SdkData;
import com.quatavan.android.utils.BRHashMap;
import com.quatavan.android.utils.BRUtils;

/**
 * The BR server's notice, loaded once the dialog shows.
 */
public class NoticeDialog extends ConfirmDialog {

    public NoticeDialog() {
        super(text(R.string.quatavan_loading));
        setButton(R.string.quatavan_close_text, dialog -> dismiss());
    }

    @Override
    public void show() {
        // super.show comes first, so the loading text stays visible while the request runs.
        super.show();
        BRHashMap params = new BRHashMap();
        params.put("appId", SdkData.getAppId());
        BRUtils.post(SdkData.getUserApiUrl("notice"), params, reply -> {
            if (reply.optInt("code", -1) == 0)
                setMessage(reply.optString("title") + "\n" + reply.optString("content"));
            else
                dismiss();
        });
    }
}
