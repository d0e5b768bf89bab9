/*
 * Application subclass run once per process: it marks the app as foreground, configures OneSignal,
 * registers the notification handlers and stores the player id. onTrimMemory sets
 * global.appInBackground when the UI is hidden; within this class only onCreate sets it false
 * again, and MyNotificationOpenedHandler reads it.
 */
package com.branofen.production;

import android.app.Application;
import android.content.res.Configuration;
import android.util.Log;

import com.branofen.production.Utils.Cookie;
import com.branofen.production.Utils.global;
import com.onesignal.OneSignal;

public class OneSignalAppClass extends Application {
    private static final String ONESIGNAL_APP_ID = "YOUR_ONESIGNAL_APP_ID";

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("debug", "********** Application in foreground");
        global.appInBackground = false;
        // Logs everything to logcat while showing no on-screen log alerts.
        OneSignal.setLogLevel(OneSignal.LOG_LEVEL.VERBOSE, OneSignal.LOG_LEVEL.NONE);

        // OneSignal Initialization
        OneSignal.initWithContext(this);
        OneSignal.setAppId(ONESIGNAL_APP_ID);
        OneSignal.setNotificationOpenedHandler(new MyNotificationOpenedHandler(getApplicationContext()));
        // A second, separate handler instance serves foreground display; the two share no state
        // beyond global.
        OneSignal.setNotificationWillShowInForegroundHandler(new MyNotificationOpenedHandler(getApplicationContext()));
        // Read right after initialisation, so the stored id is whatever OneSignal's device state
        // holds at process start.
        global.playerid = OneSignal.getDeviceState().getUserId();
        Cookie.SavePlayerId(this, global.playerid);
        Log.d("debug", "After OneSignal init");
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Both the UI-hidden and the complete trim levels count as background.
        if (level == TRIM_MEMORY_UI_HIDDEN) {
            Log.d("debug", "**** Hey i am on background for activity");
            global.appInBackground = true;
        }
        else if (level == TRIM_MEMORY_COMPLETE) {
            Log.d("debug", "**** Hey i am on background for fragment activity");
            global.appInBackground = true;
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
