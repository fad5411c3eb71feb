/*
 * Keeps at most one consent dialog, one policy-page dialog and one announcement dialog in static
 * fields. Each show call cancels the previous dialog of that kind before it builds and shows a new
 * one. The cancel methods dismiss and cancel the dialog, then clear the field so a later show
 * starts fresh. The announcement path parses the JSON first. It skips the dialog and calls
 * onConform directly when the switch is off or a show-once announcement was already seen.
 */
package com.talnerix.pubsdk.privacy;

import android.app.Activity;
import android.text.TextUtils;

import com.talnerix.pubsdk.base.utils.SPUtil;
import com.alibaba.fastjson.JSONObject;

public class PrivacyDialogManager {
    public static PrivacyProtocolDialog mPrivacyProtocolDialog;
    public static PrivacyProtocolMsgDialog mMsgDialog;
    public static AnnouncementDialog mAnnouncementDialog;

    public static void showPrivacyProtocolDialog(Activity context, OnPrivacyProtocolCallback onPrivacyProtocolCallback) {
        if (mPrivacyProtocolDialog != null) {
            mPrivacyProtocolDialog.cancel();
            mPrivacyProtocolDialog = null;
        }

        mPrivacyProtocolDialog = new PrivacyProtocolDialog(context, onPrivacyProtocolCallback);
        mPrivacyProtocolDialog.show();
    }

    public static void cancelPrivacyProtocolDialog() {
        if (mPrivacyProtocolDialog != null) {
            mPrivacyProtocolDialog.dismiss();
            mPrivacyProtocolDialog.cancel();
            mPrivacyProtocolDialog = null;
        }
    }
    public static void showPrivacyProtocolMsgDialog(Activity mContext, String url) {
        if (mMsgDialog != null) {
            mMsgDialog.cancel();
            mMsgDialog = null;
        }
        mMsgDialog = new PrivacyProtocolMsgDialog(mContext,url);
        mMsgDialog.show();
    }




    public static void cancelPrivacyProtocolMsgDialog() {
        if (mMsgDialog != null) {
            mMsgDialog.dismiss();
            mMsgDialog.cancel();
            mMsgDialog = null;
        }
    }
    /**
     * Clears only the policy-page and consent dialogs; an announcement dialog held in
     * mAnnouncementDialog stays open.
     */
    public static void cancelAllDialog() {
        if (mMsgDialog != null) {
            mMsgDialog.dismiss();
            mMsgDialog.cancel();
            mMsgDialog = null;
        }
        if (mPrivacyProtocolDialog != null) {
            mPrivacyProtocolDialog.dismiss();
            mPrivacyProtocolDialog.cancel();
            mPrivacyProtocolDialog = null;
        }
    }

    private static void createAnnouncementDialog(Activity context, String announcementResult, OnAnnouncementCallback onAnnouncementCallback) {
        mAnnouncementDialog = new AnnouncementDialog(context,announcementResult, onAnnouncementCallback);
        mAnnouncementDialog.show();
    }


    public static void showAnnouncementDialog(Activity context, String announcementResult, OnAnnouncementCallback onAnnouncementCallback) {
        if (mAnnouncementDialog != null) {
            mAnnouncementDialog.cancel();
            mAnnouncementDialog = null;
        }
        JSONObject announcement= JSONObject.parseObject(announcementResult);
        // A false announcementSwitch skips the dialog and reports onConform at once, so callers
        // carry on as if the user had closed it.
        if(!announcement.getBoolean("announcementSwitch")){
            onAnnouncementCallback.onConform();
            return;
        }
        // An announcementShowNums of "1" means show once per announcementId: the id is stored
        // under the key "announcementId" plus the id, so id 42 uses key announcementId42, and a
        // later call that finds a non-empty value calls onConform instead of showing the dialog.
        // Any other value shows the dialog on every call.
        if("1".equals(announcement.getString("announcementShowNums"))){
            String isshow=SPUtil.getInstance().get("announcementId"+announcement.getString("announcementId"), "");
            if(TextUtils.isEmpty(isshow)){
                createAnnouncementDialog(context,announcementResult, onAnnouncementCallback);
                SPUtil.getInstance().put("announcementId"+announcement.getString("announcementId"),announcement.getString("announcementId"));
            }else {
                onAnnouncementCallback.onConform();
            }
        }else{
            createAnnouncementDialog(context,announcementResult, onAnnouncementCallback);
        }

    }

}
