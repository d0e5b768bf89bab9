/*
 * Describes a place with a BuildingInfo list, float coordinates, an image URL, open and close
 * times, a description, an ID, a name and two counts, each tagged @Expose for Gson. It can be
 * built empty for reflective filling or fully through the eleven-argument constructor. getBuilding
 * is the one accessor with logic: it turns a null list into a new empty one, while the other
 * getters return fields as stored.
 */
package com.branofen.production.DataInfo;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class IndoorPGSInfo {
    @Expose
    List<BuildingInfo> Building;
    /**
     * Primitive floats, so an absent value reads as 0.0 rather than null. They also hold less
     * precision than the Double coordinates of FavoriteDataInfo.
     */
    @Expose
    float Latitude;
    @Expose
    float Longitude;
    @Expose
    String PlaceImageURL;
    @Expose
    String Opentime;
    @Expose
    String Closetime;
    @Expose
    String Desc;
    @Expose
    Integer ID;
    @Expose
    String Name;
    @Expose
    Integer Available;
    @Expose
    Integer Overall;

    /**
     * Leaves the list and the boxed fields null and both floats at 0.0 until they are set.
     */
    public IndoorPGSInfo() {

    }

    public IndoorPGSInfo(List<BuildingInfo> building, float latitude, float longitude, String placeImageURL, String opentime, String closetime, String desc, Integer ID, String name, Integer available, Integer overall) {
        Building = building;
        Latitude = latitude;
        Longitude = longitude;
        PlaceImageURL = placeImageURL;
        Opentime = opentime;
        Closetime = closetime;
        Desc = desc;
        this.ID = ID;
        Name = name;
        Available = available;
        Overall = overall;
    }

    public List<BuildingInfo> getBuilding() {
        // A null list yields a fresh empty ArrayList on each call, so callers can loop without a
        // null check. That empty list is never stored back into Building, so additions to it are
        // not kept. Example: with Building null, getBuilding().add(b) followed by
        // getBuilding().size() gives 0.
        if(Building==null){
            return new ArrayList<BuildingInfo>();
        }else {
            return Building;
        }
    }

    public void setBuilding(List<BuildingInfo> building) {
        Building = building;
    }

    public float getLatitude() {
        return Latitude;
    }

    public void setLatitude(float latitude) {
        Latitude = latitude;
    }

    public float getLongitude() {
        return Longitude;
    }

    public void setLongitude(float longitude) {
        Longitude = longitude;
    }

    public String getPlaceImageURL() {
        return PlaceImageURL;
    }

    public void setPlaceImageURL(String placeImageURL) {
        PlaceImageURL = placeImageURL;
    }

    public String getOpentime() { return Opentime; }

    public void setOpentime(String opentime) {
        Opentime = opentime;
    }

    public String getClosetime() {
        return Closetime;
    }

    public void setClosetime(String closetime) {
        Closetime = closetime;
    }

    public String getDesc() {
        return Desc;
    }

    public void setDesc(String desc) {
        Desc = desc;
    }

    public Integer getID() { return ID; }

    public void setID(Integer ID) {
        this.ID = ID;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public Integer getAvailable() { return Available; }

    public void setAvailable(Integer available) {
        Available = available;
    }

    public Integer getOverall() { return Overall; }

    public void setOverall(Integer overall) {
        Overall = overall;
    }
}
