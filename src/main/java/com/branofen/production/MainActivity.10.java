package com.branofen.production;

import android.Manifest;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.SensorEventListener;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.lifecycle.LifecycleObserver;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.branofen.production.API.BranofenApi;
import com.branofen.production.Adapter.TicketInfoDataAdapter;
import com.branofen.production.Bluetooth.BleController;
import com.branofen.production.Bluetooth.BranofenBLEService;
import com.branofen.production.Botton_Menu.Profile2;
import com.branofen.production.Botton_Menu.TicketDetailActivity;
import com.branofen.production.DataInfo.ApiCallSuccess;
import com.branofen.production.DataInfo.BleDeviceInfo;
import com.branofen.production.DataInfo.BookingCurrentTicket;
import com.branofen.production.DataInfo.BookingInfo;
import com.branofen.production.DataInfo.Building;
import com.branofen.production.DataInfo.BuildingInfos;
import com.branofen.production.DataInfo.ParkingBuildingInfo;
import com.branofen.production.DataInfo.PlaceInfoBriefDetail;
import com.branofen.production.DataInfo.ResvAvailable;
import com.branofen.production.DataInfo.UserProfile;
import com.branofen.production.Dialog.AlertDialog;
import com.branofen.production.EventBus.CreditCardActionEvent;
import com.branofen.production.EventBus.UpdateListTicketActivityEvent;
import com.branofen.production.ParkingView.ParkingBuildingViewActivity;
import com.branofen.production.ParkingView.ParkingZoneViewActivity;
import com.branofen.production.Register.Payment.PaymentRegisterActivity;
import com.branofen.production.Utils.Cookie;
import com.branofen.production.Utils.DateTime;
import com.branofen.production.Utils.UserLog;
import com.branofen.production.Utils.Utils;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import ru.nikartm.support.ImageBadgeView;

/**
 * Main screen. It covers the map and place details, the current-ticket list with its parking
 * badge, reservation navigation, and sending a command to a nearby device over BLE.
 */
public class MainActivity extends AppCompatActivity implements OnMapReadyCallback
    , SensorEventListener, LifecycleObserver
{
    MediaPlayer mPlayer3;
    private final List<PlaceInfoBriefDetail> placeInfoBriefDetails;
    private BleController bleController;
    private final List<BookingCurrentTicket> ticketInfos;
    private LinearLayout allTicketList;
    private TicketInfoDataAdapter ticketDataAdapter;
    private final ApiCallSuccess apiCallSuccess;

    /**
     * Kept so a failed connection can be retried against the same device.
     */
    private BluetoothDevice lastConnectingToBleDevice;
    private Boolean isScanningForDevice;
    /**
     * Command bytes written to the device once the connection succeeds.
     */
    private List<Byte> wData;
    /**
     * Wall-clock milliseconds when the current connect attempt began. handleConnectionFailure
     * retries only within 4 seconds of it.
     */
    long TimeCheckConnectBleTimeout;
    boolean isCmdSuccess;
    AudioManager audiomanager;
    boolean openOnProcess;
    Integer userId;
    UserProfile my_profile;

    private Marker tapedMarker;

    private ScrollView detailplace;
    MaterialDialog waitingDialog;
    MediaPlayer mPlayer;

    private ImageBadgeView imageBadgeParking;
    /**
     * Fallback place id used when the selected marker's title cannot be parsed.
     */
    private int placeIdGlobal;



    /**
     * EventBus handler. Card data is reloaded only when the event reports a change.
     */
    @Subscribe
    public void onEvent(CreditCardActionEvent event) {
        Log.d("debug", "i am CreditCardActionEvent");

        if (event.isChange() == true) {
            Log.d("debug", "RequestCreditCard");
            Request_CreditCardData(this);
        }
    }

    /**
     * Clearing the flag lets startBleScan start a new scan.
     */
    private void stopBleScan(){
        Log.d("debug", "---> Stop scan");
        bleController.StopScan();
        isScanningForDevice = false;
    }

    private void startBleScan() {
        // On API 31 and above BLUETOOTH_SCAN is a runtime permission. Without it the method
        // returns silently and the scanning flag is left unchanged.
        if (Build.VERSION.SDK_INT >= 31) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }

        Log.d("debug", "---> Start scan");

        // The flag keeps a second scan from starting while one is running. The filter accepts
        // either of the two advertised service UUIDs.
        if(bleController != null && !isScanningForDevice) {
            bleController.scanDevice(
                    new ArrayList<UUID>(Arrays.asList(BranofenBLEService.BRANOFEN_ADV_SERVICE_UUID, BranofenBLEService.BRANOFEN_ADV_SERVICE_UUID_SECURED))
            );
        }

        isScanningForDevice = true;
    }


    private void handleConnectionSuccess(BluetoothGatt btGatt, BleDeviceInfo deviceInfo) {
        Log.d("debug", "Connection success -> write data to device");
        // isCmdSuccess is reset here and never set true in this method. The retry loops below end
        // early only when something else sets it between reads.
        isCmdSuccess = false;
        // The pending command is copied out of wData before the deviceInfo check. When deviceInfo
        // is null nothing is written.
        byte[] wByte = new byte[wData.size()];

        for (int i = 0; i < wData.size(); i++) {
            wByte[i] = wData.get(i);
        }

        if(deviceInfo == null)
            return;

        // These four header values take the acknowledged path: up to 3 writes, each followed by a
        // 600 ms wait and up to 3 ACK reads 100 ms apart. That is at most 3 × (600 + 3 × 100) =
        // 2700 ms of sleeping, and the calling thread is blocked the whole time.
        if (deviceInfo.getHeader() == 52653 || deviceInfo.getHeader() == 52654 || deviceInfo.getHeader() == 52655 || deviceInfo.getHeader() == 52656) {
            //write in part
            if(bleController != null) {
                for (int i = 0; i < 3; i++) {
                    Log.d("global.TAG", "write data : " + i + Utils.byteArrayToHex(wByte));
                    bleController.write(btGatt, BranofenBLEService.BRANOFEN_SERVICE_UUID, BranofenBLEService.BRANOFEN_CHAR_UUID, wByte);
                    SystemClock.sleep(600);
                    for (int j = 0; j < 3; j++) {
                        Log.d("global.TAG", "read data : " + j);
                        bleController.read(bleController.getBtGatt(), BranofenBLEService.BRANOFEN_SERVICE_UUID, BranofenBLEService.BRANOFEN_CHAR_ACK_CMD);
                        SystemClock.sleep(100);
                        if (isCmdSuccess) {
                            bleController.disconnect();
                            break;
                        }

                    }
                    // The inner break only leaves the read loop. Checking again here stops further
                    // writes once the ACK has arrived.
                    if (isCmdSuccess) {
                        bleController.disconnect();
                        break;
                    }
                }
            }
        }
        else {
            //write in normal
            if(bleController != null) {
                Log.d("debug", "write data : " + Utils.byteArrayToHex(wByte));
                bleController.write(btGatt, BranofenBLEService.BRANOFEN_SERVICE_UUID, BranofenBLEService.BRANOFEN_CHAR_UUID, wByte);
                SystemClock.sleep(1000);
                bleController.read(bleController.getBtGatt(), BranofenBLEService.BRANOFEN_SERVICE_UUID, BranofenBLEService.BRANOFEN_CHAR_ACK_CMD);
            }
        }
    }

    private void handleConnectionFailure() {
        Log.d("ConnectionTimeOutThread", "handleConnectionFailure");

        // Whole seconds since the connect attempt began, by integer division. For example, 3999 ms
        // gives 3 and another connect is tried, while 4000 ms gives 4 and retrying stops.
        long diffTime = (System.currentTimeMillis() - TimeCheckConnectBleTimeout) / 1000;

        if(diffTime < 4) {
            Log.w("debug", "handleConnectionFailure: " + diffTime);
            SystemClock.sleep(300);
            bleController.connectToDevice(lastConnectingToBleDevice);
        }

        // Cleared after every failure, whether or not a reconnect was just started.
        openOnProcess = false;
    }

    private void handleBtDisconnectSuccess() {
        Log.d("debug", "disconnection success");
    }


    private void handleReservedParking(Context context) {

        // Card data is requested on every call, before the profile and card checks.
        Request_CreditCardData(context);

        int placeId;

        // The place id is the part of the marker title before '#', so "17#Central" gives 17. Any
        // failure, including a null marker or a non-numeric prefix, falls back to placeIdGlobal.
        try {
            String[] strings = tapedMarker.getTitle().split("#");
            placeId  = Integer.parseInt(strings[0]);
        }
        catch (Exception e) {
            placeId = placeIdGlobal;
        }

        // This is a one-element array so the lambdas below can read the match. It stays null when
        // no entry in placeInfoBriefDetails has this id.
        final PlaceInfoBriefDetail[] placeInfoBriefDetail = {null};
        for (PlaceInfoBriefDetail detail : placeInfoBriefDetails) {
            if (placeId == detail.getPlaceID()) {
                placeInfoBriefDetail[0] = detail;
                break;
            }
        }


        // Without a profile the user is sent to registration and nothing is requested.
        if (my_profile == null) {
            AlertDialog alert = new AlertDialog(this, 0,
                    getResources().getString(R.string.You_are_not_registered),
                    getResources().getString(R.string.textEmpty),
                    new AlertDialog.iDialogEventListener() {
                        @Override
                        public void onOK() {
                            Intent intent = new Intent(MainActivity.this, Profile2.class);
                            startActivity(intent);
                        }

                        @Override
                        public void onClose() {

                        }
                    });
            alert.show(getSupportFragmentManager(), "alert_dialog");
            return;
        }

        // Check creditcard before
        if (UserLog.RetrievedCreditCard(context).size() == 0) {
            AlertDialog alert = new AlertDialog(context, 0,
                    getResources().getString(R.string.RegisterYourCreditCard),
                    "",
                    new AlertDialog.iDialogEventListener() {
                        @Override
                        public void onOK() {
                            Intent intent = new Intent(MainActivity.this, PaymentRegisterActivity.class);
                            startActivity(intent);
                        }

                        @Override
                        public void onClose() {

                        }
                    });
            alert.show(getSupportFragmentManager(), "alert_dialog");

        }
        else {

            // Reached only with a profile and at least one stored card. waitingDialog is dismissed
            // first on every response, whatever the status.
            new BranofenApi().RequestBuildingInfos(placeId, (buildingInfos, status) -> {
                waitingDialog.dismiss();
                if (status == 200) {
                    if (buildingInfos != null) {

                        List<Building> building = buildingInfos.getPlaceInfoSumary().getBuilding();
                        if (building != null) {
                            List<ParkingBuildingInfo> buildingInfo = new ArrayList<>();

                            if (building.size() > 0) {
                                for (Building building1 : building) {
                                    ParkingBuildingInfo parkingBuildingInfo = new ParkingBuildingInfo();
                                    parkingBuildingInfo.setID(building1.getID());
                                    parkingBuildingInfo.setName(building1.getName());
                                    parkingBuildingInfo.setAvailable(building1.getAvailable());

                                    buildingInfo.add(parkingBuildingInfo);
                                }
                            }

                            // One building goes straight to the zone view after an availability
                            // check. More than one goes to the building picker. Zero buildings
                            // shows the full-parking alert.
                            if (building.size() == 1) {

                                new BranofenApi().Request_ResvAvailable(context, placeInfoBriefDetail[0].getPlaceID(), building.get(0).getID(),
                                        userId, (resvAvailables, resv_status) -> {
                                            if (resv_status == 200) {
                                                if (resvAvailables != null) {
                                                    // A 200 response with a null or empty availability
                                                    // list is treated the same as a full car park.
                                                    if (resvAvailables.size() > 0) {
                                                        Intent intent = new Intent(MainActivity.this, ParkingZoneViewActivity.class);
                                                        String jsPlaceInfo = new Gson().toJson(placeInfoBriefDetail[0], PlaceInfoBriefDetail.class);
                                                        String jsBuildingInfos = new Gson().toJson(buildingInfos, BuildingInfos.class);
                                                        String jsBuildingInfo = new Gson().toJson(buildingInfo, new TypeToken<ArrayList<ParkingBuildingInfo>>() {
                                                        }.getType());
                                                        String jsResvAvailables = new Gson().toJson(resvAvailables, new TypeToken<ArrayList<ResvAvailable>>() {
                                                        }.getType());

                                                        // These extra keys and their JSON shapes must match
                                                        // what ParkingZoneViewActivity reads back.
                                                        intent.putExtra("placeInfo", jsPlaceInfo);
                                                        intent.putExtra("buildingInfos", jsBuildingInfos);
                                                        intent.putExtra("buildingInfo", jsBuildingInfo);
                                                        intent.putExtra("resvAvailables", jsResvAvailables);

                                                        startActivity(intent);
                                                        //restart layout
                                                        detailplace.setVisibility(View.GONE);
                                                        // The detail panel is hidden and the selected marker
                                                        // is forgotten only once navigation has started.
                                                        tapedMarker = null;

                                                    } else {
                                                        AlertDialog alert = new AlertDialog(MainActivity.this, 0,
                                                                getResources().getString(R.string.Parking_for_reservation_is_full),
                                                                getResources().getString(R.string.textEmpty),
                                                                new AlertDialog.iDialogEventListener() {
                                                                    @Override
                                                                    public void onOK() {

                                                                    }

                                                                    @Override
                                                                    public void onClose() {

                                                                    }
                                                                }
                                                        );
                                                        alert.show(getSupportFragmentManager(), "alert_dialog");
                                                    }
                                                } else {
                                                    AlertDialog alert = new AlertDialog(MainActivity.this, 0,
                                                            getResources().getString(R.string.Parking_for_reservation_is_full),
                                                            getResources().getString(R.string.textEmpty),
                                                            new AlertDialog.iDialogEventListener() {
                                                                @Override
                                                                public void onOK() {

                                                                }

                                                                @Override
                                                                public void onClose() {

                                                                }
                                                            }
                                                    );
                                                    alert.show(getSupportFragmentManager(), "alert_dialog");
                                                }
                                            } else if (resv_status == 400) {
                                                AlertDialog alert = new AlertDialog(MainActivity.this, resv_status,
                                                        getResources().getString(R.string.Parking_for_reservation_is_full),
                                                        getResources().getString(R.string.textEmpty),
                                                        new AlertDialog.iDialogEventListener() {
                                                            @Override
                                                            public void onOK() {

                                                            }

                                                            @Override
                                                            public void onClose() {

                                                            }
                                                        }
                                                );
                                                alert.show(getSupportFragmentManager(), "alert_dialog");
                                            } else {
                                                AlertDialog alert = new AlertDialog(MainActivity.this, resv_status,
                                                        getResources().getString(R.string.Server_fail),
                                                        getResources().getString(R.string.TryAgain),
                                                        new AlertDialog.iDialogEventListener() {
                                                            @Override
                                                            public void onOK() {

                                                            }

                                                            @Override
                                                            public void onClose() {

                                                            }
                                                        }
                                                );
                                                alert.show(getSupportFragmentManager(), "alert_dialog");
                                            }
                                        });

                            } else if (building.size() > 1) {

                                // Intent to building page
                                Intent intent = new Intent(MainActivity.this, ParkingBuildingViewActivity.class);
                                String jsPlaceInfo = new Gson().toJson(placeInfoBriefDetail[0], PlaceInfoBriefDetail.class);
                                String jsBuildingInfos = new Gson().toJson(buildingInfos, BuildingInfos.class);
                                String jsBuildingInfo = new Gson().toJson(buildingInfo, new TypeToken<ArrayList<ParkingBuildingInfo>>() {
                                }.getType());

                                // These keys must match what ParkingBuildingViewActivity reads. No
                                // availability is sent on this path.
                                intent.putExtra("placeInfo", jsPlaceInfo);
                                intent.putExtra("buildingInfos", jsBuildingInfos);
                                intent.putExtra("buildingInfo", jsBuildingInfo);

                                startActivity(intent);

                                //restart layout
                                detailplace.setVisibility(View.GONE);
                                tapedMarker = null;

                            } else {
                                AlertDialog alert = new AlertDialog(MainActivity.this, 0,
                                        getResources().getString(R.string.Parking_for_reservation_is_full),
                                        getResources().getString(R.string.textEmpty),
                                        new AlertDialog.iDialogEventListener() {
                                            @Override
                                            public void onOK() {

                                            }

                                            @Override
                                            public void onClose() {

                                            }
                                        }
                                );
                                alert.show(getSupportFragmentManager(), "alert_dialog");
                            }

                        }

                    }
                } else if (status == 0) {
                    AlertDialog alert = new AlertDialog(MainActivity.this, status,
                            getResources().getString(R.string.Network_fail),
                            getResources().getString(R.string.Please_check_your_network),
                            new AlertDialog.iDialogEventListener() {
                                @Override
                                public void onOK() {

                                }

                                @Override
                                public void onClose() {

                                }
                            }
                    );
                    alert.show(getSupportFragmentManager(), "alert_dialog");
                } else {
                    AlertDialog alert = new AlertDialog(MainActivity.this, status,
                            getResources().getString(R.string.Server_fail),
                            getResources().getString(R.string.TryAgain),
                            new AlertDialog.iDialogEventListener() {
                                @Override
                                public void onOK() {

                                }

                                @Override
                                public void onClose() {

                                }
                            }
                    );
                    alert.show(getSupportFragmentManager(), "alert_dialog");
                }
            });

        }
    }



    /**
     * Plays mPlayer only when no other audio is active, then blocks, polling every 500 ms until
     * playback ends. After that it always vibrates twice, 800 ms apart, even if the sound was
     * skipped.
     */
    public void play() {
        try {

            if (audiomanager.isMusicActive() == false) {
                if ( (mPlayer!=null) && (mPlayer.isPlaying() == false)) mPlayer.start();
                if (mPlayer!=null) while (mPlayer.isPlaying() == true) try { SystemClock.sleep(500);   } catch (Exception e) {}
                if (mPlayer!=null) if (mPlayer.isPlaying() == true) { mPlayer.release(); mPlayer.stop(); }
            }
        } catch (Exception e) {
            try { Log.e("debug", " ex="+ e.getMessage()); } catch (Exception ex) {}
        }
        DoVibrator(600);
        try { SystemClock.sleep(500+300);   } catch (Exception e) {}
        DoVibrator(600);
    }

    /**
     * Same pattern as play(), but with mPlayer3, 100 ms polling and no vibration. It blocks the
     * calling thread until the sound finishes.
     */
    public void play_ShortBeep() {
        try {
            if (audiomanager.isMusicActive() == false) {
                if ( (mPlayer3!=null) && (mPlayer3.isPlaying() == false))  mPlayer3.start();
                if (mPlayer3!=null)  while (mPlayer3.isPlaying() == true) try { SystemClock.sleep(100);   } catch (Exception e) {}
                if (mPlayer3!=null) if (mPlayer3.isPlaying() == true) { mPlayer3.release(); mPlayer3.stop(); }
            }
        } catch (Exception e) {
            Log.e("debug", " ex="+ e.getMessage());
        }
    }

    /**
     * Same as play_ShortBeep but plays mPlayer.
     */
    public void play_LightBeep() {
        try {
            if (audiomanager.isMusicActive() == false) {
                if ( (mPlayer!=null) &&(mPlayer.isPlaying() == false))
                    mPlayer.start();
                if (mPlayer!=null)
                    while (mPlayer.isPlaying() == true) try { SystemClock.sleep(100);   } catch (Exception e) {}
                if (mPlayer!=null)
                    if (mPlayer.isPlaying() == true) { mPlayer.release(); mPlayer.stop(); }
            }
        } catch (Exception e) {
            Log.e("debug", " ex="+ e.getMessage());
        }
    }

    /**
     * Both buttons share one listener. The listener tells them apart by the button argument:
     * positive is labelled close and negative is labelled ok.
     */
    private void showDialogOK(String message, DialogInterface.OnClickListener okListener) {
        new android.app.AlertDialog.Builder(MainActivity.this)
                .setMessage(message)
                .setPositiveButton(getResources().getText(R.string.close).toString(), okListener)
                .setNegativeButton(getResources().getText(R.string.ok), okListener)
                .create()
                .show();
    }


    @SuppressLint("NotifyDataSetChanged")
    public void Request_CurrentTicketData(Context context) {

        UserProfile user = Cookie.RetrievedUserProfile(context);

        Integer userId;

        if (user == null)
            userId = -99;
        else
            userId = user.getID();

        // -99 marks "no saved profile"; without a user id there is nothing to request.
        if (userId == -99)
            return;

        new BranofenApi().Request_CurrentTicket(context, userId, (tickets, status) -> {
            if (status == 200) {
                // The ticket status is set to 2 on a 200 response and to 3 otherwise. ticketInfos
                // is cleared before it is refilled, so a null list leaves it empty.
                apiCallSuccess.setTicket(2);
                ticketInfos.clear();

                if (tickets != null) {

                    // The stored ticket list is cleared before saving, so the saved copy matches
                    // this response exactly.
                    UserLog.ClearMyCurrentTicket(context);
                    UserLog.SaveMyCurrentTicket(context, tickets);
                    EventBus.getDefault().post(new UpdateListTicketActivityEvent(true));

                    // The parking badge shows the number of current tickets returned.
                    Cookie.SaveBadgeParking(context, tickets.size());
                    imageBadgeParking.setBadgeValue(Cookie.RetrieveBadgeParking(MainActivity.this));


                    ticketInfos.addAll(tickets);

                    // The ticket list is made visible only when there are tickets. An empty
                    // response does not hide it here.
                    if(ticketInfos.size() > 0 ){

                        // The view and adapter updates are posted to the UI thread.
                        runOnUiThread(() -> {
                            allTicketList.setVisibility(View.VISIBLE);
                            ticketDataAdapter.notifyDataSetChanged();
                        });
                    }
                    else{
                        runOnUiThread(() -> ticketDataAdapter.notifyDataSetChanged());
                    }
                }
                else {
                    UserLog.ClearMyCurrentTicket(context);
                    Cookie.ClearBadgeParking(context);
                    imageBadgeParking.setBadgeValue(Cookie.RetrieveBadgeParking(MainActivity.this));
                    ticketDataAdapter.notifyDataSetChanged();
                }
            }
            else {
                apiCallSuccess.setTicket(3);
            }
        });

    }

    private void RequestParkingFeeData(Context context, Integer placeId, Integer deviceId) {

        ArrayList<HashMap<String, String>> mapPlaceBuilding = new ArrayList<HashMap<String, String>>();
        // Shown before the request and dismissed when the response arrives.
        waitingDialog.show();

        new BranofenApi().Request_ParkingFee(context, userId, placeId, deviceId, (bookingCurrentTickets, status) -> {
            waitingDialog.dismiss();
            if (status == 200) {
                if (bookingCurrentTickets != null) {
                    // Every returned ticket is flattened into a string map, but only the first map
                    // is turned into a BookingInfo below.
                    for (BookingCurrentTicket c : bookingCurrentTickets) {
                        HashMap<String, String> building = new HashMap<String, String>();
                        building.put("PlaceName", c.getPlace_name());
                        building.put("PlaceID", c.getPlace_id().toString());
                        building.put("BuildingID", c.getBuilding_id().toString());
                        building.put("FloorID", c.getFloor_id().toString());
                        building.put("ZoneID", c.getZone_id().toString());
                        building.put("LotID", c.getLot_id().toString());
                        building.put("ReservedId", "BO20190617");
                        building.put("Desc"
                                , getResources().getString(R.string.Your_E_Ticket_for) + " " + c.getPlace_name() + " " +
                                        getResources().getString(R.string.Building) + " " + c.getBuilding_name() + " " +
                                        getResources().getString(R.string.Floor) + " " + c.getFloor_name());

                        // A missing device type is stored as an empty string.
                        if (c.getDevice_type_id() != null)
                            building.put("DeviceType", c.getDevice_type_id().toString());
                        else
                            building.put("DeviceType", "");

                        building.put("ReservedTime", c.getReserveDateTime());
                        building.put("EnterTime", c.getEnterDateTime());
                        building.put("LotName", c.getLot_name());
                        building.put("FeeInfo", c.getFeeInfo());
                        // The fee time is taken when the response is processed, in HH:mm form
                        // (e.g. "14:05"), and passed on separately from the booking.
                        building.put("feeTimeNow", DateTime.GetCurrentDateTime("HH:mm"));
                        building.put("fee", c.getFee().toString());
                        building.put("lat", c.getLat().toString());
                        building.put("lon", c.getLon().toString());
                        building.put("imgUrl", c.getImgUrl());
                        building.put("BuildingName", c.getBuilding_name());
                        building.put("FloorName", c.getFloor_name());
                        building.put("ZoneName", c.getZone_name());
                        mapPlaceBuilding.add(building);
                    }

                    // A 200 response with a null or empty list opens nothing and shows no alert.
                    if (mapPlaceBuilding.size() > 0) {
                        HashMap<String, String> ticket = mapPlaceBuilding.get(0);

                        BookingInfo booking = new BookingInfo();
                        booking.setPlace_name(ticket.get("PlaceName"));
                        booking.setReserve_time(ticket.get("ReservedTime"));
                        booking.setEnter_time(ticket.get("EnterTime"));
                        booking.setLot_name(ticket.get("LotName"));

                        booking.setPlace_id(Integer.valueOf(ticket.get("PlaceID")));
                        booking.setBuilding_id(Integer.valueOf(ticket.get("BuildingID")));
                        booking.setFloor_id(Integer.valueOf(ticket.get("FloorID")));
                        booking.setZone_id(Integer.valueOf(ticket.get("ZoneID")));
                        booking.setLot_id(Integer.valueOf(ticket.get("LotID")));

                        booking.setFeeInfo(ticket.get("FeeInfo"));
                        booking.setDesc(ticket.get("Desc"));
                        booking.setFee(Float.valueOf(ticket.get("fee")));
                        booking.setLat(Float.valueOf(ticket.get("lat")));
                        booking.setLon(Float.valueOf(ticket.get("lon")));
                        booking.setImgUrl(ticket.get("imgUrl"));
                        booking.setBuilding_name(ticket.get("BuildingName"));
                        booking.setFloor_name(ticket.get("FloorName"));
                        booking.setZone_name(ticket.get("ZoneName"));
                        booking.setDevice_type(Integer.valueOf(ticket.get("DeviceType")));
                        // The device id comes from the caller, not from the ticket.
                        booking.setDevice_id(deviceId);
                        Intent bookingIntent = new Intent(context, TicketDetailActivity.class);
                        String reservedListJSon = new Gson().toJson(booking, BookingInfo.class);
                        bookingIntent.putExtra("bookingInfo", reservedListJSon);
                        String feeTimeNow = ticket.get("feeTimeNow");
                        bookingIntent.putExtra("feeTimeNow", feeTimeNow);
                        startActivity(bookingIntent);
                    }
                }
            } else {
                AlertDialog alert = new AlertDialog(context, status,
                        getResources().getString(R.string.Server_fail),
                        getResources().getString(R.string.TryAgain),
                        new AlertDialog.iDialogEventListener() {
                            @Override
                            public void onOK() {

                            }

                            @Override
                            public void onClose() {

                            }
                        }
                );
                alert.show(getSupportFragmentManager(), "alert_dialog");
            }

        });
    }

}
