/*
 * Shows a map of the nearby DRU entries for one kerusakan_id, with a detail panel and up to five
 * photo thumbnails for the chosen entry. onCreate reads the stored user_id and mobile_session,
 * asks the map fragment for its map asynchronously and sends a request built from the intent
 * extras. showTerdekatDru takes a JSON array of rows, places markers and fills the panel from the
 * last row. The map and the rows can arrive in either order, so jTerdekat keeps the rows for
 * onMapReady to replay. Tapping a marker refills the panel from listTerdekat, and tapping a
 * thumbnail opens its stored URL.
 */
package app.bencana.com;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import app.bencana.com.adapter.TerdekatAdapter;
import app.bencana.com.adapter.model.Terdekat;
import app.bencana.com.util.Global;
import app.bencana.com.util.ViewHelper;

import com.baoyz.widget.PullRefreshLayout;
import com.bumptech.glide.Glide;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens for its own back and thumbnail clicks, map readiness and marker taps. State lives in
 * static fields so that the static showTerdekatDru can reach the views, which means they refer to
 * the views of the most recently created instance.
 */
public class TerdekatActivity extends AppCompatActivity implements View.OnClickListener, OnMapReadyCallback, GoogleMap.OnMarkerClickListener {

    private SharedPreferences prefs;
    /**
     * Both session values default to "0" when absent from preferences and go unencoded into the
     * request query string.
     */
    public static String mobile_session;
    public static String user_id;
    /**
     * Read from the "kerusakan_id" extra; if that key is missing, string concatenation puts the
     * text null into the query.
     */
    public static String kerusakan_id;
    /**
     * Id of the entry whose details the panel currently shows, set from the last row or from a
     * tapped marker.
     */
    public static String dru_id;
    /**
     * Replaced with an empty list in each onCreate, emptied when onMapReady redraws jTerdekat, and
     * otherwise only appended to by showTerdekatDru. onMarkerClick searches it to find the details
     * for a tapped marker.
     */
    public static List<Terdekat> listTerdekat;
    /**
     * The rows last handed to showTerdekatDru, so onMapReady can draw rows that came before the
     * map. Cleared in each onCreate.
     */
    public static JSONArray jTerdekat;

    /**
     * Every text and visibility change in this class goes through this helper, which Global.init
     * returns for the given layout.
     */
    public static ViewHelper helper;
    public static LinearLayout notfound;
    public static PullRefreshLayout layout;
    public static RecyclerView rv_terdekat;
    public static TerdekatAdapter terdekatAdapter;

    public static ProgressBar progBar;
    /**
     * Five fixed slots, filled in photo order; a sixth or later photo has no slot.
     */
    public static ImageView imgThumb1, imgThumb2, imgThumb3, imgThumb4, imgThumb5;

    /**
     * Set only when a photo fills the matching slot and never cleared, so a hidden slot keeps an
     * older URL, but a view set to gone gets no clicks.
     */
    public static String url_image1;
    public static String url_image2;
    public static String url_image3;
    public static String url_image4;
    public static String url_image5;

    /**
     * Null until onMapReady runs, which is why showTerdekatDru checks it before each map call.
     */
    public static GoogleMap mMap;
    public static MarkerOptions markers;
    private SupportMapFragment mMapFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        helper = Global.init(this, R.layout.activity_terdekat);

        helper.getView(R.id.back).setOnClickListener(this);
        helper.getView(R.id.imgThumb1).setOnClickListener(this);
        helper.getView(R.id.imgThumb2).setOnClickListener(this);
        helper.getView(R.id.imgThumb3).setOnClickListener(this);
        helper.getView(R.id.imgThumb4).setOnClickListener(this);
        helper.getView(R.id.imgThumb5).setOnClickListener(this);

        prefs = getSharedPreferences("bencana_app", Context.MODE_PRIVATE);
        user_id = prefs.getString("user_id", "0");
        mobile_session = prefs.getString("mobile_session", "0");

        // Both statics are reset so rows kept from an earlier instance are not replayed onto this
        // map.
        listTerdekat = new ArrayList<>();
        jTerdekat = null;
        progBar = findViewById(R.id.progBar);

        imgThumb1 = findViewById(R.id.imgThumb1);
        imgThumb2 = findViewById(R.id.imgThumb2);
        imgThumb3 = findViewById(R.id.imgThumb3);
        imgThumb4 = findViewById(R.id.imgThumb4);
        imgThumb5 = findViewById(R.id.imgThumb5);

        FragmentManager fm = getSupportFragmentManager();
        mMapFragment = (SupportMapFragment) fm.findFragmentById(R.id.map);
        // An existing fragment in R.id.map is reused; only when none is found is a new one created
        // and put there.
        if (mMapFragment == null) {
            mMapFragment = SupportMapFragment.newInstance();
            fm.beginTransaction().replace(R.id.map, mMapFragment).commit();
        }
        // onMapReady is called later with the map, possibly before or after the request below
        // returns.
        mMapFragment.getMapAsync(this);

        Bundle extras = getIntent().getExtras();
        // Without extras no request is sent, and the map stays at the fixed start position with no
        // markers.
        if (extras != null) {
            helper.setText(R.id.txt1, extras.getString("title"));

            Map<String, String> param = new HashMap<>();
            kerusakan_id = extras.getString("kerusakan_id");
            // The parameter map is empty; everything goes in the query string, and
            // Global.TERDEKAT_DRU_LAPANGAN tags which request this is.
            Global.sendData(TerdekatActivity.this, param, Global.PATH_TERDEKAT_DRU + "?user_id=" + user_id + "&session=" + mobile_session + "&kerusakan_id=" + kerusakan_id, Global.TERDEKAT_DRU_LAPANGAN);
        }
    }

    @Override
    public void onBackPressed() {
        // Finishes directly instead of calling the default back handling.
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                onBackPressed();
                break;

            case R.id.imgThumb1:
                // Each thumbnail opens the URL saved when its photo was loaded into it.
                Global.showViewImage(this, url_image1);
                break;
            case R.id.imgThumb2:
                Global.showViewImage(this, url_image2);
                break;
            case R.id.imgThumb3:
                Global.showViewImage(this, url_image3);
                break;
            case R.id.imgThumb4:
                Global.showViewImage(this, url_image4);
                break;
            case R.id.imgThumb5:
                Global.showViewImage(this, url_image5);
                break;
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        try {
            // Marker titles are the stored names. Dots and parentheses are stripped from both the
            // title and each stored name before they are compared as plain strings.
            String title = marker.getTitle().replace(".", "").replace("(", "").replace(")", "");
            for (int i = 0; i < listTerdekat.size(); i++) {
                Terdekat item = listTerdekat.get(i);
                // Every entry that matches writes to the same detail panel, so the last one in list
                // order is what stays visible.
                if (item.getNama().replace(".", "").replace("(", "").replace(")", "").equals(title)) {
                    dru_id = item.getId();
                    helper.setText(R.id.txt1dru, item.getNama());
                    helper.setText(R.id.txt2dru, item.getUnit());
                    helper.setText(R.id.txt3dru, item.getDistance() + " KM");
                    helper.setText(R.id.txt4dru, item.getDate_edit());
                    helper.setText(R.id.txt5dru, item.getMerk());
                    helper.setText(R.id.txt6dru, item.getDescription());
                    helper.show(R.id.drudetail);

                    // All slots are hidden first, so thumbnails from an entry with more photos do
                    // not remain under one with fewer; with no photos the whole image area stays
                    // hidden.
                    helper.gone(R.id.imageLayout);
                    helper.gone(R.id.imgThumb1);
                    helper.gone(R.id.imgThumb2);
                    helper.gone(R.id.imgThumb3);
                    helper.gone(R.id.imgThumb4);
                    helper.gone(R.id.imgThumb5);
                    JSONArray photos = item.getPhotos();
                    for (int a = 0; a < photos.length(); a++) {
                        JSONObject data = photos.getJSONObject(a);
                        if (a == 0) {
                            // The first photo also reveals the container that holds all five
                            // slots.
                            helper.show(R.id.imageLayout, R.id.imgThumb1);
                            url_image1 = data.getString("photo");
                            Glide.with(this).load(data.getString("photo")).into(imgThumb1);
                        } else if (a == 1) {
                            helper.show(R.id.imgThumb2);
                            url_image2 = data.getString("photo");
                            Glide.with(this).load(data.getString("photo")).into(imgThumb2);
                        } else if (a == 2) {
                            helper.show(R.id.imgThumb3);
                            url_image3 = data.getString("photo");
                            Glide.with(this).load(data.getString("photo")).into(imgThumb3);
                        } else if (a == 3) {
                            helper.show(R.id.imgThumb4);
                            url_image4 = data.getString("photo");
                            Glide.with(this).load(data.getString("photo")).into(imgThumb4);
                        } else if (a == 4) {
                            helper.show(R.id.imgThumb5);
                            url_image5 = data.getString("photo");
                            Glide.with(this).load(data.getString("photo")).into(imgThumb5);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onMapReady(final GoogleMap googleMap) {
        mMap = googleMap;
        mMap.setOnMarkerClickListener(this);
        try {
            // A style that fails to parse or load is only logged, and the map keeps its default
            // look.
            boolean success = mMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(TerdekatActivity.this, R.raw.mapstyle_retro));
            if (!success) {
                Log.e("DEBUG STYLE >>", "Style parsing failed.");
            }
        } catch (Resources.NotFoundException e) {
            Log.e("DEBUG STYLE >>", "Can't find style. Error: ", e);
        }

        // Fixed starting view at zoom 5 until rows move the camera to zoom 8.
        Double lat = -2.3932826, lng = 108.8510317;
        LatLng center = new LatLng(lat, lng);
        CameraPosition cameraPosition = new CameraPosition.Builder().target(center).zoom(5).build();
        mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        mMap.getUiSettings().setMyLocationButtonEnabled(true);
        // A tap on empty map hides the information and kerusakan panels but leaves the DRU detail
        // panel as it is.
        mMap.setOnMapClickListener(latLng -> {
            Log.e("onMapClick", "Horray!");
            helper.gone(R.id.information);
            helper.gone(R.id.kerusakan);
        });

        // Rows that arrived before the map was ready get their markers now.
        if (jTerdekat != null) {
            // showTerdekatDru appends to the list, so without this clear each replayed row would
            // be listed twice.
            listTerdekat.clear();
            showTerdekatDru(this, jTerdekat);
        }
    }

    /**
     * Depends on helper and the thumbnail views set in onCreate. If the map is not ready yet, no
     * markers are drawn, but the details are still shown and the list is still filled; onMapReady
     * then draws the rows kept in jTerdekat.
     */
    public static void showTerdekatDru(Activity activity, final JSONArray jArgument) {
        // Stored before anything else so onMapReady can replay these rows if the map is not ready
        // yet.
        jTerdekat = jArgument;
        if (mMap != null) {
            // Old markers go before new ones are added, so a second call replaces rather than
            // stacks them.
            mMap.clear();
        }

        helper.setText(R.id.txt2, jArgument.length() + " DRU Terdekat");
        final BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.drawable.dump);
        try {
            for (int i = 0; i < jArgument.length(); i++) {
                JSONObject data = jArgument.getJSONObject(i);
                // matches("") is true only for an empty string, so an empty coordinate falls back
                // to "0.0"; a row with latitude "" is placed at latitude 0.
                String latitude = "0.0", longitude = "0.0";
                if (!data.getString("latitude").matches("")) {
                    latitude = data.getString("latitude");
                }
                if (!data.getString("longitude").matches("")) {
                    longitude = data.getString("longitude");
                }

                String nama_alat = data.getString("nama");
                // indexOf > 0 means a name that starts with "+" keeps all its plus signs. Otherwise
                // every "+" is removed, and the cleaned name becomes the marker title that
                // onMarkerClick looks up.
                if (nama_alat.indexOf("+") > 0) {
                    // For example "Alat+1" has its plus at index 4, so it becomes "Alat1"; "+Alat"
                    // has it at index 0 and stays "+Alat".
                    nama_alat = nama_alat.replace("+", "");
                }

                if (mMap != null) {
                    Log.e("===========", latitude + " -- " + longitude);
                    markers = new MarkerOptions().position(new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude))).title(nama_alat).icon(icon);
                    mMap.addMarker(markers);
                }

                // Only the last row moves the camera and fills the panel; with three rows that is
                // i == 2, and an empty array draws nothing and leaves the panel as it was.
                if (i == jArgument.length() - 1) {
                    if (mMap != null) {
                        LatLng center = new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
                        CameraPosition cameraPosition = new CameraPosition.Builder().target(center).zoom(8).build();
                        mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                    }

                    dru_id = data.getString("id");
                    // The panel shows the raw "nama", while the marker title and the list entry
                    // use the cleaned name.
                    helper.setText(R.id.txt1dru, data.getString("nama"));
                    helper.setText(R.id.txt2dru, data.getString("unit"));
                    helper.setText(R.id.txt3dru, data.getString("distance") + " KM");
                    helper.setText(R.id.txt4dru, data.getString("date_edit"));
                    helper.setText(R.id.txt5dru, data.getString("merk"));
                    helper.setText(R.id.txt6dru, data.getString("description"));
                    helper.show(R.id.drudetail);

                    // Same reset as in onMarkerClick, so the panel shows only this row's photos.
                    helper.gone(R.id.imageLayout);
                    helper.gone(R.id.imgThumb1);
                    helper.gone(R.id.imgThumb2);
                    helper.gone(R.id.imgThumb3);
                    helper.gone(R.id.imgThumb4);
                    helper.gone(R.id.imgThumb5);
                    JSONArray photos = data.getJSONArray("photos");
                    for (int a = 0; a < photos.length(); a++) {
                        JSONObject photo = photos.getJSONObject(a);
                        if (a == 0) {
                            helper.show(R.id.imageLayout, R.id.imgThumb1);
                            url_image1 = photo.getString("photo");
                            Glide.with(activity).load(photo.getString("photo")).into(imgThumb1);
                        } else if (a == 1) {
                            helper.show(R.id.imgThumb2);
                            url_image2 = photo.getString("photo");
                            Glide.with(activity).load(photo.getString("photo")).into(imgThumb2);
                        } else if (a == 2) {
                            helper.show(R.id.imgThumb3);
                            url_image3 = photo.getString("photo");
                            Glide.with(activity).load(photo.getString("photo")).into(imgThumb3);
                        } else if (a == 3) {
                            helper.show(R.id.imgThumb4);
                            url_image4 = photo.getString("photo");
                            Glide.with(activity).load(photo.getString("photo")).into(imgThumb4);
                        } else if (a == 4) {
                            helper.show(R.id.imgThumb5);
                            url_image5 = photo.getString("photo");
                            Glide.with(activity).load(photo.getString("photo")).into(imgThumb5);
                        }
                    }
                }

                // The entry keeps the raw latitude and longitude strings, not the "0.0" fallback,
                // but the cleaned name, because onMarkerClick matches marker titles against that
                // name.
                listTerdekat.add(new Terdekat(
                        data.getString("id"),
                        data.getString("dru_id"),
                        data.getString("latitude"),
                        data.getString("longitude"),
                        data.getString("date_edit"),
                        data.getString("description"),
                        data.getString("distance"),
                        nama_alat,
                        data.getString("merk"),
                        data.getString("unit"),
                        data.getJSONArray("photos")
                ));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
