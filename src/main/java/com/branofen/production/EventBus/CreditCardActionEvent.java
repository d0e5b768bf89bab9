/*
 * A one-field event: a boolean passed in once and read with isChange.
 */
package com.branofen.production.EventBus;

public class CreditCardActionEvent {
    public CreditCardActionEvent(boolean change) {
        this.change = change;
    }

    boolean change;

    public boolean isChange() {
        return change;
    }
}
