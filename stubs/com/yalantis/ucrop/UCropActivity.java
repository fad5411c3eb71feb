// Stand-in for the uCrop library's com.yalantis.ucrop.UCropActivity: without a crop screen, it
// cuts the largest centred area of the requested aspect ratio, scales it down to the max size and
// writes it to the output file (PNG for a .png name, else JPEG), then finishes with the result.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UCropActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        Uri output = in.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        try {
            Bitmap source;
            try (InputStream is = getContentResolver().openInputStream((Uri) in.getParcelableExtra(UCrop.EXTRA_INPUT_URI))) {
                source = BitmapFactory.decodeStream(is);
            }
            if (source == null)
                throw new IOException("cannot decode the source image");
            int w = source.getWidth(), h = source.getHeight();
            float rx = in.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0), ry = in.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 0);
            float ratio = rx > 0 && ry > 0 ? rx / ry : (float) w / h;
            int cw = Math.min(w, Math.round(h * ratio)), ch = Math.min(h, Math.round(cw / ratio));
            Bitmap cropped = Bitmap.createBitmap(source, (w - cw) / 2, (h - ch) / 2, cw, ch);
            int maxW = in.getIntExtra(UCrop.EXTRA_MAX_SIZE_X, 0), maxH = in.getIntExtra(UCrop.EXTRA_MAX_SIZE_Y, 0);
            float scale = Math.min(1f, Math.min(maxW > 0 ? (float) maxW / cw : 1f, maxH > 0 ? (float) maxH / ch : 1f));
            if (scale < 1f)
                cropped = Bitmap.createScaledBitmap(cropped, Math.max(1, Math.round(cw * scale)), Math.max(1, Math.round(ch * scale)), true);
            boolean png = output.getPath().toLowerCase().endsWith(".png");
            try (OutputStream os = new FileOutputStream(output.getPath())) {
                cropped.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, in.getIntExtra(UCrop.EXTRA_COMPRESSION_QUALITY, 90), os);
            }
            setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
        } catch (Throwable t) {
            setResult(UCrop.RESULT_ERROR, new Intent().putExtra(UCrop.EXTRA_ERROR, t));
        }
        finish();
    }
}
