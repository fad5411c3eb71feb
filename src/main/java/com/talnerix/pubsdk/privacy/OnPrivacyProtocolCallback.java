/*
 * Receives the privacy consent answer; the dialog calls only onConform.
 */
package com.talnerix.pubsdk.privacy;

public interface OnPrivacyProtocolCallback {

    void onConform();

    void onCancel();
}
