/*
 * Gson type token for a single MonthlyMemberDataInfo rather than a list of them.
 */
package com.branofen.production;

import com.google.gson.reflect.TypeToken;
import com.branofen.production.DataInfo.MonthlyMemberDataInfo;

class MainActivity$4 extends TypeToken<MonthlyMemberDataInfo> {
    final MainActivity mainActivity;

    MainActivity$4(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }
}
