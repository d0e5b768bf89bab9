package com.branofen.production;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.branofen.production.DataInfo.VisitPlaceInfo;
import com.branofen.production.DeviceView.DeviceViewActivity;
import com.branofen.production.Utils.Cookie;
import com.branofen.production.Utils.UserLog;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The main screen's background loop and timer, which work on their own clocks (5, 10, 15 and 25 s). */
public class MainActivityLoopTest extends MainScreen {

    /** Runs the main looper until the condition holds, for the app's slower clocks. */
    private void within(long millis, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            Thread.sleep(50);
        }
        fail("condition not met in " + millis + " ms");
    }

    @Test
    public void placeMarkersAreAskedAgainWhileTheLastAnswerFailed() throws Exception {
        String backend = System.getProperty("branofen.server");
        // The backend cannot be reached when the app starts.
        System.setProperty("branofen.server", "http://127.0.0.1:9");
        launch();
        within(3000, () -> !main.waitingDialog.isShowing());
        assertTrue(map.getMarkers().isEmpty());
        System.setProperty("branofen.server", backend);
        within(8000, () -> map.getMarkers().size() == 3);
    }

    @Test
    public void theTimerKeepsTheVisitedPlaceAndTheLoopUploadsCommandLogsAndDropsSilentDevices() throws Exception {
        BluetoothDevice lotA1 = device("00:11:22:33:30:01");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        signIn();
        reserveZoneA();
        launch();
        waitFor(() -> UserLog.RetrievedMyCurrentTicket(context).size() == 1);
        // He drives up to lot A-01 and lowers its blocker by Bluetooth: the command goes to the stored log.
        advertise(advertisement(lotA1, 10, 3001, 2, 0, 1111, "A-01", -60));
        select(R.id.rvBranofenOtherDeviceList, "A-01");
        DeviceViewActivity lot = start(DeviceViewActivity.class, shadowOf(main).getNextStartedActivity());
        lot.findViewById(R.id.ivSubmit).performClick();
        answer(lotA1, 0);
        waitFor(() -> UserLog.RetrievedTempLogBlocker(context).size() == 1 && !main.waitingDialog.isShowing());
        // While the blocker is in range, the 15 s timer asks which reservation waits behind it and keeps the visit.
        within(17000, () -> {
            advertise(advertisement(lotA1, 10, 3001, 2, 0, 1111, "A-01", -60));
            Thread.sleep(250);
            return Cookie.RetrivedVisitPlaceInfo(context) != null;
        });
        List<VisitPlaceInfo> visit = Cookie.RetrivedVisitPlaceInfo(context);
        assertEquals(1, visit.size());
        assertEquals(Integer.valueOf(3001), visit.get(0).getDeviceId());
        assertEquals(Integer.valueOf(10), visit.get(0).getDeviceType());
        advertise(advertisement(lotA1, 10, 3001, 2, 0, 1111, "A-01", -60));
        assertTrue(main.ble_device_info.isReserve());
        // The loop uploads the stored log more than 25 s after the screen came up, and clears it on success; the blocker,
        // silent for more than 10 s by then, drops from the list.
        within(17000, () -> UserLog.RetrievedTempLogBlocker(context).isEmpty() && listed(R.id.rvBranofenOtherDeviceList).isEmpty());
        List<JsonObject> logs = server.logs();
        assertEquals(1, logs.size());
        assertEquals("commandBlockerList", logs.get(0).get("api").getAsString());
        assertEquals(3001, logs.get(0).getAsJsonObject("entry").get("device_id").getAsInt());
        assertEquals(0x31, logs.get(0).getAsJsonObject("entry").get("cmd").getAsInt());
    }
}
