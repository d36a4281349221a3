/*
 * Collects a disaster report on one screen and hands it on as a JSON string to TambahKerusakanTrc.
 * onCreate wires the click targets, stamps today's date, asks for one location fix and reads
 * stored user data. onClick opens ListingFragment lists for the type, province, regency and status
 * fields, launches the camera picker for up to five photos and validates the form. Each picker
 * result flows through onActivityResult into handleCrop, which fills the photo slot chosen by
 * route. On a valid form prepareToSend builds the payload, with assignArray turning the filled
 * slots into a photos array; several views, ids and mode are shared through public static fields
 * rather than held per instance.
 */
package app.bencana.com;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.bencana.com.fragment.ListingFragment;
import app.bencana.com.util.Global;
import app.bencana.com.util.SingleshotLocationProvider;
import app.bencana.com.util.ViewHelper;

import com.github.dhaval2404.imagepicker.ImagePicker;
import com.google.android.material.snackbar.Snackbar;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TambahBencanaActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Last decoded picker image; each new result overwrites it after it has been copied into a
     * slot view.
     */
    private Bitmap bitmap;
    /**
     * Next photo slot to fill, from 1 to 5; it starts at 1 and goes up by one per decoded photo,
     * so a value above 5 means all slots are full and route - 1 is the number of photos taken.
     */
    private int route = 1;
    /**
     * Uri of the most recent picker result, set in onActivityResult and read by handleCrop.
     */
    private Uri filePath;
    private SharedPreferences prefs;
    private ViewHelper helper;

    /**
     * Set only in onCreate from the network check; no other code in this class changes it.
     */
    public static String MODE_CONNECTION = "ONLINE";
    private EditText edit_date, edit_nama, edit_satgas;
    /**
     * Because these views are static, each onCreate replaces them with the newest instance's
     * views, and both the layNext checks and prepareToSend read their text.
     */
    public static EditText edit_tipe, edit_provinsi, edit_kabupaten, edit_status, edit_detail, edit_sebab, edit_dampak, edit_kebutuhan, edit_kendala;
    public static RelativeLayout container;
    public static ProgressBar progBar;
    private String image_encode1, image_encode2, image_encode3, image_encode4, image_encode5, user_id;
    private ImageView imgUpload1, imgUpload2, imgUpload3, imgUpload4, imgUpload5;
    /**
     * Records which picker field opened the list last: 1 type, 2 province, 3 regency, 4 status; 0
     * until one is tapped.
     */
    public static int mode = 0;
    /**
     * Sent both as the payload's bencana_id and as the bencana extra, and stays "0" unless
     * something assigns it.
     */
    public static String bencana_id = "0";
    /**
     * provinsi_id and status_id start null, and Android's JSONObject.put removes a key whose value
     * is null, so those keys are left out of the payload until assigned; kabupaten_id defaults to
     * "0" instead.
     */
    public static String provinsi_id, kabupaten_id = "0", status_id, date_event;
    private String mobile_session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Global.init takes the layout resource and returns the ViewHelper used here to attach
        // listeners and to show or hide the offline banner; every listener registered here sends
        // taps to onClick.
        helper = Global.init(this, R.layout.activity_tambah_bencana_new);
        helper.getView(R.id.layBack).setOnClickListener(this);
        helper.getView(R.id.edit_tipe).setOnClickListener(this);
        helper.getView(R.id.edit_provinsi).setOnClickListener(this);
        helper.getView(R.id.edit_kabupaten).setOnClickListener(this);
        helper.getView(R.id.edit_status).setOnClickListener(this);
        helper.getView(R.id.layNext).setOnClickListener(this);

        // The date string has a two-digit day, the default locale's short month name and a
        // four-digit year joined by hyphens; it becomes date_event in the payload and in each
        // photo entry's date_edit and description.
        Date c = Calendar.getInstance().getTime();
        SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy");
        date_event = df.format(c);

        // The fix arrives later through the callback and is stored in Global.strLat and strLng as
        // strings; if it has not arrived when prepareToSend runs, the payload carries whatever
        // those fields already hold.
        SingleshotLocationProvider.requestSingleUpdate(this, new SingleshotLocationProvider.LocationCallback() {
            @Override
            public void onNewLocationAvailable(SingleshotLocationProvider.GPSCoordinates location) {

                Global.strLat = "" + location.latitude;
                Global.strLng = "" + location.longitude;

            }
        });

        // Connectivity is checked only here, so a change while the screen is open does not update
        // the offline banner or MODE_CONNECTION.
        if (Global.isNetworkAvailable(TambahBencanaActivity.this)) {
            MODE_CONNECTION = "ONLINE";
            helper.gone(R.id.layOffline);
        } else {
            MODE_CONNECTION = "OFFLINE";
            helper.show(R.id.layOffline);
        }

        // Both values fall back to "0" when no preference has been saved.
        prefs = getSharedPreferences("bencana_app", MODE_PRIVATE);
        user_id = prefs.getString("user_id", "0");
        mobile_session = prefs.getString("mobile_session", "0");

        container = findViewById(R.id.container);
        progBar = findViewById(R.id.progBar);
        imgUpload1 = findViewById(R.id.imgUpload1);
        imgUpload2 = findViewById(R.id.imgUpload2);
        imgUpload3 = findViewById(R.id.imgUpload3);
        imgUpload4 = findViewById(R.id.imgUpload4);
        imgUpload5 = findViewById(R.id.imgUpload5);

        edit_nama = findViewById(R.id.edit_nama);
        edit_tipe = findViewById(R.id.edit_tipe);
        edit_provinsi = findViewById(R.id.edit_provinsi);
        edit_kabupaten = findViewById(R.id.edit_kabupaten);
        edit_status = findViewById(R.id.edit_status);
        edit_detail = findViewById(R.id.edit_detail);
        edit_sebab = findViewById(R.id.edit_sebab);
        edit_dampak = findViewById(R.id.edit_dampak);
        edit_kebutuhan = findViewById(R.id.edit_kebutuhan);
        edit_kendala = findViewById(R.id.edit_kendala);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // An OK result reads the picked Uri first, because handleCrop decodes from filePath rather
        // than from the Intent; ImagePicker's error code only shows a toast, and other results
        // such as a cancel are ignored.
        if (resultCode == RESULT_OK) {
            filePath = data.getData();
            handleCrop(resultCode, data);
        } else if (resultCode == ImagePicker.RESULT_ERROR) {
            Toast.makeText(this, "Ooops, gagal upload!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Decodes filePath into a bitmap and stores it in the slot given by route, keeping an encoded
     * copy for assignArray and showing the preview; for example, the first photo goes to slot 1
     * and leaves route at 2.
     */
    private void handleCrop(int resultCode, Intent result) {
        if (resultCode == RESULT_OK) {
            try {
                bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), filePath);
                if (route == 1) {
                    image_encode1 = Global.getStringImage(this, bitmap);
                    imgUpload1.setImageBitmap(bitmap);
                    imgUpload1.setVisibility(View.VISIBLE);
                } else if (route == 2) {
                    image_encode2 = Global.getStringImage(this, bitmap);
                    imgUpload2.setImageBitmap(bitmap);
                    imgUpload2.setVisibility(View.VISIBLE);
                } else if (route == 3) {
                    image_encode3 = Global.getStringImage(this, bitmap);
                    imgUpload3.setImageBitmap(bitmap);
                    imgUpload3.setVisibility(View.VISIBLE);
                } else if (route == 4) {
                    image_encode4 = Global.getStringImage(this, bitmap);
                    imgUpload4.setImageBitmap(bitmap);
                    imgUpload4.setVisibility(View.VISIBLE);
                } else if (route == 5) {
                    image_encode5 = Global.getStringImage(this, bitmap);
                    imgUpload5.setImageBitmap(bitmap);
                    imgUpload5.setVisibility(View.VISIBLE);
                }
                // route advances only after a successful decode; an IOException skips this line,
                // so the next photo reuses the same slot.
                route++;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds one JSON object per filled slot, each holding the encoded photo as a base64 JPEG data
     * URI plus date_event; a JSONException ends the loop and returns the entries built so far.
     */
    private JSONArray assignArray() {

        JSONArray jsonArray = new JSONArray();
        JSONObject jsobj;
        try {

            // Emits one entry for each photo taken, and indices 0 to 4 map to slots 1 to 5. For
            // example, after two photos route is 3, so idx 0 and 1 give two entries.
            for (int idx = 0; idx < route - 1; idx++) {
                switch (idx) {
                    case 0:
                        jsobj = new JSONObject();
                        jsobj.put("photo", "data:image/jpeg;base64," + image_encode1);
                        jsobj.put("date_edit", date_event);
                        jsobj.put("description", "gambar1_" + date_event);
                        jsonArray.put(jsobj);
                        break;
                    case 1:
                        jsobj = new JSONObject();
                        jsobj.put("photo", "data:image/jpeg;base64," + image_encode2);
                        jsobj.put("date_edit", date_event);
                        jsobj.put("description", "gambar2_" + date_event);
                        jsonArray.put(jsobj);
                        break;
                    case 2:
                        jsobj = new JSONObject();
                        jsobj.put("photo", "data:image/jpeg;base64," + image_encode3);
                        jsobj.put("date_edit", date_event);
                        jsobj.put("description", "gambar3_" + date_event);
                        jsonArray.put(jsobj);
                        break;
                    case 3:
                        jsobj = new JSONObject();
                        jsobj.put("photo", "data:image/jpeg;base64," + image_encode4);
                        jsobj.put("date_edit", date_event);
                        jsobj.put("description", "gambar4_" + date_event);
                        jsonArray.put(jsobj);
                        break;
                    case 4:
                        jsobj = new JSONObject();
                        jsobj.put("photo", "data:image/jpeg;base64," + image_encode5);
                        jsobj.put("date_edit", date_event);
                        jsobj.put("description", "gambar5_" + date_event);
                        jsonArray.put(jsobj);
                        break;
                    default:
                        break;
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonArray;
    }

    /**
     * Nothing is sent over the network here: the payload string is logged and handed to
     * TambahKerusakanTrc as the detail extra, with the saved ruas preference (empty by default)
     * and the bencana id. Any exception is only logged, so the user sees no message and stays on
     * this screen.
     */
    private void prepareToSend() {

        try {

            // This payload carries the form fields, location and photos. satgas, analisa_bencana
            // and potensi_infra are always sent as empty strings.
            JSONObject jsonObject = new JSONObject();

            jsonObject.put("table", "bencana");
            jsonObject.put("action", "insert");
            jsonObject.put("nama", edit_nama.getText().toString());
            jsonObject.put("bencana_id", bencana_id);
            jsonObject.put("bencana_name", edit_tipe.getText().toString());
            jsonObject.put("propinsi_id", provinsi_id);
            jsonObject.put("propinsi", edit_provinsi.getText().toString());
            jsonObject.put("kabupaten_id", kabupaten_id);
            jsonObject.put("kabupaten", edit_kabupaten.getText().toString());
            jsonObject.put("satgas", "");
            jsonObject.put("latitude", Global.strLat);
            jsonObject.put("longitude", Global.strLng);
            jsonObject.put("date_event", date_event);
            jsonObject.put("status_id", status_id);
            jsonObject.put("status", edit_status.getText().toString());
            jsonObject.put("lokasi_detail", edit_detail.getText().toString());
            jsonObject.put("sebab_bencana", edit_sebab.getText().toString());
            jsonObject.put("analisa_bencana", "");
            jsonObject.put("dampak_umum", edit_dampak.getText().toString());
            jsonObject.put("potensi_infra", "");
            jsonObject.put("kebutuhan_mendesak", edit_kebutuhan.getText().toString());
            jsonObject.put("kendala", edit_kendala.getText().toString());
            jsonObject.put("photos", assignArray());

            String str_encode = jsonObject.toString();

            Log.e("==KIRIM==", str_encode);

            // kerusakan is passed empty, and the activity extra names this screen as the caller.
            Intent menuIntent = new Intent(TambahBencanaActivity.this, TambahKerusakanTrc.class);
            menuIntent.putExtra("ruas", prefs.getString("ruas",""));
            menuIntent.putExtra("bencana", bencana_id);
            menuIntent.putExtra("activity", "BencanaActivity");
            menuIntent.putExtra("detail", str_encode);
            menuIntent.putExtra("kerusakan", "");
            startActivity(menuIntent);

        } catch (Exception e) {
            //mengirimkan pesan kesalahan ke log
            Log.d("InputStream", e.getLocalizedMessage());

        }
    }

    @Override
    public void onBackPressed() {
        // layBack calls this method too, so the on-screen back control and the system back key
        // both end with finish().
        super.onBackPressed();
        finish();
    }

    @Override
    public void onClick(View v) {

        // A fresh fragment and Bundle are made on every tap, including taps that never show a
        // list.
        ListingFragment sFragment = new ListingFragment();
        Bundle args = new Bundle();

        switch (v.getId()) {
            case R.id.layBack:
                onBackPressed();
                break;
            case R.id.imgPlus:
                // A route above 5 means all five slots are filled; otherwise the camera opens with
                // cropping, the image is limited to 1024 KB and 1080 by 1080 pixels, and the
                // result returns through onActivityResult.
                if (route > 5) {
                    Toast.makeText(this, "Batas maksimal 5 foto", Toast.LENGTH_LONG).show();
                } else {
                    ImagePicker.with(this).cameraOnly().crop().compress(1024).maxResultSize(1080, 1080).start();
                }
                break;
            case R.id.edit_tipe:
                // Each list opens with section 2 and the matching stored preference as param, or
                // "-" when that preference is missing, while mode tells which field the selection
                // belongs to.
                mode = 1;
                args.putInt("section", 2);
                args.putString("param", prefs.getString("bencana", "-"));
                sFragment.setArguments(args);
                sFragment.show(getSupportFragmentManager(), sFragment.getTag());
                break;
            case R.id.edit_provinsi:
                mode = 2;
                args.putInt("section", 2);
                args.putString("param", prefs.getString("propinsi", "-"));
                sFragment.setArguments(args);
                sFragment.show(getSupportFragmentManager(), sFragment.getTag());
                break;
            case R.id.edit_kabupaten:
                mode = 3;
                args.putInt("section", 2);
                args.putString("param", prefs.getString("kabupaten", "-"));
                sFragment.setArguments(args);
                sFragment.show(getSupportFragmentManager(), sFragment.getTag());
                break;
            case R.id.edit_status:
                mode = 4;
                args.putInt("section", 2);
                args.putString("param", prefs.getString("status_bencana", "-"));
                sFragment.setArguments(args);
                sFragment.show(getSupportFragmentManager(), sFragment.getTag());
                break;
            case R.id.layNext:
                // matches("") is true only for an empty string, so whitespace-only text passes;
                // fields are checked in this order and only the first empty one is reported. The
                // regency field is not checked, so kabupaten_id can still be "0" when
                // prepareToSend runs.
                if (edit_tipe.getText().toString().matches("")) {
                    Snackbar.make(container, "Jenis bencana tidak boleh kosong !!", Snackbar.LENGTH_SHORT).show();
                } else if (edit_nama.getText().toString().matches("")) {
                    Snackbar.make(container, "Nama tidak boleh kosong !!", Snackbar.LENGTH_SHORT).show();
                } else if (edit_provinsi.getText().toString().matches("")) {
                    Snackbar.make(container, "Provinsi tidak boleh kosong !!", Snackbar.LENGTH_SHORT).show();
                } else if (edit_status.getText().toString().matches("")) {
                    Snackbar.make(container, "Status tidak boleh kosong !!", Snackbar.LENGTH_SHORT).show();
                } else if (edit_detail.getText().toString().matches("")) {
                    Snackbar.make(container, "Detail lokasi tidak boleh kosong !!", Snackbar.LENGTH_SHORT).show();
                } else if (edit_sebab.getText().toString().matches("")) {
                    Snackbar.make(container, "Sebab bencana tidak boleh kosong !!", Snackbar.LENGTH_SHORT).show();
                } else if (edit_dampak.getText().toString().matches("")) {
                    Snackbar.make(container, "Dampak umum tidak boleh kosong !!", Snackbar.LENGTH_SHORT).show();
                } else if (edit_kebutuhan.getText().toString().matches("")) {
                    Snackbar.make(container, "Kebutuhan mendesak tidak boleh kosong !!", Snackbar.LENGTH_SHORT).show();
                } else if (edit_kendala.getText().toString().matches("")) {
                    Snackbar.make(container, "Kendala tidak boleh kosong !!", Snackbar.LENGTH_SHORT).show();
                } else {
                    prepareToSend();
                }
                break;
            default:
                break;
        }

    }

}
