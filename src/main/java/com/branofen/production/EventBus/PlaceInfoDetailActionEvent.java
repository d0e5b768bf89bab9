/*
 * Holds one boolean flag, set by the constructor and returned by isChange for readers.
 */
package com.branofen.production.EventBus;

public class PlaceInfoDetailActionEvent {
    public PlaceInfoDetailActionEvent(boolean change) {
        this.change = change;
    }

    boolean change;

    public boolean isChange() {
        return change;
    }
}
