/*
 * Shows the damage reports of one disaster on a Google map for an admin screen, and fills a detail
 * panel with text and up to five photos. onCreate reads the stored user and session, sends a
 * request for the disaster passed in the intent, and asks for the map asynchronously.
 * showKerusakanMaps turns a JSON array into markers and listKerusakan entries and selects the last
 * row; onMapReady redraws jKerusakan if it is already set. Marker taps look the tapped title up in
 * listKerusakan or listTerdekat, depending on modeMaps. Most state sits in static fields shared by
 * the static and instance methods.
 */
package app.bencana.com;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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

import app.bencana.com.adapter.model.Kerusakan;
import app.bencana.com.adapter.model.Terdekat;
import app.bencana.com.util.Global;
import app.bencana.com.util.ViewHelper;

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

public class KerusakanAdminActivity extends AppCompatActivity implements View.OnClickListener, OnMapReadyCallback,
        GoogleMap.OnMarkerClickListener {

    /**
     * Static so that the static showKerusakanMaps can set texts and show panels; it is replaced on
     * every onCreate.
     */
    public static ViewHelper helper;
    /**
     * kerusakan_id and kerusakan_name hold the selected damage entry, set by the last row of
     * showKerusakanMaps or by a marker tap, and are passed on by the terdekat and penanganan
     * buttons.
     */
    public static String kerusakan_id, user_id, mobile_session,
            bencana_id, dru_id, jRuas, kerusakan_name;
    /**
     * Holds one entry per run of equal ruas_name values, in array order; onMarkerClick searches it
     * by name.
     */
    public static List<Kerusakan> listKerusakan;
    public static List<Terdekat> listTerdekat;
    public static SharedPreferences prefs;
    public static JSONArray jKerusakan, jTerdekat;
    public static FragmentManager fm;
    public static Resources res;
    public static GoogleMap mMap;
    public static MarkerOptions markers;
    public static LinearLayout containers;
    /**
     * 2 makes marker taps search listKerusakan and 3 makes them search listTerdekat; any other
     * value makes a tap change nothing.
     */
    public static int modeMaps = 2;
    public static Boolean isFirst = true;
    public static ProgressBar progBar;
    private SupportMapFragment mMapFragment;
    public static ImageView img1, img2, img3, img4, img5;
    public static String[] array_image;
    /**
     * Photo links for the five image slots, opened by onClick; after a marker tap, a slot with no
     * photo of the selected entry holds null.
     */
    public static String url_image1, url_image2, url_image3, url_image4, url_image5;


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Global.init returns the ViewHelper for the inflated layout, so it must run before any
        // getView or setText call below.
        helper = Global.init(this, R.layout.activity_kerusakan);
        helper.getView(R.id.img1).setOnClickListener(this);
        helper.getView(R.id.img2).setOnClickListener(this);
        helper.getView(R.id.img3).setOnClickListener(this);
        helper.getView(R.id.img4).setOnClickListener(this);
        helper.getView(R.id.img5).setOnClickListener(this);
        helper.getView(R.id.exit).setOnClickListener(this);
        helper.getView(R.id.terdekat).setOnClickListener(this);
        helper.getView(R.id.penanganan).setOnClickListener(this);

        res = getResources();
        KerusakanAdminActivity.fm = getSupportFragmentManager();

        // Both values default to "0" when nothing has been stored, and both go into the request's
        // query string below.
        prefs = getSharedPreferences("bencana_app", Context.MODE_PRIVATE);
        user_id = prefs.getString("user_id", "0");
        mobile_session = prefs.getString("mobile_session", "0");

        listKerusakan = new ArrayList<>();
        listTerdekat = new ArrayList<>();
        // jKerusakan is static and outlives earlier instances of this screen, so it is cleared
        // here to keep onMapReady from redrawing another disaster's data.
        jKerusakan = null;

        progBar = findViewById(R.id.progBar);
        containers = findViewById(R.id.container);
        img1 = findViewById(R.id.img1);
        img2 = findViewById(R.id.img2);
        img3 = findViewById(R.id.img3);
        img4 = findViewById(R.id.img4);
        img5 = findViewById(R.id.img5);

        // An existing map fragment in the layout is kept; a new one is only added when none is
        // found.
        FragmentManager fm = getSupportFragmentManager();
        mMapFragment = (SupportMapFragment) fm.findFragmentById(R.id.map);

        if (mMapFragment == null) {
            mMapFragment = SupportMapFragment.newInstance();
            fm.beginTransaction().replace(R.id.map, mMapFragment).commit();
        }

        // The map arrives later through onMapReady, so mMap can still be null when the damage data
        // comes back; showKerusakanMaps checks for that, and onMapReady then draws jKerusakan.
        mMapFragment.getMapAsync(this);

        final Bundle extras = getIntent().getExtras();
        // Without extras no request is sent and the map keeps its starting view.
        if (extras != null) {

            bencana_id = extras.getString("bencana_id");
            helper.setText(R.id.txs2, extras.getString("bencana_title"));

            // The parameter map stays empty; user, session and disaster identifiers travel in the
            // query string, and the last argument tags the request with GET_KERUSAKAN_ADMIN.
            Map<String, String> params = new HashMap<>();
            Global.sendData(this, params, Global.PATH_GET_KERUSAKAN + "?"
                    + "user_id=" + user_id
                    + "&session=" + mobile_session
                    + "&bencana_id=" + bencana_id, Global.GET_KERUSAKAN_ADMIN);


        }

    }


    @Override
    public void onClick(final View v) {
        Intent menuIntent;
        // Image slots open their stored link; the terdekat and penanganan buttons pass whichever
        // entry was last selected by showKerusakanMaps or a marker tap.
        switch (v.getId()) {

            case R.id.exit:
                finish();
                break;

            case R.id.img1:
                Global.showViewImage(this, url_image1);
                break;

            case R.id.img2:
                Global.showViewImage(this, url_image2);
                break;

            case R.id.img3:
                Global.showViewImage(this, url_image3);
                break;

            case R.id.img4:
                Global.showViewImage(this, url_image4);
                break;

            case R.id.img5:
                Global.showViewImage(this, url_image5);
                break;


            case R.id.terdekat:
                menuIntent = new Intent(this, TerdekatActivity.class);
                menuIntent.putExtra("kerusakan_id", kerusakan_id);
                menuIntent.putExtra("title", kerusakan_name);
                startActivity(menuIntent);
                break;


            case R.id.penanganan:
                menuIntent = new Intent(this, PenangananActivity.class);
                menuIntent.putExtra("kerusakan_id", kerusakan_id);
                menuIntent.putExtra("title", kerusakan_name);
                startActivity(menuIntent);
                break;


        }
    }

    /**
     * Finds the entry whose name equals the tapped marker's title once both lose dots and
     * parentheses, and shows its details. The loop does not stop at a match, so when two kept
     * entries share a name the later one fills the panel. Returning false keeps the map's default
     * marker handling, which in Google Maps moves the camera to the marker and opens its info
     * window.
     */
    @Override
    public boolean onMarkerClick(final Marker marker) {

        try {

            // Dots and parentheses are dropped from both sides, which are then compared as plain
            // strings. For example, "Jl. Raya (KM 5)" becomes "Jl Raya KM 5" on both sides.
            String title = marker.getTitle().replace(".", "");
            title = title.replace("(", "");
            title = title.replace(")", "");

            if (modeMaps == 2) {

                for (int j = 0; j < listKerusakan.size(); j++) {

                    Kerusakan item = listKerusakan.get(j);

                    String ruasName = item.getRuas_name().replace(".", "");
                    ruasName = ruasName.replace("(", "");
                    ruasName = ruasName.replace(")", "");

                    if (ruasName.equals(title)) {
                        kerusakan_id = item.getId();
                        kerusakan_name = item.getRuas_name();

                        helper.setText(R.id.txt2_rusak, item.getRuas_name());
                        helper.setText(R.id.txt3_rusak, item.getDescription());
                        helper.setText(R.id.txt4_rusak, item.getDatetime());
                        helper.setText(R.id.txt5_rusak, item.getStatus_name());
                        helper.setText(R.id.txt6_rusak, item.getDarurat());


                        // The image row is hidden here and shown again only when the entry has at
                        // least one photo.
                        helper.show(R.id.kerusakan);
                        helper.gone(R.id.layoutImage);
                        // Every slot is emptied first so an entry with fewer photos does not keep
                        // the previous entry's images and links.
                        for (ImageView img : new ImageView[]{img1, img2, img3, img4, img5}) {
                            Glide.with(this).clear(img);
                        }
                        url_image1 = url_image2 = url_image3 = url_image4 = url_image5 = null;

                        JSONArray photos = item.getPhotos();
                        // Only the first five photos get a slot, and index 5 and beyond are
                        // skipped. An entry with two photos fills img1 and img2 and leaves the
                        // other three slots cleared with null links.
                        for (int p = 0; p < photos.length(); p++) {
                            JSONObject jObject = photos.getJSONObject(p);

                            if (p == 0) {
                                helper.show(R.id.layoutImage);
                                url_image1 = jObject.getString("photo");
                                Glide.with(this).load(jObject.getString("photo")).into(img1);

                            } else if (p == 1) {
                                url_image2 = jObject.getString("photo");
                                Glide.with(this).load(jObject.getString("photo")).into(img2);

                            } else if (p == 2) {
                                url_image3 = jObject.getString("photo");
                                Glide.with(this).load(jObject.getString("photo")).into(img3);

                            } else if (p == 3) {
                                url_image4 = jObject.getString("photo");
                                Glide.with(this).load(jObject.getString("photo")).into(img4);

                            } else if (p == 4) {
                                url_image5 = jObject.getString("photo");
                                Glide.with(this).load(jObject.getString("photo")).into(img5);
                            }

                        }

                    }
                }


            } else if (modeMaps == 3) {
                // Nearby entries are matched the same way; their details go to the drudetail
                // panel, and only dru_id is recorded.
                for (int j = 0; j < listTerdekat.size(); j++) {

                    Terdekat item = listTerdekat.get(j);

                    if (item.getNama().replace(".", "").replace("(", "").replace(")", "").equals(title)) {
                        dru_id = item.getId();

                        helper.setText(R.id.txt1dru, item.getNama());
                        helper.setText(R.id.txt2dru, item.getUnit());
                        // The distance is shown as given with a kilometre suffix, so 3.2 becomes
                        // "3.2 KM".
                        helper.setText(R.id.txt3dru, item.getDistance() + " KM");
                        helper.setText(R.id.txt4dru, item.getDate_edit());
                        helper.setText(R.id.txt5dru, item.getMerk());
                        helper.setText(R.id.txt6dru, item.getDescription());

                        helper.show(R.id.drudetail);

                    }
                }
            }


        } catch (JSONException e) {
            // A malformed photo entry stops the update, and the texts and slots already set stay
            // as they are.
            e.printStackTrace();
        }

        return false;
    }


    /**
     * Keeps the map, installs the marker and map-click handlers, applies the raw style resource,
     * and starts from a fixed wide view at zoom 5. A style that fails to parse or cannot be found
     * is only logged, and the map keeps its default look.
     */
    @Override
    public void onMapReady(final GoogleMap googleMap) {
        mMap = googleMap;
        mMap.setOnMarkerClickListener(this);

        try {
            // Customise the styling of the base map using a JSON object defined
            // in a raw resource file.
            boolean success = mMap.setMapStyle(
                    MapStyleOptions.loadRawResourceStyle(
                            this, R.raw.mapstyle_retro));

            if (!success) {
                Log.e("DEBUG STYLE >>", "Style parsing failed.");
            }
        } catch (Resources.NotFoundException e) {
            Log.e("DEBUG STYLE >>", "Can't find style. Error: ", e);
        }

        // Fixed starting point, used until damage data moves the camera.
        Double lat = -2.3932826;
        Double lng = 108.8510317;

        LatLng center = new LatLng(lat, lng);

        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(center)      // Sets the center of the map
                .zoom(5)                   // Sets the zoom
                .build();                   // Creates a CameraPosition from the builder
        mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

        mMap.getUiSettings().setMyLocationButtonEnabled(true);

        // A tap on empty map hides the information and damage panels; the drudetail panel stays as
        // it is.
        mMap.setOnMapClickListener(latLng -> {

            Log.e("onMapClick", "Horray!");
            helper.gone(R.id.information);
            helper.gone(R.id.kerusakan);

        });

        // Damage rows that arrived before the map was ready get their markers now.
        if (jKerusakan != null) {
            // showKerusakanMaps appends to listKerusakan, so rows listed before the map was ready
            // would appear twice without this clear.
            listKerusakan.clear();
            showKerusakanMaps(this, jKerusakan);
        }

    }

    /**
     * Draws one marker per row, records rows in listKerusakan and selects the last row. It can run
     * before the map exists: rows are then only listed and the panel filled, and onMapReady draws
     * the markers later from jKerusakan. It appends to listKerusakan and never clears it, so a
     * caller that redraws the same data clears the list first.
     */
    public static void showKerusakanMaps(final Activity activity, final JSONArray jArgument) {

        if (mMap != null) {
            // Removes every marker of an earlier call before the new rows are drawn.
            mMap.clear();

        }

        // One icon is built per call and shared by all markers of that call.
        BitmapDescriptor star_red_marker = BitmapDescriptorFactory.fromResource(R.drawable.marker_new);

        try {

            String previousRuasName = "-";

            // The count covers every row, including repeated road sections that listKerusakan
            // keeps only once; an empty array shows "Total 0 Kerusakan" and draws nothing.
            helper.setText(R.id.txs1, "Total " + jArgument.length() + " Kerusakan");

            for (int i = 0; i < jArgument.length(); i++) {
                JSONObject jObject = jArgument.getJSONObject(i);

                String strLat, strLng;
                strLat = "0.0";
                strLng = "0.0";
                // matches("") is true only for an empty string, so an empty coordinate becomes
                // 0.0, and a row with both coordinates empty gets a marker at latitude 0,
                // longitude 0.
                if (!jObject.getString("latitude").matches("")) {
                    strLat = jObject.getString("latitude");
                }

                if (!jObject.getString("longitude").matches("")) {
                    strLng = jObject.getString("longitude");
                }

                // Every row gets its own marker, even a row skipped below as a repeat of the
                // previous road section.
                if (mMap != null) {
                    markers = new MarkerOptions()
                            .position(new LatLng(Double.parseDouble(strLat), Double.parseDouble(strLng)))
                            .title(jObject.getString("ruas_name"))
                            .icon(star_red_marker);
                    mMap.addMarker(markers);

                }


                // The last row decides the camera and the selection: the camera moves to it at
                // zoom 8, closer than the zoom 5 start, and its fields fill the damage panel.
                if (i == jArgument.length() - 1) {

                    if (mMap != null) {
                        Double lat = Double.parseDouble(strLat);
                        Double lng = Double.parseDouble(strLng);

                        LatLng center = new LatLng(lat, lng);

                        CameraPosition cameraPosition = new CameraPosition.Builder()
                                .target(center)      // Sets the center of the map
                                .zoom(8)                   // Sets the zoom
                                .build();                   // Creates a CameraPosition from the builder
                        mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                    }

                    kerusakan_id = jObject.getString("id");
                    kerusakan_name = jObject.getString("ruas_name");
                    helper.setText(R.id.txt2_rusak, jObject.getString("ruas_name"));
                    helper.setText(R.id.txt3_rusak, jObject.getString("description"));
                    helper.setText(R.id.txt4_rusak, jObject.getString("date_edit"));
                    helper.setText(R.id.txt5_rusak, jObject.getString("status"));
                    helper.setText(R.id.txt6_rusak, jObject.getString("darurat"));

                    helper.show(R.id.kerusakan);
                    // The links may still be those of an earlier screen's entry.
                    url_image1 = url_image2 = url_image3 = url_image4 = url_image5 = null;

                    JSONArray photos = jObject.getJSONArray("photos");
                    // As in onMarkerClick, only the first five photos are loaded, and the image
                    // row is shown only when at least one exists.
                    for (int p = 0; p < photos.length(); p++) {
                        JSONObject jObjectImage = photos.getJSONObject(p);

                        if (p == 0) {
                            helper.show(R.id.layoutImage);
                            url_image1 = jObjectImage.getString("photo");
                            Glide.with(activity).load(jObjectImage.getString("photo")).into(img1);

                        } else if (p == 1) {
                            url_image2 = jObjectImage.getString("photo");
                            Glide.with(activity).load(jObjectImage.getString("photo")).into(img2);

                        } else if (p == 2) {
                            url_image3 = jObjectImage.getString("photo");
                            Glide.with(activity).load(jObjectImage.getString("photo")).into(img3);

                        } else if (p == 3) {
                            url_image4 = jObjectImage.getString("photo");
                            Glide.with(activity).load(jObjectImage.getString("photo")).into(img4);

                        } else if (p == 4) {
                            url_image5 = jObjectImage.getString("photo");
                            Glide.with(activity).load(jObjectImage.getString("photo")).into(img5);
                        }
                    }

                }

                // Skip consecutive entries of the same road section
                if (!jObject.getString("ruas_name").equals(previousRuasName)) {
                    // Only the first entry of each run is kept. Because previousRuasName starts as "-", the
                    // first entry is always added unless its name is "-". For example, names A, A,
                    // B, A give a list of A, B, A. onMarkerClick matches by name, so a collapsed
                    // run still finds its kept entry.
                    listKerusakan.add(new Kerusakan(jObject.getString("id"),
                            jObject.getString("ruas_id"),
                            jObject.getString("ruas_name"),
                            jObject.getString("description"),
                            jObject.getString("latitude"),
                            jObject.getString("longitude"),
                            jObject.getString("date_edit"),
                            jObject.getString("status_id"),
                            jObject.getString("status"),
                            jObject.getString("darurat"),
                            jObject.getJSONArray("photos")));
                }

                // Updated for every row, kept or not, so only neighbouring rows are compared.
                previousRuasName = jObject.getString("ruas_name");

            }

        } catch (JSONException e) {

            // A row missing a key ends the loop, and rows before it keep their markers and list
            // entries.
            e.printStackTrace();
        }

    }

}
