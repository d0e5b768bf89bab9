package com.branofen.production;
import android.bluetooth.BluetoothDevice;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LifecycleObserver;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.branofen.production.API.BranofenApi;
import com.branofen.production.Adapter.BuildingInfoDataAdapter;
import com.branofen.production.Adapter.DeviceInfoDataAdapter;
import com.branofen.production.Adapter.TicketInfoDataAdapter;
import com.branofen.production.Bluetooth.BleController;
import com.branofen.production.DataInfo.ApiCallSuccess;
import com.branofen.production.DataInfo.BleBarrierDataInfo;
import com.branofen.production.DataInfo.BleCheckPointDataInfo;
import com.branofen.production.DataInfo.BleDeviceInfo;
import com.branofen.production.DataInfo.BookingCurrentTicket;
import com.branofen.production.DataInfo.BuildingInfo;
import com.branofen.production.DataInfo.DeviceInfo;
import com.branofen.production.DataInfo.MonthlyMemberDataInfo;
import com.branofen.production.DataInfo.PlaceInfoBrief2DataInfo;
import com.branofen.production.DataInfo.PlaceInfoBriefDetail;
import com.branofen.production.DataInfo.UserProfile;
import com.branofen.production.EventBus.AccessabilityActionEvent;
import com.branofen.production.EventBus.CreditCardActionEvent;
import com.branofen.production.EventBus.NotificationEvent;
import com.branofen.production.EventBus.PlaceInfoBriefActionEvent;
import com.branofen.production.EventBus.PlaceInfoDetailActionEvent;
import com.branofen.production.EventBus.PrivateDeviceActionEvent;
import com.branofen.production.EventBus.TicketActionEvent;
import com.branofen.production.Utils.Networks;
import com.branofen.production.Utils.UserLog;
import com.branofen.production.Utils.Utils;
import com.branofen.production.Utils.global;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.greenrobot.eventbus.EventBus;

import ru.nikartm.support.ImageBadgeView;

public class MainActivity extends AppCompatActivity implements OnMapReadyCallback, SensorEventListener, LifecycleObserver {

    private GoogleMap mMap;
    private static final Integer VIEW_PLACE_INFO = 0;
    private static final Integer VIEW_DEVICE_INFO = 1;
    /**
     * Shares the value 1 with VIEW_DEVICE_INFO, so changing that view constant also changes this
     * request code.
     */
    private static final Integer REQUEST_PERMISSION = VIEW_DEVICE_INFO;
    private Integer mapViewType;
    private Marker tapedMarker;
    private final List<PlaceInfoBriefDetail> placeInfoBriefDetails = new ArrayList<>();
    private List<PlaceInfoBrief2DataInfo> placeInfoBrief2DataInfos = new ArrayList<>();
    private List<DeviceInfo> branoFenDeviceInfos = new ArrayList<>();
    private List<Marker> mapMarkers = new ArrayList<>();
    final List<BleDeviceInfo> bleDeviceInfos = new ArrayList<>();
    final List<BleDeviceInfo> sgcDeviceInfos = new ArrayList<>();
    private final List<BookingCurrentTicket> ticketInfos = new ArrayList<>();
    private final List<BuildingInfo> buildingInfos = new ArrayList<>();
    private LinearLayout conAllDeviceList;
    private LinearLayout allTicketList;
    private ImageView imgMenuMember, imgMenuDivice, imgMenuReserve;
    private RecyclerView rvBranofenSmartpassList, rvBranofenOtherDeviceList;
    private LinearLayout conBranofenOhterDevice;
    private LinearLayout conBranofenSmartPass;
    private LatLng savedLatLng, currentLatLng;
    private TextView tvDistance, tvParkingFee, place_name, place_time, place_description, place_freecar, place_totalcar;
    private ImageView place_img, btn_favorite, homeimg;
    private DeviceInfoDataAdapter bleDataAdapter;
    private DeviceInfoDataAdapter sgcDataAdapter;
    private BuildingInfoDataAdapter buildingDataAdapter;
    private TicketInfoDataAdapter ticketDataAdapter;
    private ScrollView detailplace;
    private LinearLayout layoutParkingFee;
    private LinearLayout layoutBuildingInfo;
    private ImageBadgeView imageBadgeView;
    private Boolean isProcessAdvertisementData = false;
    private Boolean isUpdateDeviceView = false;
    private Boolean isScanningForDevice = false;
    private LinearLayout bleStausWarning;
    private BleController bleController;
    Boolean isConnectingToDevice = false;
    private LinearLayout menuDevice;
    private LinearLayout menuMember;
    private TextView tvMenuDevice;
    private TextView tvMenuMember;
    private Boolean closeApp = true;
    /**
     * Holds whole seconds since the epoch, taken when the activity object is created.
     */
    long shake_sec = System.currentTimeMillis() / 1000L;
    private List<Byte> wData;
    private Sensor senAccelerometer;
    private SensorManager senSensorManager;
    boolean shakeActive = false;
    boolean manualShake = false;
    private LinearLayout btnResearved;
    BluetoothDevice periperal = null;
    boolean isBleEnable = false;
    List<MonthlyMemberDataInfo> monthlyMemberDataInfos = new ArrayList<>();
    private final ApiCallSuccess apiCallSuccess = new ApiCallSuccess();
    private TextView  tvReservedText;
    private long lastTimeFetchTempDevice;
    private ImageBadgeView imageBadgeParking;
    BleDeviceInfo ble_device_info;
    private BluetoothDevice lastConnectingToBleDevice;
    UserProfile my_profile;
    Timer myTimer = new Timer();
    BleDeviceInfo bleDeviceInfo_Connected;
    long TimeCheckConnectBleTimeout;
    List<BleBarrierDataInfo> bleBarrierDataInfos = new ArrayList<>();
    List<BleCheckPointDataInfo> bleCheckPointDataInfos = new ArrayList<>();
    MediaPlayer mPlayer;
    AudioManager audiomanager;
    MediaPlayer mPlayer2;
    MediaPlayer mPlayer3;
    boolean isCmdSuccess = true;
    private int placeIdGlobal;
    String lastTimeAdvertise;
    private String playerId;
    private PlaceInfoBriefDetail requestedPlaceInfo;
    boolean openOnProcess = false;
    Integer userId;
    boolean foreground = true;
    MaterialDialog waitingDialog;

    private final GoogleMap.OnMyLocationChangeListener myLocationChangeListener = new GoogleMap.OnMyLocationChangeListener() {
        @Override
        public void onMyLocationChange(Location location) {
            LatLng loc = new LatLng(location.getLatitude(), location.getLongitude());
            // The camera recenters only when the new fix is more than 10000 units of
            // Utils.distanceBetween from the last recentred point. Smaller moves only update the
            // current position.
            if (Utils.distanceBetween(savedLatLng, loc) > 10000) {
                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(loc, 17));
                savedLatLng = loc;
            }
            currentLatLng = loc;
            global.currentLatLng = loc;
        }
    };

    /**
     * This loop never breaks and runs for as long as the process lives. bleController,
     * mapViewType, mMap, bleStausWarning and conAllDeviceList must be set before the thread
     * starts, because every foreground pass reads them.
     */
    Thread CallMainThread = new Thread(new Runnable() {
        // The stamps start when the activity object is built, so the first API pass comes about 6
        // s later and the first log upload about 26 s later.
        long calAPI_StampSec = Utils.getSecondSince1970();
        long update_deviceslist_stamp_sec = Utils.getSecondSince1970();
        long reScanBLE_stamp_sec = Utils.getSecondSince1970();
        long callAPISendLog_StampSec = Utils.getSecondSince1970();

        @Override
        public void run() {
            while (true) {
                // In the background only this check runs, once a second. No API, log or BLE work
                // is done.
                if (global.appInBackground) {
                    Log.d("debug", "App in in background");
                    SystemClock.sleep(1000);
                } else {
                    if (bleController.isBleEnable()) {
                        Log.d("debug", "-----> start scan from init2xxxx");
                        runOnUiThread(() -> {
                            bleStausWarning.setVisibility(View.GONE);
                        });
                        // This flag is cleared on every pass while Bluetooth is on.
                        isScanningForDevice = false;
                        isBleEnable = true;
                    } else {
                        Log.d("debug", "----->Show bleStausWarning");
                        runOnUiThread(() -> {
                            bleStausWarning.setVisibility(View.VISIBLE);
                        });
                    }
                    long stampSec = Utils.getSecondSince1970();
                    // Stamps are whole seconds, so "> 5" fires on the sixth second: a stamp of 100
                    // fires at 106, not 105.
                    if (stampSec - calAPI_StampSec > 5) {
                        calAPI_StampSec = stampSec;
                        // When offline, the continue skips the log upload, the device list
                        // refresh, the rescan and the 1 s sleep of this pass. The stamp has
                        // already moved, so the next try waits for the next 5 s window.
                        if (!Networks.isConnectingToInternet(MainActivity.this)) {
                            SystemClock.sleep(100);
                            continue;
                        }
                        if (mapViewType.equals(VIEW_PLACE_INFO)) {
                            // The lists are cleared here on the worker thread, but the map is
                            // cleared on the UI thread. mapMarkers is cleared again there so that
                            // it is empty once mMap.clear has run.
                            if (branoFenDeviceInfos.size() > 0) {
                                branoFenDeviceInfos.clear();
                                mapMarkers.clear();
                                runOnUiThread(() -> {
                                    mMap.clear();
                                    mapMarkers.clear();
                                });
                            }
                            // Status 3 is reset to 0 before the event is reposted, so one status
                            // gives one reload. Otherwise a reload is requested only while no
                            // markers are shown.
                            if (apiCallSuccess.getPlaceInfoBrief() == 3) {
                                apiCallSuccess.setPlaceInfoBrief(0);//reset
                                EventBus.getDefault().post(new PlaceInfoBriefActionEvent(true));
                            } else if (mapMarkers.size() == 0) {
                                EventBus.getDefault().post(new PlaceInfoBriefActionEvent(true));
                            }
                        } else {
                            if (placeInfoBrief2DataInfos.size() > 0) {
                                placeInfoBrief2DataInfos.clear();
                                mapMarkers.clear();
                                runOnUiThread(() -> {
                                    mMap.clear();
                                    mapMarkers.clear();
                                });
                            }
                            // The detail status is not reset here, so a request is reposted in
                            // every 5 s window for as long as it stays 0, 2 or 3.
                            if (apiCallSuccess.getPlaceInfoDetail() == 0 || apiCallSuccess.getPlaceInfoDetail() == 2 || apiCallSuccess.getPlaceInfoDetail() == 3) {
                                EventBus.getDefault().post(new PlaceInfoDetailActionEvent(true));
                            }
                        }
                    }

                    long stampSec_LogApi = Utils.getSecondSince1970();
                    if (stampSec_LogApi - callAPISendLog_StampSec > 25) {
                        callAPISendLog_StampSec = stampSec_LogApi;

                        if (!Networks.isConnectingToInternet(MainActivity.this)) {
                            SystemClock.sleep(100);
                            continue;
                        }
                        // Each status of 3 is reset to 0 before its event is posted, so each one
                        // gives at most one request per 25 s window.
                        if (apiCallSuccess.getPrivateDevice() == 3) {
                            apiCallSuccess.setPrivateDevice(0);
                            EventBus.getDefault().post(new PrivateDeviceActionEvent(true));
                        }
                        if (apiCallSuccess.getTicket() == 3) {
                            apiCallSuccess.setTicket(0);
                            EventBus.getDefault().post(new TicketActionEvent(true));
                        }
                        if (apiCallSuccess.getAccessability() == 3) {
                            apiCallSuccess.setAccessability(0);
                            EventBus.getDefault().post(new AccessabilityActionEvent(true));
                        }
                        if (apiCallSuccess.getCreditCard() == 3) {
                            apiCallSuccess.setCreditCard(0);
                            EventBus.getDefault().post(new CreditCardActionEvent(true));
                        }
                        if (apiCallSuccess.getNotiMsg() == 3) {
                            apiCallSuccess.setNotiMsg(0);
                            EventBus.getDefault().post(new NotificationEvent(true));
                        }
                        // send stored temporary logs
                        List<UserLog.prepare_temp_log_data_sendToApi> logTempList = UserLog.RetrievedTempLogOpenGate(MainActivity.this);
                        // Stored logs are cleared only when the callback code is 200. On any other
                        // code they are kept and sent again in a later 25 s window.
                        if (logTempList != null && logTempList.size() > 0) {
                            BranofenApi branofenApi = new BranofenApi();
                            branofenApi.SendLog_openGateSmartpassList(MainActivity.this, logTempList, new ApiCallSuccess.SendLog_openGateSmartpassList() {
                                @Override
                                public void OnCallbackSendLog_openGateSmartpassList(Integer code) {
                                    if (code == 200) {
                                        UserLog.ClearTempLogOpenGate(MainActivity.this);
                                    }
                                }
                            });
                        }
                        List<DeviceInfo.send_temp_log_blocker_gate_to_api> list_log_temp_blocker_gate = UserLog.RetrievedTempLogBlocker(MainActivity.this);
                        if (list_log_temp_blocker_gate != null && list_log_temp_blocker_gate.size() > 0) {
                            BranofenApi branofenApi = new BranofenApi();
                            branofenApi.SendLog_CommandBlockerList(MainActivity.this, list_log_temp_blocker_gate, new ApiCallSuccess.SendLog_CommandBlockerList() {
                                @Override
                                public void OnCallbackLog_CommandBlockerList(BleDeviceInfo bleDeviceInfo, Integer code) {
                                    if (code == 200) {
                                        UserLog.ClearTempLogBlocker(MainActivity.this);
                                    }
                                }
                            });
                        }
                        List<DeviceInfo.send_temp_log_onoffhomegate> list_log_temp_onofhome_gate = UserLog.RetrievedTempLogOnOffHomeGate(MainActivity.this);
                        if (list_log_temp_onofhome_gate != null && list_log_temp_onofhome_gate.size() > 0) {
                            BranofenApi branofenApi = new BranofenApi();
                            branofenApi.SendLog_OnoffHomegateList(MainActivity.this, list_log_temp_onofhome_gate, new ApiCallSuccess.SendLog_OnoffHomegateList() {
                                @Override
                                public void OnCallbackLog_OnoffHomegateList(DeviceInfo deviceInfo, Integer code) {
                                    if (code == 200) {
                                        UserLog.ClearTempLogOnOffHomeGate(MainActivity.this);
                                    }
                                }
                            });
                        }
                    }
                    //update deviceslist

                    if (stampSec_LogApi - update_deviceslist_stamp_sec > 5) {
                        if (!isProcessAdvertisementData) {
                            isUpdateDeviceView = true;
                            update_deviceslist_stamp_sec = Utils.getSecondSince1970();
                            updateDeviceListView(null);
                            isUpdateDeviceView = false;
                        }
                    }
                    //re-scan ble
                    if (!isConnectingToDevice && conAllDeviceList.getVisibility()==View.GONE) {
                        long rescansec = Utils.getSecondSince1970();
                        if (rescansec - reScanBLE_stamp_sec > 10) {
                            reScanBLE_stamp_sec = Utils.getSecondSince1970();
                            Log.d("debug", "----->Re-start scan from thread");
                            // The 2 s gap between stop and start blocks this thread, which delays
                            // the next pass by the same amount.
                            stopBleScan();
                            SystemClock.sleep(2000);
                            startBleScan();
                        }
                    } else {
                        reScanBLE_stamp_sec = Utils.getSecondSince1970();
                    }
                    SystemClock.sleep(1000);
                }
            }
        }
    });
    Thread callMainThread;



}
