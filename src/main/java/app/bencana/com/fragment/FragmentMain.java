/*
 * Shows four ripple animations over a fixed map that has one marker. onCreateView sets up the
 * ripples and adds the map fragment, then requests the map. onMapReady styles the map, places the
 * marker, centers the camera on it at zoom 7, and turns off the zoom controls and all gestures, so
 * the view cannot be moved.
 */
package app.bencana.com.fragment;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.bencana.com.R;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.MarkerOptions;
import com.rodolfonavalon.shaperipplelibrary.ShapeRipple;
import com.rodolfonavalon.shaperipplelibrary.model.Circle;

public class FragmentMain extends Fragment implements View.OnClickListener, OnMapReadyCallback {

    private SupportMapFragment mMapFragment;
    /**
     * Static, and set only when onMapReady runs.
     */
    public static GoogleMap mMap;

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public FragmentMain() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        ViewGroup rootView = (ViewGroup) inflater.inflate(
                R.layout.fragment_home, container, false);

        // All four ripples use the same settings: a circle shape, single-ripple mode, 1000 ms
        // duration, 10 ripples and a maximum radius of 100. Only the color differs.
        ShapeRipple rippleBackground = rootView.findViewById(R.id.ripple);
        rippleBackground.setRippleShape(new Circle());
        rippleBackground.setEnableSingleRipple(true);
        rippleBackground.setRippleDuration(1000);
        rippleBackground.setRippleCount(10);
        rippleBackground.setRippleMaximumRadius(100);
        rippleBackground.setRippleColor(Color.parseColor("#c70039"));

        // The second, third and fourth ripples share one color string.
        ShapeRipple rippleBackground1 = rootView.findViewById(R.id.ripple1);
        rippleBackground1.setRippleShape(new Circle());
        rippleBackground1.setEnableSingleRipple(true);
        rippleBackground1.setRippleDuration(1000);
        rippleBackground1.setRippleCount(10);
        rippleBackground1.setRippleMaximumRadius(100);
        rippleBackground1.setRippleColor(Color.parseColor("#1619ad"));

        ShapeRipple rippleBackground2 = rootView.findViewById(R.id.ripple2);
        rippleBackground2.setRippleShape(new Circle());
        rippleBackground2.setEnableSingleRipple(true);
        rippleBackground2.setRippleDuration(1000);
        rippleBackground2.setRippleCount(10);
        rippleBackground2.setRippleMaximumRadius(100);
        rippleBackground2.setRippleColor(Color.parseColor("#1619ad"));

        ShapeRipple rippleBackground3 = rootView.findViewById(R.id.ripple3);
        rippleBackground3.setRippleShape(new Circle());
        rippleBackground3.setEnableSingleRipple(true);
        rippleBackground3.setRippleDuration(1000);
        rippleBackground3.setRippleCount(10);
        rippleBackground3.setRippleMaximumRadius(100);
        rippleBackground3.setRippleColor(Color.parseColor("#1619ad"));

        //Maps
        FragmentManager fm = getChildFragmentManager();
        // The map fragment belongs to this fragment. A new one is created only when none sits in
        // R.id.map yet; a recreated view reuses the one its manager kept.
        mMapFragment = (SupportMapFragment) fm.findFragmentById(R.id.map);
        if (mMapFragment == null) {
            mMapFragment = SupportMapFragment.newInstance();
            fm.beginTransaction().replace(R.id.map, mMapFragment).commit();
        }
        // onMapReady runs once the map is available; nothing else in this class touches the map
        // before then.
        mMapFragment.getMapAsync(this);
        //end maps

        return rootView;
    }

    @Override
    public void onClick(View v) {


    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;

        try {
            // Customise the styling of the base map using a JSON object defined
            // in a raw resource file.
            boolean success = googleMap.setMapStyle(
                    MapStyleOptions.loadRawResourceStyle(getActivity(), R.raw.mapstyle_retro));

            // A failed or missing style is only logged; the rest of the setup still runs.
            if (!success) {
                Log.e("DEBUG STYLE >>", "Style parsing failed.");
            }
        } catch (Resources.NotFoundException e) {
            Log.e("DEBUG STYLE >>", "Can't find style. Error: ", e);
        }

        // One fixed coordinate serves as both the marker position and the camera center.
        Double lat = 1.022415;
        Double lng = 97.719052;

        if (mMap != null) {
            final MarkerOptions markerOptions = new MarkerOptions().position(
                    new LatLng(lat, lng))
                    .title("Lokasi")
                    .snippet("Nias Selatan");
            googleMap.addMarker(markerOptions);

        }

        LatLng center = new LatLng(lat, lng);

        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(center)      // Sets the center of the map
                .zoom(7)                  // Sets the zoom
                .build();                   // Creates a CameraPosition from the builder

        mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

        mMap.getUiSettings().setMyLocationButtonEnabled(false);

        mMap.getUiSettings().setZoomControlsEnabled(false);
        mMap.getUiSettings().setScrollGesturesEnabled(false);
        // This turns off every gesture, including the scrolling already disabled on the line
        // above, so the map stays fixed.
        mMap.getUiSettings().setAllGesturesEnabled(false);
        mMap.setOnInfoWindowClickListener(marker -> {
        });
    }
}
