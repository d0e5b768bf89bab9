/*
 * A read-only zone record with getters only and no constructor or setters, so its values come from
 * deserialization or from code in this package.
 */
package com.branofen.production.DataInfo;

/**
 * A zone that can be reserved, as reqResvAvailable lists it. vacant counts the free lots.
 */
public class BookingResvAvailable {
    Integer place_id;
    String place_name;
    Integer building_id;
    Integer floor_id;
    Integer zone_id;
    String zone_name;
    /**
     * Null when absent, and unboxing it then throws; a value of 0 means no lot is free.
     */
    Integer vacant;
    String feeInfo;

    public Integer getPlace_id() {
        return place_id;
    }

    public String getPlace_name() {
        return place_name;
    }

    public Integer getBuilding_id() {
        return building_id;
    }

    public Integer getFloor_id() {
        return floor_id;
    }

    public Integer getZone_id() {
        return zone_id;
    }

    public String getZone_name() {
        return zone_name;
    }

    public Integer getVacant() {
        return vacant;
    }

    public String getFeeInfo() {
        return feeInfo;
    }
}
