// Stand-in for OneSignal (com.onesignal.OneSignal, 4.x API): keeps the app id and the handlers, gives the device a player id
// (a UUID kept in the app's preferences) and calls the handlers when a notification is delivered or opened. Nothing goes over
// the network; tests deliver a notification with deliverNotification and tap it with openNotification.
package com.onesignal;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class OneSignal {
    public enum LOG_LEVEL {
        NONE, FATAL, ERROR, WARN, INFO, DEBUG, VERBOSE
    }

    public interface OSNotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenedResult result);
    }

    public interface OSNotificationWillShowInForegroundHandler {
        void notificationWillShowInForeground(OSNotificationReceivedEvent notificationReceivedEvent);
    }

    private static final String PREFS = "OneSignal";
    private static final String KEY_PLAYER_ID = "GT_PLAYER_ID";

    private static Context appContext;
    private static Application lifecycleApp;
    private static String appId;
    private static String playerId;
    private static LOG_LEVEL logCatLevel = LOG_LEVEL.WARN;
    private static OSNotificationOpenedHandler openedHandler;
    private static OSNotificationWillShowInForegroundHandler willShowInForegroundHandler;
    private static int startedActivities;
    private static int nextNotificationId = 1;
    private static final List<OSNotification> displayed = new ArrayList<>();

    private static final Application.ActivityLifecycleCallbacks lifecycle = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
            startedActivities++;
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            if (startedActivities > 0) {
                startedActivities--;
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    };

    public static void setLogLevel(LOG_LEVEL inLogCatLevel, LOG_LEVEL inVisualLogLevel) {
        logCatLevel = inLogCatLevel;
    }

    public static synchronized void initWithContext(Context context) {
        Context application = context.getApplicationContext();
        if (application == null) {
            application = context;
        }
        // A new Application (each Robolectric test has one) is watched afresh.
        if (application instanceof Application && application != lifecycleApp) {
            if (lifecycleApp != null) {
                lifecycleApp.unregisterActivityLifecycleCallbacks(lifecycle);
            }
            lifecycleApp = (Application) application;
            lifecycleApp.registerActivityLifecycleCallbacks(lifecycle);
            startedActivities = 0;
            displayed.clear();
        }
        appContext = application;
        register();
    }

    public static synchronized void setAppId(String newAppId) {
        appId = newAppId;
        register();
    }

    /** Registration needs the context and the app id; the player id is made once and kept, like the SDK's. */
    private static void register() {
        if (appContext == null || appId == null) {
            return;
        }
        SharedPreferences prefs = appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        playerId = prefs.getString(KEY_PLAYER_ID, null);
        if (playerId == null) {
            playerId = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_PLAYER_ID, playerId).apply();
        }
        log("registered, player id " + playerId);
    }

    /** Null before initWithContext, as in the SDK. */
    public static synchronized OSDeviceState getDeviceState() {
        if (appContext == null) {
            return null;
        }
        return new OSDeviceState(playerId);
    }

    public static void setNotificationOpenedHandler(OSNotificationOpenedHandler handler) {
        openedHandler = handler;
    }

    public static void setNotificationWillShowInForegroundHandler(OSNotificationWillShowInForegroundHandler handler) {
        willShowInForegroundHandler = handler;
    }

    static synchronized void display(OSNotification notification) {
        displayed.add(notification);
        log("displayed notification " + notification.getNotificationId());
    }

    private static void log(String message) {
        if (logCatLevel.compareTo(LOG_LEVEL.DEBUG) >= 0) {
            Log.d("OneSignal", message);
        }
    }

    // ---- Test hooks of the stand-in (not in the OneSignal SDK): the push service's part ----

    /**
     * Delivers a push notification to this device. With an activity of the app started, the foreground handler gets it and
     * decides (complete) whether it is shown; otherwise it is shown at once. Returns the notification.
     */
    public static OSNotification deliverNotification(String title, String body) {
        OSNotification notification;
        boolean foreground;
        synchronized (OneSignal.class) {
            if (appContext == null || playerId == null) {
                throw new IllegalStateException("OneSignal is not initialised (initWithContext and setAppId)");
            }
            notification = new OSNotification(String.valueOf(nextNotificationId++), title, body);
            foreground = startedActivities > 0;
        }
        if (foreground && willShowInForegroundHandler != null) {
            willShowInForegroundHandler.notificationWillShowInForeground(new OSNotificationReceivedEvent(notification));
        } else {
            display(notification);
        }
        return notification;
    }

    /** The user taps a shown notification: it leaves the tray and the opened handler gets it. Returns false if it was not shown. */
    public static boolean openNotification(OSNotification notification) {
        synchronized (OneSignal.class) {
            if (!displayed.remove(notification)) {
                return false;
            }
        }
        if (openedHandler != null) {
            openedHandler.notificationOpened(new OSNotificationOpenedResult(notification));
        }
        return true;
    }

    /** The notifications shown and not yet opened. */
    public static synchronized List<OSNotification> getDisplayedNotifications() {
        return new ArrayList<>(displayed);
    }
}
