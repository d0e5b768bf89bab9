package com.branofen.production.DataInfo;

import com.google.gson.annotations.SerializedName;

/**
 * The command that SendDataToDeviceapi hands to a device: the command byte, the time of the
 * command (yyyy-MM-dd'T'HH:mm:ssXXX) and the member who sent it.
 */
public class DataToDevice {
    @SerializedName("Cmd")
    public byte Cmd;

    @SerializedName("Time")
    public String Time;

    @SerializedName("UserID")
    public Integer UserID;

    public DataToDevice(byte cmd, String time, Integer userID) {
        Cmd = cmd;
        Time = time;
        UserID = userID;
    }
}
