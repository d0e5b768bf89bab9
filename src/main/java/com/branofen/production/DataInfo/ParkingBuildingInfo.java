/*
 * Keeps a boxed ID, a name and an Available count. Only the default constructor exists, so all
 * three start null until their setters run.
 */
package com.branofen.production.DataInfo;

public class ParkingBuildingInfo {
    Integer ID;
    String Name;
    Integer Available;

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

}
