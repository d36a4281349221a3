/*
 * Stand-in for ParaCamera (com.mindorks.paracamera): not the real library.
 * takePicture() starts the system capture intent (MediaStore.ACTION_IMAGE_CAPTURE) with
 * startActivityForResult(intent, request code) and EXTRA_OUTPUT = the file:// Uri (also set as
 * the Intent's ClipData) of <external cache dir>/<directory>/<name>.<format>; any older file
 * there is deleted first. The camera app writes the photo to that file; this class never sees
 * the result Intent. getCameraBitmap() returns null while the file is missing or empty; otherwise
 * it decodes it once, turns it upright from its EXIF orientation (resetToCorrectOrientation),
 * scales it down to the image height if taller, writes it back to the same file in the chosen
 * format ("png" gives PNG, anything else JPEG) and compression, and keeps it until the next
 * picture.
 * REQUEST_TAKE_PHOTO holds the request code of the camera built last.
 */
package com.mindorks.paracamera;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class Camera {

    public static int REQUEST_TAKE_PHOTO = 1234;

    private final Activity activity;
    private final Builder options;
    private File file;
    private Bitmap bitmap;

    private Camera(Activity activity, Builder options) {
        this.activity = activity;
        this.options = options;
    }

    public void takePicture() {
        File dir = new File(activity.getExternalCacheDir(), options.directory);
        dir.mkdirs();
        file = new File(dir, options.name + "." + options.format);
        file.delete();
        bitmap = null;
        Uri output = Uri.fromFile(file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, output)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                        | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Given as ClipData here, as the platform would do, so that the platform does not swap
        // the file Uri for a media store entry.
        intent.setClipData(ClipData.newRawUri("", output));
        activity.startActivityForResult(intent, options.requestCode);
    }

    public Bitmap getCameraBitmap() {
        if (bitmap != null || file == null || file.length() == 0) {
            return bitmap;
        }
        Bitmap picture = null;
        try (FileInputStream in = new FileInputStream(file)) {
            picture = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (picture == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        if (options.resetOrientation) {
            try {
                int orientation = new ExifInterface(file.getPath()).getAttributeInt(
                        ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                matrix.postRotate(orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                        : orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                        : orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (options.imageHeight > 0 && picture.getHeight() > options.imageHeight) {
            float scale = (float) options.imageHeight / picture.getHeight();
            matrix.postScale(scale, scale);
        }
        picture = Bitmap.createBitmap(picture, 0, 0, picture.getWidth(), picture.getHeight(),
                matrix, true);
        Bitmap.CompressFormat format = "png".equalsIgnoreCase(options.format)
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(format, options.compression, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
        bitmap = picture;
        return bitmap;
    }

    public String getCameraBitmapPath() {
        return file == null ? null : file.getPath();
    }

    public void deleteImage() {
        if (file != null) {
            file.delete();
        }
        bitmap = null;
    }

    public static class Builder {

        private boolean resetOrientation;
        private int requestCode = REQUEST_TAKE_PHOTO;
        private String directory = "";
        private String name = "camera";
        private String format = "jpeg";
        private int compression = 100;
        private int imageHeight;

        public Builder resetToCorrectOrientation(boolean reset) {
            resetOrientation = reset;
            return this;
        }

        public Builder setTakePhotoRequestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public Builder setDirectory(String directory) {
            this.directory = directory;
            return this;
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setImageFormat(String format) {
            this.format = format;
            return this;
        }

        public Builder setCompression(int compression) {
            this.compression = compression;
            return this;
        }

        public Builder setImageHeight(int imageHeight) {
            this.imageHeight = imageHeight;
            return this;
        }

        public Camera build(Activity activity) {
            REQUEST_TAKE_PHOTO = requestCode;
            return new Camera(activity, this);
        }
    }
}
