/*
 * Gson type token for List<PlaceInfoBriefDetail>; subclassing TypeToken keeps the generic element
 * type past erasure.
 */
package com.branofen.production;

import com.google.gson.reflect.TypeToken;
import com.branofen.production.DataInfo.PlaceInfoBriefDetail;

import java.util.List;

class MainActivity$3 extends TypeToken<List<PlaceInfoBriefDetail>> {
    final MainActivity mainActivity;

    MainActivity$3(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }
}
