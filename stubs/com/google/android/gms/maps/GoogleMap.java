// Stand-in for Google Play services maps (com.google.android.gms.maps.GoogleMap): keeps markers, camera and listeners and
// calls the listeners as the real map would; nothing is drawn. Tests "tap" with performMarkerClick / performMapClick.
package com.google.android.gms.maps;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class GoogleMap {
    public static final int MAP_TYPE_NONE = 0;
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_TERRAIN = 3;
    public static final int MAP_TYPE_HYBRID = 4;

    private static final float MIN_ZOOM = 2.0f;
    private static final float MAX_ZOOM = 21.0f;

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    /** @deprecated as in the real SDK; still called after each camera move. */
    @Deprecated
    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    /** @deprecated as in the real SDK; still called with each new my-location fix. */
    @Deprecated
    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Marker> markers = new CopyOnWriteArrayList<>();
    private final UiSettings uiSettings = new UiSettings(this);
    private View view;
    private View myLocationButton;
    private int mapType = MAP_TYPE_NORMAL;
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), MIN_ZOOM, 0, 0);
    private OnMapClickListener mapClickListener;
    private OnMarkerClickListener markerClickListener;
    private OnCameraChangeListener cameraChangeListener;
    private OnMyLocationChangeListener myLocationChangeListener;
    private InfoWindowAdapter infoWindowAdapter;
    private Marker infoWindowMarker;
    private View infoWindowView;
    private boolean myLocationEnabled;
    private Location myLocation;

    private final Marker.Host markerHost = new Marker.Host() {
        @Override
        public void onMarkerRemoved(Marker marker) {
            markers.remove(marker);
            if (marker.equals(infoWindowMarker)) {
                infoWindowMarker = null;
                infoWindowView = null;
            }
        }

        @Override
        public void onShowInfoWindow(Marker marker) {
            if (!markers.contains(marker) || !marker.isVisible()) {
                return;
            }
            infoWindowMarker = marker;
            infoWindowView = null;
            if (infoWindowAdapter != null) {
                infoWindowView = infoWindowAdapter.getInfoWindow(marker);
                if (infoWindowView == null) {
                    // Contents from getInfoContents are kept here as the whole window view, while
                    // the real map places such contents inside its default info-window frame.
                    infoWindowView = infoWindowAdapter.getInfoContents(marker);
                }
            }
        }

        @Override
        public void onHideInfoWindow(Marker marker) {
            if (marker.equals(infoWindowMarker)) {
                infoWindowMarker = null;
                infoWindowView = null;
            }
        }

        @Override
        public boolean isInfoWindowShown(Marker marker) {
            return marker.equals(infoWindowMarker);
        }
    };

    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            myLocation = location;
            if (myLocationEnabled && myLocationChangeListener != null) {
                myLocationChangeListener.onMyLocationChange(location);
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    GoogleMap(Context context) {
        this.context = context.getApplicationContext();
    }

    void attachView(View view, View myLocationButton) {
        this.view = view;
        this.myLocationButton = myLocationButton;
        myLocationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (myLocation != null) {
                    animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(myLocation.getLatitude(), myLocation.getLongitude()), camera.zoom));
                }
            }
        });
        updateMyLocationButton();
    }

    void updateMyLocationButton() {
        if (myLocationButton != null) {
            myLocationButton.setVisibility(myLocationEnabled && uiSettings.myLocationButtonEnabled ? View.VISIBLE : View.GONE);
        }
    }

    /** Reports the camera once the map is first shown, as the real map does after its first layout. */
    void onMapLoaded() {
        notifyCameraChange();
    }

    void onDestroy() {
        stopLocationUpdates();
    }

    public final void clear() {
        markers.clear();
        infoWindowMarker = null;
        infoWindowView = null;
    }

    public final void setMapType(int type) {
        mapType = type;
    }

    public final int getMapType() {
        return mapType;
    }

    public final UiSettings getUiSettings() {
        return uiSettings;
    }

    public final Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, markerHost);
        if (marker.getPosition() == null) {
            throw new IllegalArgumentException("no position in marker options");
        }
        markers.add(marker);
        return marker;
    }

    public final CameraPosition getCameraPosition() {
        return camera;
    }

    public final void moveCamera(CameraUpdate update) {
        animateCamera(update);
    }

    /** The move ends at once; the camera listener hears the final position on the main thread. */
    public final void animateCamera(CameraUpdate update) {
        CameraPosition next = update.move.apply(camera);
        float zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, next.zoom));
        // The camera takes its end position right away, so getCameraPosition called just after
        // animateCamera already gives the target; the real map moves over a duration and reports
        // positions along the way until the animation ends.
        camera = new CameraPosition(next.target, zoom, next.tilt, next.bearing);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                notifyCameraChange();
            }
        });
    }

    private void notifyCameraChange() {
        if (cameraChangeListener != null) {
            cameraChangeListener.onCameraChange(camera);
        }
    }

    public final Projection getProjection() {
        float density = context.getResources().getDisplayMetrics().density;
        double widthDp = 360;
        double heightDp = 640;
        if (view != null && view.getWidth() > 0 && view.getHeight() > 0) {
            widthDp = view.getWidth() / density;
            heightDp = view.getHeight() / density;
        }
        return new Projection(camera, widthDp, heightDp);
    }

    /** Throws SecurityException without a location permission, as the real map does. */
    public final void setMyLocationEnabled(boolean enabled) {
        if (enabled) {
            if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                throw new SecurityException("my location requires permission ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION");
            }
            if (!myLocationEnabled) {
                startLocationUpdates();
            }
        } else {
            stopLocationUpdates();
        }
        myLocationEnabled = enabled;
        updateMyLocationButton();
    }

    public final boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    private void startLocationUpdates() {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return;
        }
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            try {
                locationManager.requestLocationUpdates(provider, 1000L, 0f, locationListener, Looper.getMainLooper());
            } catch (RuntimeException e) {
                // provider absent on this device
            }
        }
    }

    private void stopLocationUpdates() {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager != null) {
            locationManager.removeUpdates(locationListener);
        }
    }

    public final void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public final void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    @Deprecated
    public final void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    @Deprecated
    public final void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        myLocationChangeListener = listener;
    }

    public final void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    // ---- Test hooks of the stand-in (not in the real SDK) ----

    /** The markers on the map, in the order they were added. */
    public final List<Marker> getMarkers() {
        return new ArrayList<>(markers);
    }

    /** Taps a marker: the click listener decides; if it does not consume the tap, the map centres on the marker and opens its info window. */
    public final boolean performMarkerClick(Marker marker) {
        if (!markers.contains(marker) || !marker.isVisible()) {
            return false;
        }
        if (markerClickListener != null && markerClickListener.onMarkerClick(marker)) {
            return true;
        }
        animateCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), camera.zoom));
        marker.showInfoWindow();
        return true;
    }

    /** Taps the map at a point: an open info window closes, then the click listener hears the point. */
    public final void performMapClick(LatLng latLng) {
        if (infoWindowMarker != null) {
            infoWindowMarker.hideInfoWindow();
        }
        if (mapClickListener != null) {
            mapClickListener.onMapClick(latLng);
        }
    }

    /** The view the info window adapter gave for the open info window (null for the default window or none). */
    public final View getInfoWindowView() {
        return infoWindowView;
    }
}
