/*
 * Puts a web view of the protocol page between the title and the buttons. Agree stores the choice
 * and reports success; decline reports cancel and then ends the app.
 */
package com.quatavan.android.ui;

import android.widget.LinearLayout;

import com.quatavan.android.R;
import com.quatavan.android.bean.BRSdkState;
import com.quatavan.android.core.SdkCore;
import com.quatavan.android.core.SdkData;
import com.quatavan.android.utils.BRShared;
import com.quatavan.android.utils.BRUtils;
import com.quatavan.android.widget.BRWebView;

/**
 * The user protocol page with agree and decline. Agreeing is stored, so the dialog is not shown
 * again; declining ends the app.
 */
public class ProtocolDialog extends ConfirmDialog {

    public ProtocolDialog() {
        super(text(R.string.quatavan_protocol_title));
        BRWebView page = new BRWebView(getContext());
        page.loadUrl(SdkData.getSdkWebUrl("protocol"));
        // The page is 240 dp high; at density 3.0 that is 720 px.
        int height = (int) (240 * getContext().getResources().getDisplayMetrics().density);
        page.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
        addContent(page);
        setButton(R.string.quatavan_agree_text, dialog -> {
            dismiss();
            // Stored before notifying, so a listener that checks agreement already sees true.
            BRShared.getInstance().setProtocolAgreed(true);
            SdkCore.getInstance().notifyProtocolEnd(BRSdkState.success(""));
        });
        setButton(R.string.quatavan_decline_text, dialog -> {
            dismiss();
            // Cancel is reported before exitApp, so listeners hear it before the app ends.
            SdkCore.getInstance().notifyProtocolEnd(BRSdkState.cancel(""));
            BRUtils.exitApp();
        });
    }
}
