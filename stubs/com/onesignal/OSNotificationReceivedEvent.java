// Stand-in for OneSignal (com.onesignal.OSNotificationReceivedEvent): a notification received in the foreground; the handler
// calls complete(notification) to show it or complete(null) to drop it.
package com.onesignal;

public class OSNotificationReceivedEvent {
    private final OSNotification notification;
    private boolean completed;

    OSNotificationReceivedEvent(OSNotification notification) {
        this.notification = notification;
    }

    public OSNotification getNotification() {
        return notification;
    }

    public synchronized void complete(OSNotification notification) {
        if (completed) {
            return;
        }
        completed = true;
        if (notification != null) {
            OneSignal.display(notification);
        }
    }
}
