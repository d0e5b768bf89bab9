/*
 * Gson type token for List<ParkingBuildingInfo>, with the same captured type as the other
 * ParkingBuildingInfo list token.
 */
package com.branofen.production;

import com.google.gson.reflect.TypeToken;
import com.branofen.production.DataInfo.ParkingBuildingInfo;

import java.util.List;

class MainActivity$50 extends TypeToken<List<ParkingBuildingInfo>> {
    final MainActivity mainActivity;

    MainActivity$50(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }
}
