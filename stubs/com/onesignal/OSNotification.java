// Stand-in for OneSignal (com.onesignal.OSNotification): one push notification.
package com.onesignal;

/**
 * Lacks the other getters of OneSignal's class, such as getAdditionalData and getLaunchURL.
 */
public class OSNotification {
    private final String notificationId;
    private final String title;
    private final String body;

    public OSNotification(String notificationId, String title, String body) {
        this.notificationId = notificationId;
        this.title = title;
        this.body = body;
    }

    public String getNotificationId() {
        return notificationId;
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }
}
