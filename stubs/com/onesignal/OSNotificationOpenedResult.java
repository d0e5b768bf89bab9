// Stand-in for OneSignal (com.onesignal.OSNotificationOpenedResult): what the opened handler gets when a notification is tapped.
package com.onesignal;

public class OSNotificationOpenedResult {
    private final OSNotification notification;

    OSNotificationOpenedResult(OSNotification notification) {
        this.notification = notification;
    }

    public OSNotification getNotification() {
        return notification;
    }
}
