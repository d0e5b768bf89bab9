/*
 * Carries a single boolean, set once at construction and read via isChange.
 */
package com.branofen.production.EventBus;

public class TicketActionEvent {
    public TicketActionEvent(boolean change) {
        this.change = change;
    }

    boolean change;

    public boolean isChange() {
        return change;
    }
}
