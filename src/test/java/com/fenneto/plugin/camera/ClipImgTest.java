/*
 * Robolectric tests of ClipImg's avatar flow. showChoiceDialog starts either a gallery pick
 * (request 9999) or a camera capture (request 10000), and a picked image goes on to uCrop. The
 * crop result comes back through onActivityResult to both the listener and Unity's
 * SDK_Object.OnClipImgCallback. start builds a host activity with a listener that logs each result
 * as text, and finishCrop plays the uCrop screen and hands its result back. Tests call
 * onActivityResult themselves, as the host activity would.
 */
package com.fenneto.plugin.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;

import com.unity3d.player.UnityPlayer;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * ClipImg keeps its first context, so each test runs in its own sandbox (one per graphics mode).
 */
@RunWith(RobolectricTestRunner.class)
public class ClipImgTest {
    /**
     * One entry per listener call: "path WxH" on success, "fail" on failure.
     */
    private final List<String> results = new ArrayList<>();
    private Activity activity;
    private ClipImg clip;
    private String out;

    private void start() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        clip = ClipImg.getInstance(activity);
        clip.setOnClipListener(new ClipImgListener() {
            @Override
            public void onClipSuccess(String path, Bitmap bitmap) {
                results.add(path + " " + bitmap.getWidth() + "x" + bitmap.getHeight());
            }

            @Override
            public void onClipFail() {
                results.add("fail");
            }
        });
        out = new File(activity.getCacheDir(), "head.jpg").getPath();
        // Cleared so that message index 0 is this test's first callback.
        UnityPlayer.clearMessages();
    }

    /**
     * Opens uCrop's screen for the request ClipImg started, lets it load the image, taps its crop action
     * (unless loading failed and it closed) and hands its result back, as the host activity does.
     * uCrop's load and crop AsyncTasks run on the calling thread.
     */
    private void finishCrop() {
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(UCrop.REQUEST_CROP, request.requestCode);
        // Makes uCrop's AsyncTasks run inline, so loading and cropping have finished before the
        // next line runs.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Activity crop = Robolectric.buildActivity(UCropActivity.class, request.intent).setup().get();
        ShadowLooper.idleMainLooper();
        // If loading failed, uCrop has already finished its activity and there is no menu to
        // click.
        if (!crop.isFinishing()) {
            shadowOf(crop).clickMenuItem(com.yalantis.ucrop.R.id.menu_crop);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(crop.isFinishing());
        // The result code and intent are read from uCrop's activity and given to ClipImg, as the
        // host's onActivityResult would give them.
        clip.onActivityResult(request.requestCode, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
    }

    /** Gallery pick -> square crop -> Unity gets "path;base64", the listener the bitmap; camera's inline bitmap. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void galleryCropAndCameraReachUnity() throws Exception {
        start();
        // Granting both permissions up front skips ClipImg's permission dialog, which the other
        // test covers.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ResolveInfo gallery = new ResolveInfo();
        gallery.activityInfo = new ActivityInfo();
        gallery.activityInfo.packageName = "gallery";
        gallery.activityInfo.name = "gallery.Pick";
        // Registers an app for ACTION_PICK on external images so the gallery intent resolves.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_PICK).setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*"), gallery);
        File picked = new File(activity.getCacheDir(), "picked.jpg");
        try (FileOutputStream os = new FileOutputStream(picked)) {
            // A 400x300 JPEG, wider than it is tall, so the square crop has to cut it.
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, os);
        }

        ClipImg.showChoiceDialog(0, out, 256, 256, "", 90, false);
        // 9999 is the gallery request; its result, the picked file's URI, is passed straight back.
        assertEquals(9999, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        clip.onActivityResult(9999, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        finishCrop();
        Bitmap file = BitmapFactory.decodeFile(out); // the square uCrop wrote, at most 256 wide
        assertTrue(file.getWidth() + "x" + file.getHeight(), file.getWidth() == file.getHeight() && file.getWidth() <= 256);
        assertEquals(out + " " + file.getWidth() + "x" + file.getHeight(), results.get(0));
        String[] sent = UnityPlayer.getMessages().get(0);
        assertEquals("SDK_Object/OnClipImgCallback", sent[0] + "/" + sent[1]);
        // Split at the last ';': the part before it is the path and the part after it is the
        // Base64 JPEG.
        int cut = sent[2].lastIndexOf(';');
        assertEquals(out, sent[2].substring(0, cut));
        byte[] jpeg = Base64.decode(sent[2].substring(cut + 1), Base64.DEFAULT);
        assertEquals(file.getHeight(), BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length).getHeight());

        // the camera app gets the photo file through the FileProvider
        ClipImg.showChoiceDialog(1, out, 128, 128, "", 80, false);
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("content", ((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getScheme());

        // camera returning only an inline bitmap: it is saved to the path and reported
        clip.setPath(out, 128, 128, 80);
        // 10000 is the camera request; the preceding setPath sets the target that the inline
        // "data" bitmap is saved to.
        clip.onActivityResult(10000, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888)));
        assertEquals(out + " 64x64", results.get(1));
        assertEquals(64, BitmapFactory.decodeFile(out).getWidth());
        // One message from the gallery crop and one from the camera.
        assertEquals(2, UnityPlayer.getMessages().size());
    }

    /** Refused permission, a cancelled camera and a failed crop report nothing to Unity. */
    @Test
    public void refusalCancelAndCropError() throws Exception {
        start();
        // No permissions are granted in this test, so a permission dialog comes first.
        ClipImg.showChoiceDialog(1, out, 256, 256, "", 90, false);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("权限申请", shadowOf(ask).getTitle());
        assertEquals("选择头像需要使用相机和存储权限，是否授权？", shadowOf(ask).getMessage());
        // Negative first shows the refusal toast; the positive button of the same dialog then
        // requests permissions, starting with CAMERA.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("未获得相机或存储权限，请在系统设置中开启后重试", ShadowToast.getTextOfLatestToast());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(activity).getNextStartedActivityForResult(); // the permission request

        // camera cancelled: setPath removed the old file, so nothing is reported
        assertTrue(new File(out).createNewFile());
        clip.setPath(out, 128, 128, 80);
        // A cancelled result with null data only shows a toast.
        clip.onActivityResult(10000, Activity.RESULT_CANCELED, null);
        assertEquals("User cancel", ShadowToast.getTextOfLatestToast());

        // a crop that fails (the picked file is gone) -> onClipFail
        clip.cropImage(Uri.fromFile(new File(activity.getCacheDir(), "missing.jpg")), 128, 128);
        finishCrop();
        // Only the listener's failure was recorded, and Unity got no message from any step.
        assertEquals("[fail]", results.toString());
        assertTrue(UnityPlayer.getMessages().isEmpty());
    }
}
