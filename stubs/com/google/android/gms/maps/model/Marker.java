// Stand-in for Google Play services maps (com.google.android.gms.maps.model.Marker): a marker kept by the stand-in GoogleMap.
package com.google.android.gms.maps.model;

public final class Marker {
    /** The map that holds the marker (the stand-in's link in place of the real SDK's internal delegate). */
    public interface Host {
        void onMarkerRemoved(Marker marker);

        void onShowInfoWindow(Marker marker);

        void onHideInfoWindow(Marker marker);

        boolean isInfoWindowShown(Marker marker);
    }

    private static int nextId = 0;

    private final String id;
    private final Host host;
    private LatLng position;
    private String title;
    private String snippet;
    private BitmapDescriptor icon;
    private boolean visible;
    private Object tag;

    public Marker(MarkerOptions options, Host host) {
        synchronized (Marker.class) {
            this.id = "m" + (nextId++);
        }
        this.host = host;
        this.position = options.position;
        this.title = options.title;
        this.snippet = options.snippet;
        this.icon = options.icon;
        this.visible = options.visible;
    }

    public String getId() {
        return id;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSnippet() {
        return snippet;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    /**
     * The icon is only stored and never read, so nothing changes on screen; the real marker
     * redraws itself with the new image.
     */
    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        if (!visible) {
            hideInfoWindow();
        }
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void showInfoWindow() {
        host.onShowInfoWindow(this);
    }

    public void hideInfoWindow() {
        host.onHideInfoWindow(this);
    }

    public boolean isInfoWindowShown() {
        return host.isInfoWindowShown(this);
    }

    public void remove() {
        host.onMarkerRemoved(this);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Marker && ((Marker) o).id.equals(id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }
}
