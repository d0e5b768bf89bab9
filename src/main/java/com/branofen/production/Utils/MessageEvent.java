/*
 * Carries a latitude and longitude pair as strings, fixed in final fields by the constructor and
 * read through two getters.
 */
package com.branofen.production.Utils;

public class MessageEvent {

    public final String lat;
    public final String lon;

    public MessageEvent(String lat, String lon) {
        this.lat = lat;
        this.lon = lon;
    }

    public String getlat() {
        return lat;
    }

    public String getLon() {
        return lon;
    }


}
