/*
 * On OK, looks up the connected device by id in one of the activity's device lists, chosen by
 * device type code, then dismisses the waiting dialog. A match posts a DeviceViewActionEvent on
 * the default EventBus; no match calls dialogReconnectDevice(false). Closing the dialog clears
 * isConnectingToDevice.
 */
package com.branofen.production;

import com.branofen.production.DataInfo.BleDeviceInfo;
import com.branofen.production.Dialog.AlertDialog;
import com.branofen.production.EventBus.DeviceViewActionEvent;

import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;

class MainActivity$56 implements AlertDialog.iDialogEventListener {
    final MainActivity mainActivity;

    MainActivity$56(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onOK() {
        // Start from the periperal on the connected info; a matching list entry below replaces it.
        this.mainActivity.periperal = this.mainActivity.bleDeviceInfo_Connected.getPeriperal();
        // Type codes outside both case groups fall through the switch: only the periperal
        // assignment above happens, the waiting dialog stays open and no event is posted.
        switch (this.mainActivity.bleDeviceInfo_Connected.getDeviceType()) {
            case (byte) 6:
            case (byte) 12:
            case (byte) 13:
            case (byte) 14:
            case (byte) 15:
            case (byte) 16:
            case (byte) 17:
                // This group searches sgcDeviceInfos; the first entry whose device id matches ends
                // the loop through the break.
                boolean exist = false;
                Iterator it = this.mainActivity.sgcDeviceInfos.iterator();
                while (it.hasNext()) {
                    BleDeviceInfo bi_From_sgcDeviceInfos = (BleDeviceInfo) it.next();

                    if (bi_From_sgcDeviceInfos.getDeviceId() == this.mainActivity.bleDeviceInfo_Connected.getDeviceId()) {
                        this.mainActivity.waitingDialog.dismiss();
                        // The command's copy carries no BluetoothDevice: the device in range is connected.
                        this.mainActivity.periperal = bi_From_sgcDeviceInfos.getPeriperal();
                        exist = true;
                        DeviceViewActionEvent event = new DeviceViewActionEvent();
                        // The event carries the connected info itself, after taking the key from
                        // the list entry; the action is always 49 in this group.
                        this.mainActivity.bleDeviceInfo_Connected.setKey(bi_From_sgcDeviceInfos.getKey());
                        event.setBleDeviceInfo(this.mainActivity.bleDeviceInfo_Connected);
                        event.setAction((byte) 49);
                        EventBus.getDefault().post(event);
                        break;
                    }
                }

                // Reached only when no sgcDeviceInfos entry matched, including when the list is
                // empty.
                if (!exist) {
                    this.mainActivity.waitingDialog.dismiss();
                    this.mainActivity.dialogReconnectDevice(false);
                }
                break;
            case (byte) 8:
            case (byte) 9:
            case (byte) 10:
            case (byte) 11:
            case (byte) 18:
                boolean exist2 = false;
                // This group searches bleDeviceInfos instead, and the event carries the list
                // entry, not the connected info.
                for (BleDeviceInfo bi_From_bleDeviceInfos : this.mainActivity.bleDeviceInfos) {
                    if (bi_From_bleDeviceInfos.getDeviceId() == this.mainActivity.bleDeviceInfo_Connected.getDeviceId()) {
                        this.mainActivity.waitingDialog.dismiss();
                        this.mainActivity.periperal = bi_From_bleDeviceInfos.getPeriperal();
                        exist2 = true;
                        DeviceViewActionEvent event2 = new DeviceViewActionEvent();
                        // Copies the connected info's end time onto the list entry so the posted
                        // object holds both the entry's status and that time.
                        bi_From_bleDeviceInfos.seteDateTime(this.mainActivity.bleDeviceInfo_Connected.geteDateTime());
                        event2.setBleDeviceInfo(bi_From_bleDeviceInfos);
                        // Status 0 or 3 selects action 49; any other status selects 48.
                        if (bi_From_bleDeviceInfos.getStatus() == (byte) 0 || bi_From_bleDeviceInfos.getStatus() == (byte) 3) {
                            event2.setAction((byte) 49);
                        } else {
                            event2.setAction((byte) 48);
                        }
                        EventBus.getDefault().post(event2);
                        break;
                    }
                }
                // No bleDeviceInfos entry matched, so the reconnect dialog is shown as in the
                // other group.
                if (!exist2) {
                    this.mainActivity.waitingDialog.dismiss();
                    this.mainActivity.dialogReconnectDevice(false);
                    break;
                }
                break;
        }
    }

    @Override
    public void onClose() {
        // Clearing the flag ends the connecting state when the dialog is closed instead of
        // confirmed.
        this.mainActivity.isConnectingToDevice = false;
    }
}
