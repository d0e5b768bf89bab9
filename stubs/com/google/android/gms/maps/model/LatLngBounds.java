// Stand-in for Google Play services maps (com.google.android.gms.maps.model.LatLngBounds): a south-west/north-east box.
package com.google.android.gms.maps.model;

public final class LatLngBounds {
    public final LatLng southwest;
    public final LatLng northeast;

    public LatLngBounds(LatLng southwest, LatLng northeast) {
        this.southwest = southwest;
        this.northeast = northeast;
    }

    public LatLng getCenter() {
        double lat = (southwest.latitude + northeast.latitude) / 2.0d;
        double lngSW = southwest.longitude;
        double lngNE = northeast.longitude;
        // A box that crosses the 180th meridian has its west edge east of its east edge.
        double lng = lngSW <= lngNE ? (lngNE + lngSW) / 2.0d : (lngNE + 360.0d + lngSW) / 2.0d;
        return new LatLng(lat, lng);
    }

    @Override
    public String toString() {
        return "LatLngBounds{southwest=" + southwest + ", northeast=" + northeast + "}";
    }
}
