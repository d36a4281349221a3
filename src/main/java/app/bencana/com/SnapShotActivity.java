/*
 * Captures one photo through the paracamera helper, shows it in a frame with the current date and
 * coordinates, and on kirim copies the framed result back into the form that opened this screen.
 * onCreate builds the camera, enables the frame's drawing cache and starts a capture. geoCamera
 * refreshes the date and coordinates before each capture, and onActivityResult loads the saved
 * file and snapshots the frame into bitmapFinal. Global.modePhoto and that form's static route
 * decide which form and slot receive the picture, so the caller must set both before starting this
 * screen.
 */
package app.bencana.com;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import app.bencana.com.util.Global;

import com.mindorks.paracamera.Camera;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SnapShotActivity extends AppCompatActivity {
    /**
     * Static because the static takePhoto reaches the helper through this field; each onCreate
     * replaces it, so it belongs to the most recently created instance.
     */
    private static Camera camera;
    private ImageView imgcapture;
    private FrameLayout capture;
    private LinearLayout buttom;
    private RelativeLayout ulangi, kirim;
    /**
     * Snapshot of the whole capture frame, not the raw camera image. It is recycled before being
     * replaced, and this same object is handed to the calling form on kirim.
     */
    private Bitmap bitmapFinal;
    private TextView txtLat, txtLng, txtDate;
    /**
     * strDate also becomes the timestamp stored with the photo in the form; strLat and strLng stay
     * null until geoCamera gets past its permission check.
     */
    private String strLat,strLng,strDate;
    private Uri filePath;
    private LocationManager locationManager;
    private boolean isDone=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_snapshot);

        // One editor serves every kirim tap; each branch applies it right after putting its key.
        SharedPreferences.Editor editorPref = getSharedPreferences("bencana_app", Context.MODE_PRIVATE).edit();

        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        // The file name is fixed here once, from the creation time in milliseconds; JPEG quality
        // is 100 and the height is 1000 pixels.
        camera = new Camera.Builder()
                .resetToCorrectOrientation(true)
                .setTakePhotoRequestCode(1)
                .setDirectory("pics")
                .setName("img_" + System.currentTimeMillis())
                .setImageFormat("jpeg")
                .setCompression(100)
                .setImageHeight(1000)
                .build(this);

        // the drawing cache of this frame is what gets saved as the final picture
        capture = findViewById(R.id.capture);
        capture.setDrawingCacheEnabled(true);
        capture.buildDrawingCache();

        imgcapture = findViewById(R.id.imgcapture);
        buttom = findViewById(R.id.buttom);
        ulangi = findViewById(R.id.ulangi);
        kirim = findViewById(R.id.kirim);
        txtLat = findViewById(R.id.txtLat);
        txtLng = findViewById(R.id.txtLng);
        txtDate = findViewById(R.id.txtDate);

        // Stamps the date and coordinates before the first capture, so they are in place when the
        // result arrives.
        geoCamera();

        takePhoto();
        // Retake: frees the previous snapshot, refreshes date and position, and launches the
        // camera again; onActivityResult then builds a new bitmapFinal.
        ulangi.setOnClickListener((v) -> {
            if (bitmapFinal != null && !bitmapFinal.isRecycled()) {
                bitmapFinal.recycle();
                bitmapFinal = null;
            }
            geoCamera();
            takePhoto();
        });

        // modePhoto (1..4) picks the form class and that class's route (1..3) picks the slot. Each
        // slot gets strDate as its date, the bitmap, a visible preview, and an encodedN preference
        // holding the JPEG base64 data-URI header followed by the string from
        // Global.getStringImage. For example, TambahActivity's third launch sets modePhoto 1 and
        // route 3, so imgUpload3 and encoded3 are filled. Any other mode or route stores nothing,
        // and the screen closes either way.
        kirim.setOnClickListener((v) -> {
            if (Global.modePhoto==1) {
                if (TambahActivity.route==1) {
                    TambahActivity.formattedDate1 = strDate;
                    TambahActivity.bmpUpload1 = bitmapFinal;
                    TambahActivity.imgUpload1.setImageBitmap(bitmapFinal);
                    TambahActivity.imgUpload1.setVisibility(View.VISIBLE);
                    editorPref.putString("encoded1", "data:image/jpeg;base64,"+Global.getStringImage(this, bitmapFinal));
                    editorPref.apply();
                }else if (TambahActivity.route==2) {
                    TambahActivity.formattedDate2 = strDate;
                    TambahActivity.bmpUpload2 = bitmapFinal;
                    TambahActivity.imgUpload2.setImageBitmap(bitmapFinal);
                    TambahActivity.imgUpload2.setVisibility(View.VISIBLE);
                    editorPref.putString("encoded2", "data:image/jpeg;base64,"+Global.getStringImage(this, bitmapFinal));
                    editorPref.apply();
                }else if (TambahActivity.route==3) {
                    TambahActivity.formattedDate3 = strDate;
                    TambahActivity.bmpUpload3 = bitmapFinal;
                    TambahActivity.imgUpload3.setImageBitmap(bitmapFinal);
                    TambahActivity.imgUpload3.setVisibility(View.VISIBLE);
                    editorPref.putString("encoded3", "data:image/jpeg;base64,"+Global.getStringImage(this, bitmapFinal));
                    editorPref.apply();
                }
            }else if (Global.modePhoto==2) {
                if (TambahKerusakanActivity.route==1) {
                    TambahKerusakanActivity.formattedDate1 = strDate;
                    TambahKerusakanActivity.bmpUpload1 = bitmapFinal;
                    TambahKerusakanActivity.imgUpload1.setImageBitmap(bitmapFinal);
                    TambahKerusakanActivity.imgUpload1.setVisibility(View.VISIBLE);
                    // Mode 2 writes the same encoded1..3 keys as mode 1; only the static fields of
                    // the receiving form differ.
                    editorPref.putString("encoded1", "data:image/jpeg;base64,"+Global.getStringImage(this, bitmapFinal));
                    editorPref.apply();
                }else if (TambahKerusakanActivity.route==2) {
                    TambahKerusakanActivity.formattedDate2 = strDate;
                    TambahKerusakanActivity.bmpUpload2 = bitmapFinal;
                    TambahKerusakanActivity.imgUpload2.setImageBitmap(bitmapFinal);
                    TambahKerusakanActivity.imgUpload2.setVisibility(View.VISIBLE);
                    editorPref.putString("encoded2", "data:image/jpeg;base64,"+Global.getStringImage(this, bitmapFinal));
                    editorPref.apply();
                }else if (TambahKerusakanActivity.route==3) {
                    TambahKerusakanActivity.formattedDate3 = strDate;
                    TambahKerusakanActivity.bmpUpload3 = bitmapFinal;
                    TambahKerusakanActivity.imgUpload3.setImageBitmap(bitmapFinal);
                    TambahKerusakanActivity.imgUpload3.setVisibility(View.VISIBLE);
                    editorPref.putString("encoded3", "data:image/jpeg;base64,"+Global.getStringImage(this, bitmapFinal));
                    editorPref.apply();
                }
            }else if (Global.modePhoto==3) {
                if (TambahKerusakanTrc.route==1) {
                    TambahKerusakanTrc.formattedDate1 = strDate;
                    TambahKerusakanTrc.bmpUpload1 = bitmapFinal;
                    TambahKerusakanTrc.imgUpload1.setImageBitmap(bitmapFinal);
                    TambahKerusakanTrc.imgUpload1.setVisibility(View.VISIBLE);
                    editorPref.putString("encoded1", "data:image/jpeg;base64,"+Global.getStringImage(this, bitmapFinal));
                    editorPref.apply();
                }else if (TambahKerusakanTrc.route==2) {
                    TambahKerusakanTrc.formattedDate2 = strDate;
                    TambahKerusakanTrc.bmpUpload2 = bitmapFinal;
                    TambahKerusakanTrc.imgUpload2.setImageBitmap(bitmapFinal);
                    TambahKerusakanTrc.imgUpload2.setVisibility(View.VISIBLE);
                    editorPref.putString("encoded2", "data:image/jpeg;base64,"+Global.getStringImage(this, bitmapFinal));
                    editorPref.apply();
                }else if (TambahKerusakanTrc.route==3) {
                    TambahKerusakanTrc.formattedDate3 = strDate;
                    TambahKerusakanTrc.bmpUpload3 = bitmapFinal;
                    TambahKerusakanTrc.imgUpload3.setImageBitmap(bitmapFinal);
                    TambahKerusakanTrc.imgUpload3.setVisibility(View.VISIBLE);
                    editorPref.putString("encoded3", "data:image/jpeg;base64,"+Global.getStringImage(this, bitmapFinal));
                    editorPref.apply();
                }
            }else if (Global.modePhoto==4) {
                if (TambahPenangananActivity.route==1) {
                    TambahPenangananActivity.formattedDate1 = strDate;
                    TambahPenangananActivity.bmpUpload1 = bitmapFinal;
                    TambahPenangananActivity.imgUpload1.setImageBitmap(bitmapFinal);
                    TambahPenangananActivity.imgUpload1.setVisibility(View.VISIBLE);
                    editorPref.putString("encoded1", "data:image/jpeg;base64,"+Global.getStringImage(this, bitmapFinal));
                    editorPref.apply();
                }else if (TambahPenangananActivity.route==2) {
                    TambahPenangananActivity.formattedDate2 = strDate;
                    TambahPenangananActivity.bmpUpload2 = bitmapFinal;
                    TambahPenangananActivity.imgUpload2.setImageBitmap(bitmapFinal);
                    TambahPenangananActivity.imgUpload2.setVisibility(View.VISIBLE);
                    editorPref.putString("encoded2", "data:image/jpeg;base64,"+Global.getStringImage(this, bitmapFinal));
                    editorPref.apply();
                }else if (TambahPenangananActivity.route==3) {
                    TambahPenangananActivity.formattedDate3 = strDate;
                    TambahPenangananActivity.bmpUpload3 = bitmapFinal;
                    TambahPenangananActivity.imgUpload3.setImageBitmap(bitmapFinal);
                    TambahPenangananActivity.imgUpload3.setVisibility(View.VISIBLE);
                    editorPref.putString("encoded3", "data:image/jpeg;base64,"+Global.getStringImage(this, bitmapFinal));
                    editorPref.apply();
                }
            }
            // Closing leaves route untouched, so the slot just filled stays counted by the form.
            finish();
        });
    }

    /**
     * Sets strDate to now as dd/MM/yyyy HH:mm. It reads the last known GPS fix only if fine or
     * coarse location is granted. Without either permission it returns before the text views
     * change, leaving the coordinates and their labels as they were.
     */
    private void geoCamera() {
        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm");
        strDate = df.format(new Date());
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // getLastKnownLocation gives a cached fix or null; null leaves the "0.0" placeholders set
        // just below.
        Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        strLat = "0.0";
        strLng = "0.0";
        if (location != null) {
            strLat = location.getLatitude()+"";
            strLng = location.getLongitude()+"";
        }
        // fall back to the last position reported by the location provider
        if (strLat.matches("0.0")){
            // matches tests the whole string as a regex, so both the placeholder and a real fix of
            // exactly 0.0 take the value kept in Global, for example the one TambahActivity's
            // location request stored.
            strLat=Global.strLat;
        }
        if (strLng.matches("0.0")){
            strLng=Global.strLng;
        }
        txtLat.setText(strLat);
        txtLng.setText(strLng);
        txtDate.setText(strDate);

    }

    /**
     * Asks the camera helper for a picture; the result is handled in onActivityResult. Exceptions
     * are only printed, so a failed launch leaves the previous picture, or none, on screen.
     */
    public static void takePhoto() {
        try {
            camera.takePicture();
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Camera.REQUEST_TAKE_PHOTO) {
            if (camera.getCameraBitmap() != null) {
                filePath = Uri.fromFile(new File(camera.getCameraBitmapPath()));
                try {
                    Bitmap bm = MediaStore.Images.Media.getBitmap(getContentResolver(), filePath);

                    imgcapture.setImageBitmap(bm);

                    if (bitmapFinal != null && !bitmapFinal.isRecycled()) {
                        bitmapFinal.recycle();
                        bitmapFinal = null;
                    }
                    bitmapFinal = Bitmap.createBitmap(capture.getDrawingCache(false));

                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(getApplicationContext(), "Picture not taken!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Leaving without kirim hands no photo over, so the form's route, raised when it launched this
     * screen, is taken back. The next launch then reuses the slot, and no empty or stale slot is
     * sent.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // modePhoto still names the form that launched this screen, so only that form's counter
        // goes down.
        if (Global.modePhoto==1) {
            TambahActivity.route--;
        }else if (Global.modePhoto==2) {
            TambahKerusakanActivity.route--;
        }else if (Global.modePhoto==3) {
            TambahKerusakanTrc.route--;
        }else if (Global.modePhoto==4) {
            TambahPenangananActivity.route--;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Asks the camera helper to delete the image it saved; anything handed over on kirim is
        // already held in memory and in preferences.
        camera.deleteImage();
    }
}
