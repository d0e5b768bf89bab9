/*
 * Describes a device entry with a name, a boxed type, id and key, a Boolean flag, two byte values
 * and an int, all assigned in the eight-argument constructor. The accessors return and replace
 * each value without checks.
 */
package com.branofen.production.DataInfo;

public class MyBranofenDevice {
    String parkLotName;
    Integer deviceType;
    Integer deviceId;
    String key;
    /**
     * Boxed Boolean, so it can be null. getPrivateDevice returns it as is, and unboxing a null
     * into a boolean throws NullPointerException.
     */
    Boolean isPrivateDevice;
    /**
     * Byte fields range from -128 to 127, so a caller passing an int must cast it. For example,
     * (byte) 200 stores -56.
     */
    byte zoneType;
    byte customerType;
    int antiPassback;

    public MyBranofenDevice(String parkLotName, Integer deviceType, Integer deviceId, String key, Boolean isPrivateDevice, byte zoneType, byte customerType, int antiPassback) {
        this.parkLotName = parkLotName;
        this.deviceType = deviceType;
        this.deviceId = deviceId;
        this.key = key;
        this.isPrivateDevice = isPrivateDevice;
        this.zoneType = zoneType;
        this.customerType = customerType;
        this.antiPassback = antiPassback;
    }

    public String getParkLotName() {
        return parkLotName;
    }

    public void setParkLotName(String parkLotName) {
        this.parkLotName = parkLotName;
    }

    public Integer getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(Integer deviceType) {
        this.deviceType = deviceType;
    }

    public Integer getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(Integer deviceId) {
        this.deviceId = deviceId;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    /**
     * The getter and setter drop the is prefix, so bean-style tools see a property named
     * privateDevice.
     */
    public Boolean getPrivateDevice() {
        return isPrivateDevice;
    }

    public void setPrivateDevice(Boolean privateDevice) {
        isPrivateDevice = privateDevice;
    }

    public byte getZoneType() {
        return zoneType;
    }

    public void setZoneType(byte zoneType) {
        this.zoneType = zoneType;
    }

    public byte getCustomerType() {
        return customerType;
    }

    public void setCustomerType(byte customerType) {
        this.customerType = customerType;
    }

    public int getAntiPassback() {
        return antiPassback;
    }

    public void setAntiPassback(int antiPassback) {
        this.antiPassback = antiPassback;
    }
}
