/*
 * Shows a map whose markers come from one of three JSON arrays, picked by the static modeMaps: 1
 * draws jBencana, 2 draws jKerusakan, 3 draws jTerdekat. onCreateView binds the views and adds the
 * map fragment. onMapReady then styles and centers the map and sends the first request. The static
 * show methods clear the map, draw one marker per item and append model objects to the matching
 * list. They read views and the map from static fields, so the view must exist first. Marker
 * clicks look up the entry with the same title in the current mode's list and fill a detail panel,
 * while the buttons send follow-up requests or step the mode back.
 */
package app.bencana.com.fragment;

import android.app.Activity;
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
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.bencana.com.MainActivity;
import app.bencana.com.R;
import app.bencana.com.TambahBencanaActivity;
import app.bencana.com.TambahKerusakanActivity;
import app.bencana.com.adapter.model.Bencana;
import app.bencana.com.adapter.model.Kerusakan;
import app.bencana.com.adapter.model.Terdekat;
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

import me.huseyinozer.TooltipIndicator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentHome extends Fragment implements View.OnClickListener, OnMapReadyCallback,GoogleMap.OnMarkerClickListener {

    private SupportMapFragment mMapFragment;
    /**
     * Set in onCreateView and read by the static show methods, which therefore need the view to
     * have been created before they run.
     */
    public static ViewHelper helper;
    /**
     * Null until onMapReady first runs; the show methods skip drawing while it is null but still
     * fill their lists.
     */
    public static GoogleMap mMap;
    public static JSONArray jBencana;
    public static JSONArray jKerusakan;
    public static JSONArray jTerdekat;
    private String bencana_id;
    public static String kerusakan_id;
    public static String dru_id;
    public static String user_id;
    public static String mobile_session;
    public static MarkerOptions markers;
    public static FragmentManager fm;
    /**
     * Mode 1, 2 or 3, as tested in onClick and onMarkerClick; in this code only the back button
     * changes it, lowering it one step at a time.
     */
    public static int modeMaps=1;
    /**
     * The show methods only append to these lists; onCreateView replaces them with empty ones each
     * time the view is created.
     */
    public static List<Bencana> listBencana;
    public static List<Kerusakan> listKerusakan;
    public static List<Terdekat> listTerdekat;
    public static String jRuas;
    public static RelativeLayout containers;
    public static ImageView imgTest;
    public static ProgressBar progBar;
    public static TextView txtTitle,txtSubtitle,txtCount;
    /**
     * Starts as "-" and becomes the name of the last entry matched by a marker click; the detail
     * and terdekat buttons write it into txtHeader.
     */
    private String str_header="-";
    public static ViewPager vp_slider;
    public static PagerAdapter pagerAdapter;
    public static Resources res;
    public static String[] array_image;
    /**
     * Read by ScreenSlidePagerAdapter.getCount, so while it is 0 the pager has no pages.
     */
    public static int NUM_PAGES=0;
    public static Boolean isFirst = true;
    public static TooltipIndicator tooltip_indicator;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the returned view to
        // container.
        ViewGroup rootView = (ViewGroup) inflater.inflate(
                R.layout.fragment_home_baru, container, false);

        // Wraps rootView so later code can show, hide and set text on views by id without keeping
        // a reference to each one.
        helper = new ViewHelper(rootView);

        helper.getView(R.id.alat).setOnClickListener(this);
        helper.getView(R.id.fabAdd).setOnClickListener(this);
        helper.getView(R.id.layoutBack).setOnClickListener(this);
        helper.getView(R.id.detail).setOnClickListener(this);
        helper.getView(R.id.terdekat).setOnClickListener(this);
        helper.getView(R.id.penanganan).setOnClickListener(this);

        res = getActivity().getResources();
        FragmentHome.fm = getFragmentManager();

        // Both values default to "0" when the preference is absent and are put into the query
        // string of every request built in this class.
        user_id = MainActivity.prefs.getString("user_id", "0");
        mobile_session = MainActivity.prefs.getString("mobile_session", "0");

        // Fresh lists for each new view, so entries from an earlier view are dropped.
        listBencana = new ArrayList<Bencana>();
        listKerusakan = new ArrayList<Kerusakan>();
        listTerdekat = new ArrayList<Terdekat>();
        imgTest = rootView.findViewById(R.id.imgTest);

        progBar = rootView.findViewById(R.id.progBar);
        txtTitle = rootView.findViewById(R.id.txtTitle);
        txtSubtitle = rootView.findViewById(R.id.txtSubtitle);
        txtCount = rootView.findViewById(R.id.txtCount);
        containers = rootView.findViewById(R.id.container);
        vp_slider = (ViewPager) helper.getView(R.id.pager);
        tooltip_indicator = rootView.findViewById(R.id.tooltip_indicator);

        //Maps
        FragmentManager fm = getChildFragmentManager();
        // The map fragment belongs to this fragment. A new one is created only when none sits in
        // R.id.map yet; a recreated view reuses the one its manager kept.
        mMapFragment = (SupportMapFragment) fm.findFragmentById(R.id.map);
        if (mMapFragment == null) {
            mMapFragment = SupportMapFragment.newInstance();
            fm.beginTransaction().replace(R.id.map, mMapFragment).commit();
        }
        // onMapReady runs once the map is available; until then mMap keeps its earlier value,
        // which is null the first time.
        mMapFragment.getMapAsync(this);
        //end maps

        return rootView;
    }

    @Override
    public void onClick(View v) {

        // Each id is bound to this listener in onCreateView; a click on any other view falls
        // through the switch.
        switch (v.getId()) {
            case R.id.alat:
                Utils.switchFragment(getActivity(), new FragmentAlatBerat(), "HOME","HOME");
                break;
            case R.id.penanganan:
                BottomFragment newFragment = new BottomFragment();
                // Opens BottomFragment as a dialog over this fragment.
                newFragment.show(getFragmentManager(), newFragment.getTag());
                break;
            case R.id.terdekat:
                // Hides the damage panel, shows the progress bar and asks for the results for
                // kerusakan_id, which is set by the first item drawn by showKerusakanMaps or by
                // the last mode-2 marker click.
                helper.gone(R.id.kerusakan);
                helper.setText(R.id.txtHeader, str_header);
                progBar.setVisibility(View.VISIBLE);

                Map<String, String> param = new HashMap<>();
                // The parameter map is empty; every value travels in the query string, and the
                // Global.TERDEKAT_DRU constant tags the request.
                Global.sendData(getActivity(), param, Global.PATH_TERDEKAT_DRU + "?user_id="+user_id+"&session="+mobile_session+"&kerusakan_id="+kerusakan_id, Global.TERDEKAT_DRU);

                break;
            case R.id.detail:
                // bencana_id is set only by a mode-1 marker click. Before any click it is null,
                // and string concatenation then puts the text "null" into the URL.
                helper.gone(R.id.information);
                helper.gone(R.id.layoutSearch);
                helper.show(R.id.layoutBack);
                helper.setText(R.id.txtHeader, str_header);
                progBar.setVisibility(View.VISIBLE);

                Map<String, String> params = new HashMap<>();
                Global.sendData(getActivity(), params, Global.PATH_GET_KERUSAKAN + "?user_id="+user_id+"&session="+mobile_session+"&bencana_id="+bencana_id, Global.GET_KERUSAKAN);

                break;
            case R.id.layoutBack:
                // Going back redraws from the JSON arrays kept in memory rather than sending a new
                // request. For example, mode 3 returns to the jKerusakan markers as mode 2, and
                // mode 1 does nothing.
                if(modeMaps==3){
                    modeMaps=2;
                    helper.gone(R.id.layoutSearch);
                    helper.show(R.id.layoutBack);
                    helper.gone(R.id.drudetail);
                    showKerusakanMaps(getActivity(), jKerusakan);
                }else if(modeMaps==2){
                    modeMaps=1;
                    helper.gone(R.id.layoutBack);
                    helper.gone(R.id.kerusakan);
                    showBencanaMaps(jBencana);
                }
                break;
            case R.id.fabAdd:
                // The add button opens a form that depends on the mode: in mode 2 it passes jRuas
                // and bencana_id as extras, and in mode 3 it does nothing.
                if(modeMaps==2){
                    Intent menuIntent = new Intent(getActivity(), TambahKerusakanActivity.class);
                    menuIntent.putExtra("ruas", jRuas);
                    menuIntent.putExtra("bencana", bencana_id);
                    getActivity().startActivity(menuIntent);
                }else if(modeMaps==1) {
                    Intent menuIntent = new Intent(getActivity(), TambahBencanaActivity.class);
                    getActivity().startActivity(menuIntent);
                }
                break;
        }

    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // Registered before any markers exist, so every marker drawn later reports its clicks to
        // onMarkerClick.
        googleMap.setOnMarkerClickListener(this);

        try {
            // Customise the styling of the base map using a JSON object defined
            // in a raw resource file.
            boolean success = mMap.setMapStyle(
                    MapStyleOptions.loadRawResourceStyle(getActivity(), R.raw.mapstyle_retro));

            // A style that fails to parse or load is only logged; the map keeps its default look.
            if (!success) {
                Log.e("DEBUG STYLE >>", "Style parsing failed.");
            }
        } catch (Resources.NotFoundException e) {
            Log.e("DEBUG STYLE >>", "Can't find style. Error: ", e);
        }

        // A fixed starting center, shown at zoom 5.
        Double lat = -2.3932826;
        Double lng = 108.8510317;

        LatLng center = new LatLng(lat, lng);

        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(center)      // Sets the center of the map
                .zoom(5)                   // Sets the zoom
                .build();                   // Creates a CameraPosition from the builder

        mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

        mMap.getUiSettings().setMyLocationButtonEnabled(true);

        // Tapping empty map area hides both the information and damage panels; markers stay on the
        // map.
        mMap.setOnMapClickListener(latLng -> {
            Log.e("onMapClick","Horray!");
            helper.gone(R.id.information);
            helper.gone(R.id.kerusakan);
        });

        Map<String, String> params = new HashMap<>();
        // The first data request is sent only here, after mMap is set, so the markers drawn from
        // its response can be placed on the map.
        Global.sendData(getActivity(), params, Global.PATH_GET_BENCANA + "?user_id="+user_id+"&session="+mobile_session, Global.GET_BENCANA);
    }

    /**
     * Clears the map, shows the item count, and adds one marker per item titled with its "nama"
     * while appending a Bencana to listBencana.
     */
    public static void showBencanaMaps(JSONArray jArgument) {

        if(mMap!=null)
            mMap.clear();

        txtTitle.setText("Jumlah bencana");
        txtSubtitle.setText("Kejadian");
        // The count is the array length, even when the loop below stops early.
        txtCount.setText(""+jArgument.length());
        // One descriptor is shared by every marker in this pass.
        BitmapDescriptor icons = BitmapDescriptorFactory.fromResource(R.drawable.ic_pins);

        // The try wraps the whole loop: the first bad item ends it, and the markers and entries
        // already added stay.
        try {
            for (int i = 0; i < jArgument.length(); i++) {
                JSONObject item = jArgument.getJSONObject(i);

                // An empty latitude or longitude falls back to "0.0". A non-numeric value throws
                // NumberFormatException, which stops the loop like a JSONException.
                String strLat = "0.0";
                String strLng = "0.0";

                // matches("") is a regex test that is true only for the empty string. For example,
                // a latitude of "" keeps "0.0", so the marker is placed at latitude 0.
                if (!item.getString("latitude").matches(""))
                    strLat = item.getString("latitude");

                if (!item.getString("longitude").matches(""))
                    strLng = item.getString("longitude");

                if (mMap != null) {
                    markers = new MarkerOptions().position(
                            new LatLng(Double.parseDouble(strLat), Double.parseDouble(strLng)))
                            .title(item.getString("nama"))
                            .icon(icons);
                    mMap.addMarker(markers);
                }

                // The Bencana gets the raw latitude and longitude strings, not the "0.0"
                // fallbacks.
                listBencana.add(
                        new Bencana(item.getString("id"), item.getString("nama"),
                                item.getString("bencana_id"), item.getString("bencana"),
                                item.getString("propinsi_id"), item.getString("propinsi"),
                                item.getString("kabupaten_id"), item.getString("kabupaten"),
                                item.getString("satgas"), item.getString("latitude"),
                                item.getString("longitude"), item.getString("date_event"),
                                item.getString("status_id"), item.getString("status"))
                );

            }
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
        }

    }

    public static void showKerusakanMaps(Activity activity,JSONArray jArgument) {

        if(mMap!=null)
            mMap.clear();

        txtTitle.setText("Jumlah kerusakan");
        txtSubtitle.setText("Kerusakan");
        txtCount.setText(""+jArgument.length());
        BitmapDescriptor icons = BitmapDescriptorFactory.fromResource(R.drawable.earthquake);
        // Holds the previous item's ruas_name, starting at "-", for the filter below.
        String ruas_name="-";

        try {
            for (int i = 0; i < jArgument.length(); i++) {
                JSONObject item = jArgument.getJSONObject(i);

                String strLat = "0.0";
                String strLng = "0.0";

                if (!item.getString("latitude").matches(""))
                    strLat = item.getString("latitude");

                if (!item.getString("longitude").matches(""))
                    strLng = item.getString("longitude");

                // Only the first item fills the damage panel, sets kerusakan_id and makes the
                // panel visible.
                if (i == 0) {
                    kerusakan_id = item.getString("id");
                    helper.setText(R.id.txt2_rusak, item.getString("ruas_name"));
                    helper.setText(R.id.txt3_rusak, item.getString("description"));
                    helper.setText(R.id.txt4_rusak, item.getString("date_edit"));
                    helper.setText(R.id.txt5_rusak, item.getString("status"));
                    helper.setText(R.id.txt6_rusak, item.getString("darurat"));
                    helper.show(R.id.kerusakan);

                    // Only the photo at index 0 is loaded into imgTest. An empty photos array
                    // leaves imgTest showing whatever image it had before.
                    JSONArray photos = item.getJSONArray("photos");
                    for (int r = 0; r < photos.length(); r++) {
                        JSONObject itemPhotos = photos.getJSONObject(r);
                        if (r == 0) {
                            Glide.with(activity)
                                    .load(itemPhotos.getString("photo"))
                                    .into(imgTest);
                        }
                    }
                }

                if (mMap != null) {
                    markers = new MarkerOptions().position(
                            new LatLng(Double.parseDouble(strLat), Double.parseDouble(strLng)))
                            .title(item.getString("ruas_name"))
                            .icon(icons);
                    mMap.addMarker(markers);
                }

                //Filter Jumlah Ruas
                if(!item.getString("ruas_name").equals(ruas_name)) {
                    listKerusakan.add(
                            new Kerusakan(item.getString("id"), item.getString("ruas_id"),
                                    item.getString("ruas_name"), item.getString("description"),
                                    item.getString("latitude"), item.getString("longitude"),
                                    item.getString("date_edit"), item.getString("status_id"),
                                    item.getString("status"), item.getString("darurat"),
                                    item.getJSONArray("photos"))
                    );
                }
                // Updated after the comparison, so the next item is compared with this one.
                ruas_name = item.getString("ruas_name");

            }
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
        }

    }

    /**
     * Same flow as showKerusakanMaps for the jTerdekat items. The first item fills the drudetail
     * panel and sets dru_id.
     */
    public static void showTerdekatDru(Activity activity,JSONArray jArgument) {

        if(mMap!=null)
            mMap.clear();

        txtTitle.setText("Jumlah Alat Berat");
        txtSubtitle.setText("Unit");
        txtCount.setText(""+jArgument.length());
        BitmapDescriptor icons = BitmapDescriptorFactory.fromResource(R.drawable.dump);

        try {
            for (int i = 0; i < jArgument.length(); i++) {
                JSONObject item = jArgument.getJSONObject(i);

                String strLat = "0.0";
                String strLng = "0.0";

                if (!item.getString("latitude").matches(""))
                    strLat = item.getString("latitude");

                if (!item.getString("longitude").matches(""))
                    strLng = item.getString("longitude");

                if (i == 0) {
                    dru_id = item.getString("id");
                    helper.setText(R.id.txt1dru, item.getString("nama"));
                    helper.setText(R.id.txt2dru, item.getString("unit"));
                    // The distance is shown as received with " KM" appended, for example "3.2"
                    // becomes "3.2 KM".
                    helper.setText(R.id.txt3dru, item.getString("distance")+" KM");
                    helper.setText(R.id.txt4dru, item.getString("date_edit"));
                    helper.setText(R.id.txt5dru, item.getString("merk"));

                    helper.setText(R.id.txt6dru, item.getString("description"));

                    helper.show(R.id.drudetail);

                }

                String nama_alat=item.getString("nama");
                // indexOf returns the first '+', so removal happens only when that '+' is not at
                // index 0, and then replace removes every '+'. For example, "A+B" becomes "AB",
                // while "+A+B" stays unchanged.
                if(nama_alat.indexOf("+")>0)
                    nama_alat=nama_alat.replace("+","");

                if (mMap != null) {
                    markers = new MarkerOptions().position(
                            new LatLng(Double.parseDouble(strLat), Double.parseDouble(strLng)))
                            .title(nama_alat)
                            .icon(icons);
                    mMap.addMarker(markers);
                }

                // The stored name is the same cleaned name used as the marker title, so
                // onMarkerClick can match the two.
                listTerdekat.add(
                        new Terdekat(item.getString("id"), item.getString("dru_id"),
                                item.getString("latitude"), item.getString("longitude"),
                                item.getString("date_edit"), item.getString("description"),
                                item.getString("distance"), nama_alat,
                                item.getString("merk"), item.getString("unit"),
                                item.getJSONArray("photos"))
                );

            }
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean onMarkerClick(final Marker marker) {

        try{
            Log.e("==INDEX1==",marker.getTitle());
            // Names are compared as plain strings with equals. '.', '(' and ')' are removed from
            // the title and from each stored name alike. For example, "Jl. Raya (2)" becomes
            // "Jl Raya 2".
            String title = marker.getTitle().replace(".","");
            title = title.replace("(","");
            title = title.replace(")","");
            Log.e("==INDEX2==",title);

            // Every matching entry rewrites the panel, so when names repeat the last match in the
            // list is what shows.
            if(modeMaps==1){
                for(int i=0;i<listBencana.size();i++){
                    Bencana item = listBencana.get(i);
                    if(item.getName().replace(".","").replace("(","").replace(")","").equals(title)){
                        // The bencana_id set here is what the detail button later sends.
                        bencana_id = item.getId();
                        str_header = item.getName();
                        helper.setText(R.id.txt1, item.getName());
                        helper.setText(R.id.txt2, item.getJenis_name());
                        helper.setText(R.id.txt3, item.getSatgas());
                        helper.setText(R.id.txt5, item.getProvinsi_name());
                        helper.setText(R.id.txt7, item.getKabupaten_name());
                        helper.setText(R.id.txt9, item.getDatetime());
                        helper.setText(R.id.txt11, item.getStatus_name());
                        helper.show(R.id.information);
                    }
                }
            }else if(modeMaps==2){
                for(int i=0;i<listKerusakan.size();i++){
                    Kerusakan item = listKerusakan.get(i);
                    String ruas = item.getRuas_name().replace(".","");
                    ruas = ruas.replace("(","");
                    ruas = ruas.replace(")","");
                    if(ruas.equals(title)){
                        JSONArray photos;
                        // The kerusakan_id set here is what the terdekat button later sends.
                        kerusakan_id = item.getId();
                        str_header = item.getRuas_name();
                        helper.setText(R.id.txt2_rusak, item.getRuas_name());
                        helper.setText(R.id.txt3_rusak, item.getDescription());
                        helper.setText(R.id.txt4_rusak, item.getDatetime());
                        helper.setText(R.id.txt5_rusak, item.getStatus_name());
                        helper.setText(R.id.txt6_rusak, item.getDarurat());
                        helper.show(R.id.kerusakan);

                        photos = item.getPhotos();
                        for (int r = 0; r < photos.length(); r++) {
                            // A malformed photo entry throws JSONException, which ends the whole
                            // search through the catch below.
                            JSONObject itemPhotos = photos.getJSONObject(r);
                            if (r == 0) {
                                Glide.with(getActivity())
                                        .load(itemPhotos.getString("photo"))
                                        .into(imgTest);
                            }
                        }
                    }
                }

            }else if(modeMaps==3){
                for(int i=0;i<listTerdekat.size();i++){
                    Terdekat item = listTerdekat.get(i);
                    if(item.getNama().replace(".","").replace("(","").replace(")","").equals(title)){
                        dru_id = item.getId();
                        str_header = item.getNama();
                        helper.setText(R.id.txt1dru, item.getNama());
                        helper.setText(R.id.txt2dru, item.getUnit());
                        helper.setText(R.id.txt3dru, item.getDistance()+" KM");
                        helper.setText(R.id.txt4dru, item.getDate_edit());
                        helper.setText(R.id.txt5dru, item.getMerk());
                        helper.setText(R.id.txt6dru, item.getDescription());
                        helper.show(R.id.drudetail);
                    }
                }
            }

        }catch (JSONException e){
            e.printStackTrace();
        }

        // Returning false lets the map also run its default marker handling, which moves the
        // camera to the marker and opens its info window.
        return false;
    }

    /**
     * Builds each page with FragmentSlider.newInstance(position). The page count is read from the
     * static NUM_PAGES, so changing it takes effect only after notifyDataSetChanged is called on
     * the adapter.
     */
    public static class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {

        public ScreenSlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return FragmentSlider.newInstance(position);
        }

        @Override
        public int getCount() {
            return NUM_PAGES;
        }

    }

}
