/*
 * Shows a styled map and draws disaster markers from JSON, keeping views and data in static fields
 * so the static showBencanaMaps can reach them without an instance. onCreateView wires the views
 * and places a SupportMapFragment in the child manager. getMapAsync then calls onMapReady, which
 * stores the map, styles it and centres the camera. modeMaps tracks the drill-down level: the back
 * area steps it down and redraws the disaster markers from jBencana on reaching level 1.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.bencana.com.R;
import app.bencana.com.TambahBencanaActivity;
import app.bencana.com.TambahKerusakanActivity;
import app.bencana.com.util.Utils;
import app.bencana.com.util.ViewHelper;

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

import me.huseyinozer.TooltipIndicator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentRawan extends Fragment implements View.OnClickListener, OnMapReadyCallback, GoogleMap.OnMarkerClickListener {

    public static String kerusakan_id, dru_id;

    /**
     * Null until onMapReady runs. showBencanaMaps checks it so it can be called before the map is
     * ready.
     */
    public static GoogleMap mMap;
    public static JSONArray jKerusakan, jTerdekat, jBencana;
    public static String jRuas;
    public static FragmentManager fm;
    public static MarkerOptions markers;
    private SupportMapFragment mMapFragment;

    public static ViewHelper helper;

    private String bencana_id;
    /**
     * Header text shown by the detail and terdekat taps. Nothing in this class changes it from
     * "-".
     */
    private String str_header = "-";

    public static ProgressBar progBar;
    public static TextView txtCount, txtTitle, txtSubtitle;

    public static ImageView imgTest;
    public static Resources res;

    public static ViewPager vp_slider;
    public static RelativeLayout containers;
    public static PagerAdapter pagerAdapter;
    public static String[] array_image;
    /**
     * At 1 the add action opens TambahBencanaActivity. At 2 it opens TambahKerusakanActivity with
     * jRuas. 3 is the level that shows drudetail, and layoutBack steps 3 to 2 and 2 to 1.
     */
    public static int modeMaps = 1, NUM_PAGES = 0;
    public static Boolean isFirst = true;
    public static TooltipIndicator tooltip_indicator;

    public FragmentRawan() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_rawan_bencana, container, false);

        helper = new ViewHelper(rootView);

        helper.getView(R.id.layoutBack).setOnClickListener(this);
        helper.getView(R.id.detail).setOnClickListener(this);
        progBar = rootView.findViewById(R.id.progBar);

        res = getActivity().getResources();
        // The static fm keeps this fragment's manager. The local fm below shadows it with this
        // fragment's child manager, which holds the map in R.id.map. A new map fragment is
        // created only when none sits there yet.
        fm = getFragmentManager();

        FragmentManager fm = getChildFragmentManager();
        mMapFragment = ((SupportMapFragment) fm.findFragmentById(R.id.map));
        if (mMapFragment == null) {
            mMapFragment = SupportMapFragment.newInstance();
            fm.beginTransaction().replace(R.id.map, mMapFragment).commit();
        }
        // The callback arrives later, so mMap stays null until then.
        mMapFragment.getMapAsync(this);

        return rootView;
    }

    @Override
    public void onClick(View view) {
        Intent menuIntent;

        // onCreateView gives this listener only to layoutBack and detail. The other cases run only
        // for views that are given this listener some other way.
        switch (view.getId()) {
            case R.id.fabAdd:
                // At mode 3 the add action does nothing.
                if (modeMaps == 2) {
                    menuIntent = new Intent(getActivity(), TambahKerusakanActivity.class);
                    menuIntent.putExtra("ruas", jRuas);
                    menuIntent.putExtra("bencana", bencana_id);
                    getActivity().startActivity(menuIntent);
                } else if (modeMaps == 1) {
                    menuIntent = new Intent(getActivity(), TambahBencanaActivity.class);
                    getActivity().startActivity(menuIntent);
                }
                break;
            case R.id.alat:
                // Replaces the current screen with FragmentAlatBerat, using "HOME" for both string
                // arguments.
                Utils.switchFragment(getActivity(), new FragmentAlatBerat(), "HOME", "HOME");
                break;
            case R.id.detail:
                helper.gone(R.id.information);
                helper.gone(R.id.layoutSearch);

                helper.show(R.id.layoutBack);
                helper.setText(R.id.txtHeader, str_header);

                progBar.setVisibility(View.VISIBLE);
                break;
            case R.id.penanganan:
                BottomFragment newFragment = new BottomFragment();

                newFragment.show(getFragmentManager(), newFragment.getTag());
                break;
            case R.id.terdekat:
                helper.gone(R.id.kerusakan);
                helper.setText(R.id.txtHeader, str_header);

                progBar.setVisibility(View.VISIBLE);
                break;
            case R.id.layoutBack:
                // At mode 1 the back tap does nothing.
                if (modeMaps == 3) {
                    modeMaps = 2;

                    helper.gone(R.id.layoutSearch);
                    helper.show(R.id.layoutBack);
                    helper.gone(R.id.drudetail);

                } else if (modeMaps == 2) {
                    modeMaps = 1;

                    helper.gone(R.id.layoutBack);
                    helper.gone(R.id.kerusakan);

                    // Redraws from jBencana. This needs txtTitle, txtSubtitle and txtCount to be
                    // set, because showBencanaMaps writes to them.
                    showBencanaMaps(jBencana);
                }

                break;
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Stored statically so showBencanaMaps can draw on it later.
        mMap = googleMap;
        googleMap.setOnMarkerClickListener(this);
        try {
            // Customise the styling of the base map using a JSON object defined
            // in a raw resource file.
            boolean success = mMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(
                    getActivity(), R.raw.mapstyle_retro));

            // setMapStyle returns false when the style JSON cannot be parsed. The map then keeps
            // its default look.
            if (!success) {
                Log.e("DEBUG STYLE >>", "Style parsing failed.");
            }
        } catch (Resources.NotFoundException e) {
            Log.e("DEBUG STYLE >>", "Can't find style. Error: ", e);
        }

        // Every time the map becomes ready, the camera is animated to this fixed centre at zoom 5.
        Double lat = -2.3932826, lng = 108.8510317;
        LatLng center = new LatLng(lat, lng);

        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(center)
                .zoom(5)
                .build();

        mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        mMap.getUiSettings().setMyLocationButtonEnabled(true);

        // A tap on empty map hides the information panel. Marker taps go to onMarkerClick instead.
        mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                helper.gone(R.id.information);
            }
        });
    }

    /**
     * Replaces all markers with one per array item and shows the item count in the summary views.
     */
    public static void showBencanaMaps(JSONArray jArgument) {
        if (mMap != null) {
            // Clearing first keeps repeated calls from piling markers on top of each other.
            mMap.clear();
        }

        txtTitle.setText("Jumlah bencana");
        txtSubtitle.setText("Kejadian");
        // The count is the array length, so items that fail later in the loop are still counted.
        txtCount.setText(jArgument.length() + "");

        // One descriptor is shared by every marker in this pass.
        BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.drawable.ic_pins);

        // A JSONException, such as a missing "latitude", "longitude" or "nama", or a
        // NumberFormatException from a non-numeric coordinate stops the loop. Markers already
        // added stay on the map.
        try {
            for (int i = 0; i < jArgument.length(); i++) {
                JSONObject item = jArgument.getJSONObject(i);

                // An empty latitude or longitude falls back to "0.0", so that item is drawn at 0,0
                // rather than skipped. Any other non-numeric text makes parseDouble throw
                // NumberFormatException, which the catch below handles.
                String strLat = "0.0", strLng = "0.0";

                if (!item.getString("latitude").matches("")) {
                    strLat = item.getString("latitude");
                }

                if (!item.getString("longitude").matches("")) {
                    strLng = item.getString("longitude");
                }

                if (mMap != null) {
                    // markers keeps only the options of the last marker added.
                    markers = new MarkerOptions()
                            .position(
                                    new LatLng(Double.parseDouble(strLat), Double.parseDouble(strLng))
                            )
                            .title(item.getString("nama"))
                            .icon(icon);
                    mMap.addMarker(markers);
                }
            }
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning false lets the map run its default marker behaviour: it centres on the marker
        // and opens the info window with its title.
        return false;
    }

}
