/*
 * Stand-in for Google Maps' BitmapDescriptor (com.google.android.gms.maps.model): not the real
 * library. Names the drawable resource a marker shows as its icon.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
