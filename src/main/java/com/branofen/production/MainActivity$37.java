/*
 * Dialog listener for MainActivity; OK and close both do nothing beyond holding the activity.
 */
package com.branofen.production;

import com.branofen.production.Dialog.AlertDialog;

class MainActivity$37 implements AlertDialog.iDialogEventListener {
    final MainActivity mainActivity;

    MainActivity$37(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onOK() {
    }

    @Override
    public void onClose() {
    }
}
