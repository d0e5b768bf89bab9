/*
 * Dialog listener built by MainActivity$6 with empty OK and close handlers.
 */
package com.branofen.production;

import com.branofen.production.Dialog.AlertDialog;

class MainActivity$6$4 implements AlertDialog.iDialogEventListener {
    final MainActivity$6 outer;

    MainActivity$6$4(MainActivity$6 outer) {
        this.outer = outer;
    }

    @Override
    public void onOK() {

    }

    @Override
    public void onClose() {

    }
}
