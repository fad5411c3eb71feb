/*
 * Collects the permissions that the SDK settings switch on and the app does not yet hold, then
 * shows a top dialog with one line of text per missing permission and makes a single system
 * request for all of them. The singleton keeps that dialog between calls until closeTipsDialog
 * takes it down. When nothing is missing, the result path is entered at once with empty arrays, so
 * callers have one completion route either way.
 */
package com.talnerix.pubsdk.permission;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.view.Gravity;
import android.view.Window;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.talnerix.pubsdk.base.SDKDevelopParams;
import com.talnerix.pubsdk.sdkapi.platform.BarleySDK;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for the permissions the settings name (sdk_request_permission_storage / _phone) with
 * request code 18, showing what each is for at the top of the screen until the answer comes
 * back to BarleySDK.onRequestPermissionResult.
 */
public class GetAndRequestPermission {
    /**
     * The same value goes to the system request and to the direct result call, so both kinds of
     * answer arrive with one code.
     */
    public static final int REQUEST_CODE = 18;
    private static volatile GetAndRequestPermission instance;
    /**
     * The dialog now on screen, or null; only one is kept at a time.
     */
    private Dialog tipsDialog;

    private GetAndRequestPermission() {
    }

    public static GetAndRequestPermission getInstance() {
        if (instance == null) {
            synchronized (GetAndRequestPermission.class) {
                if (instance == null) {
                    instance = new GetAndRequestPermission();
                }
            }
        }
        return instance;
    }

    /**
     * With everything already granted init goes straight on, as after an answer.
     */
    public void requestALLPermission(Activity activity) {
        List<String> missing = new ArrayList<>();
        StringBuilder tips = new StringBuilder();
        // A permission is asked for only when its settings value is exactly the string "true" and
        // it is not granted yet; any other value, null included, skips it.
        if ("true".equals(SDKDevelopParams.getInstance().getIwX8RequestExternalPermit())
                && ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            missing.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            tips.append("存储权限：目的为实现帐号、图片的本地保存与图片分享\n");
        }
        if ("true".equals(SDKDevelopParams.getInstance().getIwX8RequestPhonePermit())
                && ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            missing.add(Manifest.permission.READ_PHONE_STATE);
            tips.append("电话权限：目的为验证用户身份、实现手机号码登录功能\n");
        }
        // For example, with storage switched on but already granted and phone switched off, the
        // list is empty and both arrays passed on are empty.
        if (missing.isEmpty()) {
            BarleySDK.getInstance().onRequestPermissionResult(REQUEST_CODE, new String[0], new int[0]);
            return;
        }
        // Dismisses a dialog left from an earlier call before the field is replaced, so that
        // dialog is not left on screen with nothing to close it.
        closeTipsDialog();
        TextView text = new TextView(activity);
        text.setPadding(40, 30, 40, 30);
        text.setText(tips.toString().trim());
        tipsDialog = new Dialog(activity);
        tipsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        tipsDialog.setContentView(text);
        // Not cancelable, so the text stays until closeTipsDialog dismisses it.
        tipsDialog.setCancelable(false);
        tipsDialog.getWindow().setGravity(Gravity.TOP);
        tipsDialog.show();
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE);
    }

    /**
     * Asks for one permission under the caller's code, with no settings check, no granted check
     * and no dialog.
     */
    public void requestALLPermission(Activity activity, int requestCode, String permission) {
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
    }

    /**
     * A call with no dialog showing does nothing.
     */
    public void closeTipsDialog() {
        if (tipsDialog != null) {
            tipsDialog.dismiss();
            tipsDialog = null;
        }
    }
}
