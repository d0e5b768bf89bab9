package com.branofen.production.DataInfo;

/**
 * Answer of confirmReserve. IsReserve is 1 when a lot was taken; reserve_time is in
 * yyyy-MM-dd'T'HH:mm:ss form.
 */
public class BookingConfirmReserve {
    Integer IsReserve;
    String reserve_time;
    String lot_name;
    String building_name;
    String floor_name;
    String zone_name;

    public Integer getIsReserve() {
        return IsReserve;
    }

    public String getReserve_time() {
        return reserve_time;
    }

    public String getLot_name() {
        return lot_name;
    }

    public String getBuilding_name() {
        return building_name;
    }

    public String getFloor_name() {
        return floor_name;
    }

    public String getZone_name() {
        return zone_name;
    }
}
