package com.branofen.production.Utils;

import android.content.Context;
import android.util.Log;

public class AppURL {
    public static void GetURL(Context context) {
        if (global.ProductionMode) {
            global.TestMode = false;
            global.Base_url = "https://api.backend.example/MainAPI/api/";
        } else {
            try {
                global.TestMode = Cookie.RetrievedTestMode(context);
            } catch (Exception e) {
                global.TestMode = true;
            }

            if (global.TestMode) {
                global.Base_url = "https://dev.backend.example/MainAPI/api/";
            } else {
                global.Base_url = "https://api.backend.example/MainAPI/api/";
            }
        }
        Log.d("debug", "ProductionMode =" + global.ProductionMode);
        Log.d("debug", "TestMode =" + global.TestMode);
    }
}
