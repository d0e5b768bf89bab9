/*
 * Bundles one BLE advertisement record: the BluetoothDevice, its address and name, the RSSI, the
 * raw advertisement bytes, a data-type int and a separate branofenName. All values come in through
 * the seven-argument constructor and can be replaced later by setters.
 */
package com.branofen.production.DataInfo;

import android.bluetooth.BluetoothDevice;

public class BleAdvertisementDataInfo {
    BluetoothDevice bleDevice;
    String address;
    String name;
    int rssi;
    byte[] advetiseData;
    int dataType;
    String branofenName;

    public String getBranofenName() {
        return branofenName;
    }

    public void setBranofenName(String branofenName) {
        this.branofenName = branofenName;
    }

    /**
     * Stores the byte array reference as passed, so later writes to that array by the caller show
     * up in getAdvetiseData.
     */
    public BleAdvertisementDataInfo(BluetoothDevice ptrBleDevice, String ptrStrAddress, String ptrStrName, int ptrRssi, byte[] ptrData, int ptrDataType, String ptrBranofenName) {
        this.bleDevice = ptrBleDevice;
        this.address = ptrStrAddress;
        this.name = ptrStrName;
        this.rssi = ptrRssi;
        this.advetiseData = ptrData;
        this.dataType = ptrDataType;
        this.branofenName = ptrBranofenName;
    }

    public BluetoothDevice getBleDevice() {
        return bleDevice;
    }

    public void setBleDevice(BluetoothDevice bleDevice) {
        this.bleDevice = bleDevice;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    /**
     * Returns the stored array itself, so a caller that edits it changes this object's data.
     */
    public byte[] getAdvetiseData() {
        return advetiseData;
    }

    public void setAdvetiseData(byte[] advetiseData) {
        this.advetiseData = advetiseData;
    }

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }
}
