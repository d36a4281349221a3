/*
 * Stand-in for Google Maps' GoogleMap (com.google.android.gms.maps): not the real library.
 * No tiles are drawn. Every added marker becomes a row in a vertical list: a TextView whose
 * text is exactly the marker title (with its icon on the left), and, when the marker has a
 * snippet, a second TextView with exactly the snippet text, standing for its info window.
 * Clicking the title calls the OnMarkerClickListener with that Marker; when there is none or it
 * returns false, the camera centres on the marker (the default). Clicking the snippet calls the
 * OnInfoWindowClickListener. Clicking the map view outside the rows calls the
 * OnMapClickListener with the camera target (0,0 before any camera move). clear() removes all
 * rows; animateCamera moves the camera at once; setMapStyle returns whether the style is a JSON
 * array.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class GoogleMap {

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    /** The marker rows; SupportMapFragment puts it in its view. */
    final LinearLayout markerViews;
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 0);
    private OnMarkerClickListener markerClickListener;
    private OnMapClickListener mapClickListener;
    private OnInfoWindowClickListener infoWindowClickListener;

    GoogleMap(Context context) {
        markerViews = new LinearLayout(context);
        markerViews.setOrientation(LinearLayout.VERTICAL);
        markerViews.setOnClickListener(v -> clickMap());
    }

    void clickMap() {
        if (mapClickListener != null) {
            mapClickListener.onMapClick(camera.target);
        }
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        Context context = markerViews.getContext();
        int pad = Math.round(8 * context.getResources().getDisplayMetrics().density);
        TextView title = new TextView(context);
        title.setText(marker.getTitle());
        title.setTextColor(Color.BLACK);
        title.setPadding(pad, pad, pad, marker.getSnippet() == null ? pad : 0);
        if (marker.getIconResource() != 0) {
            Drawable icon = context.getDrawable(marker.getIconResource());
            int size = Math.round(title.getTextSize() * 1.5f);
            icon.setBounds(0, 0, size, size);
            title.setCompoundDrawables(icon, null, null, null);
            title.setCompoundDrawablePadding(pad);
        }
        title.setOnClickListener(v -> {
            if (markerClickListener == null || !markerClickListener.onMarkerClick(marker)) {
                camera = new CameraPosition(marker.getPosition(), camera.zoom);
            }
        });
        markerViews.addView(title);
        if (marker.getSnippet() != null) {
            TextView snippet = new TextView(context);
            snippet.setText(marker.getSnippet());
            snippet.setTextColor(Color.DKGRAY);
            snippet.setPadding(pad, 0, pad, pad);
            snippet.setOnClickListener(v -> {
                if (infoWindowClickListener != null) {
                    infoWindowClickListener.onInfoWindowClick(marker);
                }
            });
            markerViews.addView(snippet);
        }
        return marker;
    }

    public void clear() {
        markerViews.removeAllViews();
    }

    public void animateCamera(CameraUpdate update) {
        camera = update.position;
    }

    public boolean setMapStyle(MapStyleOptions style) {
        return style.isValid();
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }
}
