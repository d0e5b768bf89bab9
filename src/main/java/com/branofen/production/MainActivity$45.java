/*
 * Gson type token for List<BookingResvAvailable>; subclassing TypeToken keeps the generic element
 * type past erasure.
 */
package com.branofen.production;

import com.google.gson.reflect.TypeToken;
import com.branofen.production.DataInfo.BookingResvAvailable;

import java.util.List;

class MainActivity$45 extends TypeToken<List<BookingResvAvailable>> {
    final MainActivity mainActivity;

    MainActivity$45(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }
}
