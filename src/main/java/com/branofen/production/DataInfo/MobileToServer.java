/*
 * Wraps a DataToDevice payload with two int values for Gson. @SerializedName fixes each JSON key
 * to DeviceID, DeviceType or Data, so renaming a Java field does not change the wire format.
 */
package com.branofen.production.DataInfo;

import com.google.gson.annotations.SerializedName;

public class MobileToServer {
    @SerializedName("DeviceID")
    public int DeviceID;

    @SerializedName("DeviceType")
    public int DeviceType;

    /**
     * May be null; Gson leaves null fields out of its output by default unless serializeNulls is
     * enabled.
     */
    @SerializedName("Data")
    public DataToDevice Data;

    public MobileToServer(int deviceID, int deviceType, DataToDevice data) {
        DeviceID = deviceID;
        DeviceType = deviceType;
        Data = data;
    }

    public int getDeviceID() {
        return DeviceID;
    }

    public void setDeviceID(int deviceID) {
        DeviceID = deviceID;
    }

    public int getDeviceType() {
        return DeviceType;
    }

    public void setDeviceType(int deviceType) {
        DeviceType = deviceType;
    }

    public DataToDevice getData() {
        return Data;
    }

    public void setData(DataToDevice data) {
        Data = data;
    }
}
