/*
 * An immutable zone offer, set once through the constructor. Unlike the boxed models, its numbers
 * are primitive int and float, so they can never be null and their getters never throw on
 * unboxing. The Strings can still be null if null is passed in.
 */
package com.branofen.production.DataInfo;

/**
 * A zone that offers a monthly membership. startDate is in yyyy-MM-dd'T'HH:mm:ss form and is
 * empty when the member has not subscribed.
 */
public class MonthlyMemberDataInfo {
    int zone_id;
    int monthly_fee;
    int distance;
    String zone_name;
    String place_name;
    String address;
    float lat;
    float lon;
    String startDate;

    public MonthlyMemberDataInfo(int zone_id, int monthly_fee, int distance, String zone_name, String place_name, String address, float lat, float lon, String startDate) {
        this.zone_id = zone_id;
        this.monthly_fee = monthly_fee;
        this.distance = distance;
        this.zone_name = zone_name;
        this.place_name = place_name;
        this.address = address;
        this.lat = lat;
        this.lon = lon;
        this.startDate = startDate;
    }

    public int getZone_id() {
        return zone_id;
    }

    public int getMonthly_fee() {
        return monthly_fee;
    }

    public int getDistance() {
        return distance;
    }

    public String getZone_name() {
        return zone_name;
    }

    public String getPlace_name() {
        return place_name;
    }

    public String getAddress() {
        return address;
    }

    public float getLat() {
        return lat;
    }

    public float getLon() {
        return lon;
    }

    /**
     * Test for an empty string to tell a subscribed zone from one that is not, and check for null
     * as well, since the constructor accepts it.
     */
    public String getStartDate() {
        return startDate;
    }
}
