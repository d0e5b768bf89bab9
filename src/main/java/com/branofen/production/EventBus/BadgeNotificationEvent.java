/*
 * Holds a single boolean flag, set by the constructor and returned by isChange.
 */
package com.branofen.production.EventBus;

public class BadgeNotificationEvent {
    public BadgeNotificationEvent(boolean change) {
        this.change = change;
    }

    boolean change;

    public boolean isChange() {
        return change;
    }
}
