/*
 * Stand-in for ImagePicker (com.github.dhaval2404.imagepicker): not the real library.
 * start() sends the system capture intent (MediaStore.ACTION_IMAGE_CAPTURE, with EXTRA_OUTPUT =
 * the file:// Uri of a new file in the external cache dir, also set as the Intent's ClipData)
 * through the activity's result registry, so the result reaches the caller's onActivityResult
 * with a registry request code. The registry sees the result inside super.onActivityResult(),
 * before the caller reads it: on RESULT_OK with a result Intent it takes the picture from the
 * EXTRA_OUTPUT file if the camera wrote one, else the thumbnail Bitmap in extra "data"; scales
 * it down to fit maxResultSize, writes it as JPEG (quality lowered in steps of 10 until it fits
 * compress() KB) to that file, and puts the file's file:// Uri into the same Intent, so
 * data.getData() gives it. Only the camera is offered, and crop() shows no crop screen (the
 * whole picture is kept).
 */
package com.github.dhaval2404.imagepicker;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImagePicker {

    /** Result code for a failed pick; this stand-in never sends it itself. */
    public static final int RESULT_ERROR = 64;

    public static Builder with(ComponentActivity activity) {
        return new Builder(activity);
    }

    public static class Builder {

        private final ComponentActivity activity;
        private int maxKb;
        private int maxWidth;
        private int maxHeight;
        private ActivityResultLauncher<Intent> launcher;

        Builder(ComponentActivity activity) {
            this.activity = activity;
        }

        public Builder cameraOnly() {
            return this;
        }

        public Builder crop() {
            return this;
        }

        public Builder compress(int maxKb) {
            this.maxKb = maxKb;
            return this;
        }

        public Builder maxResultSize(int width, int height) {
            maxWidth = width;
            maxHeight = height;
            return this;
        }

        public void start() {
            File file = new File(activity.getExternalCacheDir(),
                    "image_picker_" + System.currentTimeMillis() + ".jpg");
            launcher = activity.getActivityResultRegistry().register(
                    "ImagePicker:" + file.getName(),
                    new ActivityResultContracts.StartActivityForResult(),
                    result -> onResult(file, result));
            Uri output = Uri.fromFile(file);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    .putExtra(MediaStore.EXTRA_OUTPUT, output)
                    .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                            | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // Given as ClipData here, as the platform would do, so that the platform does not
            // swap the file Uri for a media store entry.
            intent.setClipData(ClipData.newRawUri("", output));
            launcher.launch(intent);
        }

        private void onResult(File file, ActivityResult result) {
            launcher.unregister();
            Intent data = result.getData();
            if (result.getResultCode() != Activity.RESULT_OK || data == null) {
                return;
            }
            Bitmap bitmap = data.getParcelableExtra("data");
            if (file.length() > 0) {
                try (FileInputStream in = new FileInputStream(file)) {
                    bitmap = BitmapFactory.decodeStream(in);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bitmap == null) {
                return;
            }
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            if (maxWidth > 0 && maxHeight > 0 && (width > maxWidth || height > maxHeight)) {
                float scale = Math.min((float) maxWidth / width, (float) maxHeight / height);
                bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(width * scale)),
                        Math.max(1, Math.round(height * scale)), true);
            }
            byte[] bytes;
            int quality = 100;
            do {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
                bytes = out.toByteArray();
                quality -= 10;
            } while (maxKb > 0 && bytes.length > maxKb * 1024 && quality > 0);
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(bytes);
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
            data.setData(Uri.fromFile(file));
        }
    }
}
