/*
 * A one-field event object: a boolean passed in at construction and read with isChange.
 */
package com.branofen.production.EventBus;

public class PrivateDeviceActionEvent {
    public PrivateDeviceActionEvent(boolean change) {
        this.change = change;
    }

    boolean change;

    public boolean isChange() {
        return change;
    }
}
