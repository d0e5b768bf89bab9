package com.branofen.production.DataInfo;

/**
 * One signal strength reading of a device seen in a scan: its address, the RSSI in dBm and the
 * second since 1970 it was taken.
 */
public class BleRssiDataInfo {
    String address;
    int rssi;
    long secSince1970;

    public BleRssiDataInfo(String address, int rssi, long secSince1970) {
        this.address = address;
        this.rssi = rssi;
        this.secSince1970 = secSince1970;
    }
}
