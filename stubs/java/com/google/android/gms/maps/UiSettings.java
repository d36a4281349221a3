/*
 * Stand-in for Google Maps' UiSettings (com.google.android.gms.maps): not the real library.
 * The stand-in map has no buttons and no gestures, so these settings are accepted and change
 * nothing; taps on markers and on the map always work.
 */
package com.google.android.gms.maps;

public final class UiSettings {

    public void setMyLocationButtonEnabled(boolean enabled) {
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }

    public void setScrollGesturesEnabled(boolean enabled) {
    }

    public void setAllGesturesEnabled(boolean enabled) {
    }
}
