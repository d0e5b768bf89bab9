/*
 * A message object holding one boolean, given at construction and read through isChange.
 */
package com.branofen.production.EventBus;

public class AccessabilityActionEvent {
    public AccessabilityActionEvent(boolean change) {
        this.change = change;
    }

    boolean change;

    public boolean isChange() {
        return change;
    }
}
