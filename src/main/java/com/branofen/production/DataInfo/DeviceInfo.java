/*
 * Describes a device at a park lot: the lot ID, name, latitude and longitude, the device ID and
 * type ID, a Detected flag, and Key and AutoOpen strings, all marked @Expose. It also nests two
 * empty subclasses of PostCommandBlocker and PostCommandHomeGate that add no members of their own.
 */
package com.branofen.production.DataInfo;

import com.google.gson.annotations.Expose;

public class DeviceInfo {
    /**
     * Every field is boxed, so any of them can be null and the getters return that null unchanged.
     * Detected in particular is a Boolean, not a boolean.
     */
    @Expose
    Integer ParkLotID, DeviceID, DeviceTypeID;
    @Expose
    String ParkLotName, Key, AutoOpen;
    @Expose
    Double ParkLotLatitude, ParkLotLongitude;
    @Expose
    Boolean Detected;

    /**
     * Latitude and longitude are adjacent Doubles, and deviceID and deviceTypeID are adjacent
     * Integers, so swapping either pair compiles without error. The parameter order also differs
     * from the order the fields are declared in.
     */
    public DeviceInfo(Integer parkLotID, String parkLotName, Double parkLotLatitude,
                      Double parkLotLongitude,Integer deviceID, Integer deviceTypeID,
                      Boolean detected, String key, String autoOpen) {
        ParkLotID = parkLotID;
        ParkLotName = parkLotName;
        ParkLotLatitude = parkLotLatitude;
        ParkLotLongitude = parkLotLongitude;
        DeviceID = deviceID;
        DeviceTypeID = deviceTypeID;
        Detected = detected;
        Key = key;
        AutoOpen = autoOpen;
    }

    public Integer getParkLotID() {
        return ParkLotID;
    }

    public void setParkLotID(Integer parkLotID) {
        ParkLotID = parkLotID;
    }

    public String getParkLotName() {
        return ParkLotName;
    }

    public void setParkLotName(String parkLotName) {
        ParkLotName = parkLotName;
    }

    public Double getParkLotLatitude() {
        return ParkLotLatitude;
    }

    public void setParkLotLatitude(Double parkLotLatitude) {
        ParkLotLatitude = parkLotLatitude;
    }

    public Double getParkLotLongitude() {
        return ParkLotLongitude;
    }

    public void setParkLotLongitude(Double parkLotLongitude) {
        ParkLotLongitude = parkLotLongitude;
    }

    public Integer getDeviceID() {
        return DeviceID;
    }

    public void setDeviceID(Integer deviceID) {
        DeviceID = deviceID;
    }

    public Integer getDeviceTypeID() {
        return DeviceTypeID;
    }

    public void setDeviceTypeID(Integer deviceTypeID) {
        DeviceTypeID = deviceTypeID;
    }

    public Boolean getDetected() {
        return Detected;
    }

    public void setDetected(Boolean detected) {
        Detected = detected;
    }

    public String getKey() {
        return Key;
    }

    public void setKey(String key) {
        Key = key;
    }

    /**
     * AutoOpen is a String, not a boolean, and this class does not interpret its content.
     */
    public String getAutoOpen() {
        return AutoOpen;
    }

    public void setAutoOpen(String autoOpen) {
        AutoOpen = autoOpen;
    }

    /**
     * A blocker command kept until commandBlockerList takes it.
     */
    public static class send_temp_log_blocker_gate_to_api extends PostCommandBlocker {
    }

    /**
     * A home gate command kept until onoffHomegateList takes it.
     */
    public static class send_temp_log_onoffhomegate extends PostCommandHomeGate {
    }
}
