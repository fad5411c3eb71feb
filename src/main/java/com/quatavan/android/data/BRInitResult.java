/*
 * Two flags read after init. loginDialogEnabled skips the platform login dialog, and noticeEnabled
 * makes onInit show the notice.
 */
package com.quatavan.android.data;

public class BRInitResult {
    private boolean loginDialogEnabled;
    private boolean noticeEnabled;

    public boolean isLoginDialogEnabled() {
        return loginDialogEnabled;
    }

    public boolean isNoticeEnabled() {
        return noticeEnabled;
    }
}
