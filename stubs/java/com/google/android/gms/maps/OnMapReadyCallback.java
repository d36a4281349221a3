/*
 * Stand-in for Google Maps' OnMapReadyCallback (com.google.android.gms.maps): not the real
 * library. Receives the map from SupportMapFragment.getMapAsync.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
