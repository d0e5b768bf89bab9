/*
 * A message object holding one boolean, given at construction and returned by isChange.
 */
package com.branofen.production.EventBus;

public class UpdateListTicketActivityEvent {
    public UpdateListTicketActivityEvent(boolean change) {
        this.change = change;
    }

    boolean change;

    public boolean isChange() {
        return change;
    }
}
