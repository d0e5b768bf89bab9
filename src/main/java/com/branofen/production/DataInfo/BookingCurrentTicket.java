/*
 * Carries one ticket's place, building, floor, zone, lot, device, times, fee and map position as
 * boxed numbers and Strings. No field has an initializer, so each stays null until it is set.
 * Unboxing a missing value from getIsReserved(), getFee(), getLat() or another numeric getter into
 * a primitive throws NullPointerException. Most fields have both a getter and a setter;
 * device_key, reserveDateTime, isReserved and feeInfo have only a getter, so code outside the
 * package can read them but not change them.
 */
package com.branofen.production.DataInfo;

/**
 * A current ticket as the booking server lists it (reqCurrentTicket, reqParkingFee). Field names
 * are the JSON keys. Times are in yyyy-MM-dd'T'HH:mm:ss form.
 */
public class BookingCurrentTicket {
    /**
     * Ids and names come in pairs for each level: place, building, floor, zone and lot.
     */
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
    Integer device_type_id;
    Integer device_id;
    String device_key;
    /**
     * Read-only here, like device_key, isReserved and feeInfo; enterDateTime beside it can be
     * rewritten through setEnterDateTime.
     */
    String reserveDateTime;
    String enterDateTime;
    Integer isReserved;
    /**
     * Text form of the fee, kept apart from the numeric fee below; that one has a setter and this
     * one has none.
     */
    String feeInfo;
    Float fee;
    /**
     * Float holds about seven significant digits, so a coordinate such as 100.123456 is kept only
     * to roughly 100.12346.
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

    public Integer getDevice_type_id() {
        return device_type_id;
    }

    public void setDevice_type_id(Integer device_type_id) {
        this.device_type_id = device_type_id;
    }

    public Integer getDevice_id() {
        return device_id;
    }

    public void setDevice_id(Integer device_id) {
        this.device_id = device_id;
    }

    public String getDevice_key() {
        return device_key;
    }

    public String getReserveDateTime() {
        return reserveDateTime;
    }

    public String getEnterDateTime() {
        return enterDateTime;
    }

    public void setEnterDateTime(String enterDateTime) {
        this.enterDateTime = enterDateTime;
    }

    public Integer getIsReserved() {
        return isReserved;
    }

    public String getFeeInfo() {
        return feeInfo;
    }

    public Float getFee() {
        return fee;
    }

    /**
     * Changes only the number; feeInfo keeps its old text, so the two can disagree after this
     * call.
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
