package com.branofen.production.Dialog;

/**
 * TwoChoiceDialog with a header and two choices only: no description and no pictures. The listener
 * gets index 0 or 1 for the choice tapped.
 */
public class TwoChoiceNoPicDialog extends TwoChoiceDialog {

    public TwoChoiceNoPicDialog(String header, String choice1Text, String choice2Text, TwoChoiceDialogListener listener) {
        super(header, null, choice1Text, choice2Text, null, null, listener);
    }

    /** For the system alone, when it restores the dialog; onCreate then closes it. */
    public TwoChoiceNoPicDialog() {
    }

    public interface TwoChoiceDialogListener extends TwoChoiceDialog.TwoChoiceDialogListener {
    }
}
