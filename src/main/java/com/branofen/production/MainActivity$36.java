/*
 * Dialog listener for MainActivity whose OK and close callbacks are empty.
 */
package com.branofen.production;

import com.branofen.production.Dialog.AlertDialog;

class MainActivity$36 implements AlertDialog.iDialogEventListener {
    final MainActivity mainActivity;

    MainActivity$36(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onOK() {
    }

    @Override
    public void onClose() {
    }
}
