/*
 * Stand-in for Google Maps' SupportMapFragment (com.google.android.gms.maps): not the real
 * library. Its view is a pale green scrolling area holding its GoogleMap's marker rows (see
 * GoogleMap); a click on this view outside the rows is a map click. The fragment keeps one
 * GoogleMap for its whole life. getMapAsync hands that map to the callback at once when the
 * view exists, otherwise it queues the callback until onViewCreated.
 */
package com.google.android.gms.maps;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {

    private final List<OnMapReadyCallback> pending = new ArrayList<>();
    private GoogleMap map;

    public static SupportMapFragment newInstance() {
        return new SupportMapFragment();
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        if (getView() != null) {
            callback.onMapReady(map);
        } else {
            pending.add(callback);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (map == null) {
            map = new GoogleMap(inflater.getContext());
        }
        if (map.markerViews.getParent() != null) {
            ((ViewGroup) map.markerViews.getParent()).removeView(map.markerViews);
        }
        ScrollView view = new ScrollView(inflater.getContext());
        view.setFillViewport(true);
        view.setBackgroundColor(Color.rgb(0xE3, 0xEE, 0xDA));
        view.addView(map.markerViews);
        view.setOnClickListener(v -> map.clickMap());
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        while (!pending.isEmpty()) {
            pending.remove(0).onMapReady(map);
        }
    }
}
