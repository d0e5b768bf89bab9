/*
 * Holds four values: a name, boxed type and device numbers, and a key string. The constructor sets
 * them, and setters can replace them.
 */
package com.branofen.production.DataInfo;

public class MyPermanentDevice {
    String ParkLotName;
    Integer DeviceTypeID;
    Integer DeviceID;
    String Key;

    /**
     * Has no null checks, so any argument, including null for the Integer fields, is stored as
     * given.
     */
    public MyPermanentDevice(String parkLotName, Integer deviceTypeID, Integer deviceID, String key) {
        ParkLotName = parkLotName;
        DeviceTypeID = deviceTypeID;
        DeviceID = deviceID;
        Key = key;
    }

    public String getParkLotName() {
        return ParkLotName;
    }

    public void setParkLotName(String parkLotName) {
        ParkLotName = parkLotName;
    }

    public Integer getDeviceTypeID() {
        return DeviceTypeID;
    }

    public void setDeviceTypeID(Integer deviceTypeID) {
        DeviceTypeID = deviceTypeID;
    }

    public Integer getDeviceID() {
        return DeviceID;
    }

    public void setDeviceID(Integer deviceID) {
        DeviceID = deviceID;
    }

    public String getKey() {
        return Key;
    }

    public void setKey(String key) {
        Key = key;
    }
}
