/*
 * Holds the same place-to-lot path, device, times, fee and position as the current ticket model.
 * Here every field has a setter, so a screen can build or edit a ticket one field at a time before
 * passing it on. Some field names differ from that model: device_type stands for device_type_id,
 * and reserve_time and enter_time stand for reserveDateTime and enterDateTime, so copying between
 * the two must map them by hand. There is no device_key or isReserved here, and desc has a setter
 * but no getter.
 */
package com.branofen.production.DataInfo;

/**
 * One ticket as the ticket screens pass it on in the "bookingInfo" and "info" extras. Times are
 * in yyyy-MM-dd'T'HH:mm:ss form.
 */
public class BookingInfo {
    Integer place_id;
    String place_name;
    Integer building_id;
    String building_name;
    Integer floor_id;
    String floor_name;
    Integer zone_id;
    String zone_name;
    Integer lot_id;
    String lot_name;
    Integer device_type;
    Integer device_id;
    /**
     * Kept as text; nothing here parses or checks it, so a wrong format only shows up where the
     * value is read.
     */
    String reserve_time;
    String enter_time;
    String feeInfo;
    /**
     * Written through setDesc; this class offers no way to read it back.
     */
    String desc;
    /**
     * Boxed like the other numbers, so getFee() returns null when the fee was never set, and
     * adding that null to a primitive float throws NullPointerException.
     */
    Float fee;
    /**
     * Set together with lon, but through separate setters; setting one does not touch the other.
     */
    Float lat;
    Float lon;
    String imgUrl;

    public Integer getPlace_id() {
        return place_id;
    }

    public void setPlace_id(Integer place_id) {
        this.place_id = place_id;
    }

    public String getPlace_name() {
        return place_name;
    }

    public void setPlace_name(String place_name) {
        this.place_name = place_name;
    }

    public Integer getBuilding_id() {
        return building_id;
    }

    public void setBuilding_id(Integer building_id) {
        this.building_id = building_id;
    }

    public String getBuilding_name() {
        return building_name;
    }

    public void setBuilding_name(String building_name) {
        this.building_name = building_name;
    }

    public Integer getFloor_id() {
        return floor_id;
    }

    public void setFloor_id(Integer floor_id) {
        this.floor_id = floor_id;
    }

    public String getFloor_name() {
        return floor_name;
    }

    public void setFloor_name(String floor_name) {
        this.floor_name = floor_name;
    }

    public Integer getZone_id() {
        return zone_id;
    }

    public void setZone_id(Integer zone_id) {
        this.zone_id = zone_id;
    }

    public String getZone_name() {
        return zone_name;
    }

    public void setZone_name(String zone_name) {
        this.zone_name = zone_name;
    }

    public Integer getLot_id() {
        return lot_id;
    }

    public void setLot_id(Integer lot_id) {
        this.lot_id = lot_id;
    }

    public String getLot_name() {
        return lot_name;
    }

    public void setLot_name(String lot_name) {
        this.lot_name = lot_name;
    }

    public Integer getDevice_type() {
        return device_type;
    }

    public void setDevice_type(Integer device_type) {
        this.device_type = device_type;
    }

    public Integer getDevice_id() {
        return device_id;
    }

    public void setDevice_id(Integer device_id) {
        this.device_id = device_id;
    }

    public String getReserve_time() {
        return reserve_time;
    }

    public void setReserve_time(String reserve_time) {
        this.reserve_time = reserve_time;
    }

    public String getEnter_time() {
        return enter_time;
    }

    public void setEnter_time(String enter_time) {
        this.enter_time = enter_time;
    }

    public String getFeeInfo() {
        return feeInfo;
    }

    public void setFeeInfo(String feeInfo) {
        this.feeInfo = feeInfo;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public Float getFee() {
        return fee;
    }

    /**
     * Updates only the number and leaves the feeInfo text as it was.
     */
    public void setFee(Float fee) {
        this.fee = fee;
    }

    public Float getLat() {
        return lat;
    }

    public void setLat(Float lat) {
        this.lat = lat;
    }

    public Float getLon() {
        return lon;
    }

    public void setLon(Float lon) {
        this.lon = lon;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
