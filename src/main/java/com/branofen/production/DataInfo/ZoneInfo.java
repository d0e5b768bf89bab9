/*
 * Represents a zone with an id, a name, and available and overall counts, all exposed to Gson. It
 * can be built empty and filled through the setters, or fully through the four-argument
 * constructor.
 */
package com.branofen.production.DataInfo;

import com.google.gson.annotations.Expose;

public class ZoneInfo {

    @Expose
    Integer ID;
    @Expose
    String Name;
    /**
     * Available and Overall are boxed and unchecked, so either may be null and Available may
     * exceed Overall.
     */
    @Expose
    Integer Available;
    @Expose
    Integer Overall;

    /**
     * The no-argument constructor leaves every field null; Gson uses such a constructor when one
     * exists.
     */
    public ZoneInfo() {
    }

    public ZoneInfo(Integer ID, String name, Integer available, Integer overall) {
        this.ID = ID;
        Name = name;
        Available = available;
        Overall = overall;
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
