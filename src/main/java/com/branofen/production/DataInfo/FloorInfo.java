/*
 * Describes one floor as a list of ZoneInfo entries plus an ID, a name and two counts. Every field
 * is marked @Expose, which Gson honors only when it is built with
 * excludeFieldsWithoutExposeAnnotation.
 */
package com.branofen.production.DataInfo;

import com.google.gson.annotations.Expose;

import java.util.List;

public class FloorInfo {
    @Expose
    List<ZoneInfo> Zone;
    @Expose
    Integer ID;
    @Expose
    String Name;
    @Expose
    Integer Available;
    @Expose
    Integer Overall;

    /**
     * Gives Gson a no-argument constructor to call before it sets fields; every field starts null.
     */
    public FloorInfo() {
    }

    public FloorInfo(List<ZoneInfo> zone, Integer ID, String name, Integer available, Integer overall) {
        Zone = zone;
        this.ID = ID;
        Name = name;
        Available = available;
        Overall = overall;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it show in this object.
     */
    public List<ZoneInfo> getZone() {
        return Zone;
    }

    public void setZone(List<ZoneInfo> zone) {
        Zone = zone;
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
