package com.branofen.production.DataInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * storedRssi is static, so every instance adds to and averages one shared window. averageRssi and
 * the flag are still kept per instance.
 */
public class BleCheckPointDataInfo {
    byte deviceType;
    int deviceId;
    Date lastKnow;
    int diffRssi;
    static List<Integer> storedRssi = new ArrayList();
    int averageRssi;
    Boolean canUseAverageRssiValue;

    public BleCheckPointDataInfo(byte ptrDeviceType, int ptrDeviceId, Date ptrLastKnow, int ptrDiffRssi, int ptrRssi) {
        this.deviceType = ptrDeviceType;
        this.deviceId = ptrDeviceId;
        this.lastKnow = ptrLastKnow;
        this.diffRssi = ptrDiffRssi;
        this.canUseAverageRssiValue = false;
        this.averageRssi = 0;
        // This add runs without the 30 check, so each new instance grows the shared list. Past 30
        // entries, updateRssi keeps the list at the size it found.
        storedRssi.add(ptrRssi);
    }

    public void updateRssi(int ptrRssi){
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

    /**
     * Reads the shared list, so the result mixes samples from every instance. Integer division
     * truncates toward zero.
     */
    private static int getAverageRssiFunc(){
        int midTemp = 0;
        for (int num : storedRssi)
            midTemp += num;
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
     * Both static accessors act on the one list shared by all instances.
     */
    public static List<Integer> getStoredRssi() {
        return storedRssi;
    }

    public static void setStoredRssi(List<Integer> storedRssi) {
        BleCheckPointDataInfo.storedRssi = storedRssi;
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
