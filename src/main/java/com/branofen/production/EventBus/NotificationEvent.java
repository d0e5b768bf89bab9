/*
 * Carries one boolean value, fixed at construction and exposed through isChange.
 */
package com.branofen.production.EventBus;

public class NotificationEvent {
    public NotificationEvent(boolean change) {
        this.change = change;
    }

    boolean change;

    public boolean isChange() {
        return change;
    }
}
