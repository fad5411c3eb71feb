/*
 * Keeps the saved SDK users in one preference string under "iwuser_new", as JSON strings joined by
 * "&" with the newest first. saveSdkUser drops any entry with the same pubAccountId before putting
 * the new one in front, so each account appears once. getLastSdkUserInfo returns that front entry.
 */
package com.talnerix.pubsdk.sdklogin.user;

import android.text.TextUtils;

import com.talnerix.pubsdk.base.log.Logger;
import com.talnerix.pubsdk.base.utils.SPUtil;
import com.alibaba.fastjson.JSON;

public class UserModelUtil {
    private static final String _USREMODEL = "iwuser_new";

    private static final String TAG = "UserModelUtil";

    /**
     * Returns the index of the first stored entry whose pubAccountId equals the given id, or -1
     * when the list is empty or has no match. Each getSdkUserList call reads and splits the stored
     * string again.
     */
    private static int checkUserInData(int pubAccountId) {

        if (getSdkUserList() == null || getSdkUserList().length <= 0) {
            return -1;
        }

        for (int i = 0; i < getSdkUserList().length; i++) {
            if (JSON.parseObject(getSdkUserList()[i]).getInteger("pubAccountId") == pubAccountId) {
                return i;
            }
        }
        return -1;
    }

    private static int checkUserInData(String content) {

        if (getSdkUserList() == null || getSdkUserList().length <= 0) {
            return -1;
        }

        return checkUserInData(JSON.parseObject(content).getInteger("pubAccountId"));
    }

    public static String getLastSdkUserInfo() {
        try {
            String str = SPUtil.getInstance().get(_USREMODEL, "");

            if (str.isEmpty()) {
                return null;
            }

            String[] tmp = str.split("&");

            // Splitting a value made only of separators, such as "&&", gives an empty array, and
            // this check catches that case.
            if (tmp.length <= 0) {
                return null;
            }
            return tmp[0];

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String[] getSdkUserList() {
        // Starts as an empty array so callers get a zero-length list, not null, when nothing is
        // stored or the read fails.
        String[] tmp = new String[]{};
        try {
            String str = SPUtil.getInstance().get(_USREMODEL, "");
            if (str == null || str.isEmpty()) {
                return tmp;
            }
            tmp = str.split("&");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tmp;
    }

    public static void removeSdkUserAndSave(String content) {
        String[] list = getSdkUserList();
        StringBuilder stringBuilder = new StringBuilder();
        // Kept entries stay in order and each is followed by "&". For example, removing B from
        // "A&B&C" stores "A&C&", and the trailing separator disappears on the next split.
        for (int i = 0; i < list.length; i++) {
            if (!JSON.parseObject(list[i]).get("pubAccountId").equals(JSON.parseObject(content).get("pubAccountId"))) {
                stringBuilder.append(list[i]).append("&");
            }
        }
        SPUtil.getInstance().put(_USREMODEL, stringBuilder.toString());
    }

    public static boolean saveSdkUser(String newSdkUserJsonStr) {

        if (null == newSdkUserJsonStr) {
            Logger.d(TAG, "userInfo == null " );
            return false;
        }

        if (TextUtils.isEmpty(SPUtil.getInstance().get(_USREMODEL, ""))) {
            SPUtil.getInstance().put(_USREMODEL, newSdkUserJsonStr);
        } else {
            if (checkUserInData(newSdkUserJsonStr) != -1) {
                removeSdkUserAndSave(newSdkUserJsonStr);
            }
            // The stored string is read again here, after any removal, and the new entry is put in
            // front. If the removal left "", the result is "new&", which splits to the single
            // entry "new".
            SPUtil.getInstance().put(_USREMODEL, newSdkUserJsonStr + "&" + SPUtil.getInstance().get(_USREMODEL, ""));
        }

        return true;
    }
}
