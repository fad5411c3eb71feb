/*
 * Drives PrivacyDialogManager.showAnnouncementDialog with JSON built by announcement and watches
 * two outcomes: how often onConform ran, counted in confirmed, and which dialog ShadowDialog last
 * saw. setUp restarts the process state before each test, so a remembered announcement id does not
 * carry between tests. Dialog views are found by resource name through id.
 */
package com.talnerix.pubsdk.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.talnerix.test.sdk.DemoApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The announcement rules init rests on: switch, show once per id or every time, closable or not. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyDialogManagerTest {
    private Activity activity;
    private int confirmed;
    /**
     * Only onConform is counted; onCancel does nothing here, so a cancel would leave confirmed
     * unchanged.
     */
    private final OnAnnouncementCallback callback = new OnAnnouncementCallback() {
        @Override
        public void onCancel() {
        }

        @Override
        public void onConform() {
            confirmed++;
        }
    };

    /**
     * showNums is passed as a string: the tests use "1" for once per id and "0" for every time.
     * The content embeds the id, so each announcement's text differs.
     */
    private static String announcement(boolean on, String showNums, String id, boolean closable) {
        JSONObject json = new JSONObject();
        json.put("announcementSwitch", on);
        json.put("announcementShowNums", showNums);
        json.put("announcementId", id);
        json.put("announcementSupportOff", closable);
        json.put("announcementContext", "<p>notice " + id + "</p>");
        return json.toJSONString();
    }

    @Before
    public void setUp() throws Exception {
        DemoApp.restartProcess();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Looks the id up by name at run time; an unknown name gives 0.
     */
    private int id(String name) {
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }

    @Test
    public void switchedOffGoesOnWithoutADialog() {
        // With the switch off the callback fires at once and no dialog is ever created.
        PrivacyDialogManager.showAnnouncementDialog(activity, announcement(false, "1", "7", true), callback);
        assertEquals(1, confirmed);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void showOnceAnnouncementIsShownOncePerId() {
        PrivacyDialogManager.showAnnouncementDialog(activity, announcement(true, "1", "7", true), callback);
        Dialog first = ShadowDialog.getLatestDialog();
        assertTrue(first.isShowing());
        // Closing the closable dialog is what confirms; before this click confirmed is still 0.
        first.findViewById(id("talnerix_universal_sdk_announcement_msg_close")).performClick();
        assertEquals(1, confirmed);

        // Same id again: confirmed rises without a new dialog, so the latest dialog is still the
        // first one.
        PrivacyDialogManager.showAnnouncementDialog(activity, announcement(true, "1", "7", true), callback);
        assertEquals(2, confirmed);
        assertSame(first, ShadowDialog.getLatestDialog());
        // A new id counts as unseen, so a new dialog is shown.
        PrivacyDialogManager.showAnnouncementDialog(activity, announcement(true, "1", "8", true), callback);
        assertNotSame(first, ShadowDialog.getLatestDialog());
    }

    @Test
    public void everyTimeAnnouncementWithoutCloseKeepsTheGameWaiting() {
        PrivacyDialogManager.showAnnouncementDialog(activity, announcement(true, "0", "9", false), callback);
        Dialog first = ShadowDialog.getLatestDialog();
        // Not closable: the close view is hidden, leaving the user no way to confirm.
        assertEquals(View.GONE, first.findViewById(id("talnerix_universal_sdk_announcement_msg_close")).getVisibility());
        // With showNums "0" the same id is shown again as a new dialog, and the callback still
        // never runs.
        PrivacyDialogManager.showAnnouncementDialog(activity, announcement(true, "0", "9", false), callback);
        assertNotSame(first, ShadowDialog.getLatestDialog());
        assertEquals(0, confirmed);
    }
}
