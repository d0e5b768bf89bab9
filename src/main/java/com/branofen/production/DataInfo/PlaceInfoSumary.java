/*
 * Wraps a single Gson-exposed list of Building entries; the getter returns the field as it is,
 * null included.
 */
package com.branofen.production.DataInfo;

import com.google.gson.annotations.Expose;

import java.util.List;

public class PlaceInfoSumary {

    @Expose
    List<Building> Building;

    public java.util.List<Building> getBuilding() {
        return Building;
    }

    public void setBuilding(java.util.List<Building> building) {
        Building = building;
    }
}
