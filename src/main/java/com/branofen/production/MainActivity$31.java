/*
 * On OK, launches PaymentRegisterActivity from the main activity; closing the dialog does nothing.
 */
package com.branofen.production;

import android.content.Intent;

import com.branofen.production.Dialog.AlertDialog;
import com.branofen.production.Register.Payment.PaymentRegisterActivity;

class MainActivity$31 implements AlertDialog.iDialogEventListener {
    final MainActivity mainActivity;

    MainActivity$31(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onOK() {
        // The main activity is the Intent context, and no extras are attached.
        this.mainActivity.startActivity(new Intent(this.mainActivity, PaymentRegisterActivity.class));
    }

    @Override
    public void onClose() {
    }
}
