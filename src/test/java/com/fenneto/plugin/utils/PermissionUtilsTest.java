/*
 * Checks PermissionUtils on a Robolectric activity: a request returns false and records its
 * request code while the permission is missing, and returns true once it is granted.
 * onRequestPermissionResult shows a refusal dialog only when a permission was denied and the
 * system will not ask again. Every dialog check reads ShadowAlertDialog's latest dialog, so the
 * order of calls matters: each assertion compares against the most recently shown dialog.
 */
package com.fenneto.plugin.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PermissionUtilsTest {
    /**
     * D and G shorten the grant results passed as int arrays; each entry lines up by position with
     * the permission array of the same call.
     */
    private static final int D = PackageManager.PERMISSION_DENIED, G = PackageManager.PERMISSION_GRANTED;

    @Test
    public void requestsAndRefusalDialogs() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String[] audio = {Manifest.permission.RECORD_AUDIO};
        String[] clip = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};

        // A fresh Robolectric application has nothing granted, so the request returns false and
        // starts a system request whose code the activity shadow records.
        assertFalse(PermissionUtils.requestClipImg(activity));
        assertEquals(PermissionUtils.CN_ClipImg_ReqCode, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertFalse(PermissionUtils.requestMicrophone(activity));
        assertEquals(PermissionUtils.CN_Microphone_ReqCode, shadowOf(activity).getLastRequestedPermission().requestCode);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        assertTrue(PermissionUtils.requestMicrophone(activity));

        PermissionUtils.onRequestPermissionResult(activity, PermissionUtils.CN_Microphone_ReqCode, audio, new int[]{D});
        // The latest dialog is the refusal dialog just shown for the single denied microphone
        // result.
        AlertDialog audioTips = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("权限申请", shadowOf(audioTips).getTitle());
        assertEquals("未获得录音权限，请在系统设置中开启后重试", shadowOf(audioTips).getMessage());
        assertEquals("关闭", audioTips.getButton(DialogInterface.BUTTON_POSITIVE).getText());

        // One denial among the results is enough: the camera is granted and storage denied, and
        // the combined camera-or-storage message still appears.
        PermissionUtils.onRequestPermissionResult(activity, PermissionUtils.CN_ClipImg_ReqCode, clip, new int[]{G, D});
        AlertDialog clipTips = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("未获得相机或存储权限，请在系统设置中开启后重试", shadowOf(clipTips).getMessage());

        // no dialog: all granted, another request code, or the system may still ask again
        PermissionUtils.onRequestPermissionResult(activity, PermissionUtils.CN_ClipImg_ReqCode, clip, new int[]{G, G});
        // Code 7 matches neither request code, so the denied results are ignored.
        PermissionUtils.onRequestPermissionResult(activity, 7, clip, new int[]{D, D});
        // Marking CAMERA as needing a rationale means the system may still ask again, so the
        // denial is not final and no dialog is shown.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        PermissionUtils.onRequestPermissionResult(activity, PermissionUtils.CN_ClipImg_ReqCode, clip, new int[]{D, D});
        // assertSame proves that none of the three calls above showed a newer dialog.
        assertSame(clipTips, ShadowAlertDialog.getLatestAlertDialog());
    }
}
