/*
 * Lets an Android activity that hosts Unity get a square-cropped image from the gallery, or a
 * photo from the camera, and hand it back as a file path plus Base64 JPEG. showChoiceDialog checks
 * permissions on API 23 and up. startCamera then stores the target path, size and quality in the
 * singleton and launches the picker or capture intent on the UI thread. The host activity must
 * forward its results to onActivityResult. For gallery picks it resolves the URI to a file path
 * with getPath and starts UCrop. For crop and camera results it decodes the image and reports
 * through setListenerSuccess or setListenerFail. The static m_context is set only by getInstance,
 * so getInstance must run, with an Activity, before any static entry point.
 */
package com.fenneto.plugin.camera;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.fenneto.plugin.utils.ResourceUtils;
import com.unity3d.player.UnityPlayer;
import com.yalantis.ucrop.UCrop;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ClipImg {
    /**
     * Shared by the static and instance methods and cast to Activity throughout, so it must be an
     * Activity. Only the first getInstance call sets it; later calls with another context leave it
     * unchanged.
     */
    private static Context m_context;
    private static ClipImg g_instance;
    /**
     * Output file for camera capture, destination of the UCrop result, and the path reported on
     * success; setPath deletes any existing file here.
     */
    private String m_picSavePath;
    private ClipImgListener m_listener;

    /**
     * Request codes that onActivityResult uses to tell gallery results from camera results; crop
     * results arrive with UCrop.REQUEST_CROP instead.
     */
    final int N_GALLERY_CODE = 9999;
    final int N_CAMERA_CODE = 10000;
    /**
     * Defaults used for crop size and camera JPEG quality until setPath supplies values that pass
     * its thresholds.
     */
    private int m_width = 512;
    private int m_height = 512;
    private int m_compressQuality = 100;


    private ClipImg(Context activity) {
        m_context = activity;
    }

    /**
     * Lazy singleton with no synchronization; the argument matters only on the very first call.
     */
    public static ClipImg getInstance(Context activity) {
        if (g_instance == null) {
            g_instance = new ClipImg(activity);
        }
        return g_instance;
    }

    /**
     * The authority checks below let getPath pick how to turn a document URI into a file path.
     */
    public static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }


    public static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }


    public static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    public static boolean isGooglePhotosUri(Uri uri) {
        return "com.google.android.apps.photos.content".equals(uri
                .getAuthority());
    }

    /**
     * Queries the "_data" column of the given URI and returns the first row's value. It returns
     * null when the cursor is null or has no rows. The finally block closes the cursor even if
     * getColumnIndexOrThrow throws.
     */
    public static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Log.e("ClipImg", "getDataColumn 1");
        Cursor cursor = null;
        final String column = "_data";
        final String[] projection = {column};
        try {
            Log.e("ClipImg", "getDataColumn 2");
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                Log.e("ClipImg", "getDataColumn 3");
                int index = cursor.getColumnIndexOrThrow(column);
                return cursor.getString(index);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        Log.e("ClipImg", "getDataColumn 4");
        return null;
    }

    /**
     * Resolves a picked URI to a filesystem path, or null when no branch applies. Document URIs
     * are handled by provider type. Other content URIs are queried directly, and file URIs return
     * their own path.
     */
    public static String getPath(Context context, Uri uri) {
        Log.e("ClipImg", "getPath 1");
        final boolean isAfterKitkat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
        String selection;
        String[] selectionArgs;
        Uri contentUri = null;
        Log.e("ClipImg", "getPath 2");
        if (isAfterKitkat && DocumentsContract.isDocumentUri(context, uri)) {
            Log.e("ClipImg", "getPath 3");
            if (isExternalStorageDocument(uri)) {
                Log.e("ClipImg", "getPath 4");
                final String docId = DocumentsContract.getDocumentId(uri);
                // Example: document id "primary:DCIM/a.jpg" splits into type "primary" and
                // "DCIM/a.jpg", giving the external storage directory plus "/DCIM/a.jpg". Any
                // other volume falls through to null.
                final String[] split = docId.split(":");
                final String type = split[0];

                if ("primary".equalsIgnoreCase(type)) {
                    Log.e("ClipImg", "getPath 5");
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            } else if (isDownloadsDocument(uri)) {
                Log.e("ClipImg", "getPath 6");
                final String id = DocumentsContract.getDocumentId(uri);
                // The downloads document id is parsed as a long. A non-numeric id throws
                // NumberFormatException, which reaches the catch in onActivityResult and reports
                // failure.
                final Uri paramUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(id));
                return getDataColumn(context, paramUri, null, null);
            } else if (isMediaDocument(uri)) {
                Log.e("ClipImg", "getPath 7");
                final String docId = DocumentsContract.getDocumentId(uri);
                // Example: id "image:42" selects the images table and queries it with _id=42. An
                // unrecognised type leaves contentUri null for the query.
                final String[] split = docId.split(":");
                final String type = split[0];
                if ("image".equals(type)) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(type)) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(type)) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                selection = "_id=?";
                selectionArgs = new String[]{split[1]};
                return getDataColumn(context, contentUri, selection, selectionArgs);
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            Log.e("ClipImg", "getPath 8");
            // For this authority the last path segment is returned as the path without any query.
            if (isGooglePhotosUri(uri)) {
                return uri.getLastPathSegment();
            }
            return getDataColumn(context, uri, null, null);
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            Log.e("ClipImg", "getPath 9");
            return uri.getPath();
        }
        Log.e("ClipImg", "getPath 10");
        return null;
    }

    /**
     * Always encodes as JPEG at quality 100, whatever m_compressQuality is. Base64.DEFAULT inserts
     * line breaks into the output. A null bitmap yields null.
     */
    private static String bitmapToBase64(Bitmap bitmap) {
        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

                baos.flush();
                baos.close();

                byte[] bitmapBytes = baos.toByteArray();
                result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (baos != null) {
                    baos.flush();
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Of the arguments, type, dir, x, y and _compressQuality are passed to startCamera. If camera
     * or write-storage permission is missing, it shows a dialog and returns without launching
     * anything. Nothing here resumes the flow after a grant, so the caller has to call again.
     */
    public static void showChoiceDialog(final int type, final String dir, final int x,
                                        final int y, final String aresType, final int _compressQuality, boolean isOpenAres) {
        Log.e("ClipImg", String.format("type = %d, dir = %s, x = %d, y = %d, aresType = %s, _compressQuality = %d",
                type, dir, x, y, aresType, _compressQuality));

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            int cameraResult = ContextCompat.checkSelfPermission(m_context.getApplicationContext(), Manifest.permission.CAMERA);
            int storageResult = ContextCompat.checkSelfPermission(m_context.getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (cameraResult != PackageManager.PERMISSION_GRANTED || storageResult != PackageManager.PERMISSION_GRANTED) {
                AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
                builder.setTitle(ResourceUtils.getResString(m_context, "permission_title")); //设置标题
                builder.setMessage(ResourceUtils.getResString(m_context, "permission_ask_camera")); //设置内容

                builder.setPositiveButton(ResourceUtils.getResString(m_context, "permission_grant"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Request code 0 also asks for read storage, although only camera and
                        // write storage were checked.
                        ActivityCompat.requestPermissions((Activity) m_context,
                                new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                                0);
                    }
                });
                builder.setNegativeButton(ResourceUtils.getResString(m_context, "permission_refuse"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Toast.makeText(m_context, ResourceUtils.getResString(m_context, "permission_refuse_tips"), Toast.LENGTH_SHORT).show();
                    }
                });
                builder.show();
                return;
            }
        }
        startCamera(type, dir, x, y, _compressQuality);
    }

    /**
     * setPath runs on the calling thread before the UI-thread launch, so fromGallery and
     * fromCamera see the new path and size. Type 0 opens the gallery, 1 the camera, and any other
     * value does nothing.
     */
    private static void startCamera(final int type, final String dir, final int x,
                                    final int y, final int _compressQuality) {
        getInstance(m_context).setPath(dir, x, y, _compressQuality);
        ((Activity) m_context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.e("ClipImg", "startCamera chooseType = " + type);
                if (type == 0) getInstance(m_context).fromGallery();
                if (type == 1) getInstance(m_context).fromCamera();
            }
        });
    }

    /**
     * Sends "file;base64" to the Unity object "SDK_Object", method "OnClipImgCallback", on the UI
     * thread. A null Base64 string is formatted as the text "null", and exceptions are only
     * printed.
     */
    public static void clipSuccess(String file, String base64Pic) {
        ((Activity) m_context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    String obj = String.format("%s;%s", file, base64Pic);
                    Log.e("ClipImg", "clipSuccess args = " + obj);
                    UnityPlayer.UnitySendMessage("SDK_Object", "OnClipImgCallback", obj);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Width and height below 128 and negative quality keep the current values. Example on a fresh
     * instance: setPath(p, 100, 300, -1) gives width 512, height 300 and quality 100.
     */
    public void setPath(
            String path,
            int width,
            int height,
            int compressQuality) {
        m_picSavePath = path;
        if (width >= 128) m_width = width;
        if (height >= 128) m_height = height;
        if (compressQuality >= 0) m_compressQuality = compressQuality;

        // Deleting the old file matters because the camera branch of onActivityResult treats the
        // file's existence as proof of a new capture; a leftover file would be reported as
        // success.
        File file = new File(m_picSavePath);
        if (file.exists())
            file.delete();
    }

    public void setOnClipListener(ClipImgListener _listener) {
        m_listener = _listener;
    }

    /**
     * Unity is notified first and the Java listener second. A failure while encoding or sending is
     * logged and does not stop the listener call.
     */
    private void setListenerSuccess(String path, Bitmap bitMap) {
        Log.e("ClipImg", "setListenerSuccess");
        try {
            clipSuccess(path, bitmapToBase64(bitMap));
        } catch (Exception e) {
            Log.e("ClipImg", "setListenerSuccess error: " + e.getMessage());
        }

        if (m_listener != null)
            m_listener.onClipSuccess(path, bitMap);
    }

    private void setListenerFail() {
        Log.e("ClipImg", "setListenerFail");
        if (m_listener != null)
            m_listener.onClipFail();
    }

    /**
     * Does nothing until setPath has supplied a path. It creates missing parent directories so the
     * camera app can write to the file.
     */
    public void fromCamera() {
        Log.e("ClipImg", "fromCamera 1");
        if (m_picSavePath == null) {
            return;
        }
        Log.e("ClipImg", "fromCamera 2");
        File uriFile = new File(m_picSavePath);
        if (!uriFile.exists()) {
            uriFile.getParentFile().mkdirs();
        }
        // From Android 7 the camera app gets the file through the app's FileProvider.
        Uri fileUri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? FileProvider.getUriForFile(m_context, m_context.getPackageName() + ".fileprovider", uriFile) : Uri.fromFile(uriFile);

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);

        ((Activity) m_context).startActivityForResult(intent, N_CAMERA_CODE);
        Log.e("ClipImg", "fromCamera 3");
    }

    /**
     * Checking resolveActivity first avoids the exception startActivityForResult throws when no
     * app handles ACTION_PICK; the user gets a toast instead.
     */
    public void fromGallery() {
        Log.e("ClipImg", "fromGallery 1");
        Intent intent = new Intent(Intent.ACTION_PICK, null);

        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");

        if (intent.resolveActivity(m_context.getPackageManager()) != null) {
            ((Activity) m_context).startActivityForResult(intent, N_GALLERY_CODE);
            Log.e("ClipImg", "fromGallery 2");
        } else {
            Log.e("ClipImg", "no Activity hande ACTION_PICK");
            Toast.makeText(m_context, "没找到选择照片的程序（如相册）", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The crop writes to m_picSavePath with a 1:1 aspect, a result no larger than width by height,
     * and m_compressQuality. Its result comes back to onActivityResult under UCrop.REQUEST_CROP.
     */
    public void cropImage(Uri uri, int width, int height) {
        Log.e("ClipImg", "cropImage 1");

        Uri destinationUri = Uri.fromFile(new File(m_picSavePath));

        UCrop.Options options = new UCrop.Options();
        options.setCompressionQuality(m_compressQuality);

        UCrop.of(uri, destinationUri)
                .withAspectRatio(1, 1)
                .withOptions(options)
                .withMaxResultSize(width, height)
                .start((Activity) m_context);
        Log.e("ClipImg", "cropImage 2");
   }

    /**
     * Must be called from the host activity's own onActivityResult for the three flows to finish.
     * Any exception thrown inside is logged and reported as failure.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("ClipImg", "onActivityResult 1");
        try {
            // A successful crop is decoded from UCrop's output URI and reported under
            // m_picSavePath. The return skips the request-code checks below.
            if (resultCode == Activity.RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
                Uri resultUri = UCrop.getOutput(data);
                InputStream image_stream;
                try {
                    image_stream = m_context.getContentResolver().openInputStream(resultUri);
                    Bitmap bitMap = BitmapFactory.decodeStream(image_stream);
                    image_stream.close();
                    setListenerSuccess(m_picSavePath, bitMap);

                } catch (IOException e) {
                    e.printStackTrace();
                    Log.e("ClipImg", "CropImage error, file not found!");
                }
                return;

            } else if (resultCode == UCrop.RESULT_ERROR) {
                setListenerFail();
                Log.e("ClipImg", "CropImage error：" + UCrop.getError(data).getMessage());
            }
            Log.e("ClipImg", "onActivityResult 2");
            if (requestCode == N_GALLERY_CODE) // 相册获取的图片
            {
                Log.e("ClipImg", "onActivityResult 3");
                // Without a save path the pick cannot be cropped or stored, so it is reported as a
                // failure.
                if (m_picSavePath != null && m_picSavePath.length() > 0) {
                    Bitmap bitMap = null;

                    if (data == null) {
                        Log.e("ClipImg", "CropImage error, extraData is empty!");
                        Toast.makeText(m_context, "The picture extraData is empty!", Toast.LENGTH_LONG).show();
                        return;
                    }

                    Log.e("ClipImg", "onActivityResult 4");
                    Uri fileUri = data.getData();
                    if (fileUri != null) {
                        String path = getPath(m_context, fileUri);
                        bitMap = BitmapFactory.decodeFile(path);
                        // When the URI resolves to a path, cropping starts and the outcome arrives
                        // later through the REQUEST_CROP branch, so nothing is reported here.
                        if (path != null && path.length() > 0) {
                            Uri tempUri = Uri.fromFile(new File(path));

                            // 调用内部裁剪
                            cropImage(tempUri, m_width, m_height);
                            return;
                        }
                    }
                    Log.e("ClipImg", "onActivityResult 5");
                    // Fallback when no path was resolved: it uses a bitmap the picker may put
                    // under the "data" extra, reported without cropping or saving.
                    if (bitMap == null) {
                        Bundle extras = data.getExtras();
                        if (extras != null) {
                            Log.e("ClipImg", "onActivityResult 6");
                            bitMap = (Bitmap) extras.get("data");
                            if (bitMap != null) {
                                setListenerSuccess(m_picSavePath, bitMap);
                            } else {
                                new File(m_picSavePath).delete();
                                Toast.makeText(m_context, "Fail, try again!!", Toast.LENGTH_LONG).show();
                                setListenerFail();
                            }

                        } else {
                            Log.e("ClipImg", "onActivityResult 8");
                            Toast.makeText(m_context, "pick img fail", Toast.LENGTH_LONG).show();
                        }
                    }
                } else {
                    setListenerFail();
                    return;
                }
            }

            // Camera results are never cropped. The file written through EXTRA_OUTPUT is decoded,
            // or else the "data" extra thumbnail is saved there.
            if (requestCode == N_CAMERA_CODE) {
                Log.e("ClipImg", "onActivityResult 9");
                Bitmap bitMap = null;

                Uri tempUri=null;
                // With EXTRA_OUTPUT the camera usually returns no intent. The save path is then
                // parsed as a URI, and for a plain path getPath returns that same path.
                if(data==null){
                    Log.e("ClipImg", "onActivityResult 10.1");
                    tempUri=Uri.parse(m_picSavePath);
                }else{
                    Log.e("ClipImg", "onActivityResult 10.2");
                    tempUri = data.getData();
                }

                if(tempUri!=null)
                    bitMap = BitmapFactory.decodeFile(tempUri.getPath());

                // If no file could be decoded but the intent carries a thumbnail, it is written to
                // the save path at m_compressQuality so the existence check below sees a file.
                if (bitMap == null && data != null)  {
                    Log.e("ClipImg", "onActivityResult 15");
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        Log.e("ClipImg", "onActivityResult 16");
                        bitMap = (Bitmap) extras.get("data");
                        if(bitMap != null){
                            try (FileOutputStream fos = new FileOutputStream(m_picSavePath)) {
                                bitMap.compress(Bitmap.CompressFormat.JPEG, m_compressQuality, fos);
                            } catch (IOException e) {
                                Log.e("ClipImg", "onActivityResult 17");
                                e.printStackTrace();
                                new File(m_picSavePath).delete();
                                Toast.makeText(m_context, "Fail, try again!!!", Toast.LENGTH_LONG).show();
                                setListenerFail();
                                return;
                            }
                        }
                    }
                }

                // File existence decides the outcome: a cancelled capture leaves no file because
                // setPath deleted the old one. The bitmap passed on may be null if decoding
                // failed.
                File tempFile = new File(m_picSavePath);
                if (tempFile.exists()) {
                    Log.e("ClipImg", "onActivityResult 11");
                    setListenerSuccess(m_picSavePath, bitMap);
                }else{
                    Toast.makeText(m_context, "User cancel", Toast.LENGTH_LONG).show();
                    return;
                }
            }
        } catch (Exception e) {
            Log.e("ClipImg", "onActivityResult Exception: " + e.getMessage());
            e.printStackTrace();

            setListenerFail();
            return;
        }
        Log.e("ClipImg", "onActivityResult 19");
    }
}
