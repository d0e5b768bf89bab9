/*
 * Holds the same four device values as MyPermanentDevice plus a Boolean flag and a long. All six
 * are set by the constructor and passed through unchanged by the accessors.
 */
package com.branofen.production.DataInfo;

public class MyTempDevice {

    String ParkLotName;
    Integer DeviceTypeID;
    Integer DeviceID;
    String Key;
    Boolean isMine;
    /**
     * Kept as a long, so the value is not limited to the int range; nothing here checks its sign.
     */
    long sec1970;

    public MyTempDevice(String parkLotName, Integer deviceTypeID, Integer deviceID, String key, Boolean isMine, long sec1970) {
        ParkLotName = parkLotName;
        DeviceTypeID = deviceTypeID;
        DeviceID = deviceID;
        Key = key;
        this.isMine = isMine;
        this.sec1970 = sec1970;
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

    /**
     * The Boolean getter is named getMine rather than isMine and can return null, which throws if
     * it is unboxed into a boolean.
     */
    public Boolean getMine() {
        return isMine;
    }

    public void setMine(Boolean mine) {
        isMine = mine;
    }

    public long getSec1970() {
        return sec1970;
    }

    public void setSec1970(long sec1970) {
        this.sec1970 = sec1970;
    }
}
