/*
 * Robolectric tests of the blocker, home gate and smart pass screens, each fed a hand-built
 * BleDeviceInfo as the "ble_device_info" JSON extra. They check which images and buttons a device
 * type, status and password produce, and which command byte a click posts. The test registers
 * itself on the default EventBus before each test, so its subscriber collects every
 * DeviceViewActionEvent into actions. assertAction requires exactly one event per click and then
 * empties the list, so each step starts from none.
 */
package com.branofen.production;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.branofen.production.DataInfo.BleDeviceInfo;
import com.branofen.production.DeviceView.DeviceViewActivity;
import com.branofen.production.DeviceView.SmartPassViewActivity;
import com.branofen.production.EventBus.DeviceViewActionEvent;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import static com.branofen.production.ReservationTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The device screens, started as MainActivity starts them: the scanned device as "ble_device_info" JSON. */
public class DeviceViewTest extends AppTest {
    /**
     * Events in arrival order; assertAction empties it after each check.
     */
    private final List<DeviceViewActionEvent> actions = new ArrayList<>();

    @Subscribe
    public void onDeviceViewAction(DeviceViewActionEvent event) {
        actions.add(event);
    }

    @Before
    public void listen() {
        // Registering in @Before means every test's clicks reach onDeviceViewAction.
        EventBus.getDefault().register(this);
    }

    @Test
    public void blockerAndHomeGateSendTheActionTheirStatusPicks() throws Exception {
        // A reservable blocker, down (status 0): open sends 0x31; its off button shows and sends 0x32.
        DeviceViewActivity down = open(DeviceViewActivity.class, device(10, 3001, 0, 2, "A1B2C3D4E501", "A-01"));
        // The name shown is the desc argument.
        assertEquals("A-01", text(down, R.id.tvDeviceName));
        assertEquals(R.drawable.blocker_on, image(down, R.id.ivDeviceImg));
        assertEquals(R.drawable.openth, image(down, R.id.ivSubmit));
        assertEquals(View.VISIBLE, down.findViewById(R.id.btnOff).getVisibility());
        // Opening a down blocker posts 0x31 and closes the screen.
        down.findViewById(R.id.ivSubmit).performClick();
        assertAction(0x31, 3001);
        assertTrue(down.isFinishing());
        // A fresh screen is needed because the first one is already finishing; its off button
        // posts 0x32.
        open(DeviceViewActivity.class, device(10, 3001, 0, 2, "A1B2C3D4E501", "A-01")).findViewById(R.id.btnOff).performClick();
        assertAction(0x32, 3001);

        // Up (status 1) in a zone of type 1: close sends 0x30, no off button.
        DeviceViewActivity up = open(DeviceViewActivity.class, device(10, 3002, 1, 1, "A1B2C3D4E502", "A-02"));
        assertEquals(R.drawable.blocker_off, image(up, R.id.ivDeviceImg));
        assertEquals(R.drawable.closeth, image(up, R.id.ivSubmit));
        assertEquals(View.GONE, up.findViewById(R.id.btnOff).getVisibility());
        up.findViewById(R.id.ivSubmit).performClick();
        assertAction(0x30, 3002);

        // Home gate, type 20: although its status is 1, the same as the raised blocker that sent
        // 0x30, its submit sends 0x31, so status picks the action only for blockers.
        DeviceViewActivity gate = open(DeviceViewActivity.class, device(20, 5001, 1, 0, "E5F6A1B2C3D4", "Home gate 12/3"));
        assertEquals(R.drawable.homegate_small, image(gate, R.id.ivDeviceImg));
        assertEquals(View.GONE, gate.findViewById(R.id.btnOff).getVisibility());
        gate.findViewById(R.id.ivSubmit).performClick();
        assertAction(0x31, 5001);

        // An empty password hides the submit button (INVISIBLE, so it keeps its space), leaving
        // only close.
        DeviceViewActivity noKey = open(DeviceViewActivity.class, device(10, 3003, 0, 2, "", "A-03"));
        assertEquals(View.INVISIBLE, noKey.findViewById(R.id.ivSubmit).getVisibility());
        noKey.findViewById(R.id.btnClose).performClick();
        assertTrue(noKey.isFinishing());
        // Empty since the last assertAction, so neither the close button nor the keyless device
        // posted anything.
        assertTrue(actions.isEmpty());
    }

    @Test
    public void smartPassOpensOnlyWithAPassword() throws Exception {
        SmartPassViewActivity pass = open(SmartPassViewActivity.class, device(15, 4001, 1, 0, "C0FFEE000401", "Gate In A"));
        assertEquals("Gate In A", text(pass, R.id.tvDeviceName));
        assertEquals(R.drawable.smartpass_small, image(pass, R.id.ivDeviceImg));
        pass.findViewById(R.id.ivSubmit).performClick();
        assertAction(0x31, 4001);
        assertTrue(pass.isFinishing());

        // A null password hides submit on the smart pass screen too.
        SmartPassViewActivity noPassword = open(SmartPassViewActivity.class, device(15, 4001, 1, 0, null, "Gate In A"));
        assertEquals(View.INVISIBLE, noPassword.findViewById(R.id.ivSubmit).getVisibility());
    }

    private <T extends Activity> T open(Class<T> screen, BleDeviceInfo info) {
        Intent intent = new Intent(context, screen);
        // Serialized with BleDeviceInfo as the explicit type, under the same key the screens read.
        intent.putExtra("ble_device_info", new Gson().toJson(info, BleDeviceInfo.class));
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** A device as MainActivity's scan builds it (no peripheral: the stand-in host has no Bluetooth device to carry). */
    private static BleDeviceInfo device(int type, int id, int status, int zoneType, String password, String desc) {
        // Only type, id, status, zone type, password and name vary; desc fills two slots, and
        // every other field is fixed for all devices built here.
        return new BleDeviceInfo(null, (byte) 1, (byte) type, id, 0L, (byte) status, (byte) 0, 90, desc, password, (short) 0, false, 0,
                (byte) 0, -60, (byte) 0, (byte) zoneType, 1111, desc, (byte) 0, (byte) 0, "24-05-01 09:00:00", false, false, 0);
    }

    private void assertAction(int action, int deviceId) {
        // Each click must post exactly one event.
        assertEquals(1, actions.size());
        // getAction is compared as a byte, so 0x31 is cast before the comparison.
        assertEquals((byte) action, actions.get(0).getAction());
        assertEquals(deviceId, actions.get(0).getBleDeviceInfo().getDeviceId());
        // Clearing lets the next assertAction count from zero.
        actions.clear();
    }

    private static int image(Activity a, int id) {
        // getCreatedFromResId yields the drawable resource id the image was loaded from, so it can
        // be compared with R.drawable constants.
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }
}
