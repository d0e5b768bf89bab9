/*
 * Keeps the same 30-sample RSSI window as BleBarrierDataInfo, plus a diffRssi value that is stored
 * at construction and exposed by accessors. updateRssi appends each sample and evicts the oldest
 * once 30 are held. It sets averageRssi and canUseAverageRssiValue only when the window is full.
 */
package com.branofen.production.DataInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Each instance keeps its own storedRssi window, averageRssi and flag.
 */
public class BleCheckPointDataInfo {
    byte deviceType;
    int deviceId;
    Date lastKnow;
    /**
     * Only stored and returned; neither updateRssi nor the average reads it.
     */
    int diffRssi;
    List<Integer> storedRssi = new ArrayList();
    int averageRssi;
    Boolean canUseAverageRssiValue;

    public BleCheckPointDataInfo(byte ptrDeviceType, int ptrDeviceId, Date ptrLastKnow, int ptrDiffRssi, int ptrRssi) {
        this.deviceType = ptrDeviceType;
        this.deviceId = ptrDeviceId;
        this.lastKnow = ptrLastKnow;
        this.diffRssi = ptrDiffRssi;
        this.canUseAverageRssiValue = false;
        this.averageRssi = 0;
        // The first sample starts this instance's window.
        storedRssi.add(ptrRssi);
    }

    public void updateRssi(int ptrRssi){
        // The constructor's sample plus 29 updates reach 30, the first point where the average is
        // computed and the flag set true. While fewer samples are held, the flag stays false and
        // averageRssi keeps its last value.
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
            // Removing index 0 before the add keeps the list at 30 entries, oldest first, so each
            // later call slides the window by one.
            storedRssi.remove(0);
            storedRssi.add(ptrRssi);
            averageRssi = this.getAverageRssiFunc();
            canUseAverageRssiValue = true;
        }
    }

    /**
     * Reads this instance's list. Integer division truncates toward zero.
     */
    private int getAverageRssiFunc(){
        int midTemp = 0;
        for (int num : storedRssi)
            midTemp += num;
        // Example: 28 samples of -70 plus -71 and -72 sum to -2103, and -2103/30 is -70.1, which
        // gives -70.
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

    /**
     * Both accessors act on this instance's list.
     */
    public List<Integer> getStoredRssi() {
        // The returned list is the live window, so a caller that adds to it or clears it changes
        // what updateRssi and the average see.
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

    public int getDiffRssi() {
        return diffRssi;
    }

    public void setDiffRssi(int diffRssi) {
        this.diffRssi = diffRssi;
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
