// Stand-in for Google Play services maps (com.google.android.gms.maps.CameraUpdateFactory): builds camera moves.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLngZoom(final LatLng latLng, final float zoom) {
        return new CameraUpdate(new CameraUpdate.Move() {
            @Override
            public CameraPosition apply(CameraPosition from) {
                return new CameraPosition(latLng, zoom, from.tilt, from.bearing);
            }
        });
    }
}
