/*
 * Collects one road-damage report (section, emergency type, status, km/m point, access,
 * alternative route, description, estimated cost and up to three photos) and submits it. Picker
 * taps set the static mode and datanya and open a FragmentRuas dialog. Camera taps raise route and
 * open SnapShotActivity, and assignArray later turns route into photo entries read from the
 * encoded1..3 preferences. prepareToSend has two paths: launched from BencanaAdapter, it posts one
 * damage record on its own. Otherwise it appends the record to the damage array carried in the
 * intent, then nests that array into the disaster detail and sends or queues it offline, or, via
 * layTambah, hands it to a fresh instance of this screen for another record.
 */
package app.bencana.com;

import android.Manifest;
import android.content.Context;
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

import app.bencana.com.fragment.FragmentRuas;
import app.bencana.com.util.Global;
import app.bencana.com.util.SingleshotLocationProvider;
import app.bencana.com.util.SwitchButton;
import app.bencana.com.util.ViewHelper;

import com.google.android.material.snackbar.Snackbar;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most views and values are public static, so they hold whichever instance assigned them last;
 * onCreate and onRestart point them at this instance.
 */
public class TambahKerusakanTrc extends AppCompatActivity implements View.OnClickListener {
    private SharedPreferences prefs;
    private static final int CAMERA_PERMISSION = 1;
    /**
     * Number of photos requested, kept between 0 and 3 by callCamera; assignArray emits one photo
     * entry per count.
     */
    public static int route = 0;
    private Bitmap bitmap;
    private Uri filePath;
    /**
     * Damage records for the current disaster, built by prepareToSend in the non-BencanaAdapter
     * path and read by layTambah right after it to pass to the next form.
     */
    private JSONArray jKerusakan;
    public static ImageView imgUpload1, imgUpload2, imgUpload3, imgUpload4, imgUpload5;
    public static Bitmap bmpUpload1, bmpUpload2, bmpUpload3;
    /**
     * datanya is the source data for the next FragmentRuas dialog and is replaced before each open
     * with the ruas extra or the jenis_darurat or status_kerusakan preference, which is "-" when
     * unset.
     */
    public static String datanya, ruas;
    private EditText address_detail, edit_akses, edit_jalur, edit_budget;

    public static EditText edit_balai, edit_ruas, edit_status, edit_darurat;
    /**
     * Which picker was opened last: 1 for edit_balai, 2 for edit_darurat, 3 for edit_status, set
     * by onClick before the dialog is shown.
     */
    public static int mode = 1;

    /**
     * These ids go into the record as they stand; nothing in this class changes them from "0", so
     * they carry a pick only if set from outside.
     */
    public static String ruas_id = "0", darurat_id = "0", status_id = "0", ruas_lainnya= "-";
    /**
     * When parsed, bencana_detail must be a JSON object and json_kerusakan a JSON array; otherwise
     * prepareToSend ends in its catch and nothing is sent.
     */
    private String bencana_id, from_activity, bencana_detail, json_kerusakan;
    private SwitchButton sb_md;
    private TextView txtStatus;
    public static ViewHelper helper;
    private String user_id, mobile_session;
    private RelativeLayout container;
    public static ProgressBar progBar;

    /**
     * Send gate for layKirim: set true in onCreate and cleared on the first tap, so further taps
     * do nothing while it stays false.
     */
    public static boolean isReady;
    /**
     * Set while layTambah builds the damage list for the next form, so prepareToSend stops
     * before sending.
     */
    private boolean isChaining;

    /**
     * Dates for date_edit and the photo entries, formatted day, abbreviated month name in the
     * device locale, four-digit year.
     */
    public static String formattedDate1, formattedDate2, formattedDate3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        helper = Global.init(this, R.layout.activity_tambah_kerusakan_trc_new);

        helper.getView(R.id.layBack).setOnClickListener(this);
        helper.getView(R.id.edit_balai).setOnClickListener(this);
        helper.getView(R.id.edit_darurat).setOnClickListener(this);
        helper.getView(R.id.edit_status).setOnClickListener(this);
        helper.getView(R.id.layTambah).setOnClickListener(this);
        helper.getView(R.id.layKirim).setOnClickListener(this);

        // The form date is fixed when the screen is created, so date_edit and photo 1 carry the
        // creation day even if the record is sent later.
        Date c = Calendar.getInstance().getTime();
        SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy");
        formattedDate1 = df.format(c);

        // Asks for one location fix; the callback stores it as text in Global.strLat/strLng, which
        // prepareToSend reads at send time, so a send before the fix arrives uses whatever Global
        // already held.
        SingleshotLocationProvider.requestSingleUpdate(this, new SingleshotLocationProvider.LocationCallback() {
            @Override
            public void onNewLocationAvailable(SingleshotLocationProvider.GPSCoordinates location) {
                Global.strLat = location.latitude + "";
                Global.strLng = location.longitude + "";
            }
        });

        isReady =  true;

        // The same preferences file is read for the encoded1..3 photos and the offline queue;
        // user_id and mobile_session default to "0" and go into the query string of every send.
        prefs = getSharedPreferences("bencana_app", Context.MODE_PRIVATE);
        user_id = prefs.getString("user_id", "0");
        mobile_session = prefs.getString("mobile_session", "0");

        container = findViewById(R.id.container);
        progBar = findViewById(R.id.progBar);

        edit_balai = findViewById(R.id.edit_balai);
        edit_ruas = findViewById(R.id.edit_ruas);
        edit_darurat = findViewById(R.id.edit_darurat);
        edit_status = findViewById(R.id.edit_status);
        txtStatus = findViewById(R.id.txtStatus);

        imgUpload1 = findViewById(R.id.imgUpload1);
        imgUpload2 = findViewById(R.id.imgUpload2);
        imgUpload3 = findViewById(R.id.imgUpload3);
        imgUpload4 = findViewById(R.id.imgUpload4);
        imgUpload5 = findViewById(R.id.imgUpload5);

        edit_akses = findViewById(R.id.edit_akses);
        edit_jalur = findViewById(R.id.edit_jalur);

        edit_budget = findViewById(R.id.edit_budget);
        address_detail = findViewById(R.id.address_detail);

        sb_md = findViewById(R.id.sb_md);
        // The switch only swaps txtStatus's text between its two labels.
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
        imgPlus.setOnClickListener (this);


        // route counts camera launches (SnapShotActivity takes back one left without kirim). It is
        // static, so it is reset here to keep a new instance from inheriting the previous count.
        route = 0;

        // All values below come from the launching intent; ruas is kept separately from datanya
        // because the pickers overwrite datanya.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            datanya = extras.getString("ruas");
            ruas = extras.getString("ruas");
            bencana_id = extras.getString("bencana");

            from_activity = extras.getString("activity");
            bencana_detail = extras.getString("detail");

            json_kerusakan = extras.getString("kerusakan");

            // String.matches with a plain word is a whole-string comparison. Hiding layTambah for
            // BencanaAdapter means layTambah only ever runs in the path that builds jKerusakan.
            if (from_activity.matches("BencanaAdapter")) {
                helper.gone(R.id.layTambah);
            } else {
                helper.show(R.id.layTambah);
            }
        }
    }



    /**
     * Entry i reads preference encoded(i+1) and falls back to the bare JPEG data-URI prefix when
     * unset; for example route 2 gives two entries from encoded1 and encoded2. Photos 2 and 3 are
     * dated when this runs, not when taken, and the static formattedDate2/3 are overwritten.
     * callCamera never raises route past 3, so the default case is not reached through it.
     */
    private JSONArray assignArray() {
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject;
        try {
            for (int i = 0; i < route; i ++) {
                switch (i) {
                    case 0:
                        jsonObject = new JSONObject();
                        jsonObject.put("photo" , prefs.getString("encoded1", "data:image/jpeg;base64,"));
                        jsonObject.put("date_edit", formattedDate1);
                        jsonObject.put("description" , "gambar1_" + formattedDate1);
                        jsonArray.put(jsonObject);
                        break;
                    case 1:
                        Date c = Calendar.getInstance().getTime();
                        SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy");
                        formattedDate2 = df.format(c);

                        jsonObject = new JSONObject();
                        jsonObject.put("photo" , prefs.getString("encoded2", "data:image/jpeg;base64,"));
                        jsonObject.put("date_edit", formattedDate2);
                        jsonObject.put("description" , "gambar2_" + formattedDate2);
                        jsonArray.put(jsonObject);
                        break;
                    case 2:
                        Date c1 = Calendar.getInstance().getTime();
                        SimpleDateFormat df1 = new SimpleDateFormat("dd-MMM-yyyy");
                        formattedDate3 = df1.format(c1);

                        jsonObject = new JSONObject();
                        jsonObject.put("photo" , prefs.getString("encoded3", "data:image/jpeg;base64,"));
                        jsonObject.put("date_edit", formattedDate3);
                        jsonObject.put("description" , "gambar3_" + formattedDate3);
                        jsonArray.put(jsonObject);
                        break;
                    default:
                        throw new IllegalStateException("Unexpected value: " + i);
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonArray;
    }

    /**
     * Reads the form into one damage record. From BencanaAdapter the record goes alone to the
     * damage endpoint, photos under "photos". Otherwise it also carries the ruas and status text,
     * keeps photos under "photo", and is appended to jKerusakan; when chaining it stops there,
     * else the array is nested into the disaster detail and sent online or queued offline. Any
     * exception is only logged and nothing is sent.
     */
    private void prepareToSend() {
        String str_encode = "";
        try {
            JSONArray photos = assignArray();

            JSONObject jsonObject = new JSONObject();
            if (from_activity.matches("BencanaAdapter")) {

                jsonObject.put("table", "kerusakan");
                jsonObject.put("action", "insert");
                jsonObject.put("bencana_id", bencana_id);
                jsonObject.put("ruas_id", ruas_id);
                jsonObject.put("ruas_lain", edit_ruas.getText().toString());
                jsonObject.put("latitude", Global.strLat);
                jsonObject.put("longitude", Global.strLng);
                jsonObject.put("titik_km", helper.getEditText(R.id.edit_km));
                jsonObject.put("titik_m", helper.getEditText(R.id.edit_m));
                jsonObject.put("date_edit", formattedDate1);
                jsonObject.put("status_id", status_id);
                jsonObject.put("darurat_id", darurat_id);
                jsonObject.put("date_finished", "");
                jsonObject.put("kondisi_akses", edit_akses.getText().toString());
                jsonObject.put("jalur_alternatif", edit_jalur.getText().toString());
                jsonObject.put("description", address_detail.getText().toString());
                jsonObject.put("taksiran_nilai", edit_budget.getText().toString());
                jsonObject.put("photos", photos);

                str_encode = jsonObject.toString();
                Log.e("==KIRIM==", str_encode);
                Global.sendJson(this, str_encode, Global.PATH_TAMBAH_KERUSAKAN + "?user_id=" + user_id + "&session=" + mobile_session, Global.TAMBAH_KERUSAKAN_TRC);
            } else {

                jsonObject.put("table", "kerusakan");
                jsonObject.put("action", "insert");
                jsonObject.put("bencana_id", bencana_id);
                jsonObject.put("ruas_id", ruas_id);
                jsonObject.put("ruas", edit_balai.getText().toString());
                jsonObject.put("ruas_lain", edit_ruas.getText().toString());
                jsonObject.put("latitude", Global.strLat);
                jsonObject.put("longitude", Global.strLng);
                jsonObject.put("titik_km", helper.getEditText(R.id.edit_km));
                jsonObject.put("titik_m", helper.getEditText(R.id.edit_m));
                jsonObject.put("date_edit", formattedDate1);
                jsonObject.put("status_id", status_id);
                jsonObject.put("darurat_id", darurat_id);
                jsonObject.put("status", edit_status.getText().toString());
                jsonObject.put("date_finished", "");
                jsonObject.put("kondisi_akses", edit_akses.getText().toString());
                jsonObject.put("jalur_alternatif", edit_jalur.getText().toString());
                jsonObject.put("description", address_detail.getText().toString());
                jsonObject.put("taksiran_nilai", edit_budget.getText().toString());
                jsonObject.put("photo", photos);

                // A first form starts empty; a chained form (activity KerusakanActivity) starts
                // from the array the previous form passed, so [A] becomes [A, B] once this record
                // is appended.
                jKerusakan = new JSONArray();

                if (from_activity.matches("KerusakanActivity")) {
                    jKerusakan = new JSONArray(json_kerusakan);
                }

                jKerusakan.put(jsonObject);
                // The append above has to come before this return, because layTambah reads
                // jKerusakan right after this call.
                if (isChaining) {
                    return;
                }

                // Any "kerusakan" value already in the disaster detail is replaced by the full
                // array.
                JSONObject jsonBencana = new JSONObject(bencana_detail);
                jsonBencana.put("kerusakan", jKerusakan);

                str_encode = jsonBencana.toString();
                Log.e("==KIRIM==", str_encode);

                // MODE_CONNECTION is static on TambahBencanaActivity; any value other than ONLINE
                // queues the payload on the device.
                if (TambahBencanaActivity.MODE_CONNECTION.matches("ONLINE")) {
                    Global.sendJson(this, str_encode, Global.PATH_TAMBAH_BENCANA + "?user_id=" + user_id + "&session=" + mobile_session, Global.TAMBAH_BENCANA);
                } else {

                    String offline_data = prefs.getString("data_offline", "-");

                    // The queue is one string of payloads joined by "@", with "-" meaning empty: a
                    // first save stores P1, a second gives P1@P2.
                    if (offline_data.matches("-")) {
                        offline_data = str_encode;
                    } else {
                        offline_data = offline_data + "@" + str_encode;
                    }

                    SharedPreferences.Editor editor = getSharedPreferences("bencana_app", Context.MODE_PRIVATE).edit();
                    editor.putString("data_offline", offline_data);
                    editor.apply();

                    // After queuing, the offline list screen opens and this form closes; the
                    // online path leaves this screen open.
                    Intent menuIntent = new Intent(TambahKerusakanTrc.this, OfflineNewActivity.class);
                    startActivity(menuIntent);

                    finish();
                }
            }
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
     * A form chained through layTambah points the shared views at its own. When this screen shows
     * again they are pointed back here, so picker results, photos and the send use its fields.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        helper = new ViewHelper(findViewById(android.R.id.content));
        edit_balai = findViewById(R.id.edit_balai);
        edit_ruas = findViewById(R.id.edit_ruas);
        edit_darurat = findViewById(R.id.edit_darurat);
        edit_status = findViewById(R.id.edit_status);
        imgUpload1 = findViewById(R.id.imgUpload1);
        imgUpload2 = findViewById(R.id.imgUpload2);
        imgUpload3 = findViewById(R.id.imgUpload3);
    }

    /**
     * Checks before incrementing, so route tops out at 3: taps at 0, 1 and 2 open the camera and
     * raise it to 1, 2 and 3, and a fourth tap shows the limit toast. Global.modePhoto is set to 3
     * before SnapShotActivity starts.
     */
    private void callCamera() {
        if(route < 3) {
            route += 1;
            Global.modePhoto = 3;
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
            case R.id.edit_balai:
                mode = 1;

                // ruas is reloaded on every open because the other two pickers overwrite datanya.
                datanya = ruas;
                FragmentRuas newFragment = new FragmentRuas();
                newFragment.show(getSupportFragmentManager(), newFragment.getTag());
                break;
            case R.id.edit_darurat:
                mode = 2;

                datanya = prefs.getString("jenis_darurat", "-");
                newFragment = new FragmentRuas();
                newFragment.show(getSupportFragmentManager(), newFragment.getTag());
                break;
            case R.id.edit_status:
                mode = 3;
                datanya = prefs.getString("status_kerusakan", "-");
                newFragment = new FragmentRuas();
                newFragment.show(getSupportFragmentManager(), newFragment.getTag());
                break;
            case R.id.layBack:
                onBackPressed();
                break;
            case R.id.layKirim:
                if (isReady) {
                    isReady = false;
                    helper.gone(R.id.txtSend);
                    helper.show(R.id.progBar);
                    prepareToSend();
                }
                break;
            case R.id.layTambah:
                // isChaining must be cleared right after, or a later layKirim would also stop
                // before sending.
                isChaining = true;
                prepareToSend();
                isChaining = false;
                // The new instance gets activity KerusakanActivity so its prepareToSend parses the
                // passed array; this instance stays below it, and on return onRestart points the
                // static views back here.
                Intent menuIntent = new Intent(TambahKerusakanTrc.this, TambahKerusakanTrc.class);
                menuIntent.putExtra("ruas", ruas);
                menuIntent.putExtra("bencana", bencana_id);
                menuIntent.putExtra("activity", "KerusakanActivity");
                menuIntent.putExtra("detail", bencana_detail);
                // prepareToSend has just built jKerusakan, the records so far with this one. The
                // new instance receives it as its kerusakan extra and appends its own record to
                // it.
                menuIntent.putExtra("kerusakan", jKerusakan.toString());

                startActivity(menuIntent);
                break;
            case R.id.imgPlus:
                // With permission already held the camera opens at once; otherwise
                // onRequestPermissionsResult opens it once the user grants it.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    //permission is not granted, request it
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION);
                } else {
                    callCamera();
                }
                break;
            case R.id.submit:
                // Blocks only when both balai and ruas text are empty; either one filled is
                // enough.
                if (edit_balai.getText().toString().matches("") && edit_ruas.getText().toString().matches("")) {
                    Snackbar.make(container, "Nama Ruas tidak boleh kosong !!", Snackbar.LENGTH_SHORT).show();
                    return;
                }
                progBar.setVisibility(View.VISIBLE);
                prepareToSend();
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
