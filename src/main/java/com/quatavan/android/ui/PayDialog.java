/*
 * The message is built from the product name and price. The pay button posts the whole BRSdkPay
 * plus the login token to the pay server, and cancel reports without any request.
 */
package com.quatavan.android.ui;

import com.quatavan.android.R;
import com.quatavan.android.bean.BRSdkPay;
import com.quatavan.android.bean.BRSdkState;
import com.quatavan.android.core.SdkCore;
import com.quatavan.android.core.SdkData;
import com.quatavan.android.utils.BRHashMap;
import com.quatavan.android.utils.BRJson;
import com.quatavan.android.utils.BRUtils;

/**
 * Confirms the product, then asks the BR pay server for it: paid ends in success, unpaid or a
 * failed request in fail, closing in cancel.
 */
public class PayDialog extends ConfirmDialog {

    public PayDialog(BRSdkPay pay) {
        // Name then price fill the string resource's format arguments in that order.
        super(text(R.string.quatavan_pay_message, pay.getProductName(), pay.getProductPrice()));
        setButton(R.string.quatavan_pay_text, dialog -> pay(pay));
        setButton(R.string.quatavan_cancel_text, dialog -> {
            dismiss();
            SdkCore.getInstance().notifyPayEnd(BRSdkState.cancel(""), pay);
        });
    }

    private void pay(BRSdkPay pay) {
        BRHashMap params = new BRHashMap();
        BRJson.toBRMap(BRJson.toJson(pay), params);
        // Put after the conversion, so a token value always replaces any entry with the same key.
        params.put("token", SdkData.getToken());
        BRUtils.post(SdkData.getPayPhoneUrl("pay"), params, reply -> {
            // Dismissed before the result is checked, so every reply closes the dialog.
            dismiss();
            // The code is checked before paid: a non-zero code is fail with msg, code 0 with paid
            // true is success carrying orderId, and anything else is fail with the unpaid text.
            if (reply.optInt("code", -1) != 0)
                SdkCore.getInstance().notifyPayEnd(BRSdkState.fail(reply.optString("msg")), pay);
            else if (reply.optBoolean("paid"))
                SdkCore.getInstance().notifyPayEnd(BRSdkState.success(reply.optString("orderId")), pay);
            else
                SdkCore.getInstance().notifyPayEnd(BRSdkState.fail(text(R.string.quatavan_pay_unpaid)), pay);
        });
    }
}
