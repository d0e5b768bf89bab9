package com.branofen.production;
import android.bluetooth.BluetoothDevice;
import android.hardware.SensorEventListener;
import android.util.Log;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LifecycleObserver;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.branofen.production.Bluetooth.BleController;
import com.branofen.production.DataInfo.BleDeviceInfo;
import com.branofen.production.DataInfo.DateTimeModel;
import com.branofen.production.EventBus.DeviceViewActionEvent;
import com.branofen.production.Utils.Cookie;
import com.branofen.production.Utils.DateTime;
import com.branofen.production.Utils.MessageEvent;
import com.branofen.production.Utils.SecurityController;
import com.branofen.production.Utils.Utils;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity implements OnMapReadyCallback, SensorEventListener,
        LifecycleObserver {

    BluetoothDevice periperal;

    BleDeviceInfo bleDeviceInfo_Connected;
    MaterialDialog waitingDialog;
    private BleController bleController;
    private BluetoothDevice lastConnectingToBleDevice;
    Boolean isConnectingToDevice;

    long TimeCheckConnectBleTimeout;



    private List<Byte> wData;

    private GoogleMap mMap;

    boolean isCmdSuccess;



    private void doSmartPassAction(BleDeviceInfo bleDeviceInfo) {
        Log.d("debug", "Do SmartPass Action");
        if (bleDeviceInfo.getPassword().equals(""))
        {
            runOnUiThread(() -> {
                waitingDialog.dismiss();
            });
            return;
        }

        byte[] abAddress;
        if (bleDeviceInfo.getHeader() == 0xCDAD) {
            stopBleScan();

            if (wData == null) {
                wData = new ArrayList<>();
            }
            Integer userID =  -99;
            if (Cookie.RetrievedUserProfile(MainActivity.this) != null) {
                userID = Cookie.RetrievedUserProfile(MainActivity.this).getID();
            }
            abAddress = ByteBuffer.allocate(4).putInt(userID).array();

            byte[] bPassBlock = Utils.ConvertStringToByteArray(bleDeviceInfo.getPassword());
            // Add Address
            byte[] data = new byte[13];
            data[0] = bPassBlock[0];
            data[1] = bPassBlock[1];
            data[2] = bPassBlock[2];
            data[3] = bPassBlock[3];
            data[4] = bPassBlock[4];
            data[5] = bPassBlock[5];
            // Add CMD
            data[6] = (byte) 0x31;
            // Add UserID
            data[7] = (byte) ((abAddress[0]) & 0xFF);
            data[8] = (byte) ((abAddress[1]) & 0xFF);
            data[9] = (byte) ((abAddress[2]) & 0xFF);
            data[10] = (byte) ((abAddress[3]) & 0xFF);
            // Add keyIndex
            data[11] = (byte)((bleDeviceInfo.getKeyIndex() >>8)&0xFF);
            data[12] = (byte)(bleDeviceInfo.getKeyIndex() &0xFF);
            // Encript data
            byte[] dataSend = SecurityController.encriptAndDecript(data, bleDeviceInfo.getKeyIndex(), 0, 11);

            wData.clear();
            for (byte d : dataSend) {
                wData.add(d);
            }

            bleDeviceInfo.setCmd((byte) 0x31);
            Log.d("debug", "****Start connect to smpartpass****");

            bleDeviceInfo_Connected = bleDeviceInfo;

            TimeCheckConnectBleTimeout = System.currentTimeMillis();

            bleController.connectToDevice(periperal);
            lastConnectingToBleDevice = periperal;

            isConnectingToDevice = true;
            periperal = null;
        }
        else if(bleDeviceInfo.getHeader() == 0xCDAE
        || bleDeviceInfo.getHeader() == 0xCDAF
                || bleDeviceInfo.getHeader() == 0xCDB0){
            stopBleScan();

            if (wData == null) {
                wData = new ArrayList<>();
            }
            Integer userID =  -99;
            if (Cookie.RetrievedUserProfile(MainActivity.this) != null) {
                userID = Cookie.RetrievedUserProfile(MainActivity.this).getID();
            }
            abAddress = ByteBuffer.allocate(4).putInt(userID).array();

            byte[] bPassBlock = Utils.ConvertStringToByteArray(bleDeviceInfo.getPassword());

            Log.d("DEBUG"," ######## eDateTime : " + bleDeviceInfo.geteDateTime());
            DateTimeModel objDateTime = DateTime.ConvertStringeDateTimeToModel(bleDeviceInfo.geteDateTime());
            byte[] bteDateTime = {
                    (byte)objDateTime.getYear(),
                    (byte)objDateTime.getMonth(),
                    (byte)objDateTime.getDay(),
                    (byte)objDateTime.getHour(),
                    (byte)objDateTime.getMinute(),
                    (byte)objDateTime.getSec()
            };
            // Add Address
            byte[] data = new byte[19];

            // address
            data[0] = bPassBlock[0];
            data[1] = bPassBlock[1];
            data[2] = bPassBlock[2];
            data[3] = bPassBlock[3];
            data[4] = bPassBlock[4];
            data[5] = bPassBlock[5];
            // Add CMD
            data[6] = (byte) 0x31;
            // Add UserID
            data[7] = (byte) ((abAddress[0]) & 0xFF);
            data[8] = (byte) ((abAddress[1]) & 0xFF);
            data[9] = (byte) ((abAddress[2]) & 0xFF);
            data[10] = (byte) ((abAddress[3]) & 0xFF);
            // Add bteDateTime
            data[11] = bteDateTime[0];
            data[12] = bteDateTime[1];
            data[13] = bteDateTime[2];
            data[14] = bteDateTime[3];
            data[15] = bteDateTime[4];
            data[16] = bteDateTime[5];

            // Add keyIndex
            data[17] = (byte)((bleDeviceInfo.getKeyIndex() >>8)&0xFF);
            data[18] = (byte)(bleDeviceInfo.getKeyIndex() &0xFF);
            // Encript data
            byte[] dataSend = SecurityController.encriptAndDecript(data, bleDeviceInfo.getKeyIndex(), 0, 17);

            wData.clear();
            for (byte d : dataSend) {
                wData.add(d);
            }

            bleDeviceInfo.setCmd((byte) 0x31);

            bleDeviceInfo_Connected = bleDeviceInfo;
            TimeCheckConnectBleTimeout = System.currentTimeMillis();

            bleController.connectToDevice(periperal);
            lastConnectingToBleDevice = periperal;

            isConnectingToDevice = true;
            periperal = null;
        }
        else {
            stopBleScan();

            Integer userID = -99 ;
            if (Cookie.RetrievedUserProfile(MainActivity.this) != null) {
                userID = Cookie.RetrievedUserProfile(MainActivity.this).getID();
            }
            abAddress = ByteBuffer.allocate(4).putInt(userID).array();
            byte smartPassKey = bleDeviceInfo.getKey();
            if (wData == null) {
                wData = new ArrayList<>();
            }

            wData.clear();
            wData.add((byte) (smartPassKey ^ 0x11));
            wData.add((byte) (smartPassKey ^ 0x22));
            wData.add((byte) (smartPassKey ^ 0x33));
            wData.add((byte) (smartPassKey ^ 0x44));
            wData.add((byte) (smartPassKey ^ 0x55));
            wData.add((byte) (smartPassKey ^ 0x66));

            wData.add((byte) (abAddress[0] ^ smartPassKey));
            wData.add((byte) (abAddress[1] ^ smartPassKey));
            wData.add((byte) (abAddress[2] ^ smartPassKey));
            wData.add((byte) (abAddress[3] ^ smartPassKey));

            Log.d("debug", "Start connect to smpartpass");
            bleDeviceInfo_Connected = bleDeviceInfo;
            TimeCheckConnectBleTimeout = System.currentTimeMillis();
            bleController.connectToDevice(periperal);
            lastConnectingToBleDevice = periperal;

            isConnectingToDevice = true;
            periperal = null;
        }
    }

    private void doBlockerAction(BleDeviceInfo bleDeviceInfo, byte action) {
        Log.d("debug", "Do Blocker Action");
        if (bleDeviceInfo.getPassword().equals(""))
        {
            runOnUiThread(() -> {
                waitingDialog.dismiss();
            });
            return;
        }

        byte[] abAddress;
        if (bleDeviceInfo.getHeader() == 0xCDAD) {
            stopBleScan();
            if (wData == null) {
                wData = new ArrayList<>();
            }

            Integer userID =  -99;
            if (Cookie.RetrievedUserProfile(MainActivity.this) != null) {
                userID = Cookie.RetrievedUserProfile(MainActivity.this).getID();
            }
            abAddress = ByteBuffer.allocate(4).putInt(userID).array();

            byte[] bPassBlock = Utils.ConvertStringToByteArray(bleDeviceInfo.getPassword());

            // 13 byte
            // Add Address
            byte[] data = new byte[13];
            data[0] = bPassBlock[0];
            data[1] = bPassBlock[1];
            data[2] = bPassBlock[2];
            data[3] = bPassBlock[3];
            data[4] = bPassBlock[4];
            data[5] = bPassBlock[5];

            // Add CMD
            data[6] = action;

            // Add UserID
            data[7] = (byte) ((abAddress[0]) & 0xFF);
            data[8] = (byte) ((abAddress[1]) & 0xFF);
            data[9] = (byte) ((abAddress[2]) & 0xFF);
            data[10] = (byte) ((abAddress[3]) & 0xFF);

            // Add keyIndex
            data[11] = (byte)((bleDeviceInfo.getKeyIndex() >>8)&0xFF);
            data[12] = (byte)(bleDeviceInfo.getKeyIndex() &0xFF);

            // Encript data
            byte[] dataSend = SecurityController.encriptAndDecript(data, bleDeviceInfo.getKeyIndex(), 0, 11);
            wData.clear();
            for (byte d : dataSend) {
                wData.add(d);
            }

            bleDeviceInfo.setCmd(action);

            bleDeviceInfo_Connected = bleDeviceInfo;
            TimeCheckConnectBleTimeout = System.currentTimeMillis();

            bleController.connectToDevice(periperal);
            lastConnectingToBleDevice = periperal;

            isConnectingToDevice = true;
            periperal = null;
        }
        else if (bleDeviceInfo.getHeader() == 0xCDAE
        || bleDeviceInfo.getHeader() == 0xCDAF
                || bleDeviceInfo.getHeader() == 0xCDB0){
            stopBleScan();

            if (wData == null) {
                wData = new ArrayList<>();
            }

            Integer userID =  -99;
            if (Cookie.RetrievedUserProfile(MainActivity.this) != null) {
                userID = Cookie.RetrievedUserProfile(MainActivity.this).getID();
            }
            abAddress = ByteBuffer.allocate(4).putInt(userID).array();

            byte[] bPassBlock = Utils.ConvertStringToByteArray(bleDeviceInfo.getPassword());

            DateTimeModel objDateTime = DateTime.ConvertStringeDateTimeToModel(bleDeviceInfo.geteDateTime());
            byte[] bteDateTime = {
                    (byte)objDateTime.getYear(),
                    (byte)objDateTime.getMonth(),
                    (byte)objDateTime.getDay(),
                    (byte)objDateTime.getHour(),
                    (byte)objDateTime.getMinute(),
                    (byte)objDateTime.getSec()
            };
            // 19 byte
            // Add Address
            byte[] data = new byte[19];
            // address
            data[0] = bPassBlock[0];
            data[1] = bPassBlock[1];
            data[2] = bPassBlock[2];
            data[3] = bPassBlock[3];
            data[4] = bPassBlock[4];
            data[5] = bPassBlock[5];

            // Add CMD
            data[6] = action;

            // Add UserID
            data[7] = (byte) ((abAddress[0]) & 0xFF);
            data[8] = (byte) ((abAddress[1]) & 0xFF);
            data[9] = (byte) ((abAddress[2]) & 0xFF);
            data[10] = (byte) ((abAddress[3]) & 0xFF);

            // Add bteDateTime
            data[11] = bteDateTime[0];
            data[12] = bteDateTime[1];
            data[13] = bteDateTime[2];
            data[14] = bteDateTime[3];
            data[15] = bteDateTime[4];
            data[16] = bteDateTime[5];

            // Add keyIndex
            data[17] = (byte)((bleDeviceInfo.getKeyIndex() >>8)&0xFF);
            data[18] = (byte)(bleDeviceInfo.getKeyIndex() &0xFF);
            // Encript data
            byte[] dataSend = SecurityController.encriptAndDecript(data, bleDeviceInfo.getKeyIndex(), 0, 17);
            wData.clear();
            for (byte d : dataSend) {
                wData.add(d);
            }

            bleDeviceInfo.setCmd(action);

            bleDeviceInfo_Connected = bleDeviceInfo;
            TimeCheckConnectBleTimeout = System.currentTimeMillis();

            bleController.connectToDevice(periperal);
            lastConnectingToBleDevice = periperal;

            isConnectingToDevice = true;
            periperal = null;
        }
        else {
            stopBleScan();

            if (wData == null) {
                wData = new ArrayList<>();
            }
            Integer userID =  -99;
            if (Cookie.RetrievedUserProfile(MainActivity.this) != null) {
                userID = Cookie.RetrievedUserProfile(MainActivity.this).getID();
            }
            abAddress = ByteBuffer.allocate(4).putInt(userID).array();

            byte[] bPassBlock = Utils.ConvertStringToByteArray(bleDeviceInfo.getPassword());
            long timeStamp = Utils.getSecondSince1970();
            byte[] bTimeStamp = ByteBuffer.allocate(4).putInt((int)timeStamp).array();

            wData.clear();

            wData.add(bPassBlock[0]);
            wData.add(bPassBlock[1]);
            wData.add(bPassBlock[2]);
            wData.add(bPassBlock[3]);
            wData.add(bPassBlock[4]);
            wData.add(bPassBlock[5]);
            wData.add(action);
            wData.add(abAddress[0]);
            wData.add(abAddress[1]);
            wData.add(abAddress[2]);
            wData.add(abAddress[3]);

            // The timestamp is appended only for command 0x31
            if (action == 0x31) {
                wData.add(bTimeStamp[0]);
                wData.add(bTimeStamp[1]);
                wData.add(bTimeStamp[2]);
                wData.add(bTimeStamp[3]);
            }

            bleDeviceInfo_Connected = bleDeviceInfo;
            TimeCheckConnectBleTimeout = System.currentTimeMillis();

            bleController.connectToDevice(periperal);
            lastConnectingToBleDevice = periperal;

            isConnectingToDevice = true;
            periperal = null;
        }
    }

    private void doHomeGateAction(BleDeviceInfo bleDeviceInfo) {
        Log.d("debug", "Do HomeGate Action");
        byte[] abAddress;
        if (bleDeviceInfo.getHeader() == 0xCDAE || bleDeviceInfo.getHeader() == 0xCDB0){
            stopBleScan();

            if (wData == null) {
                wData = new ArrayList<>();
            }
            Integer userID =  -99;
            if (Cookie.RetrievedUserProfile(MainActivity.this) != null) {
                userID = Cookie.RetrievedUserProfile(MainActivity.this).getID();
            }
            abAddress = ByteBuffer.allocate(4).putInt(userID).array();

            byte[] bPassBlock = Utils.ConvertStringToByteArray(bleDeviceInfo.getPassword());

            DateTimeModel objDateTime = DateTime.ConvertStringeDateTimeToModel(bleDeviceInfo.geteDateTime());
            byte[] bteDateTime = {
                    (byte)objDateTime.getYear(),
                    (byte)objDateTime.getMonth(),
                    (byte)objDateTime.getDay(),
                    (byte)objDateTime.getHour(),
                    (byte)objDateTime.getMinute(),
                    (byte)objDateTime.getSec()
            };
            // Add Address
            byte[] data = new byte[19];

            // address
            data[0] = bPassBlock[0];
            data[1] = bPassBlock[1];
            data[2] = bPassBlock[2];
            data[3] = bPassBlock[3];
            data[4] = bPassBlock[4];
            data[5] = bPassBlock[5];
            // Add CMD
            data[6] = (byte) 0x31;
            // Add UserID
            data[7] = (byte) ((abAddress[0]) & 0xFF);
            data[8] = (byte) ((abAddress[1]) & 0xFF);
            data[9] = (byte) ((abAddress[2]) & 0xFF);
            data[10] = (byte) ((abAddress[3]) & 0xFF);
            // Add bteDateTime
            data[11] = bteDateTime[0];
            data[12] = bteDateTime[1];
            data[13] = bteDateTime[2];
            data[14] = bteDateTime[3];
            data[15] = bteDateTime[4];
            data[16] = bteDateTime[5];

            // Add keyIndex
            data[17] = (byte)((bleDeviceInfo.getKeyIndex() >>8)&0xFF);
            data[18] = (byte)(bleDeviceInfo.getKeyIndex() &0xFF);
            // Encript data
            byte[] dataSend = SecurityController.encriptAndDecript(data, bleDeviceInfo.getKeyIndex(), 0, 17);
            wData.clear();
            for (byte d : dataSend) {
                wData.add(d);
            }

            bleDeviceInfo.setCmd((byte) 0x31);

            bleDeviceInfo_Connected = bleDeviceInfo;
            TimeCheckConnectBleTimeout = System.currentTimeMillis();

            bleController.connectToDevice(periperal);
            lastConnectingToBleDevice = periperal;

            isConnectingToDevice = true;
            periperal = null;
        }
        else {
            byte[] bPassBlock = Utils.ConvertStringToByteArray(bleDeviceInfo.getPassword());
            stopBleScan();
            if (wData == null) {
                wData = new ArrayList<>();
            }
            wData.clear();
            wData.add(bPassBlock[0]);
            wData.add(bPassBlock[1]);
            wData.add(bPassBlock[2]);
            wData.add(bPassBlock[3]);
            wData.add(bPassBlock[4]);
            wData.add(bPassBlock[5]);
            wData.add((byte)0x31);
            bleDeviceInfo_Connected = bleDeviceInfo;
            TimeCheckConnectBleTimeout = System.currentTimeMillis();
            bleController.connectToDevice(periperal);
            lastConnectingToBleDevice = periperal;
            isConnectingToDevice = true;
            periperal = null;
        }
    }

    @Subscribe
    public void MessageEvent(MessageEvent event) {
        double lat = Double.parseDouble(event.getlat());
        double lon = Double.parseDouble(event.getLon());
        LatLng sydney = new LatLng(lat, lon);
        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(sydney, 16.0f));
    }

    @Subscribe
    public void onEvent(DeviceViewActionEvent event) {
        Log.d("debug", "i am DeviceViewActionEvent ");
        BleDeviceInfo bleDeviceInfo = event.getBleDeviceInfo();
        this.isCmdSuccess = false;

        switch (bleDeviceInfo.getDeviceType()) {
            case 6:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
                if (event.getBleDeviceInfo().getPassword() == null) {
                    return;
                }
                if (event.getBleDeviceInfo().getPassword().equals(""))
                {
                    return;
                }

                runOnUiThread(() -> waitingDialog.show());

                // Send BLE SmartPass
                new Thread(() -> doSmartPassAction(event.getBleDeviceInfo())).start();

                // Send Internet SmartPass
                new Thread(() -> OpenSmartPassWithApi(event.getBleDeviceInfo())).start();

                break;

            case 8:
            case 9:
            case 10:
            case 11:
            case 18:
                if (event.getBleDeviceInfo().getPassword() == null) {
                    return;
                }

                if (event.getBleDeviceInfo().getPassword().equals(""))
                {
                    return;
                }

                runOnUiThread(() -> waitingDialog.show());

                // Send BLE Blocker
                new Thread(() -> doBlockerAction(event.getBleDeviceInfo(), event.getAction())).start();

                // Send Internet Blocker
                new Thread(() -> OpenBlockerWithApi(event.getBleDeviceInfo(), event.getAction())).start();
                break;

            case 20:
                if (event.getBleDeviceInfo().getPassword() == null) {
                    return;
                }

                if (event.getBleDeviceInfo().getPassword().equals("")) {
                    return;
                }

                // Send BLE HomeGate
                new Thread(() -> {
                    runOnUiThread(() -> waitingDialog.show());
                    doHomeGateAction(event.getBleDeviceInfo());
                }).start();
                break;
        }

        checkProcessSuccess();
    }
}
