/*
 * Records a handling update (progress, description and up to three photos) for the damage record
 * named by the kerusakan_id extra, and posts it. Camera taps raise the static route and open
 * SnapShotActivity. On send, assignArray turns route into photo entries read from the encoded1..3
 * preferences, and prepareToSend wraps them with the form values into a penanganan insert. That
 * insert goes through Global.sendJson with the stored user id and session as query parameters.
 * isReady and the two required-field checks let only the first valid tap send.
 */
package app.bencana.com;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.bencana.com.util.Global;
import app.bencana.com.util.SingleshotLocationProvider;
import app.bencana.com.util.ViewHelper;

import com.google.android.material.snackbar.Snackbar;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Its views and values are public static, so they hold whichever instance last ran onCreate.
 */
public class TambahPenangananActivity extends AppCompatActivity  implements View.OnClickListener {
    private SharedPreferences prefs;
    private static final int CAMERA_PERMISSION = 1;
    /**
     * route counts camera launches (SnapShotActivity takes back one left without kirim) and is
     * reset in onCreate. Being static, it is otherwise shared across instances.
     */
    public static int route = 0, mode = 0;
    private EditText edit_progress, edit_desc;

    /**
     * formattedDate1 is set in onCreate and used for date_edit and photo 1.
     */
    public static String formattedDate1, formattedDate2, formattedDate3;

    public static ImageView imgUpload1, imgUpload2, imgUpload3, imgUpload4, imgUpload5;
    public static Bitmap bmpUpload1, bmpUpload2, bmpUpload3;
    public static String title, kerusakan_id, user_id, mobile_session;
    public static ViewHelper helper;
    public static RelativeLayout container;
    public static ProgressBar progBar;

    /**
     * Send gate: set true in onCreate and cleared only once both fields pass their checks, so
     * later taps do nothing while it stays false.
     */
    public static boolean isReady;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        helper = Global.init(this, R.layout.activity_tambah_penanganan_new);

        helper.getView(R.id.imgPlus).setOnClickListener(this);
        helper.getView(R.id.layBack).setOnClickListener(this);
        helper.getView(R.id.laySend).setOnClickListener(this);

        // The date is fixed when the screen is created, so a later send still carries the creation
        // day.
        Date c = Calendar.getInstance().getTime();
        SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy");
        formattedDate1 = df.format(c);

        // The fix is stored in Global.strLat/strLng; this screen's payload does not include
        // coordinates.
        SingleshotLocationProvider.requestSingleUpdate(this, new SingleshotLocationProvider.LocationCallback() {
            @Override
            public void onNewLocationAvailable(SingleshotLocationProvider.GPSCoordinates location) {
                Global.strLat = location.latitude + "";
                Global.strLng = location.longitude + "";
            }
        });

        isReady = true;

        // user_id and mobile_session default to "0" when not stored and are sent as query
        // parameters.
        prefs = getSharedPreferences("bencana_app", Context.MODE_PRIVATE);
        user_id = prefs.getString("user_id", "0");
        mobile_session = prefs.getString("mobile_session", "0");

        container = findViewById(R.id.container);
        progBar = findViewById(R.id.progBar);

        imgUpload1 = findViewById(R.id.imgUpload1);
        imgUpload2 = findViewById(R.id.imgUpload2);
        imgUpload3 = findViewById(R.id.imgUpload3);
        imgUpload4 = findViewById(R.id.imgUpload4);
        imgUpload5 = findViewById(R.id.imgUpload5);

        edit_desc = findViewById(R.id.edit_desc);
        edit_progress = findViewById(R.id.edit_progress);

        route = 0;

        Bundle extras = getIntent().getExtras();
        // kerusakan_id is static, so without extras it keeps whatever an earlier instance set.
        if (extras != null) {
            title = extras.getString("title");
            kerusakan_id = extras.getString("kerusakan_id");

        }
    }

    /**
     * One entry per camera launch, at most three. route can exceed 3 here, but indexes past 2
     * match no case and add nothing. formattedDate2 and formattedDate3 are set by SnapShotActivity
     * when photos 2 and 3 are taken.
     */
    private JSONArray assignArray() {
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject;
        try {
            for (int i = 0; i < route; i ++) {
                switch (i) {
                    case 0:
                        jsonObject = new JSONObject();
                        // A photo not yet stored falls back to the bare JPEG data-URI prefix.
                        jsonObject.put("photo" , prefs.getString("encoded1", "data:image/jpeg;base64,"));
                        jsonObject.put("date_edit", formattedDate1);
                        jsonObject.put("description" , "gambar1_" + formattedDate1);
                        jsonArray.put(jsonObject);
                        break;
                    case 1:
                        jsonObject = new JSONObject();
                        jsonObject.put("photo" , prefs.getString("encoded2", "data:image/jpeg;base64,"));
                        jsonObject.put("date_edit", formattedDate2);
                        jsonObject.put("description" , "gambar2_" + formattedDate2);
                        jsonArray.put(jsonObject);
                        break;
                    case 2:
                        jsonObject = new JSONObject();
                        jsonObject.put("photo" , prefs.getString("encoded3", "data:image/jpeg;base64,"));
                        jsonObject.put("date_edit", formattedDate3);
                        jsonObject.put("description" , "gambar3_" + formattedDate3);
                        jsonArray.put(jsonObject);
                        break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonArray;
    }

    /**
     * Builds one flat record (table, action, kerusakan_id, date_edit, progress, description,
     * photos) and sends it straight away; there is no offline queue on this screen. Any exception
     * is only logged and nothing is sent.
     */
    private void prepareToSend() {
        try {
            JSONArray photos = assignArray();

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("table", "penanganan");
            jsonObject.put("action", "insert");
            jsonObject.put("kerusakan_id", kerusakan_id);
            jsonObject.put("date_edit", formattedDate1);
            jsonObject.put("progress", edit_progress.getText().toString());
            jsonObject.put("description", edit_desc.getText().toString());
            jsonObject.put("photos", photos);

            String str_encode = jsonObject.toString();
            Log.e("==KIRIM==", str_encode);

            Global.sendJson(this, str_encode, Global.PATH_TAMBAH_PENANGANAN + "?user_id=" + user_id + "&session=" + mobile_session, Global.TAMBAH_PENANGANAN);

        } catch (Exception e) {
            Log.d("InputStream", e.getLocalizedMessage());
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Increments before checking, so presses 1 to 3 open the camera with route at 1 to 3, and each
     * later press raises route further and shows the limit toast instead. Global.modePhoto is set
     * to 4 before SnapShotActivity starts.
     */
    private void callCamera() {
        route += 1;
        if(route < 4) {
            Global.modePhoto = 4;
            Intent myIntent = new Intent(this, SnapShotActivity.class);
            startActivity(myIntent);
        }
        else {
            Toast.makeText(this,"Batas maksimal 3 foto", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgPlus:
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    //permission is not granted, request it
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION);
                } else {
                    callCamera();
                }
                break;
            case R.id.layBack:
                onBackPressed();
                break;
            case R.id.laySend:
                if (isReady) {
                    // Both checks return before isReady is cleared, so the user can fill the field
                    // and tap again. Description is checked first, so with both fields empty only
                    // its message shows.
                    if (edit_desc.getText().toString().matches("")) {
                        Snackbar.make(container, "Deskripsi tidak boleh kosong !!", Snackbar.LENGTH_SHORT).show();
                        return;
                    }
                    if (edit_progress.getText().toString().matches("")) {
                        Snackbar.make(container, "Progres tidak boleh kosong !!", Snackbar.LENGTH_SHORT).show();
                        return;
                    }

                    isReady = false;
                    helper.gone(R.id.txtSend);
                    helper.show(R.id.progBar);

                    prepareToSend();
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case CAMERA_PERMISSION:
                // An empty grantResults, as when the request is interrupted, counts as denied.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    callCamera();
                } else {
                    Toast.makeText(this, "Please grant camera permission to use the Camera", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
