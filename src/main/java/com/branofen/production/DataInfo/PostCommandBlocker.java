/*
 * Holds one blocker command or status record. It carries command and device identifiers, status,
 * app version, error code, signal strength, two battery levels, a counter, member, lot and zone
 * ids, and a timestamp string. No constructor is declared, so fields are filled through setters
 * and read back through getters unchanged.
 */
package com.branofen.production.DataInfo;

public class PostCommandBlocker {
    /**
     * All fields are package-private, so classes in this package can also read and write them
     * directly, bypassing the accessors.
     */
    Integer cmd;
    Integer device_type;
    Integer device_id;
    Integer status;
    Integer Appversion;
    Integer error_code;
    /**
     * rssi is the lone primitive, so it reads 0 when never set while every other numeric field
     * reads null. A zero here can therefore mean either unset or a real reading.
     */
    int rssi;
    Integer batt_1_level;
    Integer batt_2_level;
    Integer counter;
    Integer member_id;
    Integer lot_id;
    /**
     * Kept as a raw string; nothing here parses or checks its format, and its accessors are named
     * geteDatetime and seteDatetime.
     */
    String eDatetime;
    Integer zone_id;

    public Integer getCmd() {
        return cmd;
    }

    public void setCmd(Integer cmd) {
        this.cmd = cmd;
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

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getAppversion() {
        return Appversion;
    }

    public void setAppversion(Integer appversion) {
        Appversion = appversion;
    }

    public Integer getError_code() {
        return error_code;
    }

    public void setError_code(Integer error_code) {
        this.error_code = error_code;
    }

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public Integer getBatt_1_level() {
        return batt_1_level;
    }

    public void setBatt_1_level(Integer batt_1_level) {
        this.batt_1_level = batt_1_level;
    }

    public Integer getBatt_2_level() {
        return batt_2_level;
    }

    public void setBatt_2_level(Integer batt_2_level) {
        this.batt_2_level = batt_2_level;
    }

    public Integer getCounter() {
        return counter;
    }

    public void setCounter(Integer counter) {
        this.counter = counter;
    }

    public Integer getMember_id() {
        return member_id;
    }

    public void setMember_id(Integer member_id) {
        this.member_id = member_id;
    }

    public Integer getLot_id() {
        return lot_id;
    }

    public void setLot_id(Integer lot_id) {
        this.lot_id = lot_id;
    }

    public String geteDatetime() {
        return eDatetime;
    }

    public void seteDatetime(String eDatetime) {
        this.eDatetime = eDatetime;
    }

    public Integer getZone_id() {
        return zone_id;
    }

    public void setZone_id(Integer zone_id) {
        this.zone_id = zone_id;
    }
}
