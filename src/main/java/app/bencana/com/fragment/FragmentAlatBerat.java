/*
 * Shows equipment on a map and the details of a tapped marker. onCreateView binds buttons and
 * photo slots, reads the session from MainActivity.prefs and attaches a child SupportMapFragment
 * whose map arrives later through getMapAsync. onMapReady styles and centers the map, and only
 * then requests PATH_GET_DRU tagged GET_DRU. The static showAlatMaps turns a JSON array into
 * markers plus AlatBeratNew records in listAlatBerat. onMarkerClick finds the tapped record by id,
 * fills the detail panel, loads up to five photos with Glide and stores dru_id for the detail and
 * tambah buttons.
 */
package app.bencana.com.fragment;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.bencana.com.MainActivity;
import app.bencana.com.MainActivityLapanganNew;
import app.bencana.com.R;
import app.bencana.com.TambahActivity;
import app.bencana.com.adapter.model.AlatBeratNew;
import app.bencana.com.util.Global;
import app.bencana.com.util.Utils;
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

public class FragmentAlatBerat extends Fragment implements View.OnClickListener, OnMapReadyCallback,
        GoogleMap.OnMarkerClickListener {

    /**
     * Static so the static showAlatMaps can write the count, and so onMarkerClick and the
     * map-click listener can toggle the detail panel.
     */
    public static ViewHelper helper;
    public static ProgressBar progBar;
    public static JSONArray jListDru;
    public static List<AlatBeratNew> listAlatBerat;
    private SupportMapFragment mMapFragment;
    public static GoogleMap mMap;
    /**
     * Rebuilt for each item in showAlatMaps; only the last options object stays here.
     */
    public static MarkerOptions markers;
    private ImageView imgMain, imgThumb1, imgThumb2, imgThumb3, imgThumb4, imgThumb5;
    /**
     * Each holds the address last loaded into the matching thumbnail. A tap on an item with fewer
     * photos leaves the higher-numbered ones from the previous item.
     */
    private String photoUrl1, photoUrl2, photoUrl3, photoUrl4, photoUrl5;
    /**
     * dru_id stays null until a marker tap sets it, so detail and tambah used before any tap pass
     * null on.
     */
    public static String user_id, mobile_session, dru_id;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.fragment_alat_baru, container, false);

        helper = new ViewHelper(viewGroup);
        helper.getView(R.id.home).setOnClickListener(this);
        helper.getView(R.id.tambah).setOnClickListener(this);
        helper.getView(R.id.detail).setOnClickListener(this);
        helper.getView(R.id.imgThumb1).setOnClickListener(this);
        helper.getView(R.id.imgThumb2).setOnClickListener(this);
        helper.getView(R.id.imgThumb3).setOnClickListener(this);
        helper.getView(R.id.imgThumb4).setOnClickListener(this);
        helper.getView(R.id.imgThumb5).setOnClickListener(this);

        // showAlatMaps clears the map's markers but only appends to this list, so this reset is
        // what drops records from an earlier view.
        listAlatBerat = new ArrayList<>();
        progBar = viewGroup.findViewById(R.id.progBar);
        imgMain = viewGroup.findViewById(R.id.imgMain);
        imgThumb1 = viewGroup.findViewById(R.id.imgThumb1);
        imgThumb2 = viewGroup.findViewById(R.id.imgThumb2);
        imgThumb3 = viewGroup.findViewById(R.id.imgThumb3);
        imgThumb4 = viewGroup.findViewById(R.id.imgThumb4);
        imgThumb5 = viewGroup.findViewById(R.id.imgThumb5);

        // Read from MainActivity's static prefs, which must already be set; a missing key gives
        // "0".
        user_id = MainActivity.prefs.getString("user_id", "0");
        mobile_session = MainActivity.prefs.getString("mobile_session", "0");

        // The map fragment belongs to this fragment; one is created only when none exists yet.
        FragmentManager fm = getChildFragmentManager();
        mMapFragment = (SupportMapFragment) fm.findFragmentById(R.id.map);
        if (mMapFragment == null) {
            mMapFragment = SupportMapFragment.newInstance();
            fm.beginTransaction().replace(R.id.map, mMapFragment).commit();
        }
        // onMapReady runs once the map is available, and the data request waits for it.
        mMapFragment.getMapAsync(this);

        return viewGroup;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home:
                Utils.switchFragment(getActivity(), new FragmentHome(), "HOME", "HOME");
                break;
            case R.id.detail:
                // HistoryDruFragment reads the session and the unit from MainActivityLapanganNew.
                MainActivityLapanganNew.user_id = user_id;
                MainActivityLapanganNew.mobile_session = mobile_session;
                MainActivityLapanganNew.dru_id = dru_id;
                HistoryDruFragment newFragment = new HistoryDruFragment();
                newFragment.show(getFragmentManager(), newFragment.getTag());
                break;
            case R.id.tambah:
                Intent menuIntent = new Intent(getActivity(), TambahActivity.class);
                menuIntent.putExtra("dru_id", dru_id);
                getActivity().startActivity(menuIntent);
                break;
        }
    }

    @Override
    public void onMapReady(GoogleMap mMap) {
        // The parameter shadows the static field, so this.mMap is needed to store the map where
        // showAlatMaps reads it.
        this.mMap = mMap;
        mMap.setOnMarkerClickListener(this);
        try {
            // A bad style returns false and a missing resource throws; both are only logged, and
            // the map keeps its default look.
            boolean success = this.mMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(getActivity(), R.raw.mapstyle_retro));
            if (!success) {
                Log.e("DEBUG STYLE >>", "Style parsing failed.");
            }
        } catch (Resources.NotFoundException e) {
            Log.e("DEBUG STYLE >>", "Can't find style. Error: ", e);
        }

        Double lat = -2.3932826;
        Double lng = 108.8510317;

        // The camera animates to this fixed point at zoom 3 and is not moved again when markers
        // are added.
        LatLng center = new LatLng(lat, lng);
        //for zoom we use  CameraPosition.Builder
        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(center)
                .zoom(3)
                .build();
        mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        mMap.getUiSettings().setMyLocationButtonEnabled(true);
        // Taps on empty map hide the detail panel; marker taps go to onMarkerClick instead.
        mMap.setOnMapClickListener(latLng -> {
            Log.e("onMapClick", "Horray!");
            helper.gone(R.id.drudetail);
        });

        Map<String, String> params = new HashMap<>();
        // Sent from here so the request goes out only after mMap is set.
        Global.sendData(getActivity(), params, Global.PATH_GET_DRU + "?user_id=" + user_id + "&session=" + mobile_session, Global.GET_DRU);

    }

    /**
     * Needs helper and listAlatBerat from onCreateView. When mMap is still null, records are
     * listed but no markers are drawn.
     */
    public static void showAlatMaps(JSONArray jArgument) {
        if (mMap != null) {
            // Removes every marker from the previous call before new ones are added.
            mMap.clear();
        }

        // Set before parsing, so it shows the full array length even when the loop stops early on
        // a bad item.
        helper.setText(R.id.txtCount, jArgument.length() + "");
        // One icon is shared by all markers of this call.
        BitmapDescriptor iconDru = BitmapDescriptorFactory.fromResource(R.drawable.dump);

        try {
            // A JSONException, or a NumberFormatException from a non-numeric coordinate, on any
            // item ends the loop. Items before it keep their markers and list entries.
            for (int i = 0; i < jArgument.length(); i++) {
                JSONObject item = jArgument.getJSONObject(i);


                // An empty coordinate becomes "0.0" for the marker only. For example, latitude ""
                // with longitude "110.5" puts the marker at (0.0, 110.5), while the record keeps
                // "".
                String strLat = "0.0";
                String strLng = "0.0";

                if(!item.getString("latitude").matches("")) {
                    strLat = item.getString("latitude");
                }

                if(!item.getString("longitude").matches("")) {
                    strLng = item.getString("longitude");
                }

                String nama_alat = item.getString("nama");
                // For example, "AB+C" becomes "ABC". The marker title and the list name both use
                // this stripped value.
                if (nama_alat.indexOf("+") > 0) {
                    // Runs only when the first plus sits past index 0, so "+AB" and even "+A+B"
                    // keep every plus.
                    nama_alat = nama_alat.replace("+","");
                }

                //Add Maps
                if (mMap != null) {
                    // Markers are skipped while the map is not ready, but the item is still added
                    // to the list. The marker's tag carries the item's id, which onMarkerClick
                    // matches on, since two items can share a name.
                    markers = new MarkerOptions()
                            .position(new LatLng(Double.parseDouble(strLat),
                                    Double.parseDouble(strLng)))
                            .title(nama_alat)
                            .icon(iconDru);
                    mMap.addMarker(markers).setTag(item.getString("id"));

                }

                // A missing "photos" key throws here, after this item's marker was added but
                // before its record is, so tapping that marker finds no match.
                Log.e("==LOG==", item.getString("photos"));
                // Every key below must be present and "photos" must be a JSON array, or the loop
                // ends at this item.
                listAlatBerat.add(new AlatBeratNew(item.getString("id"),
                        nama_alat,
                        item.getString("unit_id"),
                        item.getString("nup"),
                        item.getString("no_registrasi"),
                        item.getString("tgl_perolehan"),
                        item.getString("merk"),
                        item.getString("no_mesin"),
                        item.getString("no_rangka"),
                        item.getString("kondisi"),
                        item.getString("unit"),
                        item.getString("latitude"),
                        item.getString("longitude"),
                        item.getJSONArray("photos")));
            }
        } catch (JSONException | NumberFormatException e) {
            // Errors are only printed; the caller gets no signal and keeps whatever was built
            // before the failing item.
            e.printStackTrace();
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        try {
            // The tag is the id string set in showAlatMaps; a marker without a tag gives null,
            // which no record's id equals.
            String markerId = (String) marker.getTag();
            // The scan does not stop at a match, so if two records share an id, the last one's
            // text and photos end up shown.
            for (int i = 0; i < listAlatBerat.size(); i++) {
                AlatBeratNew item = listAlatBerat.get(i);

                if (item.getId().equals(markerId)) {

                    // Remembered for the detail and tambah buttons in onClick.
                    dru_id = item.getId();
                    helper.setText(R.id.txt1, item.getName());
                    helper.setText(R.id.txt2, item.getUnit());
                    helper.setText(R.id.txt3, item.getNup());
                    helper.setText(R.id.txt4, item.getNo_registrasi());
                    helper.setText(R.id.txt5, item.getMerk());
                    helper.setText(R.id.txt6, item.getNo_mesin());

                    // Shown only on an id match; a tap on a marker without a record leaves the
                    // panel as it was.
                    helper.show(R.id.drudetail);

                    //CEK Photos DI Sini
                    JSONArray jPhotos = item.getPhotos();

                    // All slots are hidden first, so none keeps an earlier item's photo. Index 0
                    // fills both the main image and the first thumbnail, and indices 1 to 4 fill
                    // thumbnails 2 to 5. Entries past index 4 are read but not shown.
                    for (ImageView slot : new ImageView[]{imgMain, imgThumb1, imgThumb2, imgThumb3, imgThumb4, imgThumb5}) {
                        slot.setVisibility(View.GONE);
                    }
                    for (int r = 0; r < jPhotos.length(); r++) {
                        // A non-object entry throws and ends the whole scan, leaving the slots
                        // filled so far visible.
                        JSONObject photo = jPhotos.getJSONObject(r);

                        if (r == 0) {
                            photoUrl1 = photo.getString("photo");
                            imgMain.setVisibility(View.VISIBLE);
                            imgThumb1.setVisibility(View.VISIBLE);

                            Glide.with(getContext())
                                    .load(photo.getString("photo"))
                                    .into(imgMain);

                            Glide.with(getContext())
                                    .load(photo.getString("photo"))
                                    .into(imgThumb1);
                        } else if (r == 1) {
                            photoUrl2 = photo.getString("photo");

                            imgThumb2.setVisibility(View.VISIBLE);
                            Glide.with(getContext())
                                    .load(photo.getString("photo"))
                                    .into(imgThumb2);
                        } else if (r == 2) {
                            photoUrl3 = photo.getString("photo");

                            imgThumb3.setVisibility(View.VISIBLE);

                            Glide.with(getContext())
                                    .load(photo.getString("photo"))
                                    .into(imgThumb3);
                        } else if (r == 3) {
                            photoUrl4 = photo.getString("photo");

                            imgThumb4.setVisibility(View.VISIBLE);

                            Glide.with(getContext())
                                    .load(photo.getString("photo"))
                                    .into(imgThumb4);
                        } else if (r == 4) {
                            photoUrl5 = photo.getString("photo");

                            imgThumb5.setVisibility(View.VISIBLE);

                            Glide.with(getContext())
                                    .load(photo.getString("photo"))
                                    .into(imgThumb5);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Returning false lets the map also run its default marker handling: centering on the
        // marker and opening its title window.
        return false;
    }


}
