/*
 * Receives the outcome of an announcement; the shown code calls only onConform.
 */
package com.talnerix.pubsdk.privacy;

public interface OnAnnouncementCallback {
    void onConform();
    void onCancel();
}
