/*
 * Dialog listener with empty OK and close callbacks; only the MainActivity reference is kept.
 */
package com.branofen.production;

import com.branofen.production.Dialog.AlertDialog;

class MainActivity$38 implements AlertDialog.iDialogEventListener {
    final MainActivity mainActivity;

    MainActivity$38(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onOK() {
    }

    @Override
    public void onClose() {
    }
}
