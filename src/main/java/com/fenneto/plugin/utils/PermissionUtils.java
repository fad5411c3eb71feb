/*
 * Checks and requests Android runtime permissions for the microphone and for image capture, and
 * reacts to the system's answer. requestMicrophone and requestClipImg check first with
 * checkPermissions. If anything is missing, they start an asynchronous request tagged with their
 * own request code. The activity's permission callback is expected to pass the result to
 * onRequestPermissionResult. That method shows an explanatory dialog when a permission was denied
 * and no rationale is to be shown.
 */
package com.fenneto.plugin.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

public class PermissionUtils {
    /**
     * Request codes that tie a permission result back to the request that caused it.
     */
    public final static int      CN_Microphone_ReqCode = 195401;
    public final static int      CN_ClipImg_ReqCode = 195402;
    /**
     * Returns -1 at the first denied permission and 0 when all are granted, including for an empty
     * array.
     */
    public static int         checkPermissions( Context context, String[] permissions )
    {
        for ( int i = 0; i < permissions.length; i ++ )
        {
            if ( ActivityCompat.checkSelfPermission( context, permissions[ i ] ) == PackageManager.PERMISSION_DENIED )
            {
                return -1;
            }
        }
        return 0;
    }//checkPermissions



    public static void       onRequestPermissionResult(Activity activity, final int requestCode, String[] permissions, int[] results )
    {
        boolean      blRequestSuccess = true;
        String       refuse_permission = "";
        // Stops at the first denial, so only that permission decides whether a rationale is due.
        // An empty results array counts as success.
        for ( int i = 0; i < results.length; i ++ )
        {
            if ( results[ i ] == PackageManager.PERMISSION_DENIED )
            {
                blRequestSuccess = false;
                refuse_permission = permissions[i];
                break;
            }//if
        }//for

        if (blRequestSuccess == false) {
            boolean show_rationale = ActivityCompat.shouldShowRequestPermissionRationale( activity, refuse_permission );
            // After a denial, false means the system will not show a rationale, so a dialog
            // explains the refusal instead. Only the two known request codes get a dialog, and its
            // close button just dismisses it.
            if (show_rationale == false) {
                if (requestCode == CN_Microphone_ReqCode) {
                    AlertDialog.Builder      _tipsDlg = new AlertDialog.Builder( activity );
                    _tipsDlg.setTitle( ResourceUtils.getResString( activity, "permission_title" ) );
                    _tipsDlg.setMessage( ResourceUtils.getResString( activity, "permission_record_audio_refuse_tips" ) );
                    _tipsDlg.setPositiveButton( ResourceUtils.getResString( activity, "close" ), null);
                    _tipsDlg.show();
                } else if (requestCode == CN_ClipImg_ReqCode) {
                    AlertDialog.Builder      _tipsDlg = new AlertDialog.Builder( activity );
                    _tipsDlg.setTitle( ResourceUtils.getResString( activity, "permission_title" ) );
                    _tipsDlg.setMessage( ResourceUtils.getResString( activity, "permission_refuse_tips" ) );
                    _tipsDlg.setPositiveButton( ResourceUtils.getResString( activity, "close" ), null);
                    _tipsDlg.show();
                }// if
            }// if
        }// if
    }//onRequestPermissionResult
    public static boolean        requestMicrophone( Context context ) {
        String[] str_Permissions = {
                Manifest.permission.RECORD_AUDIO,
        };

        int permission_res = PermissionUtils.checkPermissions( context, str_Permissions );
        if (permission_res == 0 )
        {
            return true;
        }//if
        else if (permission_res == -1 )
        {
            // The cast requires context to be an Activity. Returning false here means the answer
            // arrives later through onRequestPermissionResult with code 195401.
            ActivityCompat.requestPermissions( (Activity)context, str_Permissions, CN_Microphone_ReqCode);
            return false;
        }//else if
        return false;
    }
    public static boolean      requestClipImg( Context context ) {
        String[] str_Permissions = {
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
        };

        int permission_res = PermissionUtils.checkPermissions( context, str_Permissions );
        if (permission_res == 0 )
        {
            return true;
        }//if
        else if (permission_res == -1 )
        {
            ActivityCompat.requestPermissions( (Activity)context, str_Permissions, CN_ClipImg_ReqCode);
            return false;
        }//else if
        return false;
    }
}
