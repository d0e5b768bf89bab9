/*
 * Models one device entry for JSON exchange through Gson: device id, device type id, lot name, an
 * ownership flag and a key. Every field carries @Expose, so all five are included when Gson is set
 * to serialize only exposed fields.
 */
package com.branofen.production.DataInfo;

import com.google.gson.annotations.Expose;

public class TempDeviceInfo {
    //region DATA
    @Expose Integer DeviceID;
    @Expose Integer DeviceTypeID;
    @Expose String LotName;
    @Expose Boolean IsMyDevice;
    @Expose String Key;
    //endregion
    //region CONSTRUCTOR
    public TempDeviceInfo(Integer deviceID, Integer deviceTypeID, String lotName, Boolean isMyDevice, String key) {
        DeviceID = deviceID;
        DeviceTypeID = deviceTypeID;
        LotName = lotName;
        IsMyDevice = isMyDevice;
        Key = key;
    }

    //endregion
    //region GETTER AND SETTER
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

    public String getLotName() {
        return LotName;
    }

    public void setLotName(String lotName) {
        LotName = lotName;
    }

    /**
     * Returns the boxed IsMyDevice, which may be null; unboxing it straight into a boolean would
     * throw a NullPointerException.
     */
    public Boolean getMyDevice() {
        return IsMyDevice;
    }

    public void setMyDevice(Boolean myDevice) {
        IsMyDevice = myDevice;
    }

    public String getKey() {
        return Key;
    }

    public void setKey(String key) {
        Key = key;
    }
    //endregion
}
