package com.branofen.production;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.TextView;

import com.branofen.production.DataInfo.BleDeviceInfo;
import com.branofen.production.DataInfo.MyTempDevice;
import com.branofen.production.DeviceView.DeviceViewActivity;
import com.branofen.production.DeviceView.SmartPassViewActivity;
import com.branofen.production.Utils.Cookie;
import com.branofen.production.Utils.UserLog;
import com.branofen.production.stub.BackendServer;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen's Bluetooth devices: the nearby lists, selecting a device, opening it, and shake to open. */
public class MainActivityBluetoothTest extends MainScreen {
    private final BluetoothDevice homeGate = device("00:11:22:33:50:01");
    private final BluetoothDevice ownLot = device("00:11:22:33:32:01");
    private final BluetoothDevice gateIn = device("00:11:22:33:40:01");
    private final BluetoothDevice lotA1 = device("00:11:22:33:30:01");
    private final BluetoothDevice lotA2 = device("00:11:22:33:30:02");

    @Before
    public void bluetoothOn() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    /** The smart pass at gate in A sends until the app lists it (it lists a smart pass after 30 steady readings). */
    private void gateInInRange(int zoneType) throws Exception {
        waitFor(() -> {
            advertise(advertisement(gateIn, 15, 4001, zoneType, 0, 1111, "Gate In A", -60));
            return listed(R.id.rvBranofenSmartpassList).contains("Gate In A");
        });
    }

    @Test
    public void nearbyDevicesTheMemberMayUseFillTheSmartPassAndOtherLists() throws Exception {
        signIn();
        launch();
        waitFor(() -> UserLog.RetrievedMyAccessability(context).size() == 3);
        // His home gate and his own lot's blocker are in his access list; their names come from it.
        advertise(advertisement(homeGate, 20, 5001, 0, 0, 3111, "HG-5001", -60));
        advertise(advertisement(ownLot, 18, 3201, 2, 0, 2112, "BL-3201", -60));
        assertEquals(Arrays.asList("Home gate 12/3", "Somchai's lot"), listed(R.id.rvBranofenOtherDeviceList));
        assertEquals(View.VISIBLE, main.findViewById(R.id.conAllDeviceList).getVisibility());
        // Lot A-02's blocker is nobody's he may use: it stays off; 5 s after the last fetch the app asks for the devices
        // of its place he may use, and keeps them with their keys.
        waitFor(() -> {
            advertise(advertisement(lotA2, 10, 3002, 2, 0, 1111, "A-02", -60));
            return !UserLog.ReadActiveTempDevice(context).isEmpty();
        });
        assertEquals(Arrays.asList("Home gate 12/3", "Somchai's lot"), listed(R.id.rvBranofenOtherDeviceList));
        boolean kept = false;
        for (MyTempDevice d : UserLog.ReadActiveTempDevice(context)) {
            kept |= d.getDeviceID() == 3002 && d.getKey().equals("A1B2C3D4E502") && d.getParkLotName().equals("A-02");
        }
        assertTrue(kept);
        // The smart pass is listed only after 30 steady readings.
        for (int i = 0; i < 29; i++) {
            advertise(advertisement(gateIn, 15, 4001, 0, 0, 1111, "Gate In A", -60));
        }
        assertEquals(Collections.emptyList(), listed(R.id.rvBranofenSmartpassList));
        gateInInRange(0);
        assertEquals(Collections.singletonList("Gate In A"), listed(R.id.rvBranofenSmartpassList));
        assertEquals(View.VISIBLE, main.findViewById(R.id.conBranofenSmartPass).getVisibility());
    }

    @Test
    public void selectingADeviceOfAPayingZoneAsksForACardThenShowsTheFeeAndOpensItsScreenWithTheFeesKey() throws Exception {
        signIn();
        launch();
        waitFor(() -> UserLog.RetrievedMyAccessability(context).size() == 3);
        // Zone A is a paying zone (type 1) where he has no monthly right.
        gateInInRange(1);
        select(R.id.rvBranofenSmartpassList, "Gate In A");
        assertEquals(main.getString(R.string.RegisterYourCreditCard),
                ((TextView) dialog(main, "alert_dialog").getDialog().findViewById(R.id.tvAlertDetail)).getText().toString());
        press(main, "alert_dialog", R.id.btnOK);
        assertEquals(com.branofen.production.Register.Payment.PaymentRegisterActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The tap also refreshed his cards: his card is on file now.
        waitFor(() -> UserLog.RetrievedCreditCard(context).size() == 1);
        gateInInRange(1);
        select(R.id.rvBranofenSmartpassList, "Gate In A");
        waitFor(() -> dialog(main, "fee_info") != null);
        assertTrue(((TextView) dialog(main, "fee_info").getDialog().findViewById(R.id.tvAlertDetail)).getText().toString()
                .endsWith("20 THB/hour, first 15 minutes free"));
        press(main, "fee_info", R.id.btnOK);
        Intent pass = shadowOf(main).getNextStartedActivity();
        assertEquals(SmartPassViewActivity.class.getName(), pass.getComponent().getClassName());
        BleDeviceInfo info = new Gson().fromJson(pass.getStringExtra("ble_device_info"), BleDeviceInfo.class);
        assertEquals(4001, info.getDeviceId());
        assertEquals("C0FFEE000401", info.getPassword());
        assertTrue(info.geteDateTime().matches("\\d\\d-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        // Lot A-02's blocker in the same zone carries no key for him: the fee answer brings it, for the lot's screen.
        advertise(advertisement(lotA2, 10, 3002, 1, 0, 1111, "A-02", -60));
        select(R.id.rvBranofenOtherDeviceList, "A-02");
        waitFor(() -> dialog(main, "alert_dialog") != null);
        press(main, "alert_dialog", R.id.btnOK);
        Intent lot = shadowOf(main).getNextStartedActivity();
        assertEquals(DeviceViewActivity.class.getName(), lot.getComponent().getClassName());
        assertEquals("A1B2C3D4E502", new Gson().fromJson(lot.getStringExtra("ble_device_info"), BleDeviceInfo.class).getPassword());
    }

    @Test
    public void openingASmartPassGoesByBluetoothAndOnlineAndOpeningTheHomeGateByBluetooth() throws Exception {
        signIn();
        launch();
        waitFor(() -> UserLog.RetrievedMyAccessability(context).size() == 3);
        gateInInRange(0);
        select(R.id.rvBranofenSmartpassList, "Gate In A");
        SmartPassViewActivity pass = start(SmartPassViewActivity.class, shadowOf(main).getNextStartedActivity());
        pass.findViewById(R.id.ivSubmit).performClick();
        // Both ways go at once (Bluetooth and the online call); the first to succeed ends the command.
        answer(gateIn, 0);
        waitFor(() -> vibrated() == 300 && !main.waitingDialog.isShowing());
        BackendServer.Command online = server.commands().get(0);
        assertEquals("OpenBarrierOnlineApi", online.api);
        assertEquals(4001, online.deviceId);
        assertEquals(200, online.answer);
        // The gate let him in: his tickets show it.
        waitFor(() -> UserLog.RetrievedMyCurrentTicket(context).size() == 1);
        assertEquals(Integer.valueOf(4001), UserLog.RetrievedMyCurrentTicket(context).get(0).getDevice_id());

        advertise(advertisement(homeGate, 20, 5001, 0, 0, 3111, "HG-5001", -60));
        select(R.id.rvBranofenOtherDeviceList, "Home gate 12/3");
        DeviceViewActivity gate = start(DeviceViewActivity.class, shadowOf(main).getNextStartedActivity());
        gate.findViewById(R.id.ivSubmit).performClick();
        answer(homeGate, 0);
        waitFor(() -> UserLog.RetrievedTempLogOnOffHomeGate(context).size() == 1 && !main.waitingDialog.isShowing());
        byte[] command = written(homeGate);
        assertEquals(0x31, command[6]);
        assertEquals(1001, ByteBuffer.wrap(command, 7, 4).getInt());
        assertEquals(1, server.commands().size());
    }

    @Test
    public void aDeviceThatDoesNotAnswerOffersARetryWhichOpensIt() throws Exception {
        signIn();
        reserveZoneA();
        launch();
        waitFor(() -> UserLog.RetrievedMyCurrentTicket(context).size() == 1);
        // Lot A-01's blocker, down (status 0), is his by the reservation.
        advertise(advertisement(lotA1, 10, 3001, 2, 0, 1111, "A-01", -60));
        select(R.id.rvBranofenOtherDeviceList, "A-01");
        DeviceViewActivity lot = start(DeviceViewActivity.class, shadowOf(main).getNextStartedActivity());
        lot.findViewById(R.id.ivSubmit).performClick();
        silent(lotA1);
        // 7 s without an answer, then the app looks at the blocker's state in range (still down) and offers a retry.
        long end = System.currentTimeMillis() + 15000;
        while (dialog(main, "alert_dialog") == null && System.currentTimeMillis() < end) {
            advertise(advertisement(lotA1, 10, 3001, 2, 0, 1111, "A-01", -60));
            Thread.sleep(300);
        }
        assertEquals(main.getString(R.string.title_retry_connection),
                ((TextView) dialog(main, "alert_dialog").getDialog().findViewById(R.id.tvAlertDetail)).getText().toString());
        press(main, "alert_dialog", R.id.btnOK);
        answer(lotA1, 0);
        waitFor(() -> UserLog.RetrievedTempLogBlocker(context).size() == 1 && vibrated() == 300);
        assertEquals(0x31, written(lotA1)[6]);
    }

    /** The phone is shaken: still, a sharp swing along X, still, a second swing, still. */
    private void shake(SensorManager sensors) throws InterruptedException {
        float[][] phases = {{0, 300}, {30, 50}, {0, 110}, {30, 45}, {0, 160}};
        for (float[] phase : phases) {
            long end = System.currentTimeMillis() + (long) phase[1];
            while (System.currentTimeMillis() < end) {
                SensorEvent event = SensorEventBuilder.newBuilder(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), new float[]{phase[0], 0, 9.8f})
                        .setTimestamp(System.nanoTime()).build();
                shadowOf(sensors).sendSensorEventToListeners(event);
                Thread.sleep(12);
            }
        }
    }

    @Test
    public void aShakeOpensTheNextHomeGateInRangeWhenManualShakeIsOn() throws Exception {
        signIn();
        Cookie.SaveManualShake(context, true);
        SensorManager sensors = context.getSystemService(SensorManager.class);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        launch();
        waitFor(() -> UserLog.RetrievedMyAccessability(context).size() == 3);
        advertise(advertisement(homeGate, 20, 5001, 0, 0, 3111, "HG-5001", -60));
        assertTrue(shadowOf(homeGate).getBluetoothGatts().isEmpty());
        shake(main.getSystemService(SensorManager.class));
        assertTrue(main.shakeActive);
        assertEquals(600, vibrated());
        advertise(advertisement(homeGate, 20, 5001, 0, 0, 3111, "HG-5001", -60));
        answer(homeGate, 0);
        waitFor(() -> UserLog.RetrievedTempLogOnOffHomeGate(context).size() == 1 && vibrated() == 300);
        assertEquals(0x31, written(homeGate)[6]);
        assertFalse(main.shakeActive);
    }
}
