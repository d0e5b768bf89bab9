/*
 * Holds one BLE device's state as a flat record. It has the BluetoothDevice handle, key, type and
 * ID, secSince1970, status and car_detect bytes, battery level, RSSI, desc and password, key index
 * and the encript flag. It also has command header, cmd and error code, zone type and ID, name,
 * customer type, antiPassback, eDateTime, reserve, useCheckPoint and rssi_diff. Everything arrives
 * through one 25-argument constructor and is exposed by plain getters and setters; only periperal
 * is transient.
 */
package com.branofen.production.DataInfo;

import android.bluetooth.BluetoothDevice;

public class BleDeviceInfo {
    // Left out of the JSON the device screens get: a BluetoothDevice does not come back from JSON.
    transient BluetoothDevice periperal;
    /**
     * The byte fields hold -128 to 127. A device value above 127 reads back negative, so code that
     * needs 0 to 255 must mask it with & 0xFF.
     */
    byte key;
    byte deviceType;
    int deviceId;
    long secSince1970;
    byte status, car_detect;
    int battery_level;
    int rssi;
    String desc;
    String password;
    short keyIndex;
    boolean encript;
    /**
     * A primitive int even though the constructor takes an Integer; see the constructor for the
     * null case.
     */
    int header;
    byte cmd;
    byte error_code;
    byte zonetype;
    /**
     * Kept boxed, so unlike the other numeric fields it can be null, and getZoneID may return
     * null.
     */
    Integer zoneID;
    String name;
    byte customerType;
    byte antiPassback;
    String eDateTime;
    boolean reserve;
    boolean useCheckPoint;
    int rssi_diff;

    /**
     * Arguments are assigned strictly by position, and many neighbours share a type: the bytes
     * key, deviceType, status and car_detect, and the Strings desc and password. A swapped pair
     * therefore compiles and lands in the wrong fields. ptrRssi comes after ptrCmd, away from
     * ptrBatt. ptrHeader is unboxed into the int field, so passing null throws a
     * NullPointerException.
     */
    public BleDeviceInfo(BluetoothDevice ptrPeriperal, byte ptrKey, byte ptrDeviceType, int ptrDeviceId, long ptrSecSince1970, byte ptrStatus, byte ptrCarDetect,
                  int ptrBatt, String ptrDesc, String ptrPass, short ptrKeyIndex, boolean ptrEncript, Integer ptrHeader, byte ptrCmd,
                  int ptrRssi, byte ptrErrCode, byte ptrZonetype, Integer ptrZoneID, String ptrName, byte ptrCustomerType, byte ptrAntiPassBack,
                  String ptrEDateTime, boolean ptrReserve, boolean ptrUseCheckPoint,int ptrRssi_diff) {
        this.periperal = ptrPeriperal;
        this.key = ptrKey;
        this.deviceType = ptrDeviceType;
        this.deviceId = ptrDeviceId;
        this.secSince1970 = ptrSecSince1970;
        this.status = ptrStatus;
        this.car_detect = ptrCarDetect;
        this.battery_level = ptrBatt;
        this.desc = ptrDesc;
        this.password = ptrPass;
        this.keyIndex = ptrKeyIndex;
        this.encript = ptrEncript;
        this.header = ptrHeader;
        this.cmd = ptrCmd;
        this.rssi = ptrRssi;
        this.error_code = ptrErrCode;
        this.zonetype = ptrZonetype;
        this.zoneID = ptrZoneID;
        this.name = ptrName;
        this.customerType = ptrCustomerType;
        this.antiPassback = ptrAntiPassBack;
        this.eDateTime = ptrEDateTime;
        this.reserve = ptrReserve;
        this.useCheckPoint = ptrUseCheckPoint;
        this.rssi_diff = ptrRssi_diff;
    }

    /**
     * An instance rebuilt from JSON does not get this transient field back, so callers should
     * expect null there.
     */
    public BluetoothDevice getPeriperal() {
        return periperal;
    }

    public void setPeriperal(BluetoothDevice periperal) {
        this.periperal = periperal;
    }

    public byte getKey() {
        return key;
    }

    public void setKey(byte key) {
        this.key = key;
    }

    public byte getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(byte deviceType) {
        this.deviceType = deviceType;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public long getSecSince1970() {
        return secSince1970;
    }

    public void setSecSince1970(long secSince1970) {
        this.secSince1970 = secSince1970;
    }

    public byte getStatus() {
        return status;
    }

    public void setStatus(byte status) {
        this.status = status;
    }

    public byte getCar_detect() {
        return car_detect;
    }

    public void setCar_detect(byte car_detect) {
        this.car_detect = car_detect;
    }

    public int getBattery_level() {
        return battery_level;
    }

    public void setBattery_level(int battery_level) {
        this.battery_level = battery_level;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public short getKeyIndex() {
        return keyIndex;
    }

    public void setKeyIndex(short keyIndex) {
        this.keyIndex = keyIndex;
    }

    public boolean isEncript() {
        return encript;
    }

    public void setEncript(boolean encript) {
        this.encript = encript;
    }

    public int getHeader() {
        return header;
    }

    public void setHeader(int header) {
        this.header = header;
    }

    public byte getCmd() {
        return cmd;
    }

    public void setCmd(byte cmd) {
        this.cmd = cmd;
    }

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public byte getError_code() {
        return error_code;
    }

    public void setError_code(byte error_code) {
        this.error_code = error_code;
    }

    public byte getZonetype() {
        return zonetype;
    }

    public void setZonetype(byte zonetype) {
        this.zonetype = zonetype;
    }

    public Integer getZoneID() {
        return zoneID;
    }

    public void setZoneID(Integer zoneID) {
        this.zoneID = zoneID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public byte getCustomerType() {
        return customerType;
    }

    public void setCustomerType(byte customerType) {
        this.customerType = customerType;
    }

    public byte getAntiPassback() {
        return antiPassback;
    }

    public void setAntiPassback(byte antiPassback) {
        this.antiPassback = antiPassback;
    }

    public String geteDateTime() {
        return eDateTime;
    }

    public void seteDateTime(String eDateTime) {
        this.eDateTime = eDateTime;
    }

    public boolean isReserve() {
        return reserve;
    }

    public void setReserve(boolean reserve) {
        this.reserve = reserve;
    }

    public boolean isUseCheckPoint() {
        return useCheckPoint;
    }

    public void setUseCheckPoint(boolean useCheckPoint) {
        this.useCheckPoint = useCheckPoint;
    }

    /**
     * Separate from rssi. It is only stored, next to useCheckPoint, and nothing in this class
     * compares the two.
     */
    public int getRssi_diff() {
        return rssi_diff;
    }

    public void setRssi_diff(int rssi_diff) {
        this.rssi_diff = rssi_diff;
    }
}
