/*
 * Holds the blocker, home-gate and smart-pass device lists of a private lot, plus the second at
 * which the object was built. Getters return the stored lists directly, null included, with no
 * empty-list fallback.
 */
package com.branofen.production.DataInfo;

import com.google.gson.annotations.Expose;

import java.util.List;

public class PrivateLotInfo {
    @Expose
    List<DeviceInfo> Blocker;
    @Expose
    List<DeviceInfo> HomeGate;
    @Expose
    List<DeviceInfo> SmartPass;

    long secForm1970;

    public PrivateLotInfo(List<DeviceInfo> blocker, List<DeviceInfo> homeGate, List<DeviceInfo> smartPass) {
        Blocker = blocker;
        HomeGate = homeGate;
        SmartPass = smartPass;
        // Integer division truncates milliseconds to whole seconds, so 5,999 ms gives 5.
        secForm1970 = System.currentTimeMillis()/1000;
    }

    public List<DeviceInfo> getBlocker() {
        return Blocker;
    }

    public void setBlocker(List<DeviceInfo> blocker) {
        Blocker = blocker;
    }

    public List<DeviceInfo> getHomeGate() {
        return HomeGate;
    }

    public void setHomeGate(List<DeviceInfo> homeGate) {
        HomeGate = homeGate;
    }

    public List<DeviceInfo> getSmartPass() {
        return SmartPass;
    }

    public void setSmartPass(List<DeviceInfo> smartPass) {
        SmartPass = smartPass;
    }

    public long getSecForm1970() {
        return secForm1970;
    }

    public void setSecForm1970(long secForm1970) {
        this.secForm1970 = secForm1970;
    }
}
