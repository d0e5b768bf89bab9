/*
 * Wraps a single PlaceInfoSumary under a field of the same name, exposed to Gson, with a getter
 * and setter.
 */
package com.branofen.production.DataInfo;

import com.google.gson.annotations.Expose;

public class BuildingInfos {
    @Expose
    PlaceInfoSumary PlaceInfoSumary;

    public PlaceInfoSumary getPlaceInfoSumary() {
        return PlaceInfoSumary;
    }

    public void setPlaceInfoSumary(PlaceInfoSumary placeInfoSumary) {
        PlaceInfoSumary = placeInfoSumary;
    }
}
