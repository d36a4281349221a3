/*
 * Stand-in for Google Maps' Marker (com.google.android.gms.maps.model): not the real library.
 * A marker placed on a GoogleMap, keeping the options it was made from.
 */
package com.google.android.gms.maps.model;

public final class Marker {

    private final MarkerOptions options;
    private Object tag;

    public Marker(MarkerOptions options) {
        this.options = options;
    }

    public String getTitle() {
        return options.title;
    }

    public String getSnippet() {
        return options.snippet;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public LatLng getPosition() {
        return options.position;
    }

    /** Drawable resource of the icon, 0 for none. */
    public int getIconResource() {
        return options.icon == null ? 0 : options.icon.resourceId;
    }
}
