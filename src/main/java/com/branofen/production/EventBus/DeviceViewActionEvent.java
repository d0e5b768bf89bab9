/*
 * Holds a BleDeviceInfo and a one-byte action code for passing between views; they stay null and 0
 * until their setters run.
 */
package com.branofen.production.EventBus;

import com.branofen.production.DataInfo.BleDeviceInfo;

public class DeviceViewActionEvent {
    BleDeviceInfo bleDeviceInfo;
    byte action;

    public BleDeviceInfo getBleDeviceInfo() {
        return bleDeviceInfo;
    }

    public void setBleDeviceInfo(BleDeviceInfo bleDeviceInfo) {
        this.bleDeviceInfo = bleDeviceInfo;
    }

    public byte getAction() {
        return action;
    }

    public void setAction(byte action) {
        this.action = action;
    }
}
