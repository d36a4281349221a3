/*
 * Builds a posisi_dru insert request from a description, the coordinates held in Global, a date
 * and up to three photos, and sends it through Global.sendJson. Photos come from SnapShotActivity,
 * which writes into this class's public static fields and the encoded1..3 preferences and uses
 * route to choose the slot; callCamera raises route before each launch. On submit, assignArray
 * reads those preferences back in slot order and prepareToSend wraps them with the other fields. A
 * one-shot location request started in onCreate fills Global.strLat and Global.strLng when it
 * answers.
 */
package app.bencana.com;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.bencana.com.util.Global;
import app.bencana.com.util.SingleshotLocationProvider;
import app.bencana.com.util.SwitchButton;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TambahActivity extends AppCompatActivity implements View.OnClickListener {

    private static final int CAMERA_PERMISSION = 1;

    /**
     * Static, so it keeps its last value across launches; onCreate replaces it only when the
     * intent has extras, and a missing key there makes it null.
     */
    public static String dru_id = "0";
    /**
     * Read from preferences (default "0") and appended to the upload URL as query parameters.
     */
    public static String user_id, mobile_session;
    private SwitchButton sb_md;

    private TextView txtStatus;
    /**
     * Public static so code outside this class can reach it; submit makes it visible before
     * sending.
     */
    public static ProgressBar progBar;
    private SharedPreferences prefs;

    /**
     * Counts camera launches, not confirmed photos; SnapShotActivity takes back a launch left
     * without kirim. Before each launch it equals the slot (1..3) the next photo fills. Taps beyond
     * the limit keep increasing it past 3.
     */
    public static int route = 0;
    public static ImageView imgUpload1;
    /**
     * Written by SnapShotActivity on kirim; the upload itself reads the preference strings, not
     * these bitmaps.
     */
    public static Bitmap bmpUpload1, bmpUpload2, bmpUpload3;
    /**
     * formattedDate1 starts as today's dd-MMM-yyyy date from onCreate and is replaced by the
     * snapshot's dd/MM/yyyy HH:mm stamp once slot 1 is filled; it is also the request's top-level
     * date_edit.
     */
    public static String formattedDate1, formattedDate2, formattedDate3;
    public static ImageView imgUpload2;
    public static ImageView imgUpload3;
    public static ImageView imgUpload4;
    public static ImageView imgUpload5;

    private Uri filePath;
    private Bitmap bitmap;

    private EditText address_detail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tambah_alat);

        Date c = Calendar.getInstance().getTime();

        SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy");
        formattedDate1 = df.format(c);

        // Answers asynchronously; until then Global.strLat and Global.strLng keep their earlier
        // values, and those are what submit sends.
        SingleshotLocationProvider.requestSingleUpdate(this,
                new SingleshotLocationProvider.LocationCallback() {
                    @Override
                    public void onNewLocationAvailable(SingleshotLocationProvider.GPSCoordinates location) {
                        Global.strLat = location.latitude + "";
                        Global.strLng = location.longitude + "";
                    }
                });

        prefs = this.getSharedPreferences("bencana_app", MODE_PRIVATE);
        user_id = prefs.getString("user_id", "0");
        mobile_session = prefs.getString("mobile_session", "0");

        progBar = findViewById(R.id.progBar);
        txtStatus = findViewById(R.id.txtStatus);
        imgUpload1 = findViewById(R.id.imgUpload1);
        imgUpload2 = findViewById(R.id.imgUpload2);
        imgUpload3 = findViewById(R.id.imgUpload3);
        imgUpload4 = findViewById(R.id.imgUpload4);
        imgUpload5 = findViewById(R.id.imgUpload5);

        address_detail = findViewById(R.id.address_detail);

        sb_md = findViewById(R.id.sb_md);
        // Only changes the status label; the switch state is not put into the request.
        sb_md.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    txtStatus.setText("Tersedia");
                } else {
                    txtStatus.setText("Tidak Tersedia");
                }
            }
        });

        ImageView imgPlus = findViewById(R.id.imgPlus);
        imgPlus.setOnClickListener(this);

        RelativeLayout back = findViewById(R.id.back);
        back.setOnClickListener(this);

        RelativeLayout submit = findViewById(R.id.submit);
        submit.setOnClickListener(this);

        // Reset because route is static and would otherwise carry an earlier form's photo count
        // into this one.
        route = 0;

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            dru_id = extras.getString("dru_id");
        }
    }

    /**
     * Adds one object per launched slot, in order. Only i = 0..2 produce entries, so at most three
     * are sent even when route is larger. A launch left without kirim is not counted, so it adds
     * no slot.
     */
    private JSONArray assignArray() {
        JSONArray arr_foto = new JSONArray();
        try {
            // Example: route 2 yields entries for encoded1 and encoded2 only; a missing key falls
            // back to the bare data-URI header.
            for (int i = 0; i < route; i++) {
                switch (i) {
                    case 0:
                        JSONObject photo1 = new JSONObject();
                        photo1.put("photo", prefs.getString("encoded1", "data:image/jpeg;base64,"));
                        photo1.put("date_edit", formattedDate1);
                        photo1.put("description", "gambar1_" + formattedDate1);
                        arr_foto.put(photo1);
                        break;

                    case 1:
                        JSONObject photo2 = new JSONObject();
                        photo2.put("photo", prefs.getString("encoded2", "data:image/jpeg;base64,"));
                        photo2.put("date_edit", formattedDate2);
                        photo2.put("description", "gambar2_" + formattedDate2);
                        arr_foto.put(photo2);
                        break;

                    case 2:
                        JSONObject photo3 = new JSONObject();
                        photo3.put("photo", prefs.getString("encoded3", "data:image/jpeg;base64,"));
                        photo3.put("date_edit", formattedDate3);
                        photo3.put("description", "gambar3_" + formattedDate3);
                        arr_foto.put(photo3);
                        break;
                }
            }

        } catch (JSONException e) {
            // A JSONException ends the loop, and the entries added so far are returned.
            e.printStackTrace();
        }

        return arr_foto;
    }

    /**
     * The photo array is nested under "photos"; the object is serialized once and posted with
     * user_id and session in the query string. Any exception is only logged, and nothing is sent.
     */
    private void prepareToSend() {
        try {
            JSONArray arr_foto = assignArray();
            JSONObject obj = new JSONObject();

            obj.put("table", "posisi_dru");
            obj.put("action", "insert");
            obj.put("dru_id", dru_id);
            obj.put("latitude", Global.strLat);
            obj.put("longitude", Global.strLng);
            obj.put("date_edit", formattedDate1);
            obj.put("description", address_detail.getText().toString());
            obj.put("photos", arr_foto );

            String str_encode = obj.toString();
            // Logs the full payload, photo strings included.
            Log.e("==KIRIM==", str_encode);

            Global.sendJson(this, str_encode, Global.PATH_TAMBAH_DRU + "?user_id=" + user_id + "&session=" + mobile_session, Global.TAMBAH_DRU);

        } catch (Exception e) {
            Log.d("InputStream", e.getLocalizedMessage());
        }
    }

    /**
     * super finishes this screen first; then the menu for the stored user type opens. "lapangan",
     * also the default, leads to MainActivityLapanganNew with menu 1, and any other type leads to
     * DashboardNewActivity.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        SharedPreferences sharedPref = getSharedPreferences("bencana_app", MODE_PRIVATE);
        String type = sharedPref.getString("type", "lapangan");
        Intent menuIntent;
        if (type.matches("lapangan")) {
            menuIntent = new Intent(TambahActivity.this, MainActivityLapanganNew.class);
            menuIntent.putExtra("menu", 1);
        } else
            menuIntent = new Intent(TambahActivity.this, DashboardNewActivity.class);
        startActivity(menuIntent);
        finish();
    }

    /**
     * Increments before checking, so route equals the slot SnapShotActivity will fill: 0 to 1
     * opens slot 1, 2 to 3 opens slot 3, and 3 to 4 shows the limit toast. modePhoto 1 tells
     * SnapShotActivity to write into this class.
     */
    private void callCamera() {
        route++;
        if (route < 4) {
            Global.modePhoto = 1;
            Intent myIntent = new Intent(TambahActivity.this, SnapShotActivity.class);
            startActivity(myIntent);
        } else
            Toast.makeText(this, "Batas maksimal 3 foto", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;

            case R.id.imgPlus:
                // Without camera permission the request is made, and callCamera runs later from
                // onRequestPermissionsResult only if it is granted, so a tap raises route at most
                // once.
                if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.CAMERA}, CAMERA_PERMISSION);
                } else {
                    callCamera();
                }
                break;

            case R.id.submit:
                progBar.setVisibility(View.VISIBLE);
                prepareToSend();
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case CAMERA_PERMISSION: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    callCamera();
                } else {
                    Toast.makeText(this, "Please grant camera permission to use the Camera", Toast.LENGTH_SHORT).show();
                }
                return;
            }
        }
    }
}
