/*
 * A message object with a single boolean, given at construction and read through isChange.
 */
package com.branofen.production.EventBus;

public class PlaceInfoBriefActionEvent {
    public PlaceInfoBriefActionEvent(boolean change) {
        this.change = change;
    }

    boolean change;

    public boolean isChange() {
        return change;
    }
}
