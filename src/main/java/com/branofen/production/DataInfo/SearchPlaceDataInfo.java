/*
 * An immutable place, set once by the constructor and read through getters. The id and coordinates
 * are boxed, so a null passed in comes back as null, and unboxing it then throws.
 */
package com.branofen.production.DataInfo;

/**
 * A place found by searchPlace.
 */
public class SearchPlaceDataInfo {
    Integer place_id;
    String place_name;
    String address;
    Float lat;
    Float lon;

    public SearchPlaceDataInfo(Integer place_id, String place_name, String address, Float lat, Float lon) {
        this.place_id = place_id;
        this.place_name = place_name;
        this.address = address;
        this.lat = lat;
        this.lon = lon;
    }

    public Integer getPlace_id() {
        return place_id;
    }

    public String getPlace_name() {
        return place_name;
    }

    public String getAddress() {
        return address;
    }

    public Float getLat() {
        return lat;
    }

    public Float getLon() {
        return lon;
    }
}
