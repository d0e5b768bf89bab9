/*
 * Gson type token for List<ParkingBuildingInfo>; the anonymous subclass keeps the element type
 * past erasure.
 */
package com.branofen.production;

import com.google.gson.reflect.TypeToken;
import com.branofen.production.DataInfo.ParkingBuildingInfo;

import java.util.List;

class MainActivity$44 extends TypeToken<List<ParkingBuildingInfo>> {
    final MainActivity mainActivity;

    MainActivity$44(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }
}
