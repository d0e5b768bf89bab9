/*
 * Groups the devices of one place into five Gson-exposed lists: indoor PGS entries of type
 * IndoorPGSInfo and four lists of DeviceInfo. Every getter substitutes a new empty ArrayList when
 * its field is null, so callers can iterate without null checks.
 */
package com.branofen.production.DataInfo;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class PlaceInfoDetail {
    @Expose
    List<IndoorPGSInfo> IndoorPGS;
    @Expose
    List<DeviceInfo> OutdoorPGS;
    @Expose
    List<DeviceInfo> Blocker;
    @Expose
    List<DeviceInfo> HomeGate;
    @Expose
    List<DeviceInfo> SmartPass;

    public PlaceInfoDetail() {
    }

    public PlaceInfoDetail(List<IndoorPGSInfo> indoorPGS, List<DeviceInfo> outdoorPGS, List<DeviceInfo> blocker, List<DeviceInfo> homeGate, List<DeviceInfo> smartPass) {
        IndoorPGS = indoorPGS;
        OutdoorPGS = outdoorPGS;
        Blocker = blocker;
        HomeGate = homeGate;
        SmartPass = smartPass;
    }

    /**
     * The fallback list is created fresh on each call and never stored, so adding to it changes
     * nothing in this object. A non-null field is returned as the same list, so edits to it do
     * change the object. IndoorPGS has no setter and is filled only by the constructor or
     * deserialization.
     */
    public List<IndoorPGSInfo> getIndoorPGS() {
        if(IndoorPGS == null){
            return new ArrayList<>();
        }else {
            return IndoorPGS;
        }

    }

    public List<DeviceInfo> getOutdoorPGS() {
        if(OutdoorPGS == null){
            return new ArrayList<>();
        }else {
            return OutdoorPGS;
        }
    }

    public void setOutdoorPGS(List<DeviceInfo> outdoorPGS) {
        OutdoorPGS = outdoorPGS;
    }

    public List<DeviceInfo> getBlocker() {
        if(Blocker == null){
            return new ArrayList<>();
        }else {
            return Blocker;
        }
    }

    public void setBlocker(List<DeviceInfo> blocker) {
        Blocker = blocker;
    }

    public List<DeviceInfo> getHomeGate() {
        if(HomeGate == null){
            return new ArrayList<>();
        }else {
            return HomeGate;
        }
    }

    public void setHomeGate(List<DeviceInfo> homeGate) {
        HomeGate = homeGate;
    }

    public List<DeviceInfo> getSmartPass() {
        if(SmartPass == null){
            return new ArrayList<>();
        }else {
            return SmartPass;
        }
    }

    public void setSmartPass(List<DeviceInfo> smartPass) {
        SmartPass = smartPass;
    }


}
