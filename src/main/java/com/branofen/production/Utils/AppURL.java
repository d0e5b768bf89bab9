package com.branofen.production.Utils;

import android.content.Context;
import android.util.Log;

public class AppURL {
    /**
     * The one server setting: the system property "branofen.server" (e.g. "http://127.0.0.1:8089"),
     * read at each call. When set it takes the place of the scheme and host of the given root, whose
     * path stays; unset, the root stays as written. RestManager, GetURL and global.Base_url use it.
     */
    public static String Root(String url) {
        String server = System.getProperty("branofen.server");
        return server == null ? url : server.replaceAll("/+$", "") + url.substring(url.indexOf('/', url.indexOf("//") + 2));
    }

    public static void GetURL(Context context) {
        if (global.ProductionMode) {
            global.TestMode = false;
            global.Base_url = Root("https://api.backend.example/MainAPI/api/");
        } else {
            try {
                global.TestMode = Cookie.RetrievedTestMode(context);
            } catch (Exception e) {
                global.TestMode = true;
            }

            if (global.TestMode) {
                global.Base_url = Root("https://dev.backend.example/MainAPI/api/");
            } else {
                global.Base_url = Root("https://api.backend.example/MainAPI/api/");
            }
        }
        Log.d("debug", "ProductionMode =" + global.ProductionMode);
        Log.d("debug", "TestMode =" + global.TestMode);
    }
}
