/*
 * Holds a building's ID, Name and Available value with getters and setters. It has no constructor,
 * so all three start null.
 */
package com.branofen.production.DataInfo;

public class Building {
    Integer ID, Available;
    String Name;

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
