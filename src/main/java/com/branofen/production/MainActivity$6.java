/*
 * Turns the connected device's answers to a Bluetooth command into the activity's success flag and
 * a stored log entry. Answers arrive either as notifications or as reads of the ACK
 * characteristic, and both go through handleDeviceAnswer, which works on the activity's
 * bleDeviceInfo_Connected and userId. Once isCmdSuccess is true every further answer is dropped,
 * so no later answer is recorded until the flag is set back to false.
 */
package com.branofen.production;

import android.bluetooth.BluetoothGattCharacteristic;
import android.util.Log;

import com.branofen.production.Bluetooth.BleController;
import com.branofen.production.Bluetooth.BranofenBLEService;
import com.branofen.production.DataInfo.BleDeviceInfo;
import com.branofen.production.DataInfo.DeviceInfo;
import com.branofen.production.Utils.DateTime;
import com.branofen.production.Utils.Device;
import com.branofen.production.Utils.UserLog;

import java.util.List;

/**
 * The BleController listener that onCreate sets. After each command handleConnectionSuccess reads
 * the ACK characteristic, and the device answers in its first byte: 0 when it carried out the
 * command, otherwise its error code. An answer of 0 sets isCmdSuccess, which ends the waits of
 * handleConnectionSuccess and checkProcessSuccess, and puts the command in the stored log that
 * the main loop uploads (openGateList, commandBlockerList, onoffHomegateList).
 */
class MainActivity$6 implements BleController.BleControllerListener {
    /**
     * The activity whose fields this listener reads and writes; the activity's own code uses the
     * same fields.
     */
    final MainActivity mainActivity;

    MainActivity$6(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void btReceiveNotify(byte[] notifiData) {
        // A notified answer counts as an ACK read.
        handleDeviceAnswer(notifiData);
    }

    @Override
    public void btReceivedData(BluetoothGattCharacteristic characteristic, byte[] value) {
        // Reads of any other characteristic are ignored here.
        if (BranofenBLEService.BRANOFEN_CHAR_ACK_CMD.equals(characteristic.getUuid())) {
            handleDeviceAnswer(value);
        }
    }

    @Override
    public void btWriteSuccess(BluetoothGattCharacteristic characteristic, byte[] value, int status) {
        // The write result is only logged; the command's outcome is taken from the ACK answer.
        Log.d("debug", "btWriteSuccess status : " + status);
    }

    private void handleDeviceAnswer(byte[] value) {
        BleDeviceInfo device = this.mainActivity.bleDeviceInfo_Connected;
        // Answers after the command already succeeded (also through the online call) are not
        // logged again.
        if (value == null || value.length == 0 || device == null || this.mainActivity.isCmdSuccess) {
            return;
        }
        Log.d("debug", "device answer : " + value[0]);
        // The first byte is stored as the error code before the check, so a failed answer still
        // leaves its code on the device. Example: an answer of {5} sets error_code to 5, logs
        // nothing and leaves isCmdSuccess false; an answer of {0} logs an entry with error_code 0
        // and sets the flag.
        device.setError_code(value[0]);
        if (value[0] == 0) {
            // The entry is stored before the flag is raised, so code that checks the flag finds
            // the entry already in the list.
            saveCommandLog(device);
            this.mainActivity.isCmdSuccess = true;
        }
    }

    // Keeps the command as PostCommandOpenGate / PostCommandBlocker / PostCommandHomeGate describe.
    private void saveCommandLog(BleDeviceInfo device) {
        // One timestamp string is taken for whichever entry gets built.
        String now = DateTime.GetCurrentDateTime("yyyy-MM-dd HH:mm:ss");
        // The device type picks one of three lists, tested in this order; a type in none of the
        // groups stores nothing, though isCmdSuccess is still set.
        if (Device.Find_Smartpass_AllDevice(device.getDeviceType())) {
            UserLog.prepare_temp_log_data_sendToApi log = new UserLog.prepare_temp_log_data_sendToApi();
            log.setCmd((int) device.getCmd());
            log.setDevice_type((int) device.getDeviceType());
            log.setDevice_id(device.getDeviceId());
            log.setMember_id(this.mainActivity.userId);
            log.setStatus((int) device.getStatus());
            log.setError_code((int) device.getError_code());
            log.setZone_id(device.getZoneID());
            log.seteDatetime(now);
            // Reads the whole stored list, adds the entry and saves the list back; entries build
            // up until the list is cleared.
            List<UserLog.prepare_temp_log_data_sendToApi> logs = UserLog.RetrievedTempLogOpenGate(this.mainActivity);
            logs.add(log);
            UserLog.SaveTempLogOpenGate(this.mainActivity, logs);
        } else if (Device.Find_Blocker_AllDevice(device.getDeviceType())) {
            DeviceInfo.send_temp_log_blocker_gate_to_api log = new DeviceInfo.send_temp_log_blocker_gate_to_api();
            log.setCmd((int) device.getCmd());
            log.setDevice_type((int) device.getDeviceType());
            log.setDevice_id(device.getDeviceId());
            log.setStatus((int) device.getStatus());
            log.setError_code((int) device.getError_code());
            // Blocker entries also carry the signal strength and battery level held on the device
            // object.
            log.setRssi(device.getRssi());
            log.setBatt_1_level(device.getBattery_level());
            log.setMember_id(this.mainActivity.userId);
            log.setZone_id(device.getZoneID());
            log.seteDatetime(now);
            List<DeviceInfo.send_temp_log_blocker_gate_to_api> logs = UserLog.RetrievedTempLogBlocker(this.mainActivity);
            logs.add(log);
            UserLog.SaveTempLogBlocker(this.mainActivity, logs);
        } else if (Device.Find_Home_AllDevice(device.getDeviceType())) {
            // Home gate entries carry no zone id.
            DeviceInfo.send_temp_log_onoffhomegate log = new DeviceInfo.send_temp_log_onoffhomegate();
            log.setCmd((int) device.getCmd());
            log.setDevice_type((int) device.getDeviceType());
            log.setDevice_id(device.getDeviceId());
            log.setStatus((int) device.getStatus());
            log.setError_code((int) device.getError_code());
            log.setMember_id(this.mainActivity.userId);
            log.seteDatetime(now);
            List<DeviceInfo.send_temp_log_onoffhomegate> logs = UserLog.RetrievedTempLogOnOffHomeGate(this.mainActivity);
            logs.add(log);
            UserLog.SaveTempLogOnOffHomeGate(this.mainActivity, logs);
        }
    }
}
