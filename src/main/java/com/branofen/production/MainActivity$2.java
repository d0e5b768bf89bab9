/*
 * Gson type token for List<MonthlyMemberDataInfo>; the anonymous subclass keeps the element type
 * that erasure would otherwise drop.
 */
package com.branofen.production;

import com.google.gson.reflect.TypeToken;
import com.branofen.production.DataInfo.MonthlyMemberDataInfo;

import java.util.List;

class MainActivity$2 extends TypeToken<List<MonthlyMemberDataInfo>> {
    final MainActivity mainActivity;

    MainActivity$2(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }
}
