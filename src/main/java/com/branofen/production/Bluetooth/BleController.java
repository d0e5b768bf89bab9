/*
 * Wraps Android's Bluetooth LE adapter to scan for peripherals, connect to one over GATT, and
 * read, write or subscribe to its characteristics. Scans run with or without service-UUID filters,
 * and a timer can stop them. Each scan result that carries manufacturer data goes to
 * BleScanListener and, when one is set, RSSIListener, with a display name taken from the
 * advertisement when one can be found. A connect call starts the GATT link, a watchdog thread and
 * a bond-state receiver. The GATT callback stores the link in btGatt, waits 300 ms and discovers
 * services, and connection success is reported only after discovery. Reads, writes and
 * notifications use a BluetoothGatt passed in by the caller, and their results come back through
 * BleControllerListener.
 */
package com.branofen.production.Bluetooth;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.ParcelUuid;
import android.util.Log;

import com.branofen.production.DataInfo.BleAdvertisementDataInfo;
import com.branofen.production.DataInfo.BleRssiDataInfo;
import com.branofen.production.Utils.ConvertCharset;
import com.branofen.production.Utils.SecurityController;
import com.branofen.production.Utils.Utils;
import com.neovisionaries.bluetooth.ble.advertising.ADPayloadParser;
import com.neovisionaries.bluetooth.ble.advertising.ADStructure;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

@SuppressWarnings("ALL")
public class BleController {
    private BluetoothAdapter btAdapter;
    private BluetoothGatt btGatt;
    private BluetoothLeScanner btScanner;
    private ScanSettings btSetting;

    /**
     * Set by connectToDevice and cleared by the GATT callback or the watchdog thread; volatile so
     * the watchdog's polling loop sees changes made on the Bluetooth callback thread.
     */
    private volatile Boolean waitingConnection = false;
    private boolean isConnectionFail;


    Context context;


    private int characResponseCount;
    private List<BleAdvertisementDataInfo> advertisementDataInfos;
    /**
     * Receives GATT read, write and notification results; the callbacks call it without a null
     * check, so it must be set before any read, write or notification starts.
     */
    BleControllerListener listener;
    /**
     * Called without a null check by the timeout runnable, the bond receiver, the watchdog thread
     * and the GATT callbacks; only StopScan checks it for null.
     */
    BleScanListener scan_listener;
    /**
     * Optional; onScanResult checks it for null before each update.
     */
    RSSIListener rssi_listener;
    private Handler connectionTimeoutHandler;
    /**
     * Created on first use by scanDeviceWithTimePeriod on the calling thread's Looper; StopScan
     * uses it to cancel a pending timeout.
     */
    private Handler mHandler;

    private static final String TAG = "debug";
    /**
     * Posted by scanDeviceWithTimePeriod. When the period ends it stops the scan and reports
     * btScanTimeout, even when no scanner was available and no scan ever ran.
     */
    private Runnable stopScanRunnable = new Runnable() {
        @SuppressLint("MissingPermission")
        @Override
        public void run() {
            if (btScanner != null) {
                btScanner.stopScan(leScanCallback);
            }
            scan_listener.btScanTimeout();
        }
    };

    /**
     * Registered by connectToDevice for bond-state broadcasts. It unregisters itself once the
     * state reaches BOND_BONDED or BOND_NONE, and stays registered while the state is
     * BOND_BONDING.
     */
    private final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @SuppressLint("MissingPermission")
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();

            Log.d(TAG,"BroadcastReceiver , receved");
            if (action.equals(BluetoothDevice.ACTION_BOND_STATE_CHANGED)) {
                final BluetoothDevice mDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

                //*** WHEN BOND_STATE_BONDED ***
                if (mDevice.getBondState() == BluetoothDevice.BOND_BONDED) {
                    Log.d(TAG, "Bond BOND_BONDED");
                    context.unregisterReceiver(mBroadcastReceiver);
                    // Passes the current btGatt, which is null if the link has not yet connected
                    // or has since been dropped.
                    scan_listener.btPairingSuccess(btGatt);
                }
                //*** WHEN BOND_STATE_BONDING ***
                else if (mDevice.getBondState() == BluetoothDevice.BOND_BONDING) {
                    Log.d(TAG, "Bond BOND_BONDING");
                }
                //*** WHEN BOND_STATE_NONE ***
                else if (mDevice.getBondState() == BluetoothDevice.BOND_NONE) {
                    Log.d(TAG, "Bond BOND_NONE");
                    context.unregisterReceiver(mBroadcastReceiver);
                }
            }
        }
    };

    //******************** BLE SCANNING CALL BACK FUNCTION ********************
    private ScanCallback leScanCallback = new ScanCallback() {
        // Called for each scan hit. It splits the raw advertising record into AD structures, tries
        // to find a display name, then reports the first manufacturer-specific structure (type
        // 0xFF) with that name. Results without such a structure are dropped with no report.
        @SuppressLint("MissingPermission")
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            super.onScanResult(callbackType, result);

            // The whole raw record is parsed, so structures keep their order in the record, and
            // the index-based checks below depend on that order.
            List<ADStructure> structures =
                    ADPayloadParser.getInstance().parse(result.getScanRecord().getBytes());

            // complies counts the type 0xFF structures seen so far; deviceName stays null when no
            // branch below finds a name.
            int complies = 0;
            String deviceName = null;

            //******** Four or more AD structures: name is the second manufacturer data ********
            if (structures.size() >= 4) {
                for (int i = 0; i < structures.size(); i++) {

                    // Only the low 8 bits of the type are compared, because both sides are cast to
                    // byte.
                    if ((byte) structures.get(i).getType() == (byte) 0xFF)
                        complies++;
                    // Checked right after the increment, so the loop stops on the second 0xFF
                    // structure. For example, types [0x01, 0xFF, 0x09, 0xFF] stop at index 3; with
                    // fewer than two such structures the name stays null.
                    if (complies == 2) {
                        try {

                            deviceName = ConvertCharset.TIS620ToUnicode(structures.get(i).getData());
                        } catch (Exception e) {
                            // A failed conversion only leaves deviceName null; the result is still
                            // reported below.
                            Log.d(TAG, "Convert Charset Error");
                        }
                        break;
                    }
                }
            }

            //******** Three AD structures: encrypted name inside manufacturer data ********
            else if(structures.size() == 3){


                // Only the third structure is inspected, and only when it is manufacturer-specific
                // data.
                if((byte) structures.get(2).getType() == (byte) 0xFF){

                    //********* MANUFACTURER DATA LENGTH >= 22 *********
                    if(structures.get(2).getData().length >= 22) {
                        int companyID = Utils.subByteArrayToInt(structures.get(2).getData(), 0, 2);
                        // Accepts IDs from 0xCDAF up to 0xCDFE; any other ID leaves deviceName
                        // null.
                        if((companyID >= 0xCDAF) && (companyID < 0xCDFF)) {
                            // Builds a big-endian 16-bit value from bytes 20 and 21, with masks
                            // that stop sign extension. For example, 0x12 and 0x34 give 0x1234,
                            // while 0x80 and 0x00 give 0x8000, which the short cast stores as
                            // -32768.
                            short join_key = (short) (((structures.get(2).getData()[20] << 8) & 0xFF00) | (structures.get(2).getData()[21] & 0xFF));
                            short res = (short)(join_key & 0x0000FFFFFFFF);
                            byte[] key = null;
                            key = new byte[structures.get(2).getData().length];

                            byte[] key2;
                            // Arrays.copyOf hands a separate array to SecurityController, so the
                            // array returned by getData is not the one passed in. res and the
                            // arguments 2 and 19 are passed as they stand.
                            key2 = SecurityController.encriptAndDecript(Arrays.copyOf(structures.get(2).getData(),structures.get(2).getData().length),res,2, 19);

                            // A name is taken only when the processed bytes at indexes 4 and 5
                            // equal 37 and 55; otherwise deviceName stays null.
                            if ((key2[4] == 37) && (key2[5] == 55)){
                                // Utils.subByteArray takes the part of key2 selected by 11 and 4;
                                // a null result leaves deviceName null.
                                byte[] textChar = Utils.subByteArray(key2,11,4);
                                if(textChar != null) {
                                    deviceName = ConvertCharset.TIS620ToUnicode(textChar);
                                }
                            }
                        }
                    }
                }
            }

            ////******** Advertising Data Collect Only ********
            for (ADStructure structure : structures) {
                // Only the first manufacturer-specific structure is reported before the loop
                // breaks. Each callback therefore yields at most one advertisement and one RSSI
                // update, both carrying the name found above.
                if (structure.getType() == 0xFF) {
                    byte[] advertisementData = structure.getData();


                    // The device's own advertised name and deviceName, the name found in the
                    // payload, are both passed; either may be null.
                    scan_listener.btReceiveAdvertisementData(new BleAdvertisementDataInfo(result.getDevice(), result.getDevice().getAddress(), result.getDevice().getName(), result.getRssi(), advertisementData, structure.getType(),deviceName));
                    // The same result also gives the device's signal strength to the RSSI listener,
                    // when one is set.
                    if (rssi_listener != null) {
                        // The timestamp is in whole seconds, e.g. a clock of 12,345,678 ms gives
                        // 12,345.
                        rssi_listener.onUpdateRssi(new BleRssiDataInfo(result.getDevice().getAddress(), result.getRssi(), System.currentTimeMillis() / 1000));
                    }
                    break;
                }
            }
        }

        // Batch and failure results are only logged. A failed scan notifies no listener, so
        // btScanTimeout and btDidFinishScan come only from the timer or StopScan.
        @Override
        public void onBatchScanResults(final List<ScanResult> results) {
            super.onBatchScanResults(results);
            Log.d(TAG, "[BLE DEBUG] ***onBatchScanResults");

        }

        @Override
        public void onScanFailed(final int errorCode) {
            super.onScanFailed(errorCode);
            Log.d(TAG, "[BLE DEBUG] ***onScanFailed");

        }
    };

    /**
     * Asks the package manager for the BLE system feature; this needs no adapter and can be called
     * before a controller exists.
     */
    public static boolean isSupportBLE(Context context) {
        if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE))
            return true;
        else
            return false;
    }

    /**
     * The context is kept for starting activities, registering the bond receiver and connecting.
     * Without an adapter the scanner and scan settings stay null, no scan ever starts, and
     * isBleEnable returns false.
     */
    public BleController(Context mContext) {
        this.context = mContext;
        advertisementDataInfos = new ArrayList<>();
        BluetoothManager btManager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
        btAdapter = btManager.getAdapter();
        if(btAdapter != null) {
            // Android returns no scanner while Bluetooth is off, so both scan methods repeat this
            // lookup before scanning.
            btScanner = btAdapter.getBluetoothLeScanner();
            btSetting = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build();
            btGatt = null;
        }

    }

    public void setOnBluetoothScanEvent(BleScanListener scan_listener) {
        this.scan_listener = scan_listener;
    }

    public void setOnBluetoothControllerEvent(BleControllerListener listener) {
        this.listener = listener;
    }

    /**
     * Overload of the setter above that takes an RSSIListener; passing null turns RSSI updates
     * off.
     */
    public void setOnBluetoothControllerEvent(RSSIListener rssi_listener) {
        this.rssi_listener = rssi_listener;
    }

    public void setBtGatt(BluetoothGatt btGatt) {
        this.btGatt = btGatt;
    }

    /**
     * Returns the link stored by the GATT callback once connected, or null after a disconnect or
     * failure.
     */
    public BluetoothGatt getBtGatt() {
        return this.btGatt;
    }

    //******************** CHECKING BLE READY ********************
    public Boolean isBleEnable() {
        return btAdapter != null && btAdapter.isEnabled();
    }

    @SuppressLint("MissingPermission")
    public void enableBluetooth() {
        // Only asks the system to show its enable prompt and does not wait for the answer, so
        // isBleEnable may still be false right after this returns.
        if (btAdapter == null || !btAdapter.isEnabled()) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            context.startActivity(enableBtIntent);
        }
    }

    //******************** CALL BLE METHOD ********************
    public List<BleAdvertisementDataInfo> getAdvertisementDataInfos() {
        // Returns the list itself, so clearAdvertisementDataInfos also empties the list that
        // callers hold.
        return advertisementDataInfos;
    }

    public void clearAdvertisementDataInfos() {
        advertisementDataInfos.clear();
    }

    /**
     * The pending timeout is removed first so btScanTimeout does not fire after a manual stop.
     * btDidFinishScan is reported even when no scan was running.
     */
    @SuppressLint("MissingPermission")
    public void StopScan() {
        try{
            if(mHandler != null){
                mHandler.removeCallbacks(stopScanRunnable);
            }
        }catch (Exception e){

        }

        try{
            if (btScanner != null) {
                btScanner.stopScan(leScanCallback);
            }
        }catch (Exception e){
            Log.e(TAG, "StopScan: " + e.getMessage());
        }
        if (scan_listener != null) {
            scan_listener.btDidFinishScan();
        }
    }

    //******************** BLE SCANNING FUNCTION ********************
    public void scanDevice(List<UUID> ListUuid) {
        // A null list means scanning without filters; otherwise each UUID becomes a service-UUID
        // filter. Nothing starts when no scanner is available or Bluetooth is off, and no timer is
        // set, so the caller must end the scan with StopScan.
        if(btScanner == null && btAdapter != null){
            btScanner = btAdapter.getBluetoothLeScanner();
        }

        if (ListUuid == null && btScanner != null && btAdapter.isEnabled()) {
            btScanner.startScan(new ArrayList<ScanFilter>(),btSetting,leScanCallback);

        }else{
            List<ScanFilter> filters;
            filters = new ArrayList<>();
            // a null list reaches here only when scanning is not possible
            if (ListUuid != null) {
                // An empty list produces an empty filter list, which is the same argument the null
                // case passes.
                for (UUID uuid: ListUuid){
                    // Each UUID goes through its string form into a ParcelUuid. A device is
                    // reported if it matches any one of the filters.
                    ScanFilter scanFilter = new ScanFilter.Builder()
                            .setServiceUuid(ParcelUuid.fromString(uuid.toString()))
                            .build();

                    filters.add(scanFilter);
                }
            }

            if (btScanner != null && btAdapter.isEnabled()) {
                btScanner.startScan(filters,btSetting,leScanCallback);
            }
        }
    }

    /**
     * The stop timer is posted before anything else, replacing any earlier one, so it fires after
     * milliSeconds even when no scanner is available. Unlike scanDevice, this method does not
     * check that Bluetooth is enabled. The Handler binds to the calling thread's Looper, so the
     * first call must come from a thread that has one.
     */
    public void scanDeviceWithTimePeriod(int milliSeconds, List<UUID> ListUUID) {
        if (mHandler == null) mHandler = new Handler();
        // Removing the earlier stop means back-to-back calls extend the scan instead of ending it
        // early. For example, 5,000 ms followed 2 s later by another 5,000 ms stops the scan at 7
        // s.
        mHandler.removeCallbacks(stopScanRunnable);
        mHandler.postDelayed(stopScanRunnable, milliSeconds);
        if (btScanner == null && btAdapter != null) {
            btScanner = btAdapter.getBluetoothLeScanner();
        }
        if (btScanner == null) {
            return;
        }

        if (ListUUID == null) {
            btScanner.startScan(new ArrayList<ScanFilter>(),btSetting,leScanCallback);
        } else {

            List<ScanFilter> filters = new ArrayList<>();
            for( UUID uuid: ListUUID){
                ScanFilter scanFilter = new ScanFilter.Builder()
                        .setServiceUuid(ParcelUuid.fromString(uuid.toString()))
                        .build();

                filters.add(scanFilter);
            }

            btScanner.startScan(filters,btSetting,leScanCallback);
        }
    }

    /**
     * Opens a GATT link with autoConnect false, then watches it from a background thread and
     * listens for bond changes. Success is reported only after services are discovered. Failure
     * comes from the GATT callback, or as btConnectionTimeout if no result arrives within 10 s.
     */
    @SuppressLint("MissingPermission")
    public void connectToDevice(BluetoothDevice device) {
        if (device == null) {
            return;
        }

        Log.d(TAG, "[BLE DEBUG] *** connectToDevice ");
        // bleGattCallback is assigned when the controller is built, so this check passes.
        if (bleGattCallback != null) {
            // The flag is set before connectGatt so a fast callback clears a flag that is already
            // set, rather than one set afterwards.
            waitingConnection = true;
            device.connectGatt(context.getApplicationContext(),false, bleGattCallback);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    long startTime = System.currentTimeMillis(); //fetch starting time

                    // Polls every 100 ms and stops when the GATT callback clears the flag or after
                    // 10,000 ms. For example, with no result the timeout is reported once, on the
                    // first poll after 10 s.
                    while(waitingConnection){
                        if((System.currentTimeMillis()-startTime)>10000) {
                            Log.d(TAG, "[BLE DEBUG] ***Connection timeout aaaa ");
                            // Called on this background thread, not the main thread.
                            scan_listener.btConnectionTimeout();
                            waitingConnection=false;
                            break;
                        }
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                    Log.d(TAG, "[BLE DEBUG] ***End of waiting timeout");
                }
            }).start();

            // The receiver is registered on every call and unregisters itself when bonding
            // completes or is cleared.
            final IntentFilter mIntentFilter = new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
            context.registerReceiver(mBroadcastReceiver, mIntentFilter);
        }
    }

    /**
     * Only asks the peripheral to disconnect. Closing the link and btDisConnectSuccess follow in
     * the GATT callback when the disconnected state arrives with success status. btGatt is cleared
     * at once, so getBtGatt returns null straight away.
     */
    @SuppressLint("MissingPermission")
    public void disconnect() {
        if (btGatt != null) {
            btGatt.disconnect();
            btGatt = null;
        }
    }

    /**
     * Turns notifications on locally, so changes reach onCharacteristicChanged, and on the
     * peripheral by writing the descriptor. None of the lookups are checked, so the service,
     * characteristic and descriptor must all exist.
     */
    @SuppressLint("MissingPermission")
    public void setNotifyWith(BluetoothGatt gatt, UUID service, UUID characteristic, UUID descriptor) {
        BluetoothGattService gattService = gatt.getService( service );
        BluetoothGattCharacteristic gattCharacteristic = gattService.getCharacteristic(characteristic);

        gatt.setCharacteristicNotification(gattCharacteristic, true);
        BluetoothGattDescriptor gattDescriptor = gattCharacteristic.getDescriptor(descriptor);
        gattDescriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        gatt.writeDescriptor(gattDescriptor);
    }

    /**
     * The reverse of setNotifyWith: it stops local delivery and writes the disable value to the
     * descriptor, and likewise needs all three lookups to succeed.
     */
    @SuppressLint("MissingPermission")
    public void cancelNotifyWith(BluetoothGatt gatt, UUID service, UUID characteristic, UUID descriptor) {
        BluetoothGattService gattService = gatt.getService( service );
        BluetoothGattCharacteristic gattCharacteristic = gattService.getCharacteristic(characteristic);

        gatt.setCharacteristicNotification(gattCharacteristic, false);
        BluetoothGattDescriptor gattDescriptor = gattCharacteristic.getDescriptor(descriptor);
        gattDescriptor.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
        gatt.writeDescriptor(gattDescriptor);
    }

    /**
     * Does nothing when the link, service or characteristic is missing. The outcome arrives later
     * as btWriteSuccess, which receives the status and is called whatever that status is.
     */
    @SuppressLint("MissingPermission")
    public void write(BluetoothGatt gatt, UUID service, UUID characteristic, byte[] bytes) {
        try{
            if (gatt != null && gatt.getService(service) != null && gatt.getService(service).getCharacteristic(characteristic) != null) {
                BluetoothGattCharacteristic gattCharacteristic = gatt.getService( service ).getCharacteristic(characteristic);

                gattCharacteristic.setValue(bytes);
                gatt.writeCharacteristic(gattCharacteristic);
            }
        }catch (Exception ex){
            Log.e(BleController.TAG, "ERROR    ^^^WRITE^^^    BLE : " + ex.getMessage());
        }
    }

    /**
     * Checks only the link and the service. The value arrives later through onCharacteristicRead
     * as btReceivedData, which is called without looking at the status.
     */
    @SuppressLint("MissingPermission")
    public void read(BluetoothGatt gatt, UUID service, UUID characteristic) {
        try{
            if (gatt != null && gatt.getService(service) != null) {
                BluetoothGattCharacteristic gattCharacteristic;
                gattCharacteristic = gatt.getService( service ).getCharacteristic(characteristic);
                gatt.readCharacteristic(gattCharacteristic);
            }
        }catch (Exception ex){
            Log.e(BleController.TAG, "ERROR    ^^^READ^^^    BLE : " + ex.getMessage());
        }
    }

    /**
     * Runs on Android's Bluetooth callback threads and moves a connection through its stages,
     * updating btGatt and informing the listeners.
     */
    private BluetoothGattCallback bleGattCallback = new BluetoothGattCallback() {
        @SuppressLint("MissingPermission")
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            super.onConnectionStateChange(gatt, status, newState);
            Log.d(TAG, "status = "+String.valueOf(status)+"new state = "+String.valueOf(newState));
            // On connect, the 300 ms pause blocks this callback thread before service discovery,
            // whose result arrives in onServicesDiscovered.
            if ((status == BluetoothGatt.GATT_SUCCESS) && (newState == BluetoothProfile.STATE_CONNECTED)) {

                Log.d(TAG, "[BLE DEBUG] ***Connection successful");
                btGatt = gatt;

                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                gatt.discoverServices();
            }else if ((status == BluetoothGatt.GATT_SUCCESS) && (newState == BluetoothProfile.STATE_DISCONNECTED)) {

                // A clean disconnect, such as one requested by disconnect(); the link is closed
                // here.
                Log.d(TAG, "[BLE DEBUG] ***Disconnect successful");
                gatt.close();
                btGatt = null;
                scan_listener.btDisConnectSuccess();

            } else if((status != BluetoothGatt.GATT_SUCCESS)){
                // Any non-success status, whatever the new state, counts as a failed connection:
                // the watchdog is stopped, the link is released and btConnectFailure is sent.
                // Success with any other state changes nothing.
                waitingConnection = false;
                Log.d(TAG, "[BLE DEBUG] ***Connection Error");
                gatt.disconnect();
                gatt.close();
                btGatt = null;
                scan_listener.btConnectFailure();
                isConnectionFail = true;
            }

        }

        @SuppressLint("MissingPermission")
        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            super.onServicesDiscovered(gatt, status);
            Log.d(TAG, "[BLE DEBUG] ***Service Discovered na");

            // Cleared before the status check so the watchdog stops in both outcomes.
            waitingConnection = false;
            if (status != BluetoothGatt.GATT_SUCCESS) {
                gatt.disconnect();
                gatt.close();
                btGatt = null;
                scan_listener.btConnectFailure();
                isConnectionFail = true;
                return;
            }
            btGatt = gatt;
            // The only place a connection is reported as successful; the watchdog has already been
            // stopped.
            scan_listener.btConnectSuccess(gatt);
        }

        @SuppressLint("MissingPermission")
        @Override
        public void onCharacteristicRead(BluetoothGatt gatt,
                                         BluetoothGattCharacteristic characteristic,
                                         int status) {
            super.onCharacteristicRead(gatt, characteristic, status);

            byte[] value = characteristic.getValue();
            listener.btReceivedData(characteristic, value);
        }

        @SuppressLint("MissingPermission")
        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt,
                                          BluetoothGattCharacteristic characteristic,
                                          int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);

            byte[] value = characteristic.getValue();
            listener.btWriteSuccess(characteristic, value, status);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt,
                                            BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicChanged(gatt, characteristic);
            byte[] value = characteristic.getValue();

            // Only the value is forwarded, not the characteristic, so the listener cannot tell
            // which characteristic sent it when several notify.
            listener.btReceiveNotify(value);
        }
    };

    /**
     * Logs each service UUID followed by the UUIDs of its characteristics; a null list logs
     * nothing.
     */
    private void displayGattServices(List<BluetoothGattService> gattServices) {
        if (gattServices == null) return;
        String uuid = null;
        for (BluetoothGattService gattService : gattServices) {

            uuid = gattService.getUuid().toString();
            Log.d(TAG, "==================\nGattService:  " + uuid);

            List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();
            for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
                uuid = gattCharacteristic.getUuid().toString();
                Log.d(TAG, "GattCharacteristics:  " + uuid);
            }
        }
    }

    /**
     * Callbacks arrive on different threads, including the watchdog's background thread for
     * btConnectionTimeout, so implementations should not assume the main thread.
     */
    public interface BleScanListener {

        void btReceiveAdvertisementData(BleAdvertisementDataInfo advertisementData);

        void btPairingSuccess(BluetoothGatt gatt);

        void btBeginAuth();

        void btDidFinishScan();

        void btScanTimeout();

        void btConnectSuccess(BluetoothGatt gatt);

        void btConnectFailure();

        void btDisConnectSuccess();

        void btConnectionTimeout();

    }

    /**
     * Fed by the GATT callback for reads, writes and notifications.
     */
    public interface BleControllerListener {
        void btReceiveNotify(byte[] notifiData);

        void btReceivedData(BluetoothGattCharacteristic characteristic, byte[] value);

        void btWriteSuccess(BluetoothGattCharacteristic characteristic, byte[] value, int status);
    }

    /**
     * Receives one update for each reported advertisement, with the time in seconds.
     */
    public interface RSSIListener {
        void onUpdateRssi(BleRssiDataInfo bleRssiDataInfo);
    }
}
