/*
 * Groups devices for a lot into two Gson-exposed lists of TempDeviceInfo, one named Blocker and
 * one named SmartPass, for reading from or writing to JSON.
 */
package com.branofen.production.DataInfo;

import com.google.gson.annotations.Expose;

import java.util.List;

public class TempLotInfo {
    //region DATA STRUCTURE
    @Expose List<TempDeviceInfo> Blocker;
    @Expose List<TempDeviceInfo> SmartPass;
    //endregion

    //region CONSTRUCTOR
    public TempLotInfo(List<TempDeviceInfo> blocker, List<TempDeviceInfo> smartPass) {
        // The lists are stored by reference and the getters return that same list, so a caller
        // changing a list it passed in also changes this object.
        Blocker = blocker;
        SmartPass = smartPass;
    }
    //endregion

    //region GETTER AND SETTER
    public List<TempDeviceInfo> getBlocker() {
        return Blocker;
    }

    public void setBlocker(List<TempDeviceInfo> blocker) {
        Blocker = blocker;
    }

    public List<TempDeviceInfo> getSmartPass() {
        return SmartPass;
    }

    public void setSmartPass(List<TempDeviceInfo> smartPass) {
        SmartPass = smartPass;
    }
    //endregion
}
