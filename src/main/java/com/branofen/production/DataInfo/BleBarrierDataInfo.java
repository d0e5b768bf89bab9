/*
 * Tracks one BLE device by type and ID with a sliding window of its last 30 RSSI samples. The
 * constructor seeds the window with one sample. Each updateRssi call appends a sample, drops the
 * oldest once 30 are held, and recomputes averageRssi only while the window is full.
 * canUseAverageRssiValue tells callers whether averageRssi comes from a full window.
 */
package com.branofen.production.DataInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BleBarrierDataInfo {
    byte deviceType;
    int deviceId;
    Date lastKnow;
    List<Integer> storedRssi = new ArrayList();
    int averageRssi;
    /**
     * Boxed Boolean, set false in the constructor. averageRssi stays 0 until the 30th sample, so
     * it only means something while this is true.
     */
    Boolean canUseAverageRssiValue;

    public BleBarrierDataInfo(byte ptrDeviceType, int ptrDeviceId, Date ptrLastKnow, int ptrRssi) {
        this.deviceType = ptrDeviceType;
        this.deviceId = ptrDeviceId;
        this.lastKnow = ptrLastKnow;
        this.canUseAverageRssiValue = false;
        this.averageRssi = 0;
        storedRssi.add(ptrRssi);
    }

    public void updateRssi(int ptrRssi) {
        // The constructor already added one sample, so the 29th updateRssi call brings the size to
        // 30 and turns the flag on. From then on the else branch keeps the size at exactly 30.
        if(storedRssi.size() < 30) {
            storedRssi.add(ptrRssi);
            if(storedRssi.size() == 30) {
                averageRssi = this.getAverageRssiFunc();
                canUseAverageRssiValue = true;
            }
            else
                canUseAverageRssiValue = false;
        }
        else {
            storedRssi.remove(0);
            storedRssi.add(ptrRssi);
            averageRssi = this.getAverageRssiFunc();
            canUseAverageRssiValue = true;
        }
    }

    private int getAverageRssiFunc(){
        int midTemp = 0;
        for (int num : storedRssi)
            midTemp += num;
        // Example: 29 samples of -60 and one of -75 sum to -1815, and -1815/30 is -60.5, which
        // truncates to -60.
        return midTemp/storedRssi.size();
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

    public List<Integer> getStoredRssi() {
        return storedRssi;
    }

    public void setStoredRssi(List<Integer> storedRssi) {
        this.storedRssi = storedRssi;
    }

    public Date getLastKnow() {
        return lastKnow;
    }

    public void setLastKnow(Date lastKnow) {
        this.lastKnow = lastKnow;
    }

    public Boolean getCanUseAverageRssiValue() {
        return canUseAverageRssiValue;
    }

    public void setCanUseAverageRssiValue(Boolean canUseAverageRssiValue) {
        this.canUseAverageRssiValue = canUseAverageRssiValue;
    }

    public int getAverageRssi() {
        return averageRssi;
    }

    public void setAverageRssi(int averageRssi) {
        this.averageRssi = averageRssi;
    }
}
