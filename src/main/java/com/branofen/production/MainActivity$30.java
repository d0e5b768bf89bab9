/*
 * On OK, copies the fee record's end time and key into the device info, turns that info into JSON
 * and launches DeviceViewActivity with it under "ble_device_info". Closing does nothing.
 */
package com.branofen.production;

import android.content.Intent;

import com.google.gson.Gson;
import com.branofen.production.DataInfo.BleDeviceInfo;
import com.branofen.production.DataInfo.FeeInfo;
import com.branofen.production.DeviceView.DeviceViewActivity;
import com.branofen.production.Dialog.AlertDialog;
import com.branofen.production.Utils.DateTime;

class MainActivity$30 implements AlertDialog.iDialogEventListener {
    final MainActivity mainActivity;
    final FeeInfo feeInfo;
    final BleDeviceInfo info;

    MainActivity$30(MainActivity mainActivity, FeeInfo feeInfo, BleDeviceInfo bleDeviceInfo) {
        this.mainActivity = mainActivity;
        this.feeInfo = feeInfo;
        this.info = bleDeviceInfo;
    }

    @Override
    public void onOK() {
        // The dot is escaped because split treats its argument as a regex; element [0] is the text
        // before any fractional seconds, or all of it when there is no dot, and is then
        // reformatted.
        String stringDateTime = DateTime.ConvertToStringDateTime(this.feeInfo.geteDateTime().split("\\.")[0], "yyyy-MM-dd'T'HH:mm:ss", "yy-MM-dd HH:mm:ss");
        this.info.seteDateTime(stringDateTime);
        this.info.setPassword(this.feeInfo.getKey());
        Intent intent = new Intent(this.mainActivity, DeviceViewActivity.class);
        intent.putExtra("ble_device_info", new Gson().toJson(this.info, BleDeviceInfo.class));
        this.mainActivity.startActivity(intent);
    }

    @Override
    public void onClose() {
    }
}
