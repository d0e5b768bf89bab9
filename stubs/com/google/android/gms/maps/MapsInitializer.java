// Stand-in for Google Play services maps (com.google.android.gms.maps.MapsInitializer): nothing to load, so it always succeeds.
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {
    private MapsInitializer() {
    }

    /** Returns 0, ConnectionResult.SUCCESS of the real SDK. */
    public static synchronized int initialize(Context context) {
        if (context == null) {
            throw new NullPointerException("Context is null");
        }
        return 0;
    }
}
