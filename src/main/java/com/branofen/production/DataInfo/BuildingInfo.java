/*
 * Describes one building with its ID, Name, Available and Overall values and a list of FloorInfo
 * entries, all marked @Expose for Gson.
 */
package com.branofen.production.DataInfo;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class BuildingInfo {
    @Expose
    Integer ID, Available, Overall;
    @Expose
    String Name;
    @Expose
    List<FloorInfo> Floor;

    /**
     * The no-argument form leaves every field null. The four-argument form sets all of them except
     * Floor, which stays null.
     */
    public BuildingInfo(){

    }

    public BuildingInfo(Integer id, String name, Integer available, Integer overall){
        ID = id;
        Name = name;
        Available = available;
        Overall = overall;
    }

    public List<FloorInfo> getFloor() {
        // A null Floor yields a fresh empty list that is not stored, so adding to that list has no
        // effect on this object. Floor also has no setter.
        if(Floor == null){
            return new ArrayList<>();
        }
        return Floor;
    }

    public Integer getID() {
        return ID;
    }

    public void setID(Integer ID) {
        this.ID = ID;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public Integer getAvailable() {
        return Available;
    }

    public void setAvailable(Integer available) {
        Available = available;
    }

    public Integer getOverall() {
        return Overall;
    }

    public void setOverall(Integer overall) {
        Overall = overall;
    }
}
