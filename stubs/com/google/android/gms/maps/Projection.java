// Stand-in for Google Play services maps (com.google.android.gms.maps.Projection): what part of the world the map view shows.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {
    private final CameraPosition camera;
    private final double widthDp;
    private final double heightDp;

    Projection(CameraPosition camera, double widthDp, double heightDp) {
        this.camera = camera;
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }

    /** The Web Mercator region around the camera target for a view of widthDp x heightDp (tilt and bearing are 0). */
    public VisibleRegion getVisibleRegion() {
        double world = 256.0d * Math.pow(2.0d, camera.zoom);
        double cx = (camera.target.longitude + 180.0d) / 360.0d * world;
        double sin = Math.sin(Math.toRadians(camera.target.latitude));
        double cy = (0.5d - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * world;
        LatLng farLeft = fromPoint(cx - widthDp / 2, cy - heightDp / 2, world);
        LatLng farRight = fromPoint(cx + widthDp / 2, cy - heightDp / 2, world);
        LatLng nearLeft = fromPoint(cx - widthDp / 2, cy + heightDp / 2, world);
        LatLng nearRight = fromPoint(cx + widthDp / 2, cy + heightDp / 2, world);
        return new VisibleRegion(nearLeft, nearRight, farLeft, farRight, new LatLngBounds(nearLeft, farRight));
    }

    private static LatLng fromPoint(double x, double y, double world) {
        y = Math.max(0, Math.min(world, y));
        double lon = x / world * 360.0d - 180.0d;
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / world))));
        return new LatLng(lat, lon);
    }
}
