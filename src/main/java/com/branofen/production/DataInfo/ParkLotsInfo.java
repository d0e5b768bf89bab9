/*
 * Describes a single lot with Double coordinates, a name, boxed device type and id, a key string
 * and three boolean flags. It has only the default constructor and is filled through setters.
 */
package com.branofen.production.DataInfo;

public class ParkLotsInfo {
    Double ParkLotLatitude;
    Double ParkLotLongitude;
    String ParkLotName;
    Integer DeviceID;
    Integer DeviceTypeID;
    String Key;
    /**
     * The three primitive booleans default to false until set, so an unset flag cannot be told
     * apart from an explicit false.
     */
    boolean Detected;
    boolean IsPrivate;
    boolean AutoOpen;


    public String getParkLotName() {
        return ParkLotName;
    }

    public void setParkLotName(String parkLotName) {
        ParkLotName = parkLotName;
    }

    /**
     * Boxed Double, so a missing coordinate stays null, and unboxing it for arithmetic throws
     * NullPointerException.
     */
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


    public boolean isDetected() {
        return Detected;
    }

    public void setDetected(boolean detected) {
        Detected = detected;
    }

    /**
     * Named isPrivate because the field is a primitive boolean. Its setter parameter is aPrivate
     * because private is a Java keyword.
     */
    public boolean isPrivate() {
        return IsPrivate;
    }

    public void setPrivate(boolean aPrivate) {
        IsPrivate = aPrivate;
    }

    public String getKey() {
        return Key;
    }

    public void setKey(String key) {
        Key = key;
    }

    public boolean isAutoOpen() {
        return AutoOpen;
    }

    public void setAutoOpen(boolean autoOpen) {
        AutoOpen = autoOpen;
    }
}
