package com.branofen.production;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.ComponentName;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwnerInitializer;
import androidx.recyclerview.widget.RecyclerView;

import com.branofen.production.Bluetooth.BranofenBLEService;
import com.branofen.production.Utils.Cookie;
import com.branofen.production.Utils.global;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothLeScanner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the main screen's tests: the app starts as the launcher starts it (HomeScreen, then MainActivity from the intent
 * HomeScreen sends), on a host whose user granted the permissions the app asks for, whose task list shows the app, and whose
 * process lifecycle runs as the merged manifest's provider starts it. Each test ends with the process in the background.
 */
@Config(shadows = MainScreen.SleepingSystemClock.class)
public abstract class MainScreen extends AppTest {
    /**
     * SystemClock.sleep sleeps on the app's worker threads, as on a device (Robolectric would only move its clock, and the
     * main screen's loop would spin); the main thread keeps Robolectric's clock.
     */
    @Implements(value = SystemClock.class, isInAndroidSdk = false)
    public static class SleepingSystemClock extends ShadowPausedSystemClock {
        @Implementation
        protected static void sleep(long millis) {
            if (Looper.getMainLooper().isCurrentThread()) {
                ShadowPausedSystemClock.sleep(millis);
                return;
            }
            try {
                Thread.sleep(millis);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private final List<ActivityController<?>> controllers = new ArrayList<>();
    private final List<MainActivity> mains = new ArrayList<>();
    private final List<ActivityController<?>> ended = new ArrayList<>();
    private final Map<String, Integer> connections = new HashMap<>();
    private LatLng phoneWas;
    protected MainActivity main;
    protected GoogleMap map;

    @Before
    public void host() {
        shadowOf((Application) context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.READ_CONTACTS, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT);
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(context, MainActivity.class);
        shadowOf(context.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(task));
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        phoneWas = global.currentLatLng;
        // The user chose English (the app starts in Thai).
        Cookie.SaveLanguage(context, 2);
    }

    /** Starts an activity as the system does for this intent, and keeps it for the end of the test. */
    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        if (controller.get() instanceof MainActivity) {
            mains.add((MainActivity) controller.get());
        }
        return controller.get();
    }

    /** The launcher starts HomeScreen; 3 s later it opens the main screen in a cleared task, and the map comes up. */
    protected MainActivity launch() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(context, HomeScreen.class);
        HomeScreen home = start(HomeScreen.class, launcher);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Intent next = shadowOf(home).getNextStartedActivity();
        main = start(MainActivity.class, next);
        // The cleared task ends the splash screen.
        ended.add(controllers.get(0).pause().stop().destroy());
        ((SupportMapFragment) main.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map = m);
        waitFor(() -> map != null);
        return main;
    }

    /** The user switches to another app and back to the main screen. */
    protected void switchAwayAndBack() {
        for (ActivityController<?> c : controllers) {
            if (c.get() == main) {
                c.pause().stop().restart().resume();
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /** The user leaves the app: its screens stop, and 700 ms later the process is in the background. */
    protected void leaveApp() {
        for (ActivityController<?> c : controllers) {
            if (!ended.contains(c)) {
                ended.add(c.pause().stop());
            }
        }
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @After
    public void background() throws Exception {
        // The process goes to the background 700 ms after its last activity stops: the app's loop idles, its timer stops.
        leaveApp();
        // The loop and the screen's watch on the process end only with the process (onDestroy kills it), which lives on
        // here: the loop's thread is ended where it sleeps, the watch is taken off.
        for (MainActivity m : mains) {
            endLoop(m.callMainThread);
            ProcessLifecycleOwner.get().getLifecycle().removeObserver(m);
        }
        global.currentLatLng = phoneWas;
    }

    @SuppressWarnings({"deprecation", "removal"})
    private static void endLoop(Thread loop) throws InterruptedException {
        if (loop == null) {
            return;
        }
        long until = System.currentTimeMillis() + 3000;
        while (loop.isAlive() && loop.getState() != Thread.State.TIMED_WAITING && System.currentTimeMillis() < until) {
            Thread.sleep(5);
        }
        loop.stop();
        loop.join(3000);
    }

    /** The markers on the map whose title starts with this text. */
    protected List<Marker> markers(String titleStart) {
        List<Marker> found = new ArrayList<>();
        for (Marker m : map.getMarkers()) {
            if (m.getTitle() != null && m.getTitle().startsWith(titleStart)) {
                found.add(m);
            }
        }
        return found;
    }

    /** The one marker of this place. */
    protected Marker placeMarker(int placeId) {
        List<Marker> found = markers(placeId + "#nil#nil#nil#nil#group#");
        assertEquals("markers of place " + placeId, 1, found.size());
        return found.get(0);
    }

    /** The phone's position, as its GPS reports it. */
    protected void here(double lat, double lon) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        fix.setTime(System.currentTimeMillis());
        shadowOf(context.getSystemService(LocationManager.class)).simulateLocation(fix);
        ShadowLooper.idleMainLooper();
    }

    /** Taps a place's marker and waits until the place panel shows it. */
    protected void tapPlace(int placeId, String name) throws Exception {
        map.performMarkerClick(placeMarker(placeId));
        waitFor(() -> main.findViewById(R.id.detailplace).getVisibility() == View.VISIBLE && !main.waitingDialog.isShowing()
                && name.equals(((TextView) main.findViewById(R.id.place_name)).getText().toString()));
    }

    /** Lays the screen out, as a frame does, so lists bind their rows. */
    protected void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    /** The app's alert dialog shown under this tag, or null. */
    protected DialogFragment dialog(FragmentActivity activity, String tag) {
        ShadowLooper.idleMainLooper();
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** Presses a button of the app's alert dialog shown under this tag. */
    protected void press(FragmentActivity activity, String tag, int buttonId) {
        DialogFragment d = dialog(activity, tag);
        d.getDialog().findViewById(buttonId).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Sends a request to the backend stand-in as another device of the system would; returns the HTTP status. */
    protected int request(String method, String path) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + path).openConnection();
        c.setRequestMethod(method);
        if (!method.equals("GET")) {
            c.setDoOutput(true);
            c.getOutputStream().close();
        }
        int code = c.getResponseCode();
        c.disconnect();
        return code;
    }

    /** The body the backend stand-in answers to a GET. */
    protected String get(String path) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + path).openConnection();
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } finally {
            c.disconnect();
        }
    }

    /** A Bluetooth device in range of the phone. */
    protected static BluetoothDevice device(String address) {
        return ShadowBluetoothDevice.newInstance(address);
    }

    /**
     * The advertisement a Branofen device sends (header 0xCDB0): flags, the advertised service, its manufacturer data
     * (type, id, zone type and status, zone) and its name as a second manufacturer data. The key table is the unfilled
     * placeholder, so the payload goes out as it reads.
     */
    protected static ScanResult advertisement(BluetoothDevice device, int type, int id, int zoneType, int status, int zoneId, String name, int rssi) {
        byte[] data = new byte[22];
        data[0] = (byte) 0xCD;
        data[1] = (byte) 0xB0;
        data[3] = (byte) type;
        data[4] = 0x25;
        data[5] = 0x37;
        System.arraycopy(ByteBuffer.allocate(4).putInt(id).array(), 0, data, 6, 4);
        data[10] = (byte) ((zoneType << 4) | (status & 0x07));
        System.arraycopy(ByteBuffer.allocate(4).putInt(zoneId).array(), 0, data, 16, 4);
        byte[] text = name.getBytes(StandardCharsets.US_ASCII);
        ByteArrayOutputStream record = new ByteArrayOutputStream();
        record.write(new byte[]{2, 0x01, 0x06}, 0, 3);
        record.write(new byte[]{3, 0x03, 0x0F, 0x18}, 0, 4);
        record.write(data.length + 1);
        record.write(0xFF);
        record.write(data, 0, data.length);
        record.write(text.length + 1);
        record.write(0xFF);
        record.write(text, 0, text.length);
        ScanRecord scanRecord = ReflectionHelpers.callStaticMethod(ScanRecord.class, "parseFromBytes",
                ReflectionHelpers.ClassParameter.from(byte[].class, record.toByteArray()));
        return new ScanResult(device, scanRecord, rssi, SystemClock.elapsedRealtimeNanos());
    }

    /** The Bluetooth stack hands an advertisement to each scan of the app whose filter it matches. */
    protected void advertise(ScanResult result) {
        BluetoothLeScanner scanner = BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner();
        for (ShadowBluetoothLeScanner.ScanParams scan : shadowOf(scanner).getActiveScans()) {
            boolean matches = scan.scanFilters().isEmpty();
            for (ScanFilter filter : scan.scanFilters()) {
                matches |= filter.matches(result);
            }
            if (matches && scan.scanCallback() != null) {
                scan.scanCallback().onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /** The names in a device list of the main screen. */
    protected List<String> listed(int listId) {
        layout(main);
        RecyclerView list = main.findViewById(listId);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
            if (row != null && list.isShown()) {
                names.add(((TextView) row.itemView.findViewById(R.id.tvParkLotName)).getText().toString());
            }
        }
        return names;
    }

    /** Taps the row of this device in a device list of the main screen. */
    protected void select(int listId, String name) {
        layout(main);
        RecyclerView list = main.findViewById(listId);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            if (((TextView) row.findViewById(R.id.tvParkLotName)).getText().toString().equals(name)) {
                row.findViewById(R.id.conDeviceView).performClick();
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError(name + " is not listed");
    }

    /**
     * The device takes the app's connection: it offers the Branofen service, takes the command written to it and answers
     * the ACK read with this code (0: done). Returns the connection.
     */
    protected BluetoothGatt answer(BluetoothDevice device, int ack) throws Exception {
        ShadowBluetoothDevice shadow = shadowOf(device);
        int before = connections.getOrDefault(device.getAddress(), 0);
        waitFor(() -> shadow.getBluetoothGatts().size() > before);
        connections.put(device.getAddress(), shadow.getBluetoothGatts().size());
        BluetoothGatt gatt = shadow.getBluetoothGatts().get(shadow.getBluetoothGatts().size() - 1);
        BluetoothGattService service = new BluetoothGattService(BranofenBLEService.BRANOFEN_SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(BranofenBLEService.BRANOFEN_CHAR_UUID,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        BluetoothGattCharacteristic ackCmd = new BluetoothGattCharacteristic(BranofenBLEService.BRANOFEN_CHAR_ACK_CMD,
                BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ);
        ackCmd.setValue(new byte[]{(byte) ack});
        service.addCharacteristic(ackCmd);
        shadowOf(gatt).addDiscoverableService(service);
        shadowOf(gatt).notifyConnection(device.getAddress());
        return gatt;
    }

    /** The app connects to the device, which stays silent. */
    protected void silent(BluetoothDevice device) throws Exception {
        ShadowBluetoothDevice shadow = shadowOf(device);
        int before = connections.getOrDefault(device.getAddress(), 0);
        waitFor(() -> shadow.getBluetoothGatts().size() > before);
        connections.put(device.getAddress(), shadow.getBluetoothGatts().size());
    }

    /** The last command the app wrote to the device. */
    protected byte[] written(BluetoothDevice device) {
        List<BluetoothGatt> gatts = shadowOf(device).getBluetoothGatts();
        return shadowOf(gatts.get(gatts.size() - 1)).getLatestWrittenBytes();
    }

    /** How long the phone vibrated last, in ms. */
    protected long vibrated() {
        return shadowOf(main.getSystemService(Vibrator.class)).getMilliseconds();
    }

    /** Member 1001 reserves a lot in Zone A of Branofen Plaza (lot A-01, blocker 3001), as the reservation screen does. */
    protected void reserveZoneA() throws IOException {
        assertEquals(200, request("POST", "/bookingapi/api/confirmReserve?member_Id=1001&place_id=1&bldg_id=11&floor_id=111&zone_id=1111"));
    }
}
