/*
 * Saves three user JSON strings through UserModelUtil and checks the stored list. Entries are
 * matched by pubAccountId: a re-saved account replaces its old entry and moves to the front, and
 * removing an entry leaves the rest in order. The process restart at the start makes the list
 * begin empty.
 */
package com.talnerix.pubsdk.sdklogin.user;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.talnerix.test.sdk.DemoApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The saved-user list behind switch login and one-key login: newest first, one entry per account. */
@RunWith(RobolectricTestRunner.class)
public class UserModelUtilTest {
    @Test
    public void savingAnAccountAgainReplacesItsEntryAndPutsItFirst() throws Exception {
        DemoApp.restartProcess();
        assertNull(UserModelUtil.getLastSdkUserInfo());
        String a = "{\"pubAccountId\":1,\"userName\":\"a\"}";
        String b = "{\"pubAccountId\":2,\"userName\":\"b\"}";
        String a2 = "{\"pubAccountId\":1,\"userName\":\"a2\"}";
        UserModelUtil.saveSdkUser(a);
        UserModelUtil.saveSdkUser(b);
        assertEquals(b, UserModelUtil.getLastSdkUserInfo());
        // a2 has a's pubAccountId 1, so a is dropped and a2 goes before b: [a2, b], not [a2, b,
        // a].
        UserModelUtil.saveSdkUser(a2);
        assertArrayEquals(new String[]{a2, b}, UserModelUtil.getSdkUserList());
        // Removing a2 leaves b alone in the list.
        UserModelUtil.removeSdkUserAndSave(a2);
        assertArrayEquals(new String[]{b}, UserModelUtil.getSdkUserList());
    }
}
