/*
 * Runs a form for reporting road damage. The segment, emergency-type and status fields each open a
 * FragmentRuas dialog; the public static fields mode, titlenya and datanya record which list that
 * dialog was opened for. The chosen ids and names are read back from public static fields, which
 * this class only gives defaults. The plus button takes up to three photos through
 * SnapShotActivity. On submit, the photos are read back from SharedPreferences, packed into one
 * JSON insert request with the form values, and either sent right away or passed to
 * Global.showOffline when there is no network.
 */
package app.bencana.com;

import android.Manifest;
import android.app.Activity;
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

public class TambahKerusakanActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * route counts camera launches (SnapShotActivity takes back one left without kirim) and
     * indexes the photo slots in assignArray. mode records which picker was opened last.
     */
    public static int route = 0, mode = 1;
    public static EditText edit_balai, edit_ruas, edit_darurat, edit_status;
    /**
     * These ids start as "0" only when the class loads and onCreate never resets them, so a value
     * chosen on an earlier screen in the same process carries over into the next report.
     */
    public static String darurat_id="0", status_id="0", ruas_id="0", ruas_lainnya="-";

    public static ImageView imgUpload1, imgUpload2, imgUpload3, imgUpload4, imgUpload5;
    public static Bitmap bmpUpload1, bmpUpload2, bmpUpload3;
    /**
     * datanya holds the raw list handed to the picker dialog, and titlenya holds that dialog's
     * heading; both are overwritten on every picker click.
     */
    public static String title, ruas, darurat_name, ruas_name, status_name, datanya, titlenya, bencana_id;

    private static final int CAMERA_PERMISSION = 1;
    private ViewHelper helper;
    private Bitmap bitmap;
    private Uri filePath;
    private EditText edit_km, edit_m, edit_tipe, edit_akses, edit_jalur, address_detail;
    private TextView txtStatus;
    private SwitchButton sb_md;
    public static ProgressBar progBar;

    private RelativeLayout container;
    public static String user_id, mobile_session;
    private String data_kiriman, url_kiriman;
    private SharedPreferences prefs;
    /**
     * Only formattedDate1 is assigned in this class; assignArray reads formattedDate2 and
     * formattedDate3 as they stand.
     */
    public static String formattedDate1, formattedDate2, formattedDate3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Global.init supplies the ViewHelper used for click wiring here and for reading the
        // panjang and dalam fields in prepareToSend.
        helper = Global.init(this, R.layout.activity_tambah_kerusakan);

        helper.getView(R.id.edit_balai).setOnClickListener(this);
        helper.getView(R.id.edit_darurat).setOnClickListener(this);
        helper.getView(R.id.edit_status).setOnClickListener(this);

        Date c = Calendar.getInstance().getTime();
        // The pattern gives a day, an abbreviated month name and a four-digit year, with the month
        // name taken from the default locale; the result is the report date and the first photo's
        // date.
        SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy");
        formattedDate1 = df.format(c);

        // The fix arrives asynchronously and is written only into Global.strLat and Global.strLng,
        // so a submit made before it arrives sends whatever those globals already hold.
        SingleshotLocationProvider.requestSingleUpdate(this,
                new SingleshotLocationProvider.LocationCallback() {
                    @Override public void onNewLocationAvailable(SingleshotLocationProvider.GPSCoordinates location) {
                        Global.strLat  = location.latitude+"";
                        Global.strLng  = location.longitude+"";
                    }
                });

        /** GET SESSION */
        prefs = getSharedPreferences("bencana_app", Activity.MODE_PRIVATE);
        // When no session has been saved, both values fall back to "0" and still end up in the
        // request URL.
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

        edit_km = findViewById(R.id.edit_km);
        edit_m = findViewById(R.id.edit_m);
        edit_tipe = findViewById(R.id.edit_tipe);
        edit_akses = findViewById(R.id.edit_akses);
        edit_jalur = findViewById(R.id.edit_jalur);
        address_detail = findViewById(R.id.address_detail);

        sb_md = findViewById(R.id.sb_md);
        sb_md.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only the label text follows the switch; its state is not added to the JSON built
                // in prepareToSend.
                if(isChecked) {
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

        /** Reset route */
        route = 0;

        Bundle extras = getIntent().getExtras();
        if(extras != null) {
            // The same "ruas" extra goes into datanya and ruas. The copy in ruas is what lets the
            // segment picker restore datanya after the other pickers overwrite it.
            datanya = extras.getString("ruas");
            ruas = extras.getString("ruas");
            title = extras.getString("title");
            bencana_id = extras.getString("bencana");

        }


    }

    /**
     * Builds one entry per photo taken, up to route. For example, with route 2 the loop sees i=0
     * and i=1 and adds entries from encoded1 and encoded2. Because callCamera keeps incrementing
     * route past 3, any index from 3 up matches no case, so the array never holds more than three
     * entries.
     */
    private JSONArray assignArray() {

        JSONArray jsonArray = new JSONArray();

        try {

            for(int i = 0; i < route; i++) {


                switch (i){
                    case 0:
                        JSONObject photo1 = new JSONObject();
                        // If no image was stored under this key, the entry still goes in, with
                        // just the data-URI prefix as its photo.
                        photo1.put("photo", prefs.getString("encoded1", "data:image/jpeg;base64,"));
                        photo1.put("date_edit", formattedDate1);
                        photo1.put("description", "gambar1_"+formattedDate1);
                        jsonArray.put(photo1);

                        break;
                    case 1:
                        JSONObject photo2 = new JSONObject();
                        photo2.put("photo", prefs.getString("encoded2", "data:image/jpeg;base64,"));
                        photo2.put("date_edit", formattedDate2);
                        photo2.put("description", "gambar2_"+formattedDate2);
                        jsonArray.put(photo2);
                        break;
                    case 2:
                        JSONObject photo3 = new JSONObject();
                        photo3.put("photo", prefs.getString("encoded3", "data:image/jpeg;base64,"));
                        photo3.put("date_edit", formattedDate3);
                        photo3.put("description", "gambar3_"+formattedDate3);
                        jsonArray.put(photo3);
                        break;
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonArray;
    }

    /**
     * Collects every form value into one insert request. The photos array must be built first so
     * it can be nested under "photos".
     */
    private void prepareToSend() {
        try {
            final JSONArray photos = assignArray();

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("table","kerusakan");
            jsonObject.put("action", "insert");
            jsonObject.put("bencana_id", bencana_id);
            jsonObject.put("ruas_id", ruas_id);
            jsonObject.put("ruas_name", ruas_name);
            jsonObject.put("titik_km", edit_km.getText().toString());
            jsonObject.put("titik_m", edit_m.getText().toString());
            // These two fields have no member reference, so they are read by id through the
            // helper.
            jsonObject.put("panjang", helper.getText(R.id.edit_panjang));
            jsonObject.put("dalam", helper.getText(R.id.edit_dalam));
            jsonObject.put("infrastruktur_lain", edit_tipe.getText().toString());
            jsonObject.put("darurat_id", darurat_id);
            jsonObject.put("darurat_name", darurat_name);
            jsonObject.put("latitude", Global.strLat);
            jsonObject.put("longitude", Global.strLng);
            jsonObject.put("date_edit", formattedDate1);
            jsonObject.put("status_id", status_id);
            jsonObject.put("status_name", status_name);
            // A new report is sent with an empty finish date.
            jsonObject.put("date_finished", "");
            jsonObject.put("kondisi_akses", edit_akses.getText().toString());
            jsonObject.put("jalur_alternatif", edit_jalur.getText().toString());
            jsonObject.put("description", address_detail.getText().toString());
            jsonObject.put("photos", photos);

            data_kiriman = jsonObject.toString();
            // The user id and session are passed as query parameters. The online branch builds the
            // same URL inline instead of reusing url_kiriman.
            url_kiriman = Global.PATH_TAMBAH_KERUSAKAN + "?user_id=" + user_id + "&session=" + mobile_session;

            if(Global.isNetworkAvailable(TambahKerusakanActivity.this)){
                Global.sendJson(TambahKerusakanActivity.this, data_kiriman, Global.PATH_TAMBAH_KERUSAKAN + "?user_id=" + user_id + "&session=" + mobile_session, Global.TAMBAH_KERUSAKAN);
            }else{
                // With no connection, the body, URL and the "kerusakan" tag are handed to
                // Global.showOffline rather than sent.
                Global.showOffline(TambahKerusakanActivity.this, data_kiriman, url_kiriman, "kerusakan");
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
     * route is incremented before the check. Calls that bring it to 1, 2 and 3 open the camera;
     * the fourth brings it to 4 and shows only the limit toast, and each further press raises
     * route again.
     */
    private void callCamera() {
        route = route + 1 ;

        if(route < 4) {
            // modePhoto must be set before SnapShotActivity starts.
            Global.modePhoto = 2;
            Intent myIntent = new Intent(TambahKerusakanActivity.this, SnapShotActivity.class);
            startActivity(myIntent);
        } else {
            Toast.makeText(TambahKerusakanActivity.this, "Batas maksimal 3 foto", Toast.LENGTH_LONG).show();
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.edit_balai:
                // mode values are 1 for segment, 2 for emergency type and 3 for status.
                mode = 1;

                // Restores the segment list from ruas, because the other two pickers overwrite
                // datanya.
                datanya = ruas;
                titlenya = "Pilihan Ruas";

                FragmentRuas ruasFragment = new FragmentRuas();
                ruasFragment.show(getSupportFragmentManager(), ruasFragment.getTag());

                break;
            case R.id.edit_darurat:
                mode = 2;

                titlenya = "Jenis Darurat";
                // "-" is passed to the dialog when the list has never been saved in preferences.
                datanya = prefs.getString("jenis_darurat", "-");

                FragmentRuas daruratFragment = new FragmentRuas();
                daruratFragment.show(getSupportFragmentManager(), daruratFragment.getTag());

                break;
            case R.id.edit_status:

                mode = 3;

                titlenya = "Status Kerusakan";
                datanya = prefs.getString("status_kerusakan", "-");

                FragmentRuas statusFragment = new FragmentRuas();
                statusFragment.show(getSupportFragmentManager(), statusFragment.getTag());

                break;
            case R.id.imgPlus:
                // Without camera permission the request goes out first, and
                // onRequestPermissionsResult then calls callCamera if it is granted.
                if (ContextCompat.checkSelfPermission(TambahKerusakanActivity.this,
                        Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(TambahKerusakanActivity.this,
                            new String[]{Manifest.permission.CAMERA},
                            CAMERA_PERMISSION);
                } else {
                    callCamera();
                }

                break;

            case R.id.submit :

                // The segment check fails only when both edit_balai and edit_ruas are empty.
                // matches("") is true only for an empty string, so text of spaces alone passes
                // each check.
                if (edit_balai.getText().toString().matches("") && edit_ruas.getText().toString().matches("")) {
                    Snackbar.make(container, "Nama Ruas tidak boleh kosong !!", Snackbar.LENGTH_SHORT).show();
                } else if (edit_km.getText().toString().matches("")) {
                    Snackbar.make(container, "Km tidak boleh kosong !!", Snackbar.LENGTH_SHORT).show();
                } else if (edit_m.getText().toString().matches("")) {
                    Snackbar.make(container, "+m tidak boleh kosong !!", Snackbar.LENGTH_SHORT).show();
                } else if (edit_darurat.getText().toString().matches("")) {
                    Snackbar.make(container, "Jenis darurat tidak boleh kosong !!", Snackbar.LENGTH_SHORT).show();
                } else if (edit_status.getText().toString().matches("")) {
                    Snackbar.make(container, "Status tidak boleh kosong !!", Snackbar.LENGTH_SHORT).show();
                } else {
                    // The progress bar is shown before the request is built; prepareToSend itself
                    // never hides it.
                    progBar.setVisibility(View.VISIBLE);
                    prepareToSend();
                }

                break;
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case CAMERA_PERMISSION: {
                // Android returns empty result arrays when the permission request is interrupted,
                // so the length check comes before reading grantResults[0].
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    callCamera();
                } else {
                    Toast.makeText(TambahKerusakanActivity.this, "Please grant camera permission to use the Camera", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Only delegates to the superclass; no state is refreshed when the screen becomes visible.
     */
    @Override
    protected void onStart() {
        super.onStart();
    }
}
