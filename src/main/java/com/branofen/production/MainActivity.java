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
import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.bluetooth.BluetoothGatt;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.hardware.SensorEvent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.branofen.production.API.BranofenApi;
import com.branofen.production.API.RestManager;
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
import com.branofen.production.AppConfig.BranofenKey;
import com.branofen.production.Bluetooth.BranofenBLEService;
import com.branofen.production.Botton_Menu.GenQrCodeSmartPassActivity;
import com.branofen.production.Botton_Menu.Member.MemberListActivity;
import com.branofen.production.Botton_Menu.Member.RegisterMemberActivity;
import com.branofen.production.Botton_Menu.Member.SelectZoneMemberActivity;
import com.branofen.production.Botton_Menu.Noti;
import com.branofen.production.Botton_Menu.Profile2;
import com.branofen.production.Botton_Menu.TicketActivity;
import com.branofen.production.Botton_Menu.TicketDetailActivity;
import com.branofen.production.Botton_Menu.TicketTransferActivity;
import com.branofen.production.DataInfo.BleAdvertisementDataInfo;
import com.branofen.production.DataInfo.BleRssiDataInfo;
import com.branofen.production.DataInfo.BookingInfo;
import com.branofen.production.DataInfo.BookingResvAvailable;
import com.branofen.production.DataInfo.Building;
import com.branofen.production.DataInfo.BuildingInfos;
import com.branofen.production.DataInfo.DataToDevice;
import com.branofen.production.DataInfo.DateTimeModel;
import com.branofen.production.DataInfo.FavoriteDataInfo;
import com.branofen.production.DataInfo.MobileToServer;
import com.branofen.production.DataInfo.MyBranofenDevice;
import com.branofen.production.DataInfo.MyPermanentDevice;
import com.branofen.production.DataInfo.MyTempDevice;
import com.branofen.production.DataInfo.NotificationPlayerIdInfo;
import com.branofen.production.DataInfo.ParkingBuildingInfo;
import com.branofen.production.DataInfo.PlaceInfoDetail;
import com.branofen.production.DataInfo.ReqAccessabilityInfo;
import com.branofen.production.DataInfo.SearchPlaceDataInfo;
import com.branofen.production.DataInfo.TempDeviceInfo;
import com.branofen.production.DataInfo.TempLotInfo;
import com.branofen.production.DataInfo.VisitPlaceInfo;
import com.branofen.production.DeviceView.DeviceViewActivity;
import com.branofen.production.DeviceView.SmartPassViewActivity;
import com.branofen.production.Dialog.AlertDialog;
import com.branofen.production.Dialog.TwoChoiceDialog;
import com.branofen.production.EventBus.BadgeNotificationEvent;
import com.branofen.production.EventBus.DeviceViewActionEvent;
import com.branofen.production.EventBus.SelectedPlaceInfoActionEvent;
import com.branofen.production.EventBus.UpdateListTicketActivityEvent;
import com.branofen.production.Module.Shake.Shake;
import com.branofen.production.ParkingView.ParkingBuildingViewActivity;
import com.branofen.production.ParkingView.ParkingZoneViewActivity;
import com.branofen.production.Register.Payment.PaymentRegisterActivity;
import com.branofen.production.Search.SearchActivity;
import com.branofen.production.Utils.Cookie;
import com.branofen.production.Utils.DateTime;
import com.branofen.production.Utils.Device;
import com.branofen.production.Utils.ImageBox;
import com.branofen.production.Utils.MessageEvent;
import com.branofen.production.Utils.SecurityController;
import com.ccpp.pgw.sdk.android.builder.PGWSDKParamsBuilder;
import com.ccpp.pgw.sdk.android.core.PGWSDK;
import com.ccpp.pgw.sdk.android.enums.APIEnvironment;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.VisibleRegion;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.lang.reflect.Type;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Objects;
import java.util.TimerTask;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ru.nikartm.support.ImageBadgeView;

public class MainActivity extends AppCompatActivity implements OnMapReadyCallback, SensorEventListener, LifecycleObserver {

    /**
     * Assigned only in onMapReady, which the map fragment calls back asynchronously; every handler
     * that moves the camera or adds and clears markers assumes that callback has already run.
     */
    private GoogleMap mMap;
    /**
     * mapViewType holds one of these two values: place view shows one marker per place, device
     * view shows the devices of requestedPlaceInfo. They are boxed Integers, so the code compares
     * them with equals rather than ==.
     */
    private static final Integer VIEW_PLACE_INFO = 0;
    private static final Integer VIEW_DEVICE_INFO = 1;
    /**
     * Permission request code; it is the VIEW_DEVICE_INFO object itself, value 1, and
     * onRequestPermissionsResult compares the incoming int with its intValue.
     */
    private static final Integer REQUEST_PERMISSION = VIEW_DEVICE_INFO;
    private Integer mapViewType;
    /**
     * In place view, the place marker currently drawn with the tapped icon; in device view, the
     * last tapped device marker. The first '#'-separated field of its title is the place id that
     * the favourite, navigation, reserve and device-view handlers read, falling back to
     * placeIdGlobal when this is null.
     */
    private Marker tapedMarker;
    // Strong reference so the marker image target outlives the download.
    private Target markerImageTarget;
    /**
     * Holds what the latest select-place response returned, normally just the shown place; both
     * the marker tap and the search handler clear it before refilling, so lookups by place id fail
     * until such a response has arrived.
     */
    private final List<PlaceInfoBriefDetail> placeInfoBriefDetails = new ArrayList<>();
    /**
     * The place list last applied to the map in place view; handleUpdatePlaceMarker swaps in the
     * newest list, and the loop thread empties it when it runs in device view.
     */
    private List<PlaceInfoBrief2DataInfo> placeInfoBrief2DataInfos = new ArrayList<>();
    /**
     * Devices last drawn in device view; handleUpdateDeviceMarker replaces the list, and a
     * non-empty list tells the loop thread, once back in place view, to wipe the map before place
     * markers return.
     */
    private List<DeviceInfo> branoFenDeviceInfos = new ArrayList<>();
    /**
     * Markers now on the map. Place titles are placeId#nil#nil#nil#nil#group#vacantLot#false#true
     * (plus a reservable flag once updated); device titles are
     * placeId#placeName#lotName#typeId#deviceId#nil#detected. Index 5 of the split title tells the
     * two kinds apart.
     */
    private List<Marker> mapMarkers = new ArrayList<>();
    /**
     * Backing list of the "other devices" adapter, for every listed type except 6 and 12 to 17.
     * Every change to it happens inside synchronized(bleDeviceInfos), and the visit timer takes
     * the same lock while copying blockers from it.
     */
    final List<BleDeviceInfo> bleDeviceInfos = new ArrayList<>();
    /**
     * Backing list of the smart pass adapter, holding device types 6 and 12 to 17;
     * updateDeviceListView rewrites it from whichever thread handled the advertisement.
     */
    final List<BleDeviceInfo> sgcDeviceInfos = new ArrayList<>();
    /**
     * Backing list of the ticket adapter; Request_CurrentTicketData refills it from the server and
     * the card's close button removes one row.
     */
    private final List<BookingCurrentTicket> ticketInfos = new ArrayList<>();
    /**
     * Indoor buildings of the shown place, backing the building list in the detail panel.
     */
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
    /**
     * Notification badge, set from the stored unread count at start, on resume and after each
     * notification refresh.
     */
    private ImageBadgeView imageBadgeView;
    /**
     * Set while one advertisement is being handled; the scan callback drops further advertisements
     * until it clears, and the loop thread skips its periodic list refresh while it is set.
     */
    private Boolean isProcessAdvertisementData = false;
    /**
     * Set by the loop thread around its own updateDeviceListView call, so advertisements arriving
     * meanwhile are dropped instead of changing the same lists.
     */
    private Boolean isUpdateDeviceView = false;
    /**
     * Keeps startBleScan from starting a second scan; stopBleScan clears it, and the loop thread
     * clears it on every pass while Bluetooth is on.
     */
    private Boolean isScanningForDevice = false;
    private LinearLayout bleStausWarning;
    /**
     * Built in onCreate after the permission request; the loop thread, the scan callbacks and
     * every command method use it.
     */
    private BleController bleController;
    /**
     * Set once a command's connection starts and cleared when checkProcessSuccess finishes with
     * it; while set, the loop thread keeps pushing its 10-second rescan back.
     */
    Boolean isConnectingToDevice = false;
    private LinearLayout menuDevice;
    private LinearLayout menuMember;
    private TextView tvMenuDevice;
    private TextView tvMenuMember;
    /**
     * When true, onDestroy kills the whole process; it starts true and onResume sets it to true
     * again.
     */
    private Boolean closeApp = true;
    /**
     * Starts in seconds since 1970, so the first millisecond comparison in onSensorChanged is
     * always more than 1000; after each shake it holds the shake time in milliseconds.
     */
    long shake_sec = System.currentTimeMillis() / 1000L;
    /**
     * Command bytes built by doSmartPassAction, doBlockerAction or doHomeGateAction and written by
     * handleConnectionSuccess after connecting; each build clears it, so it holds only the most
     * recent command.
     */
    private List<Byte> wData;
    private Sensor senAccelerometer;
    private SensorManager senSensorManager;
    /**
     * True for about one second after a detected shake; the home-gate branch of
     * handleReceivedAdvertisementData consumes it to open the gate.
     */
    boolean shakeActive = false;
    /**
     * Stored user setting that allows shake-to-open; read at start and read again each time a
     * shake is consumed.
     */
    boolean manualShake = false;
    private LinearLayout btnResearved;
    /**
     * Bluetooth device the next command connects to; a device tap or the shake path sets it, and
     * each command method clears it right after calling connectToDevice.
     */
    BluetoothDevice periperal = null;
    boolean isBleEnable = false;
    /**
     * Monthly-member zones of the shown place, filled by ReqMonthlyZoneInPlace; the member menu is
     * enabled only after that answer has at least one entry.
     */
    List<MonthlyMemberDataInfo> monthlyMemberDataInfos = new ArrayList<>();
    /**
     * Per-request status shared with the loop thread. Callbacks here mostly store 2 after a 200
     * and 3 after a failure; the loop re-posts an event when it reads 3 and resets the status to
     * 0, while place detail is re-posted for 0, 2 or 3.
     */
    private final ApiCallSuccess apiCallSuccess = new ApiCallSuccess();
    private TextView  tvReservedText;
    /**
     * Seconds since 1970 of the last fetchTempDevice call.
     */
    private long lastTimeFetchTempDevice;
    private ImageBadgeView imageBadgeParking;
    /**
     * Device decoded from the latest accepted advertisement; fetchTempDevice sends its id and
     * type, so it must already be set when isUsableDevice calls that method.
     */
    BleDeviceInfo ble_device_info;
    /**
     * Peripheral of the latest connect attempt, kept because periperal is cleared right after
     * connecting; handleConnectionFailure reconnects to this one.
     */
    private BluetoothDevice lastConnectingToBleDevice;
    UserProfile my_profile;
    /**
     * Replaced by a new Timer in startTimer each time the app comes to the foreground and
     * cancelled when it goes to the background.
     */
    Timer myTimer = new Timer();
    /**
     * Device whose command is in flight. The connect-success callback hands it to
     * handleConnectionSuccess, checkProcessSuccess reads its type and id, and both success and
     * failure handling set it back to null.
     */
    BleDeviceInfo bleDeviceInfo_Connected;
    /**
     * Milliseconds at which the current connect began; a connection failure less than 4 seconds
     * after it triggers one more connect attempt.
     */
    long TimeCheckConnectBleTimeout;
    /**
     * Signal history per barrier, keyed by type and id; a device of type 6 or 12 to 17 reaches the
     * list only once its history reports a usable average.
     */
    List<BleBarrierDataInfo> bleBarrierDataInfos = new ArrayList<>();
    /**
     * Signal history per checkpoint (types 22 to 27), each with its own required difference; a
     * device that uses a checkpoint is listed only when its average exceeds the checkpoint's by at
     * least that difference.
     */
    List<BleCheckPointDataInfo> bleCheckPointDataInfos = new ArrayList<>();
    MediaPlayer mPlayer;
    AudioManager audiomanager;
    MediaPlayer mPlayer2;
    MediaPlayer mPlayer3;
    /**
     * False while a command waits for confirmation; the online open calls set it true on a 200,
     * handleConnectionSuccess reads it between acknowledgement reads, and checkProcessSuccess
     * polls it for up to 7 seconds.
     */
    boolean isCmdSuccess = true;
    /**
     * Place id of the last place chosen in search, used whenever no marker is tapped.
     */
    private int placeIdGlobal;
    /**
     * Time text (yyyy-MM-dd HH:mm:ss) of the last accepted advertisement; the visit timer treats
     * more than 10 seconds without one as having left the place.
     */
    String lastTimeAdvertise;
    private String playerId;
    /**
     * Place whose devices device view shows; device marker titles and each PlaceInfoDetail reload
     * use its id and name, so handleOnPlaceImageClicked sets it before switching to device view.
     */
    private PlaceInfoBriefDetail requestedPlaceInfo;
    /**
     * Set while a shake-triggered home gate open is in progress, so another shake cannot start a
     * second one; connection failure, timeout and the end of checkProcessSuccess clear it.
     */
    boolean openOnProcess = false;
    /**
     * Id of the stored profile, or -99 when there is none; the advertisement handler, the
     * favourite and ticket requests and the visit timer stop when it is -99.
     */
    Integer userId;
    boolean foreground = true;
    /**
     * Modal, non-cancellable progress dialog that the UI thread, command threads and network
     * callbacks show and dismiss.
     */
    MaterialDialog waitingDialog;

    private final GoogleMap.OnMyLocationChangeListener myLocationChangeListener = new GoogleMap.OnMyLocationChangeListener() {
        @Override
        public void onMyLocationChange(Location location) {
            // Each fix updates both the local and the global current position, which distances,
            // navigation and the zoom-out fallback read.
            LatLng loc = new LatLng(location.getLatitude(), location.getLongitude());
            // Utils.distanceBetween returns metres (the panels divide it by 1000 for km), so the
            // camera jumps to zoom 17 only when the fix is over 10 km from where it last jumped;
            // because savedLatLng starts at 0,0 the first fix always moves it.
            if (Utils.distanceBetween(savedLatLng, loc) > 10000) {
                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(loc, 17));
                savedLatLng = loc;
            }
            currentLatLng = loc;
            global.currentLatLng = loc;
        }
    };

    /**
     * Body of the background loop, started once at the end of onCreate. Each stamp holds the
     * second at which its task last ran, and a task runs when more than its interval has passed: 5
     * s for map data, 25 s for retries and logs, 5 s for pruning the lists and 10 s for rescans.
     */
    Thread CallMainThread = new Thread(new Runnable() {
        long calAPI_StampSec = Utils.getSecondSince1970();
        long update_deviceslist_stamp_sec = Utils.getSecondSince1970();
        long reScanBLE_stamp_sec = Utils.getSecondSince1970();
        long callAPISendLog_StampSec = Utils.getSecondSince1970();

        @Override
        public void run() {
            // Never ends. While the app is in the background each pass only logs and sleeps one
            // second.
            while (true) {
                if (global.appInBackground) {
                    Log.d("debug", "App in in background");
                    SystemClock.sleep(1000);
                } else {
                    // Updates the Bluetooth warning bar each pass, and with Bluetooth on clears
                    // isScanningForDevice so the next startBleScan call can actually start a scan.
                    if (bleController.isBleEnable()) {
                        Log.d("debug", "-----> start scan from init2xxxx");
                        runOnUiThread(() -> {
                            bleStausWarning.setVisibility(View.GONE);
                        });
                        isScanningForDevice = false;
                        isBleEnable = true;
                    } else {
                        Log.d("debug", "----->Show bleStausWarning");
                        runOnUiThread(() -> {
                            bleStausWarning.setVisibility(View.VISIBLE);
                        });
                    }
                    long stampSec = Utils.getSecondSince1970();
                    // Every 5+ seconds, refreshes the map for the current view. Offline, the rest
                    // of the pass (logs, pruning and rescan) is skipped after a 100 ms sleep, and
                    // the 5-second stamp has already moved on.
                    if (stampSec - calAPI_StampSec > 5) {
                        calAPI_StampSec = stampSec;
                        if (!Networks.isConnectingToInternet(MainActivity.this)) {
                            SystemClock.sleep(100);
                            continue;
                        }
                        if (mapViewType.equals(VIEW_PLACE_INFO)) {
                            // The lists and the map are cleared together on the UI thread, where
                            // the markers are also updated, so mapMarkers is empty once mMap.clear
                            // has run.
                            if (branoFenDeviceInfos.size() > 0) {
                                runOnUiThread(() -> {
                                    branoFenDeviceInfos.clear();
                                    mMap.clear();
                                    mapMarkers.clear();
                                });
                            }
                            // A place-list status of 3 means the last request failed, so it is
                            // reset and retried. The @Subscribe handlers use EventBus's default
                            // posting mode, so the request itself starts on this loop thread.
                            if (apiCallSuccess.getPlaceInfoBrief() == 3) {
                                apiCallSuccess.setPlaceInfoBrief(0);//reset
                                EventBus.getDefault().post(new PlaceInfoBriefActionEvent(true));
                            } else if (mapMarkers.size() == 0) {
                                // With no markers on the map the place list is requested even when
                                // no failure was recorded, which covers the return from device
                                // view.
                                EventBus.getDefault().post(new PlaceInfoBriefActionEvent(true));
                            }
                        } else {
                            // Entering device view wipes any place data: the list here, and the
                            // markers on the UI thread, where the map itself is cleared.
                            if (placeInfoBrief2DataInfos.size() > 0) {
                                placeInfoBrief2DataInfos.clear();
                                mapMarkers.clear();
                                runOnUiThread(() -> {
                                    mMap.clear();
                                    mapMarkers.clear();
                                });
                            }
                            // Place detail is re-requested for status 0, 2 or 3, which are the
                            // only values this file stores, so the device markers are reloaded on
                            // every 5-second cycle in device view.
                            if (apiCallSuccess.getPlaceInfoDetail() == 0 || apiCallSuccess.getPlaceInfoDetail() == 2 || apiCallSuccess.getPlaceInfoDetail() == 3) {
                                EventBus.getDefault().post(new PlaceInfoDetailActionEvent(true));
                            }
                        }
                    }

                    long stampSec_LogApi = Utils.getSecondSince1970();
                    // Every 25+ seconds, when online: retries each request whose status is 3, then
                    // uploads stored gate logs.
                    if (stampSec_LogApi - callAPISendLog_StampSec > 25) {
                        callAPISendLog_StampSec = stampSec_LogApi;

                        if (!Networks.isConnectingToInternet(MainActivity.this)) {
                            SystemClock.sleep(100);
                            continue;
                        }
                        // Same pattern for each status: reset to 0, then post the event that
                        // repeats the failed request.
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
                        // Each stored log list is cleared only after the server answers 200 for
                        // it, so a failed upload is repeated on a later pass.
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
                        // Blocker command logs follow the same upload-then-clear rule as the gate
                        // logs above.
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
                        // Home gate on/off logs follow the same upload-then-clear rule.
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
                        // The refresh passes no device, so updateDeviceListView only drops devices
                        // unseen for 10 seconds. It is skipped while an advertisement is being
                        // handled, and isUpdateDeviceView makes the scan callback drop data while
                        // it runs.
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
                        // With no command connecting and no device list on screen, the scan is
                        // restarted every 10+ seconds with a 2-second gap; all sleeps here block
                        // only this thread.
                        if (rescansec - reScanBLE_stamp_sec > 10) {
                            reScanBLE_stamp_sec = Utils.getSecondSince1970();
                            Log.d("debug", "----->Re-start scan from thread");
                            stopBleScan();
                            SystemClock.sleep(2000);
                            startBleScan();
                        }
                    } else {
                        // While a command connects or devices are listed the stamp keeps moving,
                        // so the next rescan comes 10 seconds after that state ends.
                        reScanBLE_stamp_sec = Utils.getSecondSince1970();
                    }
                    // Paces the loop at roughly one pass per second plus the time its tasks take.
                    SystemClock.sleep(1000);
                }
            }
        }
    });
    /**
     * Thread that runs CallMainThread; created and started once, in onCreate.
     */
    Thread callMainThread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters in onCreate: views and adapters are bound first, the stored profile fixes
        // userId before any request, bleController exists before its listeners are set, and the
        // loop thread starts only after everything it touches is ready.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Registers for process-wide start and stop events, which call onAppForegrounded and
        // onAppBackgrounded below.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);

        imageBadgeView = findViewById(R.id.notiimg);
        // Shows the unread count saved by the last notification refresh until a new one arrives.
        imageBadgeView.setBadgeValue(Cookie.RetrievedBadgeCount(this));
        imageBadgeParking = findViewById(R.id.parkingImg);

        RecyclerView rvBuildingVacantList = findViewById(R.id.rvBuildingVacantList);
        tvParkingFee = findViewById(R.id.tvParkingFee);
        place_name = findViewById(R.id.place_name);
        place_description = findViewById(R.id.place_description);
        place_time = findViewById(R.id.place_time);
        place_totalcar = findViewById(R.id.place_totalcar);
        place_freecar = findViewById(R.id.place_freecar);
        detailplace = findViewById(R.id.detailplace);
        btn_favorite = findViewById(R.id.btn_favorite);
        LinearLayout btnNavigation = findViewById(R.id.btn_navigation);
        place_img = findViewById(R.id.place_img);
        bleStausWarning = findViewById(R.id.statusbleShow);

        /// List All branofen button
        EditText search = findViewById(R.id.search);

        conAllDeviceList = findViewById(R.id.conAllDeviceList);
        rvBranofenSmartpassList = findViewById(R.id.rvBranofenSmartpassList);
        rvBranofenOtherDeviceList = findViewById(R.id.rvBranofenOtherDeviceList);
        allTicketList = findViewById(R.id.allTicketList);
        RecyclerView rvTicketList = findViewById(R.id.rvTicketList);
        homeimg = findViewById(R.id.homeimg);
        LinearLayout follow = findViewById(R.id.follow);
        LinearLayout menuTicket = findViewById(R.id.menuTicket);
        LinearLayout noti = findViewById(R.id.noti);
        LinearLayout profile = findViewById(R.id.profile);
        Button cancel = findViewById(R.id.cancel);
        TextView tvBleStatus = findViewById(R.id.tvBleStatus);
        this.conBranofenSmartPass = findViewById(R.id.conBranofenSmartPass);
        this.conBranofenOhterDevice = findViewById(R.id.conOtherBranofenDevices);

        this.btnResearved = findViewById(R.id.btn_reserave);
        this.tvReservedText = findViewById(R.id.txt_Reserve);

        this.layoutBuildingInfo = findViewById(R.id.layoutBuildingInfo);
        this.layoutParkingFee = findViewById(R.id.layoutParkingFee);
        this.tvDistance = findViewById(R.id.tvDistance);
        this.menuDevice = findViewById(R.id.menuDevice);

        imgMenuReserve = findViewById(R.id.imgMenuReserve);

        this.imgMenuDivice = findViewById(R.id.imgMenuDevice);
        this.imgMenuMember = findViewById(R.id.imgMenuMember);
        this.tvMenuDevice = findViewById(R.id.tvMenuDevice);
        this.tvMenuMember = findViewById(R.id.tvMenuMember);

        menuMember = findViewById(R.id.menuMember);
        CardView btnSmartPass = findViewById(R.id.btnSmartPass);

        conAllDeviceList.setVisibility(View.GONE);

        // -- Adapter devive list
        rvBranofenOtherDeviceList.setLayoutManager(new LinearLayoutManager(this));
        rvBranofenSmartpassList.setLayoutManager(new LinearLayoutManager(this));
        // Both adapters read sgcDeviceInfos and bleDeviceInfos directly, so any change to those
        // lists must be followed by a notify on the UI thread, as updateDeviceListView does.
        this.sgcDataAdapter = new DeviceInfoDataAdapter(this, sgcDeviceInfos);
        this.bleDataAdapter = new DeviceInfoDataAdapter(this, bleDeviceInfos);

        rvBranofenSmartpassList.setAdapter(this.sgcDataAdapter);
        rvBranofenOtherDeviceList.setAdapter(this.bleDataAdapter);

        // ----- Adapter for list of ticket
        allTicketList.setVisibility(View.GONE);
        layoutBuildingInfo.setVisibility(View.GONE);
        rvTicketList.setLayoutManager(new LinearLayoutManager(this));
        // The ticket adapter reads ticketInfos directly; Request_CurrentTicketData refills it and
        // notifies.
        this.ticketDataAdapter = new TicketInfoDataAdapter(this, ticketInfos);
        rvTicketList.setAdapter(this.ticketDataAdapter);

        rvBuildingVacantList.setLayoutManager(new LinearLayoutManager(this));
        // The building adapter reads buildingInfos, which both detail loaders refill.
        this.buildingDataAdapter = new BuildingInfoDataAdapter(this, buildingInfos);
        rvBuildingVacantList.setAdapter(this.buildingDataAdapter);
        // -- Initial variables

        detailplace.setVisibility(View.GONE);

        // No stored profile means not logged in; userId -99 then makes the advertisement handler
        // and several requests return early.
        this.my_profile = Cookie.RetrievedUserProfile(this);

        if (this.my_profile == null) {
            userId = -99;
        } else {
            userId = my_profile.getID();
        }

        // Player id sent with fee and access requests.
        playerId = Cookie.RetrievedPlayerId(this);

        manualShake = Cookie.RetrievedManualShake(this);

        // Replaces the list created by the field initializer; the update methods later swap this
        // reference again.
        this.mapMarkers = new ArrayList<>();

        // The screen starts in place view, and both positions start at 0,0, so the first location
        // fix moves the camera.
        this.mapViewType = VIEW_PLACE_INFO;
        this.savedLatLng = new LatLng(0.0, 0.0);
        this.currentLatLng = new LatLng(0.0, 0.0);
        homeimg.setImageDrawable(getResources().getDrawable(R.drawable.homeb));
        // Starts the 5-second throttle on temp-device fetches from now.
        this.lastTimeFetchTempDevice = Utils.getSecondSince1970();

        // Indeterminate progress dialog that ignores taps outside and the back button, so it
        // closes only through dismiss.
        this.waitingDialog = new MaterialDialog.Builder(MainActivity.this)
                .content(R.string.text_waiting)
                .progress(true, 0)
                .autoDismiss(false)
                .build();

        this.waitingDialog.setCancelable(false);
        this.waitingDialog.setCanceledOnTouchOutside(false);

        //Set Language
        try {
            // Applies the stored language; any failure is ignored and the current locale stays.
            String language = Cookie.RetrievedLanguageString(this);
            Log.d("debug", "language =" + language);
            Utils.setLocale(MainActivity.this, language);
        } catch (Exception ex) {
        }

        audiomanager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        // Three short sounds: mPlayer backs play and play_LightBeep, mPlayer3 backs
        // play_ShortBeep.
        mPlayer = MediaPlayer.create(this, R.raw.payment_success);
        mPlayer2 = MediaPlayer.create(this, R.raw.beep06);
        mPlayer3 = MediaPlayer.create(this, R.raw.beep);

        senSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        senAccelerometer = senSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

        // Listening for shakes starts here, stops in onPause and restarts in onResume.
        senSensorManager.registerListener(this, senAccelerometer, SensorManager.SENSOR_DELAY_FASTEST);

        // -- ENd init accellerometer

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // onMapReady is called later, once the map fragment is ready.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);

        if (mapFragment != null) {
            mapFragment.getMapAsync(this);
        }

        // Reservation, navigation and favourite act on the place from the tapped marker, or
        // placeIdGlobal when there is none.
        btnResearved.setOnClickListener(v -> handleReservedParking(this));
        btnNavigation.setOnClickListener(v -> handleOpenGoogleMap());

        // The home icon only resets its own image.
        homeimg.setOnClickListener(v -> homeimg.setImageDrawable(getResources().getDrawable(R.drawable.homeb)));

        follow.setOnClickListener(v -> startActivity(new Intent(getApplication(), MemberListActivity.class)));

        noti.setOnClickListener(v -> startActivity(new Intent(getApplication(), Noti.class)));

        menuTicket.setOnClickListener(v -> {
            startActivity(new Intent(MainActivity.this, TicketActivity.class));
        });

        profile.setOnClickListener(v -> {
            Intent intent = new Intent(getApplication(), Profile2.class);

            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
            overridePendingTransition(0, 0);
        });

        cancel.setOnClickListener(v -> {
            bleStausWarning.setVisibility(View.GONE);
        });

        // -- Search function
        search.setOnClickListener(v -> {
            startActivity(new Intent(MainActivity.this, SearchActivity.class));
        });

        // **************************** on device scan click events
        this.sgcDataAdapter.SetOnDeviceInfoListener(deviceInfo -> {
            handleOnSelectedDevice(MainActivity.this, deviceInfo);
        });

        this.bleDataAdapter.SetOnDeviceInfoListener(deviceInfo -> {
            handleOnSelectedDevice(MainActivity.this, deviceInfo);
        });

        this.ticketDataAdapter.SetOnTicketInfoListener(new TicketInfoDataAdapter.TicketInfoDataListener() {
            @Override
            public void onSelectTicketInfo(BookingCurrentTicket ticket, int ticketPosition) {


            }

            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onClickCloseTicket(BookingCurrentTicket ticket, int ticketPosition) {

                // Removes the card only from the list on screen; the stored tickets stay, and the
                // next ticket refresh refills the list from the server.
                ticketInfos.remove(ticketPosition);
                ticketDataAdapter.notifyDataSetChanged();
            }

            @Override
            public void onClickMoreInfo(BookingCurrentTicket ticket, int ticketPosition) {

                // The fee request is keyed on the ticket's device type and device id; the type
                // travels in RequestParkingFeeData's placeId parameter.
                RequestParkingFeeData(MainActivity.this, ticket.getDevice_type_id(), ticket.getDevice_id());

            }

            @Override
            public void onClickNav(BookingCurrentTicket ticket, int ticketPosition) {
                // Builds the destination from the ticket's float coordinates.
                LatLng lng = new LatLng(ticket.getLat().floatValue(), ticket.getLon().floatValue());
                openGoogleMap(global.currentLatLng, lng);

            }

            @Override
            public void onTransferTicket(BookingCurrentTicket ticket, int position) {
                // The ticket goes to the transfer screen as JSON in the infoMain extra.
                Gson gson = new Gson();
                Type type = new TypeToken<BookingCurrentTicket>() {
                }.getType();
                String infoMain = gson.toJson(ticket, type);

                Intent intent = new Intent(getApplicationContext(), TicketTransferActivity.class);
                intent.putExtra("infoMain", infoMain);
                startActivity(intent);
            }


        });
        // ******************************* END DEVICE SCAN CLICK EVENTS

        btn_favorite.setOnClickListener(v -> handleOnFavoriteClicked());

        this.menuDevice.setOnClickListener(v -> handleOnPlaceImageClicked());

        menuMember.setOnClickListener(v -> {
            // With more than one monthly zone the user picks one, so both the zones and the place
            // detail go to the picker as JSON; with one zone it goes straight to registration.
            if (this.monthlyMemberDataInfos.size() > 1) {
                Intent intent = new Intent(getApplicationContext(), SelectZoneMemberActivity.class);
                Gson gson = new Gson();
                Type type = new TypeToken<List<MonthlyMemberDataInfo>>() {
                }.getType();


                Type typePlaceInfo = new TypeToken<List<PlaceInfoBriefDetail>>() {
                }.getType();
                String placeInfoList = gson.toJson(this.placeInfoBriefDetails, typePlaceInfo);
                String monthlyMemberList = gson.toJson(this.monthlyMemberDataInfos, type);

                intent.putExtra("MemberSelected", monthlyMemberList);
                intent.putExtra("PlaceInfo", placeInfoList);

                startActivity(intent);

            } else {
                Intent intent = new Intent(getApplicationContext(), RegisterMemberActivity.class);
                Gson gson = new Gson();
                Type type = new TypeToken<MonthlyMemberDataInfo>() {
                }.getType();
                // The else branch reads entry 0, so it needs at least one loaded zone; a copy of
                // that zone is what is serialised.
                String monthlyMemberJson = gson.toJson(new MonthlyMemberDataInfo(
                        this.monthlyMemberDataInfos.get(0).getZone_id(),
                        this.monthlyMemberDataInfos.get(0).getMonthly_fee(),
                        this.monthlyMemberDataInfos.get(0).getDistance(),
                        this.monthlyMemberDataInfos.get(0).getZone_name(),
                        this.monthlyMemberDataInfos.get(0).getPlace_name(),
                        this.monthlyMemberDataInfos.get(0).getAddress(),
                        this.monthlyMemberDataInfos.get(0).getLat(),
                        this.monthlyMemberDataInfos.get(0).getLon(),
                        this.monthlyMemberDataInfos.get(0).getStartDate()
                ), type);

                intent.putExtra("MemberSelected", monthlyMemberJson);
                startActivity(intent);
            }

        });

        tvBleStatus.setOnClickListener(v -> {


            // Below API 31, or once BLUETOOTH_SCAN is granted, tapping the status enables
            // Bluetooth and checks it again. Otherwise the full permission set is asked for, but
            // only when checkRunTimePermission reports false.
            if (Build.VERSION.SDK_INT < 31 || ActivityCompat.checkSelfPermission(MainActivity.this, Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_GRANTED) {
                // Enables Bluetooth and queries its state again; the loop thread updates the
                // warning bar on its next pass.
                bleController.enableBluetooth();
                bleController.isBleEnable();
            } else {
                if (!checkRunTimePermission()) {
                    String[] permissions = {
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.BLUETOOTH,
                            Manifest.permission.BLUETOOTH_ADMIN,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA,
                            Manifest.permission.ACCESS_NETWORK_STATE,
                            Manifest.permission.ACCESS_WIFI_STATE,
                            Manifest.permission.READ_CONTACTS,
                            Manifest.permission.BLUETOOTH_SCAN,
                            Manifest.permission.BLUETOOTH_CONNECT
                    };
                    ActivityCompat.requestPermissions(MainActivity.this, permissions, REQUEST_PERMISSION);
                }
            }

        });

        btnSmartPass.setOnClickListener(v -> {
            Intent intent = new Intent(MainActivity.this, GenQrCodeSmartPassActivity.class);
            startActivity(intent);
        });

        //  Request Permission form beginning
        if (!checkRunTimePermission()) {
            String[] permissions = {
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.BLUETOOTH,
                    Manifest.permission.BLUETOOTH_ADMIN,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA,
                    Manifest.permission.ACCESS_NETWORK_STATE,
                    Manifest.permission.ACCESS_WIFI_STATE,
                    Manifest.permission.READ_CONTACTS,
                    Manifest.permission.BLUETOOTH_SCAN,
                    Manifest.permission.BLUETOOTH_CONNECT
            };
            ActivityCompat.requestPermissions(MainActivity.this, permissions, REQUEST_PERMISSION);
        }


        // ----- Bluetooth controller event
        this.bleController = new BleController(this);

        // The controller is created after the permission request has been sent, so startBleScan
        // may skip this first scan on API 31 and later until scan permission is granted.
        if (this.bleController.isBleEnable()) {
            this.isBleEnable = true;

            bleStausWarning.setVisibility(View.GONE);
            Log.d("debug", "-----> start scan form init");
            startBleScan();
        } else {
            bleStausWarning.setVisibility(View.VISIBLE);
        }

        // Scan callbacks; only advertisement data and the connection outcomes are acted on.
        this.bleController.setOnBluetoothScanEvent(new BleController.BleScanListener() {
            @Override
            public void btReceiveAdvertisementData(BleAdvertisementDataInfo advertisementDataInfo) {

                // Advertisements are dropped while the loop thread refreshes the lists, while
                // another one is being processed, or when no user is logged in.
                if (isUpdateDeviceView)
                    return;

                // Filter duplicate advertisement data
                if (isProcessAdvertisementData) return;
                if (userId == -99) return;
                // From here on, each exit path clears this flag again so later advertisements are
                // not blocked.
                isProcessAdvertisementData = true;

                // 255 is the Bluetooth advertising data type for manufacturer-specific data; all
                // other types are ignored.
                if (advertisementDataInfo.getDataType() != 255) {
                    isProcessAdvertisementData = false;
                    return;
                }
                // The header is taken from the first two bytes of the advertisement payload.
                int advHeader = Utils.subByteArrayToInt(advertisementDataInfo.getAdvetiseData(), 0, 2);

                // Only headers 52651 to 52657 are handled. Any other header clears the guard and is
                // dropped.
                if ((advHeader == 52651)
                        || (advHeader == 52652)
                        || (advHeader == 52653)
                        || (advHeader == 52654)
                        || (advHeader == 52655)
                        || (advHeader == 52656) || (advHeader == 52657)
                ) {

                    // 52651 (0xCDAB) is decoded as plain data and 52652 to 52657 (0xCDAC to
                    // 0xCDB1) as encrypted; decoding and list updates run on the callback's
                    // thread.
                    if (advHeader == 52651) {
                        lastTimeAdvertise = DateTime.GetCurrentDateTime("yyyy-MM-dd HH:mm:ss");
                        handleReceivedAdvertisementData(advertisementDataInfo, false, advertisementDataInfo.getRssi(), advHeader);
                    } else {
                        lastTimeAdvertise = DateTime.GetCurrentDateTime("yyyy-MM-dd HH:mm:ss");
                        handleReceivedAdvertisementData(advertisementDataInfo, true, advertisementDataInfo.getRssi(), advHeader);
                    }

                    // -- Reset Advertisement data

                    bleController.clearAdvertisementDataInfos();
                    // The controller's stored advertisements are cleared after each handled one.
                    isProcessAdvertisementData = false;
                } else {
                    isProcessAdvertisementData = false;
                    return;
                }

            }

            @Override
            public void btConnectSuccess(BluetoothGatt bluetoothGatt) {
                Log.d("debug", "***btConnectSuccess");
                // Connection outcomes move to new threads because the success and failure handlers
                // sleep while they write, read or wait; the connected device is read from
                // bleDeviceInfo_Connected when the thread runs.
                new Thread(() -> handleConnectionSuccess(bluetoothGatt, bleDeviceInfo_Connected)).start();
            }

            @Override
            public void btConnectFailure() {
                new Thread(() -> handleConnectionFailure()).start();
            }

            @Override
            public void btConnectionTimeout() {
                new Thread(() -> handleConnectionTimeout()).start();
            }

            @Override
            public void btDisConnectSuccess() {
                // Disconnection only logs.
                handleBtDisconnectSuccess();
            }

            @Override
            public void btBeginAuth() {

            }

            @Override
            public void btPairingSuccess(BluetoothGatt bluetoothGatt) {

            }

            @Override
            public void btDidFinishScan() {

            }

            @Override
            public void btScanTimeout() {

            }
        });

        this.bleController.setOnBluetoothControllerEvent(new BleController.RSSIListener() {
            @Override
            public void onUpdateRssi(BleRssiDataInfo bleRssiDataInfo) {

                // Each signal reading is sent as JSON under the extra "RSSI" in a broadcast with
                // action global.SAFETY_RSSI.
                if (bleRssiDataInfo == null) return;
                Gson gson = new Gson();
                Type type = new TypeToken<BleRssiDataInfo>() {
                }.getType();
                String json = gson.toJson(bleRssiDataInfo, type);

                Intent intent = new Intent(global.SAFETY_RSSI);
                intent.putExtra("RSSI", json);
                Log.d("debug", "Send RSSI " + json);
                sendBroadcast(intent);
            }

        });

        // The ACK read after each command and the device's answers arrive here.
        this.bleController.setOnBluetoothControllerEvent(new MainActivity$6(this));

        // Starting the loop here means its first pass already finds bleController and the views
        // set.
        callMainThread = new Thread(CallMainThread);
        callMainThread.start();

        try {
            MapsInitializer.initialize(this.getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Request statuses start at 0 before the first round of requests is posted.
        apiCallSuccess.setPlaceInfoBrief(0);
        apiCallSuccess.setPlaceInfoDetail(0);
        apiCallSuccess.setTicket(0);
        apiCallSuccess.setAccessability(0);
        apiCallSuccess.setCreditCard(0);
        apiCallSuccess.setNotiMsg(0);

        // First loads of places, tickets, access rights and notifications; each onEvent handler
        // runs on this thread and starts its request.
        EventBus.getDefault().post(new PlaceInfoBriefActionEvent(true));
        EventBus.getDefault().post(new TicketActionEvent(true));
        EventBus.getDefault().post(new AccessabilityActionEvent(true));
        EventBus.getDefault().post(new NotificationEvent(true));
        // -- Register notification player id

        NotificationPlayerIdInfo notificationPlayerIdInfo = new NotificationPlayerIdInfo();

        // Registers the notification player id and saves global.playerid once the server answers
        // 200.
        BranofenApi branofenApi = new BranofenApi();
        branofenApi.Post_NotificationPlayerId(this.userId, Cookie.RetrievedPlayerId(this), notificationPlayerIdInfo, (statusCode) -> {
            if (statusCode == 200) {
                Cookie.SavePlayerId(MainActivity.this, global.playerid);
            }
        });

        BranofenApi api = new BranofenApi();
        // When the server marks this build as forced to update, a dialog is shown whose close
        // restarts this activity and finishes all others in the task.
        api.BranofenAPP(this, 1, "4.1.12.0", (versionInfo, statusCode) -> {
            if (statusCode == 200 && versionInfo.isIsforce()) {
                AlertDialog myDiag = new AlertDialog(MainActivity.this, 999, "", getString(R.string.Text_ForceUpdate_Detail1) + versionInfo.getVersion() + getString(R.string.Text_ForceUpdate_Detail2), getString(R.string.Text_ForceUpdate_Header), new AlertDialog.AlertListener() {
                    @Override
                    public void on_acceptLogout(int type_Code) {

                    }

                    @Override
                    public void onErrorClose() {
                        startActivity(new Intent(MainActivity.this, MainActivity.class));
                        finishAffinity();
                    }

                });
                myDiag.show(getSupportFragmentManager(), "alert_dialog");
            }
        });

        // Initialises the payment SDK in its production environment.
        PGWSDK.initialize(new PGWSDKParamsBuilder(this, APIEnvironment.Production).build());
    }

    /**
     * Called for each sensor reading while registered.
     */
    public void onSensorChanged(SensorEvent sensorEvent) {
        if (sensorEvent.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            float x = sensorEvent.values[0];  float y = sensorEvent.values[1];  float z = sensorEvent.values[2];
            long current = System.currentTimeMillis();
            // A shake stays active for 1000 ms; the first reading after that drops it.
            if ((current - shake_sec) > 1000) shakeActive = false;
            // Shake.dochecking decides from the three axes; each accepted reading restarts the
            // window and vibrates 600 ms.
            if(Shake.dochecking(x, y, z)){
                shake_sec = System.currentTimeMillis();
                Log.d("_TAG", "shakeActive = true");
                shakeActive = true;
                DoVibrator(600);

            }
        }
    }
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) { Log.e("debug"," Shake_onAccuracyChanged--------------------"); }

    /**
     * Vibrates for the given milliseconds: VibrationEffect on API 26 and later, the older duration
     * call below it; any error is ignored.
     */
    @SuppressLint("MissingPermission")
    public void DoVibrator(Integer milliseconds){
        try {
            Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            if (Build.VERSION.SDK_INT >= 26) {
                v.vibrate(VibrationEffect.createOneShot(milliseconds, VibrationEffect.DEFAULT_AMPLITUDE));
                Log.d("debug","1");
            } else {
                v.vibrate(milliseconds);
                Log.d("debug","2");
            }
        } catch (Exception e){ }
    }

    @SuppressLint("MissingPermission")
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Lets the superclass route results meant for fragments.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permissions are read again rather than taken from grantResults.
        if (requestCode == REQUEST_PERMISSION.intValue()) {
            int fineLocationPermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
            int coarseLocationPermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
            int scanPermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_SCAN);

            // With both location permissions the my-location layer is turned on and the camera
            // goes to the default point at zoom 20, on the UI thread.
            if (fineLocationPermission == PackageManager.PERMISSION_GRANTED && coarseLocationPermission == PackageManager.PERMISSION_GRANTED) {
                MainActivity.this.runOnUiThread(() -> {
                    mMap.setMyLocationEnabled(true);
                    zoomGoogleMapto(mMap, BranofenKey.DefaultLatitude, BranofenKey.DefaultLontitude, 20);
                });
            }
            // The BLE scan is stopped and started again once scan permission exists; this runs on
            // a separate thread, which sleeps 2000 ms in between.
            if (scanPermission == PackageManager.PERMISSION_GRANTED) {
                // The restart runs off the UI thread because it sleeps 2 seconds between stopping
                // and starting.
                new Thread(() -> {
                    stopBleScan();
                    SystemClock.sleep(2000);
                    startBleScan();
                }).start();
            }
        }
    }

    /**
     * Returns true only when all twelve permissions checked below are granted; both permission
     * request sites ask only when this is false.
     */
    private boolean checkRunTimePermission() {
        int fineLocationPermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        int coarseLocationPermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
        int bluetoothPermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH);
        int bluetoothAdminPermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_ADMIN);
        int cameraPermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        int networkStatePermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_NETWORK_STATE);
        int wifiStatePermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_WIFI_STATE);

        int write = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int read = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);

        int readContactsPermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS);
        int bluetooth_scan = ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_SCAN);


        int bluetooth_connect = ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT);

        PackageManager packageManager = getPackageManager();
        if (fineLocationPermission == PackageManager.PERMISSION_GRANTED &&
                coarseLocationPermission == PackageManager.PERMISSION_GRANTED &&
                bluetoothPermission == PackageManager.PERMISSION_GRANTED &&
                bluetoothAdminPermission == PackageManager.PERMISSION_GRANTED &&
                networkStatePermission == PackageManager.PERMISSION_GRANTED &&
                wifiStatePermission == PackageManager.PERMISSION_GRANTED &&
                write == PackageManager.PERMISSION_GRANTED &&
                read == PackageManager.PERMISSION_GRANTED &&
                cameraPermission == PackageManager.PERMISSION_GRANTED &&
                readContactsPermission == PackageManager.PERMISSION_GRANTED &&
                bluetooth_scan == PackageManager.PERMISSION_GRANTED &&
                bluetooth_connect == PackageManager.PERMISSION_GRANTED) {
            return true;
        }

        return false;
    }

    @Override
    public void onBackPressed() {
        // In place view, back asks before leaving; only the negative button, labelled ok in
        // showDialogOK, finishes the activity.
        if(mapViewType.equals(VIEW_PLACE_INFO)){
            showDialogOK(getResources().getText(R.string.out_app).toString(),(dialog, which) -> {
                switch (which) {
                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        finish();
                        break;
                }
            });
        }else{
            // In device view, back returns to place view: the map is cleared, the camera zooms out
            // to level 8, and the place list is requested again.
            MainActivity.this.runOnUiThread(() -> {
                mMap.clear();
                Log.d("debug","***** clear google map in palce view");
            });
            // Zooms out around the last tapped marker; with none, the null access is caught and
            // the current position is used.
            try {
                zoomGoogleMapto(mMap,tapedMarker.getPosition().latitude,tapedMarker.getPosition().longitude,8);
            }catch (Exception e){
                zoomGoogleMapto(mMap, global.currentLatLng.latitude, global.currentLatLng.longitude,8);
            }
            // The tapped marker belonged to device view, so it is forgotten before place markers
            // return.
            tapedMarker = null;
            EventBus.getDefault().post(new PlaceInfoBriefActionEvent(true));
            mapViewType = VIEW_PLACE_INFO;
        }
    }

    /**
     * Marks the app as in the foreground for the loop thread, resumes shake detection and
     * refreshes both badges from their stored counts.
     */
    @Override
    public void onResume() {
        super.onResume();
        foreground = true;
        closeApp = true;
        global.appInBackground=false;
        senSensorManager.registerListener(this, senAccelerometer, SensorManager.SENSOR_DELAY_FASTEST);
        imageBadgeView.setBadgeValue(Cookie.RetrievedBadgeCount(this));
        imageBadgeParking.setBadgeValue(Cookie.RetrieveBadgeParking(this));
    }

    /**
     * Stops shake detection while the activity is not visible.
     */
    @Override
    public void onPause() {
        super.onPause();
        foreground = false;
        senSensorManager.unregisterListener(this);
        Log.d("debug","I am onPause()");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d("debug","I am onDestroy()");
        // With closeApp set, which onResume does, destroying this activity ends the whole process.
        if(closeApp) {
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        }
    }

    @SuppressLint("MissingPermission")
    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Stores the map and installs every listener; until this runs mMap is null.
        mMap = googleMap;
        mMap.clear();
        mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        mMap.setOnMyLocationChangeListener(myLocationChangeListener);
        mMap.getUiSettings().setMyLocationButtonEnabled(true);
        mMap.getUiSettings().setZoomGesturesEnabled(true);
        // Fails without location permission; the exception is ignored and
        // onRequestPermissionsResult enables the layer once location is granted.
        try {
            mMap.setMyLocationEnabled(true);
        } catch (Exception e) {

        }
        // move the my-location button to the top right corner
        View fragmentContainer = findViewById(Integer.parseInt("1"));
        View hView = (View) fragmentContainer.getParent();
        View sView = hView.findViewById(Integer.parseInt("2"));
        RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) sView.getLayoutParams();
        lParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
        lParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        lParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
        // Margins are dp turned into pixels with rounding: at density 3, 60 dp becomes 180 px from
        // the top and 10 dp becomes 30 px from the right.
        float scale = this.getResources().getDisplayMetrics().density;
        lParams.setMargins(0, (int) (60 * scale + 0.5f), (int) (10 * scale + 0.5f), 0);

        // A tap on empty map hides the panel and restores the tapped marker's plain icon.
        mMap.setOnMapClickListener(latLng -> handleOnMapClicked());

        // Marker taps go to handleOnMapMarkerTap, which decides by view type.
        mMap.setOnMarkerClickListener(marker -> {
            handleOnMapMarkerTap(marker);
            return true; // return true prevents showing the infowindow when a marker is clicked
        });
        // Each camera move updates global.CenterMap and global.mapRadiusMetres from the visible
        // region.
        mMap.setOnCameraChangeListener(arg -> {
            VisibleRegion visibleRegion = mMap.getProjection().getVisibleRegion();
            LatLng farRight = visibleRegion.farRight;
            LatLng farLeft = visibleRegion.farLeft;
            global.CenterMap = mMap.getProjection().getVisibleRegion().latLngBounds.getCenter();

            // Width runs across the view at a latitude halfway between the far corners and the
            // centre; height runs from the top edge, at the middle longitude, to the centre.
            float[] distanceInWidth = new float[1];
            Location.distanceBetween((farLeft.latitude + global.CenterMap.latitude) / 2, farLeft.longitude, (farRight.latitude + global.CenterMap.latitude) / 2, farRight.longitude, distanceInWidth);

            float[] distanceInHeight = new float[1];
            Location.distanceBetween(farRight.latitude, (farRight.longitude + farLeft.longitude) / 2, global.CenterMap.latitude, (global.CenterMap.longitude + global.CenterMap.longitude) / 2, distanceInHeight);

            // Sets global.mapRadiusMetres to half the hypotenuse of the two measured distances in
            // metres, e.g. 3000 m and 4000 m give 2500.
            global.mapRadiusMetres = Math.sqrt(Math.pow(distanceInWidth[0], 2) + Math.pow(distanceInHeight[0], 2)) / 2;

        });
        mMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

            // Use default InfoWindow frame
            @Override
            public View getInfoWindow(Marker arg0) {
                return null;
            }

            // Defines the contents of the InfoWindow
            @Override
            public View getInfoContents(Marker arg0) {

                // Place markers use the default window contents.
                if (mapViewType.equals(VIEW_PLACE_INFO)) {
                    // use the default infowindow contents
                    return null;
                } else {
                    // Device markers show their lot name, the third title field, and the image
                    // handleOnMapMarkerTap loaded into ImageBox.image.
                    View v = getLayoutInflater().inflate(R.layout.custom_infowindow, null);
                    TextView namewinTxt = v.findViewById(R.id.nameTxt);
                    ImageView clientPic = v.findViewById(R.id.clientPic);
                    namewinTxt.setText(arg0.getTitle().split("#")[2]);
                    if (ImageBox.image != null) {
                        clientPic.setImageBitmap(ImageBox.image);
                    }
                    return v;
                }

            }
        });


    }

    /**
     * Draws a 100x100 px place icon from the tapped state and parking flag, with the vacant count
     * centred on parking icons; e.g. 42 shows "42", 1500 shows "99+", and -1 leaves the label a
     * single space.
     */
    private Bitmap createPlaceMarkerBitmap(Integer countfreepark, Boolean parking, Boolean onclick) {
        Resources resources = getResources();
        float scale = resources.getDisplayMetrics().density;

        Bitmap markerImage;
        String labelText=" ";
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        if (onclick) {
            if (parking) {
                markerImage = BitmapFactory.decodeResource(resources, R.drawable.branofen_markerclick_hpark);
                // Counts from 100 to 999 show in full; only counts above 999 are shortened to
                // "99+".
                if(countfreepark.intValue()>999){
                    labelText = "99+";
                }else if (countfreepark.intValue()!=-1) {
                    labelText = countfreepark.toString();
                }
            } else {
                markerImage = BitmapFactory.decodeResource(resources, R.drawable.judjodmarker_clicknopark);
            }
        } else {
            if (parking) {
                if(countfreepark.intValue()>999){
                    labelText = "99+";
                }else if (countfreepark.intValue()!=-1) {
                    labelText = countfreepark.toString();
                }
                markerImage = BitmapFactory.decodeResource(resources, R.drawable.parkingicon);
            } else {
                markerImage = BitmapFactory.decodeResource(resources, R.drawable.judjodactive);
            }
        }

        // The icon size is fixed in pixels, not scaled by screen density.
        int height = 100;
        int width = 100;

        Bitmap bitmap = Bitmap.createScaledBitmap(markerImage, width, height, true);

        Bitmap.Config bitmapConfig = bitmap.getConfig();
        if (bitmapConfig == null) {
            bitmapConfig = Bitmap.Config.ARGB_8888;
        }

        // resource bitmaps are immutable,
        // so we need to convert it to a mutable one
        bitmap = bitmap.copy(bitmapConfig, true);

        Canvas canvas = new Canvas(bitmap);
        paint.setColor(Color.rgb(0, 0, 0));
        // Text is 11 dp tall, converted to pixels with the display density.
        paint.setTextSize((int) (11 * scale));

        // draw text to the Canvas center
        Rect bounds = new Rect();
        paint.getTextBounds(labelText, 0, labelText.length(), bounds);
        // Centring example for a 30x20 px label: x = (100-30)/2 = 35 and y = (100+20)/2 = 60, and
        // the text is drawn at 33,50 after the shift below.
        int x = (bitmap.getWidth() - bounds.width()) / 2;
        int y = (bitmap.getHeight() + bounds.height()) / 2;

        canvas.drawText(labelText, x - 2, y - 10, paint);

        return bitmap;

    }

    /**
     * Opens driving directions from one point to another through a maps URL handed to the Google
     * Maps app.
     */
    private void openGoogleMap(LatLng FromLocation, LatLng ToLocation) {
        Uri uri = null;
        uri = Uri.parse("http://maps.google.com/maps?"
                + "saddr=" + FromLocation.latitude + "," + FromLocation.longitude
                + "&daddr=" + ToLocation.latitude + "," + ToLocation.longitude
                + "&mode=driving");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // Limiting the intent to that package keeps other apps from handling the URL.
        intent.setPackage("com.google.android.apps.maps");
        startActivity(intent);
    }

    /**
     * Animates the camera to a point and zoom level; callers use 20 to focus a place and 8 to zoom
     * out.
     */
    private void zoomGoogleMapto(GoogleMap map, double lat, double lon, int zoom) {
        CameraUpdate camera = CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lon), zoom);
        map.animateCamera(camera);
    }

    /**
     * Switches to device view for the selected place. Nothing happens unless placeInfoBriefDetails
     * holds that place id; the loop thread sees the new view on its next cycle and starts loading
     * device markers.
     */
    private void handleOnPlaceImageClicked() {
        int placeid;
        boolean foundAle = false;
        // The place id is the first title field of the tapped marker; with no marker the null
        // access is caught and placeIdGlobal is used.
        try {
            placeid = Integer.parseInt(tapedMarker.getTitle().split("#")[0]); // place id taken from the tapped marker
        } catch (Exception e) {
            placeid = placeIdGlobal;
        }
        for (PlaceInfoBriefDetail p : placeInfoBriefDetails) {
            if (placeid == p.getPlaceID().intValue()) {
                foundAle = true;
                requestedPlaceInfo = p;
                break;
            }
        }
        // requestedPlaceInfo is set before the view type changes, because the device loader reads
        // it.
        if (foundAle) {
            mapViewType = VIEW_DEVICE_INFO;
            detailplace.setVisibility(View.GONE);
            zoomGoogleMapto(mMap, requestedPlaceInfo.getPlaceLatitude(), requestedPlaceInfo.getPlaceLongitude(), 20);

        }
    }

    /**
     * Toggles the place's favourite: the user's favourites are fetched first, then the place is
     * removed if listed or added if not, and the heart changes only when the server reports
     * success.
     */
    private void handleOnFavoriteClicked()
    {
        Integer placeid;
        try {
            placeid = Integer.parseInt(tapedMarker.getTitle().split("#")[0]); // place id taken from the tapped marker
        } catch (Exception e) {
            placeid = placeIdGlobal;
        }
        // Users without a profile (-99) cannot keep favourites; the tap is ignored.
        if (userId != -99) {
            Integer favoritePlaceId = placeid;
            new BranofenApi().RequestFavorite(userId, (list, code) -> {
                if (list != null) {
                    boolean checkFavorite = false;
                    for (FavoriteDataInfo f : list) {
                        if (f.getPlaceID().equals(favoritePlaceId)) {
                            checkFavorite = true;
                            break;
                        }
                    }
                    if (checkFavorite) {
                        new BranofenApi().Favorite(userId, favoritePlaceId, false, (isSuccess, favoriteCode) -> {
                            if (isSuccess) {
                                btn_favorite.setImageDrawable(getDrawable(R.drawable.heart_dis));
                            }
                        });
                    } else {
                        new BranofenApi().Favorite(userId, favoritePlaceId, true, (isSuccess, favoriteCode) -> {
                            if (isSuccess) {
                                btn_favorite.setImageDrawable(getDrawable(R.drawable.heart));
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Runs on the UI thread because marker icons and views are changed.
     */
    private void handleOnMapClicked() {
        MainActivity.this.runOnUiThread(() -> {
            detailplace.setVisibility(View.GONE);
            // Only in place view is a tapped marker redrawn plain, from its vacant count (field 6)
            // and parking flag (field 8), and then forgotten.
            if (tapedMarker != null && mapViewType.equals(VIEW_PLACE_INFO)) {
                String[] markerInfo = tapedMarker.getTitle().split("#");
                Bitmap m = createPlaceMarkerBitmap(Integer.valueOf(markerInfo[6]), Boolean.valueOf(markerInfo[8]), false);
                tapedMarker.setIcon(BitmapDescriptorFactory.fromBitmap(m));
                tapedMarker = null;
            }
        });

    }

    /**
     * Handles a marker tap. In place view a tap on a new place moves the tapped icon to it, then
     * loads the place detail, its device summary, monthly zones and favourite state into the
     * panel; a second tap on the same place stops after the bookkeeping. In device view the
     * marker's image is loaded and its info window opened.
     */
    @SuppressLint({"SetTextI18n", "NotifyDataSetChanged"})
    private void handleOnMapMarkerTap(Marker marker) {
        Log.d("debug", "handleOnMapMarkerClicked");

        // The branch is chosen by view type because the two marker kinds use different title
        // formats.
        if (mapViewType.equals(VIEW_PLACE_INFO)) {
            String[] markerTitle = marker.getTitle().split("#");

            // In place view, a marker whose sixth field is "nil" is a device marker, and tapping
            // it does nothing.
            if (markerTitle[5].equals("nil"))
                return;

            // Tapped check: stays true when the same place is tapped again.
            boolean isTapButton = true;
            // With no previous tap, the new marker gets the tapped icon.
            if (tapedMarker == null) {
                marker.setIcon(BitmapDescriptorFactory.fromBitmap(createPlaceMarkerBitmap(Integer.valueOf(markerTitle[6]), Boolean.valueOf(markerTitle[8]), true)));
                isTapButton = false;
            } else {
                int placement_id = Integer.parseInt(markerTitle[0]);
                Integer net_pass_count = Integer.valueOf(markerTitle[6]);
                Boolean isTapBuilding = Boolean.valueOf(markerTitle[8]);
                String[] tapedMarkerTitle = tapedMarker.getTitle().split("#");
                int taped_placement_id = Integer.parseInt(tapedMarkerTitle[0]);
                Integer taped_net_pass_count = Integer.valueOf(tapedMarkerTitle[6]);
                // A different place swaps icons: the new marker gets the tapped icon and the old
                // one is redrawn with its own count and flag.
                if (placement_id != taped_placement_id) {
                    marker.setIcon(BitmapDescriptorFactory.fromBitmap(createPlaceMarkerBitmap(net_pass_count, isTapBuilding, true)));
                    Boolean isTapBuildingRef = Boolean.valueOf(tapedMarkerTitle[8]);
                    tapedMarker.setIcon(BitmapDescriptorFactory.fromBitmap(createPlaceMarkerBitmap(taped_net_pass_count, isTapBuildingRef, false)));
                    isTapButton = false;
                }
            }

            // Stored before the early return, so a repeated tap still keeps the reference current.
            tapedMarker = marker;

            if (isTapButton)
                return;

            // The heart starts as "not favourite"; the favourite request below turns it on if the
            // place is listed.
            btn_favorite.setImageDrawable(getDrawable(R.drawable.heart_dis));

            String marker_title = marker.getTitle();
            Log.d("debug", "title = " + marker_title);
            String[] marker_title_temp = marker_title.split("#");
            int marker_id = Integer.parseInt(marker_title_temp[0]);

            // The dialog closes when ReqMonthlyZoneInPlace answers, or earlier when the place
            // request fails or does not include this place.
            waitingDialog.show();
            new BranofenApi().Request_SelectPlaceInfo(this.getApplicationContext(), marker_id, userId, Cookie.RetrievedLanguage(this), (place_body, status) -> {
                if (status == 200) {
                    if (place_body != null) {
                        // The list holds only the place being shown. If no entry matches the
                        // marker's id, the panel is not updated.
                        placeInfoBriefDetails.clear();
                        for (int ii = 0; ii < place_body.size(); ii++) {
                            PlaceInfoBriefDetail temp_mark = new PlaceInfoBriefDetail(place_body.get(ii).getPlaceID(), place_body.get(ii).getPlaceName(), place_body.get(ii).getPlaceLatitude(), place_body.get(ii).getPlaceLongitude(), place_body.get(ii).getOpenTime(), place_body.get(ii).getColseTime(), place_body.get(ii).getDescription(), place_body.get(ii).getImageUrl(), place_body.get(ii).getIconUrl(), place_body.get(ii).getTolalLot(), place_body.get(ii).getPublicVacantLot(), place_body.get(ii).getLotinformation(), place_body.get(ii).getCan_Reserved(), place_body.get(ii).getTotal_lot_for_reserved());
                            placeInfoBriefDetails.add(temp_mark);
                        }

                        // Only an entry whose id equals the marker's fills the panel.
                        PlaceInfoBriefDetail temp = null;
                        for (PlaceInfoBriefDetail value : placeInfoBriefDetails) {
                            if (marker_id == value.getPlaceID()) {
                                temp = value;
                                break;
                            }
                        }

                        // New UI panel info object.
                        if (temp != null) {
                            String name = temp.getPlaceName();
                            String free_car = String.valueOf(temp.getPublicVacantLot());
                            String total_car = String.valueOf(temp.getTolalLot());
                            String[] descriptions;
                            String openTime = " ";
                            String colseTime = " ";
                            Integer freeCar = temp.getPublicVacantLot();
                            Integer totalCar = temp.getTolalLot();
                            Boolean isReserved = temp.getCan_Reserved();
                            String imageurl = temp.getImageUrl();

                            // Descriptions come as "description#fee"; a null description becomes a
                            // single empty part.
                            try {
                                descriptions = temp.getDescription().split("#");
                            } catch (Exception e) {
                                descriptions = new String[]{""};
                            }

                            // Times come as HH:mm:ss and show as HH:mm, e.g. 08:30:00 shows 08:30;
                            // when neither parses the raw text is shown, and with both empty the
                            // row shows only the spaced dash.
                            if (!temp.getOpenTime().equals("") || !temp.getColseTime().equals("")) {
                                Date date_open = Utils.GetDateTimeWithStringFormat(temp.getOpenTime(), "HH:mm:ss");
                                Date date_close = Utils.GetDateTimeWithStringFormat(temp.getColseTime(), "HH:mm:ss");

                                if ((date_open != null) || (date_close != null)) {
                                    openTime = Utils.GetStringDateTimeWithFormat(date_open, "HH:mm");
                                    colseTime = Utils.GetStringDateTimeWithFormat(date_close, "HH:mm");
                                } else {
                                    openTime = temp.getOpenTime();
                                    colseTime = temp.getColseTime();
                                }
                            }
                            final Integer freecarFinal = freeCar;
                            final Integer totalcarFinal = totalCar;
                            final Boolean isReservedFinal = isReserved;
                            String open = openTime;
                            String close = colseTime;
                            final String[] discriptions = descriptions;


                            // The distance is divided by 1000 for kilometres and multiplied back
                            // for metres. For example, 0.4567 shows "456.70 m" and 12.3 shows
                            // "12.30 km". Anything above 100 shows "> 100 km". String.format uses
                            // the default locale, so the decimal separator may be a comma.
                            double distanceLenght = Utils.distanceBetween(new LatLng(temp.getPlaceLatitude(), temp.getPlaceLongitude()), global.currentLatLng) / 1000.0;
                            String displayDistance = String.format("%.2f", distanceLenght);
                            if (distanceLenght > 100) {
                                displayDistance = "> 100" + " km";
                            } else if (distanceLenght < 1) {
                                displayDistance = String.format("%.2f", (distanceLenght * 1000)) + " m";
                            } else {
                                displayDistance = displayDistance + " km";
                            }
                            String finalDisplayDistance = displayDistance;

                            runOnUiThread(() -> {
                                tvDistance.setText(finalDisplayDistance);
                                place_name.setText(name);
                                place_time.setText(open + " - " + close);

                                // One part shows only the description and hides the fee row; two
                                // or more show the second part as the fee. A description of just
                                // "#" splits into no parts, which the last branch covers.
                                if (discriptions.length == 1) {

                                    place_description.setText(discriptions[0]);
                                    layoutParkingFee.setVisibility(View.GONE);
                                    tvParkingFee.setText("");

                                } else if (discriptions.length > 1) {

                                    place_description.setText(discriptions[0]);
                                    tvParkingFee.setText(discriptions[1]);
                                    layoutParkingFee.setVisibility(View.VISIBLE);

                                } else {
                                    place_description.setText("");
                                    layoutParkingFee.setVisibility(View.GONE);
                                    tvParkingFee.setText("");
                                }

                                // Negative totals or vacancies show "-".
                                if (totalcarFinal >= 0) {
                                    place_totalcar.setText(total_car);
                                } else {
                                    place_totalcar.setText("-");
                                }

                                if (freecarFinal >= 0) {
                                    place_freecar.setText(free_car);
                                } else {
                                    place_freecar.setText("-");
                                }

                                // Both SDK branches apply the same styling; a reservable place
                                // gets the active button and the others a disabled one.
                                int currentapiVersion = Integer.parseInt(Build.VERSION.SDK);
                                if (isReservedFinal) {
                                    btnResearved.setEnabled(true);
                                    try {
                                        if (currentapiVersion > Build.VERSION_CODES.LOLLIPOP_MR1) {
                                            tvReservedText.setTextColor(getResources().getColor(R.color.gray_700));
                                            imgMenuReserve.setImageDrawable(getResources().getDrawable(R.drawable.icon_parking_noborder));
                                            btnResearved.setBackgroundResource(R.drawable.menu_placeinfo_active);
                                        } else {
                                            tvReservedText.setTextColor(getResources().getColor(R.color.gray_700));
                                            imgMenuReserve.setImageDrawable(getResources().getDrawable(R.drawable.icon_parking_noborder));
                                            btnResearved.setBackgroundResource(R.drawable.menu_placeinfo_active);
                                        }
                                    } catch (Exception e) {
                                    }
                                } else {
                                    btnResearved.setEnabled(false);
                                    try {
                                        if (currentapiVersion > Build.VERSION_CODES.LOLLIPOP_MR1) {
                                            tvReservedText.setTextColor(getResources().getColor(R.color.gray_300));
                                            imgMenuReserve.setImageDrawable(getResources().getDrawable(R.drawable.icon_parking_unactive_noborder));
                                            btnResearved.setBackgroundResource(R.drawable.menu_placeinfo_unactive);
                                        } else {
                                            tvReservedText.setTextColor(getResources().getColor(R.color.gray_300));
                                            imgMenuReserve.setImageDrawable(getResources().getDrawable(R.drawable.icon_parking_unactive_noborder));
                                            btnResearved.setBackgroundResource(R.drawable.menu_placeinfo_unactive);
                                        }
                                    } catch (Exception e) {
                                    }
                                }

                                // The member menu looks inactive until the monthly-zone answer
                                // says otherwise.
                                tvMenuMember.setTextColor(getResources().getColor(R.color.gray_300));
                                imgMenuMember.setImageDrawable(getResources().getDrawable(R.drawable.parked_car_gray));
                                menuMember.setBackgroundResource(R.drawable.menu_placeinfo_unactive);

                                detailplace.setVisibility(View.VISIBLE);

                                // Falls back to the no-picture image when the place image fails to
                                // load.
                                Picasso.get().load(imageurl).error(R.drawable.parking_nopic).into(place_img);
                            });

                            // The building list shows only when the indoor data has at least one
                            // building; the device menu is enabled when the place has outdoor
                            // sensors, blockers or smart passes, so home gates alone leave it
                            // disabled.
                            new BranofenApi().RequestPlaceInfoDetail(MainActivity.this, marker_id, (placeInfoDetail, status1) -> {
                                layoutBuildingInfo.setVisibility(View.GONE);
                                if (status1 == 200 && placeInfoDetail != null) {
                                    if (placeInfoDetail.getIndoorPGS().size() > 0) {
                                        buildingInfos.clear();
                                        buildingInfos.addAll(placeInfoDetail.getIndoorPGS().get(0).getBuilding());
                                        if (buildingInfos.size() > 0) {
                                            layoutBuildingInfo.setVisibility(View.VISIBLE);
                                        }
                                    } else {
                                        buildingInfos.clear();
                                    }

                                    // This styling happens in the network callback itself; only
                                    // the adapter refresh is posted to the UI thread.
                                    if (placeInfoDetail.getOutdoorPGS().size() == 0 && placeInfoDetail.getBlocker().size() == 0 && placeInfoDetail.getSmartPass().size() == 0) {
                                        menuDevice.setEnabled(false);
                                        menuDevice.setBackgroundResource(R.drawable.menu_placeinfo_unactive);
                                        imgMenuDivice.setImageDrawable(getResources().getDrawable(R.drawable.placeinfo_menu_device_gray));
                                        tvMenuDevice.setTextColor(getResources().getColor(R.color.gray_300));
                                    } else {
                                        menuDevice.setEnabled(true);
                                        menuDevice.setBackgroundResource(R.drawable.menu_placeinfo_active);
                                        imgMenuDivice.setImageDrawable(getResources().getDrawable(R.drawable.placeinfo_menu_device));
                                        tvMenuDevice.setTextColor(getResources().getColor(R.color.gray_700));
                                    }


                                    runOnUiThread(() -> buildingDataAdapter.notifyDataSetChanged());
                                }
                            });


                            // This answer closes the waiting dialog whatever its status; with at
                            // least one zone the member menu is enabled.
                            new BranofenApi().ReqMonthlyZoneInPlace(this.getApplicationContext(), userId, marker_id, (body, status1) -> {
                                waitingDialog.dismiss();
                                if (status1 == 200 && body != null) {
                                    if (body.size() > 0) {
                                        monthlyMemberDataInfos.clear();
                                        for (int ii = 0; ii < body.size(); ii++) {
                                            MonthlyMemberDataInfo monthlyMemberDataInfo = new MonthlyMemberDataInfo(body.get(ii).getZone_id(), body.get(ii).getMonthly_fee(), body.get(ii).getDistance(), body.get(ii).getZone_name(), body.get(ii).getPlace_name(), body.get(ii).getAddress(), body.get(ii).getLat(), body.get(ii).getLon(), body.get(ii).getStartDate());
                                            monthlyMemberDataInfos.add(monthlyMemberDataInfo);
                                        }

                                        menuMember.setEnabled(true);
                                        menuMember.setBackgroundResource(R.drawable.menu_placeinfo_active);
                                        imgMenuMember.setImageDrawable(getResources().getDrawable(R.drawable.parked_car));
                                        tvMenuMember.setTextColor(getResources().getColor(R.color.gray_700));

                                    } else {
                                        menuMember.setEnabled(false);
                                        menuMember.setBackgroundResource(R.drawable.menu_placeinfo_unactive);
                                        imgMenuMember.setImageDrawable(getResources().getDrawable(R.drawable.parked_car_gray));
                                        tvMenuMember.setTextColor(getResources().getColor(R.color.gray_300));
                                    }
                                }
                            });


                            // Favourites are only asked for when a profile exists; a match turns
                            // the heart on.
                            if (userId != -99) {
                                //-- get favorite request from server
                                new BranofenApi().RequestFavorite(userId, (body2, status2) -> {
                                    if (body2 != null) {
                                        // Update favorite at current marker.
                                        for (FavoriteDataInfo favoriteDataInfo : body2) {
                                            if (favoriteDataInfo.getPlaceID() == marker_id) {
                                                runOnUiThread(() -> btn_favorite.setImageDrawable(getDrawable(R.drawable.heart)));
                                                break;
                                            }
                                        }
                                    }
                                });
                            }
                        } else {
                            // No entry matched the marker, so the panel stays hidden and only the
                            // dialog is closed.
                            waitingDialog.dismiss();
                        }


                    } else {
                        // A 200 with no body is reported like a server failure.
                        waitingDialog.dismiss();
                        new AlertDialog(this, status, getResources().getString(R.string.Server_fail),
                                getResources().getString(R.string.TryAgain), (dialog, which, returnType) -> {
                        }).show(getSupportFragmentManager(), "alert_dialog");
                    }
                } else {
                    waitingDialog.dismiss();
                    new AlertDialog(this, status, getResources().getString(R.string.Server_fail),
                            getResources().getString(R.string.TryAgain), (dialog, which, returnType) -> {
                    }).show(getSupportFragmentManager(), "alert_dialog");
                }
            });

        } else {
            // Device view: the marker's snippet holds the place image URL, and the info window
            // opens whether the image loads or not, with ImageBox.image null after a failure.
            tapedMarker = marker;
            Picasso.get().load(marker.getSnippet()).into(markerImageTarget = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    ImageBox.image = bitmap;
                    marker.showInfoWindow();
                }

                @Override
                public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                    ImageBox.image = null;
                    marker.showInfoWindow();
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {
                }
            });
        }
    }

    /**
     * Syncs device markers with a PlaceInfoDetail: collects outdoor sensors, blockers, home gates
     * and smart passes, removes markers whose type and id are no longer listed, restyles kept
     * markers whose detected flag changed, and adds markers for new devices. Place markers left
     * from place view are skipped, so they are neither removed nor kept in mapMarkers.
     */
    private void handleUpdateDeviceMarker(PlaceInfoDetail obj) {
        List<DeviceInfo> deviceList = new ArrayList<>();

        if (obj.getOutdoorPGS() != null) {
            deviceList.addAll(obj.getOutdoorPGS());
        }
        if (obj.getBlocker() != null) {
            deviceList.addAll(obj.getBlocker());
        }
        if (obj.getHomeGate() != null) {
            deviceList.addAll(obj.getHomeGate());
        }
        if (obj.getSmartPass() != null) {
            deviceList.addAll(obj.getSmartPass());
        }


        // Markers that stay on the map.
        List<Marker> keptMarkers = new ArrayList<>();

        // cleanup outdate devices
        for (Marker eachMarker : mapMarkers) {
            // Device titles are placeId#placeName#lotName#typeId#deviceId#nil#detected.
            String[] eachMarkerTitle = eachMarker.getTitle().split("#");

            // Except group devices.
            if (eachMarkerTitle[5].equals("group"))
                continue;

            // Fields 3 and 4 hold the device type and id that identify the marker.
            Integer device_type_code = Integer.valueOf(eachMarkerTitle[3]);
            Integer device_code = Integer.valueOf(eachMarkerTitle[4]);
            boolean isHave = false;
            for (DeviceInfo deviceInfo : deviceList) {
                if (device_type_code.equals(deviceInfo.getDeviceTypeID()) && device_code.equals(deviceInfo.getDeviceID())) {
                    // Device still in the response list: keep its marker.
                    isHave = true;
                    keptMarkers.add(eachMarker);
                    break;
                }
            }

            // Remove device on map if not found in response list.
            if (!isHave) {
                // A device missing from the response loses its marker.
                Log.d("debug", "***** Remove device on map type = " + device_type_code + "id = " + device_code);
                eachMarker.remove();
            }
        }

        // Add or Update device on map.
        for (DeviceInfo deviceInfo : deviceList) {

            // This text stops before the detected flag, so a kept marker matches it whatever its
            // current flag.
            String eachMarkerTitle = requestedPlaceInfo.getPlaceID() + "#" +
                    requestedPlaceInfo.getPlaceName() + "#" +
                    deviceInfo.getParkLotName() + "#" +
                    deviceInfo.getDeviceTypeID() + "#" +
                    deviceInfo.getDeviceID() + "#" +
                    "nil";

            // index ends at the matching kept marker when isModify is set.
            int index = 0;
            boolean isModify = false;
            for (Marker marker : keptMarkers) {
                if (marker.getTitle().contains(eachMarkerTitle)) {
                    isModify = true;
                    break;
                }
                index++;
            }

            if (isModify) {
                // Only for update device detected.
                if (deviceInfo.getDeviceTypeID() != 6) {
                    // Type 6 markers are never restyled; for others the stored flag, field 6, is
                    // compared with the new one.
                    boolean prefixDetected = Boolean.parseBoolean(keptMarkers.get(index).getTitle().split("#")[6]);
                    if (prefixDetected != deviceInfo.getDetected()) {
                        Log.d("debug", "***** Update device on map type = " + deviceInfo.getDeviceTypeID() + "id = " + deviceInfo.getDeviceID());
                        String newTitle = updateDeviceMarkerToMap(deviceInfo, keptMarkers.get(index));
                        keptMarkers.get(index).setTitle(newTitle);
                    }
                }
            } else {
                // A device with no kept marker gets a new one, which joins the kept list.
                Log.d("debug", "***** Add device on map type = " + deviceInfo.getDeviceTypeID() + " id = " + deviceInfo.getDeviceID());
                Marker newDevice = addDeviceMarkerToMap(deviceInfo);
                keptMarkers.add(newDevice);
            }
        }

        // Update marker variable.
        mapMarkers.clear();
        // The kept list becomes mapMarkers, and the device list replaces branoFenDeviceInfos after
        // the old contents are cleared.
        mapMarkers = keptMarkers;

        // Update device variable.
        branoFenDeviceInfos.clear();
        branoFenDeviceInfos = deviceList;
    }

    /**
     * Syncs place markers with the latest place list: markers of places that left the list are
     * removed, a kept marker whose vacant count changed gets a new icon and title (keeping the
     * tapped look for the tapped place), and new places get markers.
     */
    private void handleUpdatePlaceMarker(List<PlaceInfoBrief2DataInfo> latestListPlaceInfoBrief2DataInfos) {
        List<Marker> checkPlaceMarkers = new ArrayList<>();

        boolean inLatestListFound;
        int indexOfPlaceInfoBrief2;
        String temp;

        //Checking obsolete place markers against latest recieved list.
        for (Marker oldCheckingMarker : mapMarkers) {
            // Field 0 of a place title is its place id.
            inLatestListFound = false;
            Integer markerPlaceId = Integer.valueOf(oldCheckingMarker.getTitle().split("#")[0]);

            for (PlaceInfoBrief2DataInfo placeInfoBrief2 : latestListPlaceInfoBrief2DataInfos) {
                if (markerPlaceId.equals(placeInfoBrief2.getPlaceID())) {
                    checkPlaceMarkers.add(oldCheckingMarker);
                    inLatestListFound = true;
                    break;
                }
            }

            //Remove the some markers from this current location, no need to keep them anymore.
            if (!inLatestListFound) {
                // The marker is gone from the map and is not carried into the new list.
                oldCheckingMarker.remove();
            }
        }

        //Checking latest recieved list against the current mapMarket if the markers have already been removed.
        for (PlaceInfoBrief2DataInfo placeInfoBrief2Checker : latestListPlaceInfoBrief2DataInfos) {
            indexOfPlaceInfoBrief2 = 0;
            inLatestListFound = false;
            // Kept markers are found by the prefix placeId#nil#nil#nil#nil#group; the trailing '#'
            // keeps place 12 from matching place 123.
            temp = placeInfoBrief2Checker.getPlaceID() + "#nil#nil#nil#nil#group";

            for (Marker newChechingMarker : checkPlaceMarkers) {
                if (newChechingMarker.getTitle().startsWith(temp)) {
                    inLatestListFound = true;
                    break;
                }
                indexOfPlaceInfoBrief2++;
            }

            if (inLatestListFound) {
                // Field 6 of the stored title is the vacant count the icon shows.
                int currentLot = Integer.parseInt(checkPlaceMarkers.get(indexOfPlaceInfoBrief2).getTitle().split("#")[6]); // In old List

                if (currentLot != placeInfoBrief2Checker.getPublicVacantLot()) {
                    boolean isTaped = false;

                    // The tapped place keeps its tapped icon when its count changes.
                    if (tapedMarker != null) {
                        if (Integer.parseInt(checkPlaceMarkers.get(indexOfPlaceInfoBrief2).getTitle().split("#")[0]) ==
                                Integer.parseInt(tapedMarker.getTitle().split("#")[0])) {
                            isTaped = true;
                        }
                    }

                    String checkTitle = updatePlaceMarkerToMap(placeInfoBrief2Checker, checkPlaceMarkers.get(indexOfPlaceInfoBrief2), isTaped);
                    checkPlaceMarkers.get(indexOfPlaceInfoBrief2).setTitle(checkTitle);
                }
            } else {
                // Add new marker
                Marker mapMarker = addPlaceMarkerToMap(placeInfoBrief2Checker);
                // New place markers join the list that becomes mapMarkers.
                checkPlaceMarkers.add(mapMarker);
            }
        }

        //Clear the old contents from the placeMarket object.
        mapMarkers.clear();

        //Assigning the latest fiddle up marker to mapMarkers.
        mapMarkers = checkPlaceMarkers;

        //Clear the old contents from the PlaceInfoBrief2 object.
        placeInfoBrief2DataInfos.clear();

        //Assgning the latest PlaceInfoBrief2 into the globla PlaceInfoBrief2 object.
        placeInfoBrief2DataInfos = latestListPlaceInfoBrief2DataInfos;
    }

    /**
     * Rebuilds a device marker's title with the new detected flag and sets its 60x60 icon: types
     * 1, 2 and 3 use the lot occupied or vacant icons, types 8, 9, 10, 11 and 18 the blocker ones,
     * and other types keep their icon. Returns the new title.
     */
    private String updateDeviceMarkerToMap(DeviceInfo dI, Marker oldMarker) {
        String checkTitle = requestedPlaceInfo.getPlaceID() + "#" +
                requestedPlaceInfo.getPlaceName() + "#" +
                dI.getParkLotName() + "#" +
                dI.getDeviceTypeID() + "#" +
                dI.getDeviceID() + "#" +
                "nil" + "#" +
                dI.getDetected();

        if ((dI.getDeviceTypeID() == 1 || dI.getDeviceTypeID() == 3 || dI.getDeviceTypeID() == 2)) {
            if (dI.getDetected()) {
                oldMarker.setIcon(BitmapDescriptorFactory.fromBitmap(
                        Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.parkinglotoccupied), 60, 60, false)));
            }
            else {
                oldMarker.setIcon(BitmapDescriptorFactory.fromBitmap(
                        Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.parkinglotvacant), 60, 60, false)));
            }
        }
        else if ((dI.getDeviceTypeID() == 8 || dI.getDeviceTypeID() == 10 ||
                 dI.getDeviceTypeID() == 9  || dI.getDeviceTypeID() == 11 || dI.getDeviceTypeID() == 18)) {
            // Blogger
            if (dI.getDetected()) {
                oldMarker.setIcon(BitmapDescriptorFactory.fromBitmap(
                        Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.bloggeroccupied), 60, 60, false)));
            }
            else {
                oldMarker.setIcon(BitmapDescriptorFactory.fromBitmap(
                        Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.bloggeravaliable), 60, 60, false)));
            }
        }

        // Both callers rely on the title changing here, because the detected flag in it is what
        // the next comparison reads.
        oldMarker.setTitle(checkTitle);
        return checkTitle;
    }

    /**
     * Sets a place marker's title and icon from the new vacant count, drawn tapped or plain;
     * unlike addPlaceMarkerToMap it appends a tenth field, the reservable flag.
     */
    private String updatePlaceMarkerToMap(PlaceInfoBrief2DataInfo placeInfoBrief2Checker,
                                          Marker oldMarker,
                                          Boolean isTaped) {
        String checkTitle = placeInfoBrief2Checker.getPlaceID() + "#" +
                "nil" + "#" +
                "nil" + "#" +
                "nil" + "#" +
                "nil" + "#" +
                "group" + "#" +
                placeInfoBrief2Checker.getPublicVacantLot() + "#" +
                "false" + "#" +
                "true" + "#" +
                placeInfoBrief2Checker.isCan_Reserved();

        // The parking flag is always true here, so place markers always use the parking icons with
        // a count.
        Bitmap updateMarker = createPlaceMarkerBitmap(placeInfoBrief2Checker.getPublicVacantLot(), true, isTaped);

        oldMarker.setTitle(checkTitle);
        oldMarker.setIcon(BitmapDescriptorFactory.fromBitmap(updateMarker));

        return checkTitle;
    }

    /**
     * Adds a marker for a device at its lot position: occupied or vacant icons for types 1 to 3,
     * blocker icons for types 8 to 11 and 18, a home-gate icon for type 20 and a barrier icon for
     * every other type.
     */
    private Marker addDeviceMarkerToMap(DeviceInfo dI) {
        MarkerOptions markerOptions = new MarkerOptions();

        if ((dI.getDeviceTypeID() == 1 || dI.getDeviceTypeID() == 3 || dI.getDeviceTypeID() == 2)) {
            if (dI.getDetected()) {
                markerOptions.icon(BitmapDescriptorFactory.fromBitmap(
                        Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(),
                                R.drawable.parkinglotoccupied), 60, 60, false)));
            }
            else {
                markerOptions.icon(BitmapDescriptorFactory.fromBitmap(
                        Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(),
                                R.drawable.parkinglotvacant), 60, 60, false)));
            }
        }
        else if((dI.getDeviceTypeID() == 8 || dI.getDeviceTypeID() == 10 ||
                 dI.getDeviceTypeID() == 9 || dI.getDeviceTypeID() == 11  || dI.getDeviceTypeID() == 18)) {
            if (dI.getDetected()) {
                markerOptions.icon(BitmapDescriptorFactory.fromBitmap(
                        Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(),
                                R.drawable.bloggeroccupied), 60, 60, false)));
            }
            else {
                markerOptions.icon(BitmapDescriptorFactory.fromBitmap(
                        Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(),
                                R.drawable.bloggeravaliable), 60, 60, false)));
            }
        }
        else if (dI.getDeviceTypeID() == 20) {
                // Home gates use one icon, whatever their detected flag.
                markerOptions.icon(BitmapDescriptorFactory.fromBitmap(
                        Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(),
                                R.drawable.homegate), 60, 60, false)));
        }
        else {
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(
                    Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(),
                            R.drawable.barrier), 60, 60, false)));
        }

        // The detected flag is stored last in the title so handleUpdateDeviceMarker can detect a
        // change.
        String checkTitle = requestedPlaceInfo.getPlaceID() + "#" +
                requestedPlaceInfo.getPlaceName() + "#" +
                dI.getParkLotName() + "#" +
                dI.getDeviceTypeID() + "#" +
                dI.getDeviceID() + "#" +
                "nil" + "#" +
                dI.getDetected();

        markerOptions.title(checkTitle);
        markerOptions.position(new LatLng(dI.getParkLotLatitude(), dI.getParkLotLongitude()));
        // The snippet holds the place image URL that device-view taps load into the info window.
        markerOptions.snippet(requestedPlaceInfo.getImageUrl());

        return mMap.addMarker(markerOptions);
    }

    /**
     * Adds a place marker with id, four "nil" fields, "group", the vacant count, "false" and
     * "true"; the last field is the parking flag that callers pass to createPlaceMarkerBitmap.
     */
    private Marker addPlaceMarkerToMap(PlaceInfoBrief2DataInfo placeInfoBrief2Checker) {
        // Add new marker
        String checkTitle = placeInfoBrief2Checker.getPlaceID() + "#" +
                "nil" + "#" +
                "nil" + "#" +
                "nil" + "#" +
                "nil" + "#" +
                "group" + "#" +
                placeInfoBrief2Checker.getPublicVacantLot() + "#" +
                "false" + "#" +
                "true";

        // New markers start with the plain, untapped icon.
        Bitmap addMarker = createPlaceMarkerBitmap(placeInfoBrief2Checker.getPublicVacantLot(), true, false);

        MarkerOptions new_marker = new MarkerOptions()
                .icon(BitmapDescriptorFactory.fromBitmap(addMarker))
                .position(new LatLng(placeInfoBrief2Checker.getPlaceLatitude(),
                        placeInfoBrief2Checker.getPlaceLongitude()))
                .title(checkTitle);

        return mMap.addMarker(new_marker);
    }

    /**
     * In place view, opens directions from the current position to the selected place; it does
     * nothing in device view or when the place has not been loaded into placeInfoBriefDetails.
     */
    private void handleOpenGoogleMap() {
        if (mapViewType.equals(VIEW_PLACE_INFO)) {
            Integer placeId;
            // The place id comes from the tapped marker, or placeIdGlobal when there is none.
            try {
                placeId = Integer.valueOf(tapedMarker.getTitle().split("#")[0]);
            } catch (Exception e) {
                placeId = placeIdGlobal;
            }
            for (PlaceInfoBriefDetail pLF : placeInfoBriefDetails) {
                if (pLF.getPlaceID().equals(placeId)) {
                    LatLng latLng = new LatLng(pLF.getPlaceLatitude(), pLF.getPlaceLongitude());
                    openGoogleMap(currentLatLng, latLng);
                    break;
                }
            }
        }
    }

    /**
     * Decodes one advertisement and routes it by device type. isUsableDevice decides whether the
     * user may use the device and supplies its name, key, customer type and anti-passback; types 6
     * and 12 to 17 then pass a signal threshold and averaging, home gates a threshold and optional
     * shake-to-open, types 8 to 11 and 18 a fixed cut, and checkpoint types 22 to 27 only update
     * their signal history.
     */
    private void handleReceivedAdvertisementData(BleAdvertisementDataInfo bleAdvertisementDataInfo,
                                                 Boolean isEncrypted,
                                                 int rssi,
                                                 Integer advHeader) {

        // Returns null for data that does not decode, which ends handling here.
        ble_device_info  = SecurityController.DataDecription(bleAdvertisementDataInfo, isEncrypted, advHeader);
        boolean isFound = true;
        if (ble_device_info == null) return;

        // Null means the device is not shown; the same call may start a throttled fetchTempDevice.
        MyBranofenDevice myBranofenDevice = isUsableDevice(
                (int) ble_device_info.getDeviceType(),
                ble_device_info.getDeviceId(),
                ble_device_info);

        if (myBranofenDevice == null) return;

        /*
        * check reserve place
        *
        * */
        List<VisitPlaceInfo> visitPlaceInfos = Cookie.RetrivedVisitPlaceInfo(getApplicationContext());
        // The reserve flag becomes true when any stored visit entry matches type and id and false
        // otherwise; with no stored entries it stays as decoded.
        if (visitPlaceInfos != null) {
            for (VisitPlaceInfo visitPlaceInfo:visitPlaceInfos) {
                if (visitPlaceInfo.getDeviceId() == ble_device_info.getDeviceId() && visitPlaceInfo.getDeviceType() == ble_device_info.getDeviceType()) {
                    ble_device_info.setReserve(true);
                    break;
                } else {
                    ble_device_info.setReserve(false);
                }
            }
        }

        // Name, key, customer type and anti-passback come from the matched access entry, ticket or
        // stored device.
        ble_device_info.setDesc(myBranofenDevice.getParkLotName());
        ble_device_info.setPassword(myBranofenDevice.getKey());
        ble_device_info.setCustomerType(myBranofenDevice.getCustomerType());
        ble_device_info.setAntiPassback((byte)myBranofenDevice.getAntiPassback());

        int rssi_digit = 0;
        // Types 6 and 12 to 17 (0x06 and 0x0c to 0x11) take their threshold from the negated
        // error-code field, e.g. 80 gives -80; a 0 field falls back to -95.
        if (ble_device_info.getDeviceType() == (byte) 0x06 ||
                ble_device_info.getDeviceType() == (byte) 0x0c ||   //Blogger
                ble_device_info.getDeviceType() == (byte) 0x0d ||   //Blogger
                ble_device_info.getDeviceType() == (byte) 0x0e ||   //Blogger
                ble_device_info.getDeviceType() == (byte) 0x0f ||   //Blogger
                ble_device_info.getDeviceType() == (byte) 0x10 ||   //Blogger
                ble_device_info.getDeviceType() == (byte) 0x11) {   //Blogger

            rssi_digit = ble_device_info.getError_code();
            rssi_digit *= -1;
            if (rssi_digit == 0) {
                rssi_digit = -95;
            }

            // With a threshold of -80, a reading of -75 passes and -85 does not; a reading of 127
            // is skipped whatever the threshold.
            if (rssi >= rssi_digit && rssi != 127) {
                //Check the barrier data info into the common list.
                int index = 0;
                // A device seen for the first time only starts a history entry and is not shown
                // until a later advertisement makes its average usable.
                isFound = false;
                for (BleBarrierDataInfo bldI : bleBarrierDataInfos) {
                    if (bldI.getDeviceType() == ble_device_info.getDeviceType() && bldI.getDeviceId() == ble_device_info.getDeviceId()) {
                        isFound = true;
                        break;
                    }
                    index++;
                }
                //If barrier data info is found in the common list, will check beacon rssi difference.
                if (isFound) {
                    // replace

                    bleBarrierDataInfos.get(index).setLastKnow(
                            DateTime.ConvertStringToDateTime(
                                    DateTime.GetCurrentDateTime("yy-MM-dd HH:mm:ss"),
                                    "yy-MM-dd HH:mm:ss"));
                    // Each accepted reading updates the last-seen time and joins the device's
                    // history.
                    bleBarrierDataInfos.get(index).updateRssi(rssi);

                    if (bleBarrierDataInfos.get(index).getCanUseAverageRssiValue()) {
                        // Calculate the avarage bloger rssi value.
                        int averageRssi = bleBarrierDataInfos.get(index).getAverageRssi();

                        // Calculate the avarage checkpoint rssi value.
                        if (ble_device_info.isUseCheckPoint()) {
                            // A device that uses a checkpoint is shown only when a matching
                            // checkpoint entry exists with a usable average.
                            int index_cp = 0;
                            isFound = false;
                            for (BleCheckPointDataInfo bcpdI : bleCheckPointDataInfos) {
                                // Checkpoints pair by type minus 10 (0x0a) and the same id, e.g. a
                                // type 22 checkpoint with a type 12 device.
                                if (bcpdI.getDeviceType() - (byte) 0x0a == ble_device_info.getDeviceType() && bcpdI.getDeviceId() == ble_device_info.getDeviceId()) {
                                    isFound = true;
                                    break;
                                }
                                index_cp++;
                            }

                            if (isFound) {
                                if (bleCheckPointDataInfos.get(index_cp).getCanUseAverageRssiValue()) {
                                    int averageCheckPointRssi = bleCheckPointDataInfos.get(index_cp).getAverageRssi();
                                    int range_diff_bloger_checkpoint = averageRssi - averageCheckPointRssi;

                                    // The device's average must beat the checkpoint's by at least
                                    // the checkpoint's diff: -60 against -75 gives 15, which
                                    // passes a diff of 10 but not one of 20.
                                    if (range_diff_bloger_checkpoint < bleCheckPointDataInfos.get(index_cp).getDiffRssi()) {
                                        return;
                                    }
                                } else {
                                    return;
                                }
                            } else {
                                return;
                            }
                        }

                        // Only a device that passed every check reaches the on-screen lists.
                        updateDeviceListView(ble_device_info);
                    }
                } else {
                    // Add
                    bleBarrierDataInfos.add(new BleBarrierDataInfo(ble_device_info.getDeviceType(),
                            ble_device_info.getDeviceId(),
                            DateTime.ConvertStringToDateTime(
                                    DateTime.GetCurrentDateTime("yy-MM-dd HH:mm:ss"),
                                    "yy-MM-dd HH:mm:ss"),
                            rssi));
                }
            }
        } else if (ble_device_info.getDeviceType() == (byte) 0x14) {
            // Home gate
            rssi_digit = ble_device_info.getError_code();
            // Home gates use the same threshold rule as above.
            rssi_digit *= -1;
            if (rssi_digit == 0) {
                rssi_digit = -95;
            }

            if (rssi >= rssi_digit && rssi != 127) {
                updateDeviceListView(ble_device_info);

                // A recent shake is consumed only by a home gate above threshold, and only opens
                // it when shake-to-open is enabled and no open is in progress.
                if (shakeActive) {
                    shakeActive = false;
                    manualShake = Cookie.RetrievedManualShake(this);
                    if (!openOnProcess && manualShake) {
                        if (ble_device_info.getDeviceType() == (byte) 0x14) {
                            if (my_profile == null) return;
                            // Home Gate
                            openOnProcess = true;
                            // The gate's peripheral becomes the connect target, and the action "1"
                            // (0x31) goes through onEvent(DeviceViewActionEvent) like a manual
                            // open.
                            periperal = ble_device_info.getPeriperal();

                            DeviceViewActionEvent deviceViewActionEvent = new DeviceViewActionEvent();
                            String currentDateTime = DateTime.GetCurrentDateTime("yy-MM-dd HH:mm:ss");
                            ble_device_info.seteDateTime(currentDateTime);
                            deviceViewActionEvent.setBleDeviceInfo(ble_device_info);
                            deviceViewActionEvent.setAction((byte) '1');
                            EventBus.getDefault().post(deviceViewActionEvent);
                        }
                    }
                }
            }
        }
        else if (ble_device_info.getDeviceType() == (byte) 0x09 ||
                 ble_device_info.getDeviceType() == (byte) 0x0a ||
                 ble_device_info.getDeviceType() == (byte) 0x0b ||
                 ble_device_info.getDeviceType() == (byte) 0x08 ||
                 ble_device_info.getDeviceType() == (byte) 0x12) {
            // Mainly beacon.
            // Low rssi, filter out.
            if (rssi < -95 || rssi == 127) return;

            // Types 8 to 11 and 18 are listed whenever they pass the fixed -95 cut.
            updateDeviceListView(ble_device_info);
        } else if (ble_device_info.getDeviceType() == (byte) 0x16 ||    // Checkpoint software
                   ble_device_info.getDeviceType() == (byte) 0x17 ||    // Checkpoint software
                   ble_device_info.getDeviceType() == (byte) 0x18 ||    // Checkpoint software
                   ble_device_info.getDeviceType() == (byte) 0x19 ||    // Checkpoint software
                   ble_device_info.getDeviceType() == (byte) 0x1a ||    // Checkpoint software
                   ble_device_info.getDeviceType() == (byte) 0x1b) {    // Checkpoint software
            //Checkpoint software is mainly a beacon.
            //Check the checkpoint data info into the common list.
            int index_cp = 0;
            // Checkpoint types never reach the lists; each reading updates or creates their
            // history, taking the required difference from the advertisement.
            isFound = false;
            for (BleCheckPointDataInfo bcpdI : bleCheckPointDataInfos) {
                if (bcpdI.getDeviceType() == ble_device_info.getDeviceType() && bcpdI.getDeviceId() == ble_device_info.getDeviceId()) {
                    isFound = true;
                    break;
                }
                index_cp++;
            }

            //If checkpoint data info is found in the common list, will check.
            if (isFound) {
                // replace

                bleCheckPointDataInfos.get(index_cp).setLastKnow(
                        DateTime.ConvertStringToDateTime(
                                DateTime.GetCurrentDateTime("yy-MM-dd HH:mm:ss"),
                                "yy-MM-dd HH:mm:ss"));
                bleCheckPointDataInfos.get(index_cp).updateRssi(rssi);
            } else {
                // Add
                bleCheckPointDataInfos.add(new BleCheckPointDataInfo(ble_device_info.getDeviceType(),
                        ble_device_info.getDeviceId(),
                        DateTime.ConvertStringToDateTime(
                                DateTime.GetCurrentDateTime("yy-MM-dd HH:mm:ss"),
                                "yy-MM-dd HH:mm:ss"),
                        ble_device_info.getRssi_diff(),
                        rssi));
            }
        }
    }

    /**
     * Returns the position of the entry with the same type and id in the given list, or -1; both
     * branches run the same search.
     */
    private int indexOfDeviceList(BleDeviceInfo tempDevice, List<BleDeviceInfo> bleDeviceInfos) {
        int index = 0;
        boolean isFound = false;
        if (tempDevice.getDeviceType() == (byte) 0x06) {
            //Check the barrier data info into the common list.
            for (BleDeviceInfo bldI : bleDeviceInfos) {
                if (bldI.getDeviceType() == tempDevice.getDeviceType() && bldI.getDeviceId() == tempDevice.getDeviceId()) {
                    isFound = true;
                    break;
                }
                index++;
            }

            if (isFound) {
                return index;
            } else {
                return -1;
            }
        } else {
            for (BleDeviceInfo bdI : bleDeviceInfos) {
                if (bdI.getDeviceType() == tempDevice.getDeviceType() && bdI.getDeviceId() == tempDevice.getDeviceId()) {
                    isFound = true;
                    break;
                }
                index++;
            }

            if (isFound) {
                return index;
            } else {
                return -1;
            }
        }
    }

    /**
     * For zone type 1, returns true (a card is needed) unless a zone-wide access entry (type 0, id
     * 0) exists for the device's non-zero zone; a match instead copies its key and anti-passback
     * onto the device and returns false. Other zone types return false.
     */
    private boolean isUseCreditCard(BleDeviceInfo ble_device_info) {
        boolean valid = false;
        //Get my acessability.
        if (ble_device_info.getZonetype() == (byte) 1) {
            // Reads the access entries stored by Request_AccessabilityData.
            List<ReqAccessabilityInfo> getACL_forRFID = UserLog.RetrievedMyAccessability(this);
            if (getACL_forRFID.size() > 0) {
                for (ReqAccessabilityInfo rai : getACL_forRFID) {
                    if (rai.getDevice_type().equals(0) && rai.getDevice_id().equals(0)) {
                        if (rai.getZone_id().equals(ble_device_info.getZoneID()) && !rai.getZone_id().equals(0)) {
                            //Setup the parameter object
                            ble_device_info.setPassword(rai.getKey());
                            ble_device_info.setAntiPassback((byte) rai.getAnti_passback().intValue());
                            // Zone access found, so no card is used.
                            return false;
                        }
                    }
                }
            }
            // No matching zone access.
            valid = true;
        }
        return valid;
    }

    /**
     * Runs when a listed device is tapped. It requires a profile and, when a card is needed, a
     * stored card, then splits into the smart pass path and the blocker path; both check access
     * and anti-passback against stored tickets, then either ask the server for fee info or open
     * the device directly.
     */
    private void handleOnSelectedDevice(Context context, BleDeviceInfo info) {
        Log.d("debug", "-----------------------");

        if(my_profile ==null){
            AlertDialog dialog = new AlertDialog(MainActivity.this, 0, getResources().getString(R.string.You_are_not_registered), getResources().getString(R.string.textEmpty), new AlertDialog.iDialogEventListener() {
                @Override
                public void onClose() {
                }

                @Override
                public void onOK() {
                    startActivity(new Intent(MainActivity.this, Profile2.class));
                }
            });
            dialog.show(getSupportFragmentManager(), "alert_dialog");
            return;
        }

        // 크레딧 카드를 사용해야 하는 디바이스인지 체크
        if (isUseCreditCard(info)) {
            // Starts a card refresh, but the check just below reads the cards stored before it.
            Request_CreditCardData(context);
            if (UserLog.RetrievedCreditCard(context).size() == 0) {
                AlertDialog dialog = new AlertDialog(context, 0, getResources().getString(R.string.RegisterYourCreditCard), "", new AlertDialog.iDialogEventListener() {
                    @Override
                    public void onOK() {
                        startActivity(new Intent(MainActivity.this, PaymentRegisterActivity.class));
                    }

                    @Override
                    public void onClose() {

                    }
                });
                dialog.show(getSupportFragmentManager(), "alert_dialog");
                return;
            }
        }




        periperal = info.getPeriperal();




        /**********************************************************************************
         * Smartpass System
         **********************************************************************************/
        if (Device.Find_Smartpass_AllDevice(info.getDeviceType())) {
            // Whether the fee has to be requested from the server even when a key is present
            boolean isRequestFee = false;

            // The same peripheral is stored again for the smart pass path.
            periperal = info.getPeriperal();

            // Device type 6 skips the zone checks
            if (info.getDeviceType() != 6) {
                // Type 6 skips this block. Zone type 1 looks for a zone-wide access entry; zone
                // type 2 checks nothing; zone type 3 runs only the anti-passback checks.
                switch (info.getZonetype()) {
                    case 1:
                        List<ReqAccessabilityInfo> accessArrayList = UserLog.RetrievedMyAccessability(MainActivity.this);
                        boolean isAccess = false;
                        // 스마트 ACCESS  토큰및 비밀번호가 있는지 루프돌면서 확인한다.
                        if(accessArrayList.size()>0) {
                            for (ReqAccessabilityInfo item : accessArrayList) {
                                if (item.getDevice_type().equals(0) && item.getDevice_id().equals(0) && item.getZone_id().equals(info.getZoneID()) && !item.getZone_id().equals(0)) {
                                    info.setPassword(item.getKey());
                                    info.setAntiPassback(item.getAnti_passback().byteValue());
                                    isAccess = true;
                                    break;
                                }
                            }
                        }
                        // With access and a non-zero anti-passback, entry types 12 and 15 are
                        // refused when the zone already has a ticket from type 12 or 15, and exit
                        // types 13 and 16 are refused when it has none.
                        if (isAccess) {
                            if (info.getAntiPassback() != 0) {
                                // Anti-passback: check the current tickets of this zone
                                List<BookingCurrentTicket> ticketArrayList = UserLog.RetrievedMyCurrentTicket(context);

                                switch (info.getDeviceType()) {
                                    case 12:
                                    case 15:
                                        boolean isAlreadyParking = false;
                                        if (ticketArrayList.size() > 0) {
                                            for (BookingCurrentTicket item : ticketArrayList) {
                                                if (info.getZoneID().equals(item.getZone_id()) && (item.getDevice_type_id() == 12 || item.getDevice_type_id() == 15)) {
                                                    isAlreadyParking = true;
                                                    break;
                                                }
                                            }
                                        }
                                        if (isAlreadyParking) {
                                            AlertDialog dialog = new AlertDialog(context, 0, getResources().getString(R.string.eticket_already_parking), getResources().getString(R.string.CannotAccessGateOutRecomment), new AlertDialog.iDialogEventListener() {
                                                @Override
                                                public void onClose() {
                                                }

                                                @Override
                                                public void onOK() {
                                                }
                                            });
                                            dialog.show(getSupportFragmentManager(), "alert_dialog");
                                            return;
                                        }
                                        break;
                                    case 13:
                                    case 16:
                                        boolean isPermissionAccess = false;
                                        if (ticketArrayList.size() > 0) {
                                            for (BookingCurrentTicket item : ticketArrayList) {
                                                if (info.getZoneID().equals(item.getZone_id())
                                                        && (item.getDevice_type_id() == 12 || item.getDevice_type_id() == 15)) {
                                                    isPermissionAccess = true;
                                                    break;
                                                }
                                            }
                                        }
                                        if (!isPermissionAccess) {
                                            AlertDialog dialog = new AlertDialog(context, 0, getResources().getString(R.string.CannotAccessGateOut), getResources().getString(R.string.CannotAccessGateOutRecomment), new AlertDialog.iDialogEventListener() {
                                                @Override
                                                public void onClose() {
                                                }

                                                @Override
                                                public void onOK() {
                                                }
                                            });
                                            dialog.show(getSupportFragmentManager(), "alert_dialog");
                                            return;
                                        }
                                        break;
                                }
                            }
                        } else {
                            // No access token: refresh and check the current tickets
                            Request_CurrentTicketData(context);
                            // Without access: tickets are refreshed, but the list read here is
                            // what was already stored.
                            List<BookingCurrentTicket> ticketArrayList = UserLog.RetrievedMyCurrentTicket(context);

                            switch (info.getDeviceType()) {
                                case 12:
                                case 15:
                                    boolean isAlreadyParking = false;
                                    if (ticketArrayList.size() > 0) {
                                        for (BookingCurrentTicket item : ticketArrayList) {
                                            if (info.getZoneID().equals(item.getZone_id()) && (item.getDevice_type_id().equals(12) || item.getDevice_type_id().equals(15))) {
                                                isAlreadyParking = true;
                                                break;
                                            }
                                        }
                                    }
                                    if (isAlreadyParking) {
                                        AlertDialog dialog = new AlertDialog(context, 0, getResources().getString(R.string.eticket_already_parking), getResources().getString(R.string.CannotAccessGateOutRecomment), new AlertDialog.iDialogEventListener() {
                                            @Override
                                            public void onClose() {
                                            }

                                            @Override
                                            public void onOK() {
                                            }
                                        });
                                        dialog.show(getSupportFragmentManager(), "alert_dialog");
                                        return;
                                    }
                                    // Entry types, and any other type in the default case, also
                                    // ask the server for the fee; exit types that pass do not.
                                    isRequestFee = true;
                                    break;
                                case 13:
                                case 16:
                                    boolean isPermissionAccess = false;
                                    if (ticketArrayList.size() > 0) {
                                        for (BookingCurrentTicket item : ticketArrayList) {
                                            if (info.getZoneID().equals(item.getZone_id())
                                                    && (item.getDevice_type_id().equals(12) || item.getDevice_type_id().equals(15))) {
                                                isPermissionAccess = true;
                                                break;
                                            }
                                        }
                                    }
                                    if (!isPermissionAccess) {
                                        AlertDialog dialog = new AlertDialog(context, 0, getResources().getString(R.string.CannotAccessGateOut), getResources().getString(R.string.CannotAccessGateOutRecomment), new AlertDialog.iDialogEventListener() {
                                            @Override
                                            public void onClose() {
                                            }

                                            @Override
                                            public void onOK() {
                                            }
                                        });
                                        dialog.show(getSupportFragmentManager(), "alert_dialog");
                                        return;
                                    }
                                    break;
                                default:
                                    isRequestFee = true;
                                    break;
                            }
                        }
                        break;
                    // Zone type 2 has no checks and goes straight to the key test.
                    case 2:
                        break;
                    case 3:
                        // Zone type 3 applies the same anti-passback ticket rules as above, but
                        // never forces a fee request.
                        if(info.getAntiPassback() != 0){
                            // Anti-passback: check the current tickets of this zone
                            List<BookingCurrentTicket> ticketArrayList = UserLog.RetrievedMyCurrentTicket(context);

                            switch (info.getDeviceType()) {
                                case 12:
                                case 15:
                                    boolean isAlreadyParking = false;
                                    if (ticketArrayList.size() > 0) {
                                        for (BookingCurrentTicket item : ticketArrayList) {
                                            if (info.getZoneID().equals(item.getZone_id()) && (item.getDevice_type_id() == 12 || item.getDevice_type_id() == 15)) {
                                                isAlreadyParking = true;
                                                break;
                                            }
                                        }
                                    }
                                    if (isAlreadyParking) {
                                        AlertDialog dialog = new AlertDialog(context, 0, getResources().getString(R.string.eticket_already_parking), getResources().getString(R.string.CannotAccessGateOutRecomment), new AlertDialog.iDialogEventListener() {
                                            @Override
                                            public void onClose() {
                                            }

                                            @Override
                                            public void onOK() {
                                            }
                                        });
                                        dialog.show(getSupportFragmentManager(), "alert_dialog");
                                        return;
                                    }
                                    break;
                                case 13:
                                case 16:
                                    boolean isPermissionAccess = false;
                                    if (ticketArrayList.size() > 0) {
                                        for (BookingCurrentTicket item : ticketArrayList) {
                                            if (info.getZoneID().equals(item.getZone_id())
                                                    && (item.getDevice_type_id().equals(12) || item.getDevice_type_id().equals(15))) {
                                                isPermissionAccess = true;
                                                break;
                                            }
                                        }
                                    }
                                    if (!isPermissionAccess) {
                                        AlertDialog dialog = new AlertDialog(context, 0, getResources().getString(R.string.CannotAccessGateOut), getResources().getString(R.string.CannotAccessGateOutRecomment), new AlertDialog.iDialogEventListener() {
                                            @Override
                                            public void onClose() {
                                            }

                                            @Override
                                            public void onOK() {
                                            }
                                        });
                                        dialog.show(getSupportFragmentManager(), "alert_dialog");
                                        return;
                                    }
                                    break;
                            }
                        }
                        break;
                }
            }

            boolean isKey = true;

            // A null or empty password counts as no key.
            if(info.getPassword()==null || info.getPassword().equals("")){
                isKey = false;
            }

            // No key, or a fee request from the zone checks, goes to the server first; otherwise
            // the device opens without a server round trip.
            if (!isKey || isRequestFee) {
                waitingDialog.show();
                BranofenApi branofenApi = new BranofenApi();
                // 1. smartpass Server에게 request fee / permission 정보 요청
                branofenApi.RequestFeeInfo(context, (int) info.getDeviceType(), info.getDeviceId(), userId, playerId, (feeInfo, apiResult) -> {
                    // The dialog shown above is closed whatever the answer.
                    waitingDialog.dismiss();
                    // 정상 처리
                    if (apiResult == 200) {
                        if (feeInfo != null) {
                            // Lot status 0 leads to the fee dialog; any other status shows
                            // ThisLotCannotPark, whose buttons reopen this activity.
                            if (feeInfo.getLot_status().equals(0)) {
                                String messages = getResources().getString(R.string.Parking_rates) + " " + feeInfo.getFee_info();

                                // The fee dialog needs a stored card; without one the user is sent
                                // to card registration.
                                if (UserLog.RetrievedCreditCard(context).size() > 0) {
                                    // The fee dialog is shown only while the smart pass list has
                                    // rows; with an empty list nothing is shown.
                                    if(sgcDeviceInfos.size()>0) {
                                        // OK (MainActivity$22) copies the fee's end time and key onto info
                                        // and opens SmartPassViewActivity with it.
                                        AlertDialog dlg = new AlertDialog(context, apiResult, messages, "", new MainActivity$22(MainActivity.this, feeInfo, info) {
                                            @Override
                                            public void onClose() {
                                                // The list is checked again because it can change
                                                // between showing the dialog and closing it. The
                                                // selected device's row is dropped only on close,
                                                // not on OK.
                                                int selectedIndex = indexOfDeviceList(info, sgcDeviceInfos);
                                                if(sgcDeviceInfos.size()>0 && selectedIndex != -1) {
                                                    sgcDeviceInfos.remove(selectedIndex);
                                                    sgcDataAdapter.notifyItemRemoved(selectedIndex);
                                                }
                                            }
                                        });
                                        dlg.show(getSupportFragmentManager(), "fee_info");
                                    }
                                } else {
                                    AlertDialog dialog = new AlertDialog(context, 0, getResources().getString(R.string.RegisterYourCreditCard), "", new AlertDialog.iDialogEventListener() {
                                        @Override
                                        public void onOK() {
                                            startActivity(new Intent(MainActivity.this, PaymentRegisterActivity.class));
                                        }

                                        @Override
                                        public void onClose() {

                                        }
                                    });
                                    dialog.show(getSupportFragmentManager(), "alert_dialog");
                                }
                            } else {
                                AlertDialog dialog = new AlertDialog(MainActivity.this, 0, getResources().getString(R.string.ThisLotCannotPark), getResources().getString(R.string.PlsSelectOtherLot), new AlertDialog.iDialogEventListener() {
                                    @Override
                                    public void onClose() {
                                        startActivity(new Intent(MainActivity.this, MainActivity.class));
                                    }

                                    @Override
                                    public void onOK() {
                                        startActivity(new Intent(MainActivity.this, MainActivity.class));
                                    }
                                });
                                dialog.show(getSupportFragmentManager(), "alert_dialog");
                            }
                        }
                    } else if (apiResult == 400) {
                        // ETicket Buffer가 준비되지 않았습니다. 표시한다.
                        AlertDialog dialog = new AlertDialog(context, apiResult, getResources().getString(R.string.Cannot_get_ETicet_because_It_is_not_ready), getResources().getString(R.string.textEmpty), new AlertDialog.iDialogEventListener() {
                            @Override
                            public void onOK() {
                            }

                            @Override
                            public void onClose() {
                            }
                        });
                        dialog.show(getSupportFragmentManager(), "alert_dialog");
                    } else {
                        // Other server errors
                        AlertDialog dialog = new AlertDialog(context, apiResult, getResources().getString(R.string.Server_fail), getResources().getString(R.string.TryAgain), new AlertDialog.iDialogEventListener() {
                            @Override
                            public void onOK() {

                            }
                            @Override
                            public void onClose() {

                            }
                        });
                        dialog.show(getSupportFragmentManager(), "alert_dialog");
                    }
                });
            } else if (sgcDeviceInfos.size() > 0) {
                // Key present and smart pass rows listed: the event time is stamped and the device
                // goes to SmartPassViewActivity as JSON.
                info.seteDateTime(DateTime.GetCurrentDateTime("yy-MM-dd HH:mm:ss"));
                Intent intent = new Intent(MainActivity.this, SmartPassViewActivity.class);
                intent.putExtra("ble_device_info", new Gson().toJson(info, BleDeviceInfo.class));
                startActivity(intent);
            } else {
                // Key present but no smart pass rows: the open action 49 ("1") is posted straight
                // away.
                info.seteDateTime(DateTime.GetCurrentDateTime("yy-MM-dd HH:mm:ss"));
                DeviceViewActionEvent event = new DeviceViewActionEvent();
                event.setBleDeviceInfo(info);
                event.setAction((byte) 49);
                EventBus.getDefault().post(event);
            }
        }
        /**********************************************************************************
         * Blocker System
         **********************************************************************************/
        else {
            // Blocker path; every other device type also lands here.
            periperal = info.getPeriperal();

            // Only blocker types with status 0 or 3 get access and fee checks; any other device or
            // status opens DeviceViewActivity directly.
            if (Device.Find_Blocker_AllDevice(info.getDeviceType()) && (info.getStatus() == 0 || info.getStatus() == 3)) {
                boolean isAccessAntiPassback = true;
                boolean isAccessToken = true;

                // Zone type 1 looks for an entry for this exact device first, then a zone-wide
                // one; either supplies the key and anti-passback.
                switch (info.getZonetype()) {
                    case 1:
                        List<ReqAccessabilityInfo> accessArrayList = UserLog.RetrievedMyAccessability(MainActivity.this);
                        boolean isAccess = false;
                        // 스마트 ACCESS  토큰및 비밀번호가 있는지 루프돌면서 확인한다.
                        if(accessArrayList.size() > 0) {
                            for (ReqAccessabilityInfo item : accessArrayList) {
                                if (item.getDevice_type() == (int) info.getDeviceType() && item.getDevice_id().equals(info.getDeviceId())) {
                                    info.setPassword(item.getKey());
                                    info.setAntiPassback(item.getAnti_passback().byteValue());
                                    isAccess = true;
                                    break;
                                } else if (item.getDevice_type().equals(0) && item.getDevice_id().equals(0) && item.getZone_id().equals(info.getZoneID()) && !item.getZone_id().equals(0)) {
                                    info.setPassword(item.getKey());
                                    info.setAntiPassback(item.getAnti_passback().byteValue());
                                    isAccess = true;
                                    break;
                                }
                            }
                        }
                        // Anti-passback 0 means no parking check is needed; this is read after the
                        // search whether or not an entry matched.
                        isAccessAntiPassback = (info.getAntiPassback() == 0);

                        if (!isAccess) {
                            // No access token: take the key from a current ticket of this device
                            List<BookingCurrentTicket> ticketArrayList = UserLog.RetrievedMyCurrentTicket(context);
                            // Without an access entry, a current ticket for this device id and a
                            // blocker type can supply the key; without one, isAccessToken stays
                            // false and the fee is requested.
                            isAccessToken = false;
                            if(ticketArrayList!=null) {
                                if (ticketArrayList.size() > 0) {
                                    for (BookingCurrentTicket item : ticketArrayList) {
                                        if (info.getDeviceId() == item.getDevice_id().intValue() && Device.Find_Blocker_AllDevice(item.getDevice_type_id())) {
                                            info.setPassword(item.getDevice_key());
                                            isAccessToken = true;
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                        break;
                    case 2:

                        break;
                    case 3:
                        // Zone type 3 keeps the advertised key and only sets the anti-passback
                        // rule.
                        isAccessAntiPassback = (info.getAntiPassback() == 0);
                        break;
                }

                boolean isKey = true;

                if(info.getPassword()==null || info.getPassword().equals("")){
                    isKey = false;
                }

                // Anti-passback: refuse when a ticket is already parked in this zone
                if (!isAccessAntiPassback) {
                    // A zone that already has a blocker ticket is refused when anti-passback
                    // applies.
                    List<BookingCurrentTicket> parkingArrayList = UserLog.RetrievedMyCurrentTicket(context);

                    if (parkingArrayList.size() > 0) {
                        for (BookingCurrentTicket item : parkingArrayList) {
                            if (info.getZoneID().equals(item.getZone_id()) && Device.Find_Blocker_AllDevice(item.getDevice_type_id())) {
                                AlertDialog dialog = new AlertDialog(context, 0, getResources().getString(R.string.eticket_already_parking), getResources().getString(R.string.CannotAccessGateOutRecomment), new AlertDialog.iDialogEventListener() {
                                    @Override
                                    public void onClose() {
                                    }

                                    @Override
                                    public void onOK() {
                                    }
                                });
                                dialog.show(getSupportFragmentManager(), "alert_dialog");
                                return;
                            }
                        }
                    }

                }

                // A missing key or missing ticket goes to the server; otherwise DeviceViewActivity
                // opens with the device.
                if (!isKey || !isAccessToken) {
                    waitingDialog.show();
                    BranofenApi branofenApi = new BranofenApi();
                    // 1. smartpass Server에게 request fee / permission 정보 요청
                    branofenApi.RequestFeeInfo(context, (int) info.getDeviceType(), info.getDeviceId(), userId, playerId, (feeInfo, apiResult) -> {
                        waitingDialog.dismiss();
                        // 정상 처리
                        if (apiResult == 200) {
                            if (feeInfo != null) {
                                // Lot status 0, and any value other than 1 and 2, show the fee
                                // dialog when a card is stored; 1 shows it after checking device
                                // status 0 or 3, and 2 reports that the lot cannot be used.
                                if (feeInfo.getLot_status().equals(0)) {
                                    String messages = getResources().getString(R.string.Parking_rates) + " " + feeInfo.getFee_info();

                                    if (UserLog.RetrievedCreditCard(context).size() > 0) {
                                        AlertDialog dlg = new AlertDialog(context, apiResult, messages, "", info.getName(), new MainActivity$28(MainActivity.this, feeInfo, info));
                                        dlg.show(getSupportFragmentManager(), "alert_dialog");
                                    } else {
                                        AlertDialog dialog = new AlertDialog(context, 0, getResources().getString(R.string.RegisterYourCreditCard), "", new AlertDialog.iDialogEventListener() {
                                            @Override
                                            public void onOK() {
                                                startActivity(new Intent(MainActivity.this, PaymentRegisterActivity.class));
                                            }

                                            @Override
                                            public void onClose() {

                                            }
                                        });
                                        dialog.show(getSupportFragmentManager(), "alert_dialog");
                                    }
                                } else if (feeInfo.getLot_status().equals(1)) {
                                    // Status 1 re-checks the device status; the else branch
                                    // reports a full lot.
                                    if (info.getStatus() == 0 || info.getStatus() == 3) {
                                        String messages = getResources().getString(R.string.Parking_rates) + " " + feeInfo.getFee_info();

                                        if (UserLog.RetrievedCreditCard(context).size() > 0) {
                                            AlertDialog dlg = new AlertDialog(context, apiResult, messages, "", info.getName(), new MainActivity$30(MainActivity.this, feeInfo, info));
                                            dlg.show(getSupportFragmentManager(), "alert_dialog");
                                        } else {
                                            AlertDialog dialog = new AlertDialog(context, 0, getResources().getString(R.string.RegisterYourCreditCard), "", new AlertDialog.iDialogEventListener() {
                                                @Override
                                                public void onOK() {
                                                    startActivity(new Intent(MainActivity.this, PaymentRegisterActivity.class));
                                                }

                                                @Override
                                                public void onClose() {

                                                }
                                            });
                                            dialog.show(getSupportFragmentManager(), "alert_dialog");
                                        }
                                    } else {
                                        AlertDialog dialog = new AlertDialog(MainActivity.this, 0, getResources().getString(R.string.ThisLotFull), getResources().getString(R.string.PlsSelectOtherLot), new AlertDialog.iDialogEventListener() {
                                            @Override
                                            public void onClose() {
                                                startActivity(new Intent(MainActivity.this, MainActivity.class));
                                            }

                                            @Override
                                            public void onOK() {
                                                startActivity(new Intent(MainActivity.this, MainActivity.class));
                                            }
                                        });
                                        dialog.show(getSupportFragmentManager(), "alert_dialog");
                                    }
                                } else if (feeInfo.getLot_status().equals(2)) {
                                    // lot status 2: the lot cannot be used for parking
                                    AlertDialog dialog = new AlertDialog(MainActivity.this, 0, getResources().getString(R.string.ThisLotCannotPark), getResources().getString(R.string.PlsSelectOtherLot), new AlertDialog.iDialogEventListener() {
                                        @Override
                                        public void onClose() {
                                            startActivity(new Intent(MainActivity.this, MainActivity.class));
                                        }

                                        @Override
                                        public void onOK() {
                                            startActivity(new Intent(MainActivity.this, MainActivity.class));
                                        }
                                    });
                                    dialog.show(getSupportFragmentManager(), "alert_dialog");
                                } else {
                                    String messages = getResources().getString(R.string.Parking_rates) + " " + feeInfo.getFee_info();

                                    if (UserLog.RetrievedCreditCard(context).size() > 0) {
                                        AlertDialog dlg = new AlertDialog(context, apiResult, messages, "", info.getName(), new MainActivity$34(MainActivity.this, feeInfo, info));
                                        dlg.show(getSupportFragmentManager(), "alert_dialog");
                                    } else {
                                        AlertDialog dialog = new AlertDialog(context, 0, getResources().getString(R.string.RegisterYourCreditCard), "", new AlertDialog.iDialogEventListener() {
                                            @Override
                                            public void onOK() {
                                                startActivity(new Intent(MainActivity.this, PaymentRegisterActivity.class));
                                            }

                                            @Override
                                            public void onClose() {

                                            }
                                        });
                                        dialog.show(getSupportFragmentManager(), "alert_dialog");
                                    }
                                }
                            } else {
                                // No fee info: open the device view directly
                                Intent intent = new Intent(MainActivity.this, DeviceViewActivity.class);
                                // A 200 without fee info opens the device view with the device as
                                // it is.
                                intent.putExtra("ble_device_info", new Gson().toJson(info, BleDeviceInfo.class));
                                startActivity(intent);
                            }
                        } else if (apiResult == 400) {
                            // ETicket Buffer가 준비되지 않았습니다. 표시한다.
                            AlertDialog dialog = new AlertDialog(context, apiResult, getResources().getString(R.string.Cannot_get_ETicet_because_It_is_not_ready), getResources().getString(R.string.textEmpty), new AlertDialog.iDialogEventListener() {
                                @Override
                                public void onOK() {
                                }

                                @Override
                                public void onClose() {
                                }
                            });
                            dialog.show(getSupportFragmentManager(), "alert_dialog");
                        } else if (apiResult == 0) {
                            // Network failure
                            AlertDialog dialog = new AlertDialog(context, apiResult, getResources().getString(R.string.Network_fail), getResources().getString(R.string.Please_check_your_network), new AlertDialog.iDialogEventListener() {
                                @Override
                                public void onOK() {
                                }

                                @Override
                                public void onClose() {
                                }
                            });
                            dialog.show(getSupportFragmentManager(), "alert_dialog");
                        } else {
                            // Other server errors
                            AlertDialog dialog = new AlertDialog(context, apiResult, getResources().getString(R.string.Server_fail), getResources().getString(R.string.TryAgain), new AlertDialog.iDialogEventListener() {
                                @Override
                                public void onOK() {
                                }

                                @Override
                                public void onClose() {
                                }
                            });
                            dialog.show(getSupportFragmentManager(), "alert_dialog");
                        }
                    });
                } else {
                    // The event time is stamped before the device goes to the next screen as JSON.
                    info.seteDateTime(DateTime.GetCurrentDateTime("yy-MM-dd HH:mm:ss"));
                    Intent intent = new Intent(MainActivity.this, DeviceViewActivity.class);
                    intent.putExtra("ble_device_info", new Gson().toJson(info, BleDeviceInfo.class));
                    startActivity(intent);
                }
            } else {
                // Devices outside the blocker checks open the device view directly with a stamped
                // event time.
                info.seteDateTime(DateTime.GetCurrentDateTime("yy-MM-dd HH:mm:ss"));
                Intent intent = new Intent(MainActivity.this, DeviceViewActivity.class);
                intent.putExtra("ble_device_info", new Gson().toJson(info, BleDeviceInfo.class));
                startActivity(intent);
            }
        }

    }

    // Keeps only the devices that were seen within the last 10 seconds.
    private List<BleDeviceInfo> filterActiveBleDevice(List<BleDeviceInfo> devices) {
        // Time is compared in whole seconds since 1970.
        List<BleDeviceInfo> activeDevices = new ArrayList<>();
        long now = System.currentTimeMillis() / 1000;
        for (BleDeviceInfo device : devices) {
            // With now at 1000, a device last seen at 990 is kept and one seen at 989 is dropped.
            if (now - device.getSecSince1970() <= 10) {
                activeDevices.add(device);
            }
        }
        return activeDevices;
    }

    /**
     * Merges one device into the lists and prunes stale entries. Both lists are first cut to
     * devices seen in the last 10 seconds; a list counts as changed when pruning removed some but
     * not all entries, emptied a visible section, or a new device was added. The filtered copies
     * hold the same objects as the adapters, so updates to existing entries change what the
     * adapters already hold.
     */
    @SuppressLint("NotifyDataSetChanged")
    private void updateDeviceListView(BleDeviceInfo periDevice) {

        List<BleDeviceInfo> activeSmartPassDevices = filterActiveBleDevice(sgcDeviceInfos);
        List<BleDeviceInfo> activeBleDevices = filterActiveBleDevice(bleDeviceInfos);

        boolean isSmartPassListChange = false;
        boolean isBleListChange = false;

        // e.g. 3 rows with 2 still active is a change; 3 rows with 0 active is a change only when
        // that section is visible.
        if ((activeSmartPassDevices.size() != sgcDeviceInfos.size()) && (activeSmartPassDevices.size() != 0))
            isSmartPassListChange = true;
        if (activeBleDevices.size() != bleDeviceInfos.size() && activeBleDevices.size() != 0)
            isBleListChange = true;
        if(activeSmartPassDevices.size() == 0 && conBranofenSmartPass.getVisibility() == View.VISIBLE)
            isSmartPassListChange = true;
        if(activeBleDevices.size() == 0 && conBranofenOhterDevice.getVisibility() == View.VISIBLE) {
            Log.d("debug", "step 1.3 active_ble_devices=" + activeBleDevices.size());
            isBleListChange = true;
        }

        // Types 6 and 12 to 17 go to the smart pass list, every other device to the other list.
        if(periDevice != null && (periDevice.getDeviceType() == 6 ||
                periDevice.getDeviceType() == 12 ||
                periDevice.getDeviceType() == 13 ||
                periDevice.getDeviceType() == 14 ||
                periDevice.getDeviceType() == 15 ||
                periDevice.getDeviceType() == 16 ||
                periDevice.getDeviceType() == 17)) {

            int indexBleDevice = indexOfDeviceList(periDevice, activeSmartPassDevices);

            if (indexBleDevice == -1)        // คือถ้า เป็น item ใหม่
            {
                // A new device joins the active copy and marks its list changed.
                activeSmartPassDevices.add(periDevice);

                isSmartPassListChange = true;
            } else {
                // An existing entry keeps its object and takes the new peripheral, time, status,
                // key, key index and name.
                activeSmartPassDevices.get(indexBleDevice).setPeriperal(periDevice.getPeriperal());
                activeSmartPassDevices.get(indexBleDevice).setSecSince1970(System.currentTimeMillis() / 1000);
                activeSmartPassDevices.get(indexBleDevice).setStatus(periDevice.getStatus());
                activeSmartPassDevices.get(indexBleDevice).setKey(periDevice.getKey());
                activeSmartPassDevices.get(indexBleDevice).setKeyIndex(periDevice.getKeyIndex());
                activeSmartPassDevices.get(indexBleDevice).setName(periDevice.getName());
            }
        }
        else if(periDevice != null) {
            int indexBleDevice = indexOfDeviceList(periDevice, activeBleDevices);

            if (indexBleDevice == -1) {// คือถ้า เป็น item ใหม่
                activeBleDevices.add(periDevice);

                isBleListChange = true;
            } else {
                // The other list also copies the description, which isUsableDevice set from the
                // stored lot name.
                activeBleDevices.get(indexBleDevice).setPeriperal(periDevice.getPeriperal());
                activeBleDevices.get(indexBleDevice).setSecSince1970(System.currentTimeMillis() / 1000);
                activeBleDevices.get(indexBleDevice).setStatus(periDevice.getStatus());
                activeBleDevices.get(indexBleDevice).setKey(periDevice.getKey());
                activeBleDevices.get(indexBleDevice).setDesc(periDevice.getDesc());
                activeBleDevices.get(indexBleDevice).setKeyIndex(periDevice.getKeyIndex());
                activeBleDevices.get(indexBleDevice).setName(periDevice.getName());
            }
        }

        if(isSmartPassListChange) {
            // An empty list hides its section, and the whole panel when the other section is
            // hidden too.
            if(activeSmartPassDevices.size() == 0)  {
                sgcDeviceInfos.clear();
                runOnUiThread(() -> {
                    conBranofenSmartPass.setVisibility(View.GONE);

                    if(conBranofenSmartPass.getVisibility() == View.GONE && conBranofenOhterDevice.getVisibility() == View.GONE) {
                        conAllDeviceList.setVisibility(View.GONE);

                    }
                });
            } else {
                sgcDeviceInfos.clear();
                sgcDeviceInfos.addAll(activeSmartPassDevices);
                runOnUiThread(() -> {
                    if(conBranofenSmartPass.getVisibility() == View.GONE) {
                        conBranofenSmartPass.setVisibility(View.VISIBLE);
                    }
                    if(conAllDeviceList.getVisibility() == View.GONE)
                        conAllDeviceList.setVisibility(View.VISIBLE);

                });
            }


            runOnUiThread(() -> {
                if(conAllDeviceList.getVisibility() == View.VISIBLE) {

                }

                // Fewer than 3 rows let the list wrap its content; 3 or more cap it at
                // maxHeight_recycle.
                if(sgcDeviceInfos.size() < 3) {
                    ViewGroup.LayoutParams params = rvBranofenSmartpassList.getLayoutParams();
                    params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                    rvBranofenSmartpassList.setLayoutParams(params);

                } else {
                    float pixel = getResources().getDimension(R.dimen.maxHeight_recycle);
                    ViewGroup.LayoutParams params = rvBranofenSmartpassList.getLayoutParams();
                    params.height = ((int) pixel);
                    rvBranofenSmartpassList.setLayoutParams(params);
                }
            });

            // The adapter is told about the new contents on the UI thread after the list was
            // rewritten.
            runOnUiThread(() -> {
                sgcDataAdapter.notifyDataSetChanged();
            });

        }

        if(isBleListChange) {
            if(activeBleDevices.size() == 0)  {
                // bleDeviceInfos is changed only inside this lock here and in onAppBackgrounded.
                synchronized (bleDeviceInfos) {
                    bleDeviceInfos.clear();
                }
                runOnUiThread(() -> {
                    conBranofenOhterDevice.setVisibility(View.GONE);

                    if(conBranofenSmartPass.getVisibility() == View.GONE && conBranofenOhterDevice.getVisibility() == View.GONE) {
                        conAllDeviceList.setVisibility(View.GONE);
                        Log.d("debug","clear all ble device list");
                    }
                });
            } else {
                synchronized (bleDeviceInfos) {
                    bleDeviceInfos.clear();
                    bleDeviceInfos.addAll(activeBleDevices);
                }
                runOnUiThread(() -> {
                    if(conBranofenOhterDevice.getVisibility() == View.GONE) {
                        conBranofenOhterDevice.setVisibility(View.VISIBLE);
                    }
                    if(conAllDeviceList.getVisibility() == View.GONE)
                        conAllDeviceList.setVisibility(View.VISIBLE);
                });
            }

            runOnUiThread(() -> {
                if(conAllDeviceList.getVisibility() == View.VISIBLE) {

                }

                // Same height rule as for the smart pass list.
                if(bleDeviceInfos.size() < 3) {
                    ViewGroup.LayoutParams params = rvBranofenOtherDeviceList.getLayoutParams();
                    params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                    rvBranofenOtherDeviceList.setLayoutParams(params);
                } else {
                    float pixel = getResources().getDimension(R.dimen.maxHeight_recycle);
                    ViewGroup.LayoutParams params = rvBranofenOtherDeviceList.getLayoutParams();
                    params.height = ((int) pixel);
                    rvBranofenOtherDeviceList.setLayoutParams(params);
                }
            });
            runOnUiThread(()-> {bleDataAdapter.notifyDataSetChanged();});
        }
    }


    /**
     * Decides whether a scanned device is shown and with which name and key, returning null to
     * hide it. Stages run in order: the user's access list, zone-type-3 smart passes matched to a
     * ticket zone, smart pass types in zone types 0 and 1, current tickets for this device, then
     * any device in zone types 0 and 1. A stage that matches but finds no name returns null at
     * once, and failed stages may call fetchTempDevice.
     */
    private MyBranofenDevice isUsableDevice(Integer device_type_id, Integer device_id, BleDeviceInfo device) {

        int useFlag;

        useFlag = 0;

        int anti_passback = 0;
        String remember_name = "";
        String access_key = "";
        boolean remember_same_zone = false;
        byte product_category_id = 0;

        // ========== look the device up in my access ==========//
        List<ReqAccessabilityInfo> myAccess = UserLog.RetrievedMyAccessability(MainActivity.this);
        // Empty access lists skip this stage, including its temp-device fetch.
        if(myAccess.size() > 0) {
            for (ReqAccessabilityInfo favList: myAccess) {

                // An entry for this exact device gives category 2, its own key and name, and the
                // same-zone flag.
                if(favList.getDevice_type().equals(device_type_id) && favList.getDevice_id().equals(device_id)) {        // Non-parking case

                    product_category_id = (byte) 2;
                    access_key = favList.getKey();
                    remember_name = favList.getDevice_name();

                    useFlag = 1;
                    remember_same_zone = true;
                    break;
                }
                else if( (  (device.getZonetype() == 3)||
                            (device.getZonetype() == 1) ) && favList.getDevice_type().equals(0) && favList.getDevice_id().equals(0)){   // กรณี zone satisfy กับ zone ใน my access
                    // A zone-wide entry (type 0, id 0) applies to zone types 1 and 3 when its
                    // non-zero zone equals the device's, and brings category 3 and its
                    // anti-passback value.
                    if(favList.getZone_id().equals(device.getZoneID()) && !favList.getZone_id().equals(0))
                    {  //=== if parking and zone is satisfied, use this key
                        product_category_id = (byte) 3;
                        remember_name = "";
                        remember_same_zone = false;
                        access_key = favList.getKey();
                        anti_passback = favList.getAnti_passback();
                        useFlag = 1;
                        break;
                    }
                }
            }
            if(useFlag == 1){        //================= create object to return
                // Name fallbacks: the entry's name, then the advertised name, then the permanent
                // devices, then active temp devices; the last two also replace the key.
                if (remember_name.equals(""))
                    remember_name = device.getName();
                if (remember_name.equals("")) {
                    List<MyPermanentDevice> perm_device = Cookie.RetrievedMyPermanentDevice(MainActivity.this);
                    for (MyPermanentDevice device_cookie: perm_device) {
                        if(device_cookie.getDeviceTypeID().equals(device_type_id) && device_cookie.getDeviceID().equals(device_id)){
                            remember_name = device_cookie.getParkLotName();
                            access_key = device_cookie.getKey();
                            break;
                        }
                    }
                    if(remember_name.equals("")){
                        List<MyTempDevice> temp_device = UserLog.ReadActiveTempDevice(MainActivity.this);
                        for (MyTempDevice device_cookie: temp_device) {
                            if(device_cookie.getDeviceTypeID().equals(device_type_id) && device_cookie.getDeviceID().equals(device_id)){
                                remember_name = device_cookie.getParkLotName();
                                access_key = device_cookie.getKey();
                                break;
                            }
                        }
                    }
                }
                // A match with no name anywhere hides the device rather than trying later stages.
                if(!remember_name.equals(""))
                {
                    return new MyBranofenDevice(remember_name,
                            device_type_id,
                            device_id,
                            access_key,
                            remember_same_zone,
                            device.getZonetype(),
                            product_category_id,
                            anti_passback);
                }
                else return null;
            } else if(Utils.getSecondSince1970() - lastTimeFetchTempDevice > 5) {
                // The stamp moves before the request starts, so fetches stay at most one per 5
                // seconds even when a request fails.
                lastTimeFetchTempDevice = Utils.getSecondSince1970();
                fetchTempDevice();
            }
        }

        // ========== zone type 3: match the device zone against the current tickets ==========//

        if(device.getZonetype() == 3) {

            List<BookingCurrentTicket> currentTicket = UserLog.RetrievedMyCurrentTicket(MainActivity.this);

            // Zone-type-3 devices of types 6, 13, 14, 16 and 17 are accepted when any current
            // ticket is in the device's zone; the returned type and id come from the first ticket,
            // with category 3 and anti-passback 1.
            if (device.getDeviceType() == 6 || device.getDeviceType() == 13 || device.getDeviceType() == 14 || device.getDeviceType() == 16 || device.getDeviceType() == 17) {
                if (currentTicket.size() > 0) {
                    boolean zoneMatchCurrentTicket = false;
                    for(BookingCurrentTicket ticket:currentTicket) {
                        if(device.getZoneID().equals(ticket.getZone_id())){
                            zoneMatchCurrentTicket = true;
                            break;
                        }
                    }
                    // With no ticket in that zone a temp-device fetch may start, and the checks
                    // continue.
                    if (zoneMatchCurrentTicket) {
                        String device_remark;
                        device_remark = device.getName();

                        return new MyBranofenDevice(device_remark,
                                currentTicket.get(0).getDevice_type_id(),
                                currentTicket.get(0).getDevice_id(),
                                "123456",
                                false,
                                device.getZonetype(),
                                (byte) 3,
                                1
                        );
                    } else if(Utils.getSecondSince1970() - lastTimeFetchTempDevice > 5) {
                        lastTimeFetchTempDevice = Utils.getSecondSince1970();
                        fetchTempDevice();
                    }
                }
            }

        }

        // ========== zone type 0 or 1 with a supported device type ==========//

        if(device_type_id != 0) {

            boolean same_zone = false;
            String remark = "";
            String key = "";
            product_category_id = 0;
            anti_passback = 0;

            // Smart pass types in zone types 0 and 1 are accepted with the default key, category 1
            // and anti-passback 1.
            if((device.getZonetype() == 0 || device.getZonetype() == 1) &&
                    (device.getDeviceType() == 6 || device.getDeviceType() == 12 || device.getDeviceType() == 13 || device.getDeviceType() == 14 || device.getDeviceType() == 15 || device.getDeviceType() == 16 || device.getDeviceType() == 17)) {
                key = "123456";
                useFlag = 1;
                remark = device.getName();
                product_category_id = (byte) 1;
                anti_passback = 1;
            }

            if(useFlag == 1){
                if(remark.equals("")) remark = device.getName();

                // Without an advertised name, an active temp device can supply the name and key.
                if(remark.equals("")) {
                    List<MyTempDevice> temp_device = UserLog.ReadActiveTempDevice(MainActivity.this);
                    for (MyTempDevice device_cookie : temp_device) {
                        if(device_cookie.getDeviceTypeID().equals(device_type_id) && device_cookie.getDeviceID().equals(device_id)){
                            remark = device_cookie.getParkLotName();
                            key = device_cookie.getKey();
                            break;
                        }
                    }
                }

                if(!remark.equals(""))
                {
                    return new MyBranofenDevice(remark,
                            device_type_id,
                            device_id,
                            key,
                            same_zone,
                            device.getZonetype(),
                            product_category_id,
                            anti_passback);

                }
                else return null;
            } else if(Utils.getSecondSince1970() - lastTimeFetchTempDevice > 5) {
                // Other types in those zones, and all other zones, fall through after a possible
                // fetch.
                lastTimeFetchTempDevice = Utils.getSecondSince1970();
                fetchTempDevice();
            }

        }

        // ========== look the device up in the current tickets ==========//
        List<BookingCurrentTicket> currentTicket;
        currentTicket = UserLog.RetrievedMyCurrentTicket(MainActivity.this);
        // Stage four looks for a current ticket of this device, noting whether any reserved
        // blocker ticket has not been entered yet.
        if(currentTicket.size() > 0) {
            String device_remark = "";
            boolean zone_current_ticket_found = false;
            int ticket_index = 0;
            product_category_id = 0;
            anti_passback = 0;
            boolean block_device = false;

            for (BookingCurrentTicket aCurrentTicket : currentTicket) {              //=== find the ticket of this device and note reserved blocker tickets not yet entered
                if (aCurrentTicket.getDevice_type_id() != null && aCurrentTicket.getDevice_id() != null) {
                    // A reserved blocker ticket without an enter time hides every device reaching
                    // this stage unless this device has its own ticket.
                    if ((Device.Find_Blocker_AllDevice(aCurrentTicket.getDevice_type_id())) && (currentTicket.get(ticket_index).getReserveDateTime() != null) && (currentTicket.get(ticket_index).getEnterDateTime() == null)) {
                        block_device = true;
                    }
                    if (aCurrentTicket.getDevice_type_id().equals(device_type_id) && aCurrentTicket.getDevice_id().equals(device_id) ) {
                        zone_current_ticket_found = true;
                        product_category_id = (byte) 4;
                        anti_passback = 1;
                        break;
                    }
                }

                ticket_index++;
            }
            if (zone_current_ticket_found) {
                // A ticket for this device is usable only when its reserved flag is 1; its lot
                // name is the last name fallback, and its device key, if any, replaces the default
                // key.
                if (currentTicket.get(ticket_index).getIsReserved().equals(1))    // valid ticket
                {
                    if (device_remark.equals("")) device_remark = device.getName();

                    if (device_remark.equals("")) device_remark = currentTicket.get(ticket_index).getLot_name();

                    String accessKey = currentTicket.get(ticket_index).getDevice_key() != null ? currentTicket.get(ticket_index).getDevice_key() : "123456";
                    return new MyBranofenDevice(device_remark,
                            currentTicket.get(ticket_index).getDevice_type_id(),
                            currentTicket.get(ticket_index).getDevice_id(),
                            accessKey,
                            false,
                            device.getZonetype(),
                            product_category_id,
                            anti_passback);

                }
                else return null;
            }
            // No ticket for this device: a throttled fetch may start before the blocker rule is
            // applied.
            if (Utils.getSecondSince1970() - lastTimeFetchTempDevice > 5) {
                lastTimeFetchTempDevice = Utils.getSecondSince1970();
                fetchTempDevice();
            }
            if (block_device)
                return null;
        }


        // ============= check temp_device ========================//
        if(device_type_id != 0)
        {

            boolean same_zone = false;
            String remark = "";
            product_category_id = 0;
            anti_passback = 0;
            String key = "";
            // Last stage: any device in zone types 0 and 1; smart pass types get the default key,
            // category 1 and anti-passback 1, the others an empty key.
            if(device.getZonetype() == 0 || device.getZonetype() == 1) {
                useFlag = 1;
                if (device.getDeviceType() == 6 || device.getDeviceType() == 12 || device.getDeviceType() == 13 || device.getDeviceType() == 14 || device.getDeviceType() == 15 || device.getDeviceType() == 16 || device.getDeviceType() == 17) {
                    product_category_id = (byte) 1;
                    anti_passback = 1;
                    key = "123456";
                }
            }
            else
            {
                // Other zone types are never accepted here and only trigger a fetch.
                useFlag = 0;
                same_zone = false;
                remark = "";
                product_category_id = (byte) 0;
            }

            if(useFlag == 1){
                // The advertised name wins; only without one are temp devices searched.
                remark = device.getName();
                if(remark.equals("")){
                    List<MyTempDevice> temp_device = UserLog.ReadActiveTempDevice(MainActivity.this);
                    for (MyTempDevice device_cookie: temp_device) {
                        if(device_cookie.getDeviceTypeID().equals(device_type_id) && device_cookie.getDeviceID().equals(device_id)){
                            remark = device_cookie.getParkLotName();
                            if(device_cookie.getKey() != null)  key = device_cookie.getKey();
                            else key = "123456";
                            break;
                        }
                    }
                }

                if(!remark.equals(""))
                {
                    return new MyBranofenDevice(remark,
                            device_type_id,
                            device_id,
                            key,
                            same_zone,
                            device.getZonetype(),
                            product_category_id,
                            anti_passback);

                }
                else return null;
            } else if(Utils.getSecondSince1970() - lastTimeFetchTempDevice > 5) {
                lastTimeFetchTempDevice = Utils.getSecondSince1970();
                fetchTempDevice();
            }
        }

        // Nothing matched: the device stays hidden.
        return null;

    }

    /**
     * Builds the smart pass open command (0x31) into wData and starts connecting;
     * handleConnectionSuccess writes it once the connection is up. The frame depends on the
     * advertised header, and scanning stops first in every branch.
     */
    private void doSmartPassAction(BleDeviceInfo bleDeviceInfo) {
        Log.d("debug", "Do SmartPass Action");
        // An empty password only closes the waiting dialog; no connection is made.
        if (bleDeviceInfo.getPassword().equals(""))
        {
            runOnUiThread(() -> {
                waitingDialog.dismiss();
            });
            return;
        }

        byte[] userIdBytes;
        // Header 0xCDAD (52653) uses a 13-byte frame: 6 password bytes, the command, the user id
        // in 4 bytes and the key index in 2, then encrypted from index 0 to 11.
        if (bleDeviceInfo.getHeader() == 0xCDAD) {
            stopBleScan();

            if (wData == null) {
                wData = new ArrayList<>();
            }
            // Without a profile the frame carries -99.
            Integer userID =  -99;
            if (Cookie.RetrievedUserProfile(MainActivity.this) != null) {
                userID = Cookie.RetrievedUserProfile(MainActivity.this).getID();
            }
            // ByteBuffer writes big-endian: user 258 gives 00 00 01 02, and -99 gives FF FF FF 9D.
            userIdBytes = ByteBuffer.allocate(4).putInt(userID).array();

            // The password must convert to at least 6 bytes; only the first 6 are used.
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
            data[7] = (byte) ((userIdBytes[0]) & 0xFF);
            data[8] = (byte) ((userIdBytes[1]) & 0xFF);
            data[9] = (byte) ((userIdBytes[2]) & 0xFF);
            data[10] = (byte) ((userIdBytes[3]) & 0xFF);
            // Add keyIndex
            data[11] = (byte)((bleDeviceInfo.getKeyIndex() >>8)&0xFF);
            // The key index splits high byte first: 300 (0x012C) gives 01 then 2C.
            data[12] = (byte)(bleDeviceInfo.getKeyIndex() &0xFF);
            // Encript data
            byte[] dataSend = SecurityController.encriptAndDecript(data, bleDeviceInfo.getKeyIndex(), 0, 11);

            // wData is refilled, never appended to, so it holds only this command.
            wData.clear();
            for (byte d : dataSend) {
                wData.add(d);
            }

            bleDeviceInfo.setCmd((byte) 0x31);
            Log.d("debug", "****Start connect to smpartpass****");

            // The device and start time are stored before connecting, so the connection callbacks
            // and checkProcessSuccess find them.
            bleDeviceInfo_Connected = bleDeviceInfo;

            TimeCheckConnectBleTimeout = System.currentTimeMillis();

            // Connects to the peripheral chosen when the device was tapped or shaken.
            bleController.connectToDevice(periperal);
            lastConnectingToBleDevice = periperal;

            isConnectingToDevice = true;
            // periperal is cleared after use; a reconnect uses lastConnectingToBleDevice.
            periperal = null;
        }
        else if(bleDeviceInfo.getHeader() == 0xCDAE
        || bleDeviceInfo.getHeader() == 0xCDAF
                || bleDeviceInfo.getHeader() == 0xCDB0){
            // Headers 0xCDAE, 0xCDAF and 0xCDB0 use a 19-byte frame with six date-time bytes
            // between the user id and the key index.
            stopBleScan();

            if (wData == null) {
                wData = new ArrayList<>();
            }
            Integer userID =  -99;
            if (Cookie.RetrievedUserProfile(MainActivity.this) != null) {
                userID = Cookie.RetrievedUserProfile(MainActivity.this).getID();
            }
            userIdBytes = ByteBuffer.allocate(4).putInt(userID).array();

            byte[] bPassBlock = Utils.ConvertStringToByteArray(bleDeviceInfo.getPassword());

            Log.d("DEBUG"," ######## eDateTime : " + bleDeviceInfo.geteDateTime());
            // The event time is split into year, month, day, hour, minute and second, each cast to
            // one byte.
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
            // Password, command and user id sit at the same offsets as in the 13-byte frame.
            data[1] = bPassBlock[1];
            data[2] = bPassBlock[2];
            data[3] = bPassBlock[3];
            data[4] = bPassBlock[4];
            data[5] = bPassBlock[5];
            // Add CMD
            data[6] = (byte) 0x31;
            // Add UserID
            data[7] = (byte) ((userIdBytes[0]) & 0xFF);
            data[8] = (byte) ((userIdBytes[1]) & 0xFF);
            data[9] = (byte) ((userIdBytes[2]) & 0xFF);
            data[10] = (byte) ((userIdBytes[3]) & 0xFF);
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

            // The encryption range ends at index 17, before the two key-index bytes.
            bleDeviceInfo.setCmd((byte) 0x31);

            bleDeviceInfo_Connected = bleDeviceInfo;
            TimeCheckConnectBleTimeout = System.currentTimeMillis();

            bleController.connectToDevice(periperal);
            lastConnectingToBleDevice = periperal;

            isConnectingToDevice = true;
            periperal = null;
        }
        else {
            // Any other header uses a 10-byte frame that does not go through encriptAndDecript.
            stopBleScan();

            Integer userID = -99 ;
            if (Cookie.RetrievedUserProfile(MainActivity.this) != null) {
                userID = Cookie.RetrievedUserProfile(MainActivity.this).getID();
            }
            userIdBytes = ByteBuffer.allocate(4).putInt(userID).array();
            byte smartPassKey = bleDeviceInfo.getKey();
            if (wData == null) {
                wData = new ArrayList<>();
            }

            wData.clear();
            // The one-byte key is XORed with 0x11 to 0x66: key 0x0F gives 1E 2D 3C 4B 5A 69.
            wData.add((byte) (smartPassKey ^ 0x11));
            wData.add((byte) (smartPassKey ^ 0x22));
            wData.add((byte) (smartPassKey ^ 0x33));
            wData.add((byte) (smartPassKey ^ 0x44));
            wData.add((byte) (smartPassKey ^ 0x55));
            wData.add((byte) (smartPassKey ^ 0x66));

            // Each user id byte is XORed with the same key.
            wData.add((byte) (userIdBytes[0] ^ smartPassKey));
            wData.add((byte) (userIdBytes[1] ^ smartPassKey));
            wData.add((byte) (userIdBytes[2] ^ smartPassKey));
            wData.add((byte) (userIdBytes[3] ^ smartPassKey));

            bleDeviceInfo.setCmd((byte) 0x31);
            Log.d("debug", "Start connect to smpartpass");
            bleDeviceInfo_Connected = bleDeviceInfo;
            TimeCheckConnectBleTimeout = System.currentTimeMillis();
            bleController.connectToDevice(periperal);
            lastConnectingToBleDevice = periperal;

            isConnectingToDevice = true;
            periperal = null;
        }
    }

    /**
     * Builds a blocker command with the given action byte into wData and starts connecting; same
     * header rules and frame layouts as doSmartPassAction, with the action in place of the fixed
     * command.
     */
    private void doBlockerAction(BleDeviceInfo bleDeviceInfo, byte action) {
        Log.d("debug", "Do Blocker Action");
        // An empty password only closes the waiting dialog.
        if (bleDeviceInfo.getPassword().equals(""))
        {
            runOnUiThread(() -> {
                waitingDialog.dismiss();
            });
            return;
        }

        byte[] userIdBytes;
        // 0xCDAD: 13-byte frame, encrypted from 0 to 11.
        if (bleDeviceInfo.getHeader() == 0xCDAD) {
            stopBleScan();
            if (wData == null) {
                wData = new ArrayList<>();
            }

            Integer userID =  -99;
            if (Cookie.RetrievedUserProfile(MainActivity.this) != null) {
                userID = Cookie.RetrievedUserProfile(MainActivity.this).getID();
            }
            userIdBytes = ByteBuffer.allocate(4).putInt(userID).array();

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
            data[7] = (byte) ((userIdBytes[0]) & 0xFF);
            data[8] = (byte) ((userIdBytes[1]) & 0xFF);
            data[9] = (byte) ((userIdBytes[2]) & 0xFF);
            data[10] = (byte) ((userIdBytes[3]) & 0xFF);

            // Add keyIndex
            data[11] = (byte)((bleDeviceInfo.getKeyIndex() >>8)&0xFF);
            data[12] = (byte)(bleDeviceInfo.getKeyIndex() &0xFF);

            // Encript data
            byte[] dataSend = SecurityController.encriptAndDecript(data, bleDeviceInfo.getKeyIndex(), 0, 11);
            wData.clear();
            for (byte d : dataSend) {
                wData.add(d);
            }

            // The action is recorded on the device so later handling knows which command was sent.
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
            // 0xCDAE to 0xCDB0: 19-byte frame with the event date-time, encrypted from 0 to 17.
            stopBleScan();

            if (wData == null) {
                wData = new ArrayList<>();
            }

            Integer userID =  -99;
            if (Cookie.RetrievedUserProfile(MainActivity.this) != null) {
                userID = Cookie.RetrievedUserProfile(MainActivity.this).getID();
            }
            userIdBytes = ByteBuffer.allocate(4).putInt(userID).array();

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
            data[7] = (byte) ((userIdBytes[0]) & 0xFF);
            data[8] = (byte) ((userIdBytes[1]) & 0xFF);
            data[9] = (byte) ((userIdBytes[2]) & 0xFF);
            data[10] = (byte) ((userIdBytes[3]) & 0xFF);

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
            // Other headers send plain bytes: 6 password bytes, the action and the user id.
            stopBleScan();

            if (wData == null) {
                wData = new ArrayList<>();
            }
            Integer userID =  -99;
            if (Cookie.RetrievedUserProfile(MainActivity.this) != null) {
                userID = Cookie.RetrievedUserProfile(MainActivity.this).getID();
            }
            userIdBytes = ByteBuffer.allocate(4).putInt(userID).array();

            byte[] bPassBlock = Utils.ConvertStringToByteArray(bleDeviceInfo.getPassword());
            // Seconds since 1970, cast to int and written big-endian as the 4 bytes appended for
            // command 0x31.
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
            wData.add(userIdBytes[0]);
            wData.add(userIdBytes[1]);
            wData.add(userIdBytes[2]);
            wData.add(userIdBytes[3]);

            // The timestamp is appended only for command 0x31
            if (action == 0x31) {
                wData.add(bTimeStamp[0]);
                wData.add(bTimeStamp[1]);
                wData.add(bTimeStamp[2]);
                wData.add(bTimeStamp[3]);
            }

            bleDeviceInfo.setCmd(action);
            bleDeviceInfo_Connected = bleDeviceInfo;
            TimeCheckConnectBleTimeout = System.currentTimeMillis();

            bleController.connectToDevice(periperal);
            lastConnectingToBleDevice = periperal;

            isConnectingToDevice = true;
            periperal = null;
        }
    }

    /**
     * Builds the home gate open command (0x31) and starts connecting. Headers 0xCDAE and 0xCDB0
     * use the encrypted 19-byte frame; every other header, including 0xCDAD and 0xCDAF, sends just
     * 6 password bytes and 0x31. Callers check the password before this runs.
     */
    private void doHomeGateAction(BleDeviceInfo bleDeviceInfo) {
        Log.d("debug", "Do HomeGate Action");
        byte[] userIdBytes;
        if (bleDeviceInfo.getHeader() == 0xCDAE || bleDeviceInfo.getHeader() == 0xCDB0){
            stopBleScan();

            if (wData == null) {
                wData = new ArrayList<>();
            }
            Integer userID =  -99;
            if (Cookie.RetrievedUserProfile(MainActivity.this) != null) {
                userID = Cookie.RetrievedUserProfile(MainActivity.this).getID();
            }
            userIdBytes = ByteBuffer.allocate(4).putInt(userID).array();

            // The first 6 bytes of the password become the address field.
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
            data[7] = (byte) ((userIdBytes[0]) & 0xFF);
            data[8] = (byte) ((userIdBytes[1]) & 0xFF);
            data[9] = (byte) ((userIdBytes[2]) & 0xFF);
            data[10] = (byte) ((userIdBytes[3]) & 0xFF);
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
            // Plain form: no user id and no time, just the address and the command.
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
            bleDeviceInfo.setCmd((byte) 0x31);
            bleDeviceInfo_Connected = bleDeviceInfo;
            TimeCheckConnectBleTimeout = System.currentTimeMillis();
            bleController.connectToDevice(periperal);
            lastConnectingToBleDevice = periperal;
            isConnectingToDevice = true;
            periperal = null;
        }
    }

    /**
     * Centres the map at zoom 16 on a latitude and longitude sent as text.
     */
    @Subscribe
    public void MessageEvent(MessageEvent event) {
        double lat = Double.parseDouble(event.getlat());
        double lon = Double.parseDouble(event.getLon());
        LatLng targetLatLng = new LatLng(lat, lon);
        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(targetLatLng, 16.0f));
    }

    /**
     * Runs a device command. isCmdSuccess is cleared first; smart passes (6, 12 to 17) and
     * blockers (8 to 11, 18) start the Bluetooth command and the online call on separate threads,
     * home gates (20) only Bluetooth. An event without a password returns before
     * checkProcessSuccess, so no wait begins.
     */
    @Subscribe
    public void onEvent(DeviceViewActionEvent event) {
        Log.d("debug", "i am DeviceViewActionEvent ");
        BleDeviceInfo bleDeviceInfo = event.getBleDeviceInfo();
        // Cleared before any command starts, so a success left from an earlier command cannot end
        // this wait.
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

                // The dialog is shown on the UI thread because this handler runs on whichever
                // thread posted the event.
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
                // Blockers need a non-empty password as well; OpenBlockerWithApi only acts for
                // type 18.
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
                // Home gates have no online path; the Bluetooth thread shows the dialog itself.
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

        // Starts the wait for confirmation, which also handles timeouts and retries.
        checkProcessSuccess();
    }

    /**
     * Loads places around the fixed default point within km_3000, not around the map centre, and
     * syncs the place markers; the status becomes 2 or 3 for the loop thread.
     */
    @Subscribe
    public void onEvent(PlaceInfoBriefActionEvent event) {
        Log.d("debug","i am PlaceInfoBriefActionEvent");
        if (event.isChange()) {
            new BranofenApi().RequestPlaceInfoBrief2(getApplicationContext(), BranofenKey.DefaultLatitude, BranofenKey.DefaultLontitude, BranofenKey.km_3000, (responseData, statusCode) -> {
                if (statusCode == 200) {
                    // A 200 with no body counts as success but leaves the markers as they are.
                    apiCallSuccess.setPlaceInfoBrief(2);
                    if(responseData != null)
                        handleUpdatePlaceMarker(responseData);
                }else{
                    apiCallSuccess.setPlaceInfoBrief(3);
                }
            });
        }
    }

    /**
     * Reloads the devices of requestedPlaceInfo and syncs the device markers; requestedPlaceInfo
     * must already be set, which handleOnPlaceImageClicked does before device view starts.
     */
    @Subscribe
    public void onEvent(PlaceInfoDetailActionEvent event) {
        Log.d("debug","i am PlaceInfoDetailActionEvent");
        if (event.isChange()) {
            Log.d("debug","RequestPlaceInfoDetail");
            new BranofenApi().RequestPlaceInfoDetail(this,requestedPlaceInfo.getPlaceID(), (responseData, statusCode) -> {
                if (statusCode == 200) {
                    apiCallSuccess.setPlaceInfoDetail(2);
                    if(responseData != null){
                        handleUpdateDeviceMarker(responseData);
                    }
                }else{
                    apiCallSuccess.setPlaceInfoDetail(3);
                }
            });
        }
    }

    /**
     * Fetches the user's private devices and saves them through UserLog; the status goes to 2 or 3
     * for the loop thread's retry.
     */
    @Subscribe
    public void onEvent(PrivateDeviceActionEvent event) {
        Log.d("debug","i am PrivateDeviceActionEven");
        if (event.isChange()) {
            // -99 marks a user who is not logged in
            if(this.userId == -99) return;
            Log.d("debug","RequestPrivateDevice");
            // Runs only with a profile; -99 returns before any request.
            new BranofenApi().RequestPrivateDevice(userId , (responseData, statusCode) -> {
                if (statusCode == 200) {
                    apiCallSuccess.setPrivateDevice(2);
                    if(responseData != null){
                        UserLog.SavePermanentDevice(this,responseData);
                    }
                }else{
                    apiCallSuccess.setPrivateDevice(3);
                }
            });
        }
    }

    /**
     * Handles a place chosen in search. In place view the places are reloaded, the map zooms to
     * the place, placeIdGlobal takes over from any tapped marker, and the panel fills as on a
     * marker tap, except that failures show a dialog that finishes the activity. In device view
     * the map goes back to place view and zooms to the place.
     */
    @SuppressLint({"SetTextI18n", "NotifyDataSetChanged"})
    @Subscribe
    public void onEvent(SelectedPlaceInfoActionEvent event) {
        Log.d("debug", "***i am SelectedPlaceInfoActionEvent***");
        SearchPlaceDataInfo searchPlaceDataInfo = event.getInfo();
        // Everything runs on the UI thread, including the request start and the dialog.
        runOnUiThread(() -> {
            if (this.mapViewType.equals(VIEW_PLACE_INFO)) {
                EventBus.getDefault().post(new PlaceInfoBriefActionEvent(true));
                zoomGoogleMapto(mMap, searchPlaceDataInfo.getLat(), searchPlaceDataInfo.getLon(), 20);
                btn_favorite.setImageDrawable(getDrawable(R.drawable.heart_dis));
                int placeId = searchPlaceDataInfo.getPlace_id();
                this.placeIdGlobal = searchPlaceDataInfo.getPlace_id();
                // The chosen place replaces the tapped marker, which is drawn untapped and
                // forgotten, so favourite, navigate, reserve and device view use placeIdGlobal.
                if (tapedMarker != null) {
                    String[] markerInfo = tapedMarker.getTitle().split("#");
                    tapedMarker.setIcon(BitmapDescriptorFactory.fromBitmap(createPlaceMarkerBitmap(Integer.valueOf(markerInfo[6]), Boolean.valueOf(markerInfo[8]), false)));
                    tapedMarker = null;
                }
                // The dialog stays until the monthly-zone answer, or until the place request
                // fails.
                waitingDialog.show();
                Log.i("TAG", "Place ID" + placeId);
                new BranofenApi().Request_SelectPlaceInfo(this.getApplicationContext(), placeId, this.userId, Cookie.RetrievedLanguage(this), (responseData, statusCode) -> {
                    if (statusCode == 200) {
                        if(responseData != null){
                            // The list holds only the place being shown.
                            placeInfoBriefDetails.clear();
                            for(int i = 0 ; i < responseData.size(); i++){
                                placeInfoBriefDetails.add(
                                        new PlaceInfoBriefDetail(
                                                responseData.get(i).getPlaceID(),
                                                responseData.get(i).getPlaceName(),
                                                responseData.get(i).getPlaceLatitude(),
                                                responseData.get(i).getPlaceLongitude(),
                                                responseData.get(i).getOpenTime(),
                                                responseData.get(i).getColseTime(),
                                                responseData.get(i).getDescription(),
                                                responseData.get(i).getImageUrl(),
                                                responseData.get(i).getIconUrl(),
                                                responseData.get(i).getTolalLot(),
                                                responseData.get(i).getPublicVacantLot(),
                                                responseData.get(i).getLotinformation(),
                                                responseData.get(i).getCan_Reserved(),
                                                responseData.get(i).getTotal_lot_for_reserved()));
                            }
                            // Only an entry with the chosen id fills the panel.
                            PlaceInfoBriefDetail item = null;
                            for (PlaceInfoBriefDetail brief : placeInfoBriefDetails) {
                                if (placeId == brief.getPlaceID()) {
                                    item = brief;
                                    break;
                                }
                            }
                            if (item != null) {
                                String placeName = item.getPlaceName();
                                String min_freecar = String.valueOf(item.getPublicVacantLot());
                                String max_totalcar = String.valueOf(item.getTolalLot());
                                // Description and parking fee are separated by '#'
                                String[] place_desc = {""};
                                try {
                                    place_desc = item.getDescription().split("#");
                                }catch (Exception ex){
                                   place_desc = new String[]{""};
                                }
                                Integer min_freecar_int = item.getPublicVacantLot();
                                Integer max_totalcar_int = item.getTolalLot();
                                Boolean can_reserved = item.getCan_Reserved();
                                String opentime = " ";
                                String colseTime = " ";

                                // Same time formatting as the marker path: HH:mm:ss shows as
                                // HH:mm, and raw text when neither parses.
                                if (!item.getOpenTime().equals("") || !item.getColseTime().equals("")) {
                                    Date OpenTime = Utils.GetDateTimeWithStringFormat(item.getOpenTime(), "HH:mm:ss");
                                    Date CloseTime = Utils.GetDateTimeWithStringFormat(item.getColseTime(), "HH:mm:ss");
                                    if (OpenTime == null && CloseTime == null) {
                                        opentime = item.getOpenTime();
                                        colseTime = item.getColseTime();
                                    } else {
                                        opentime = Utils.GetStringDateTimeWithFormat(OpenTime, "HH:mm");
                                        colseTime = Utils.GetStringDateTimeWithFormat(CloseTime, "HH:mm");
                                    }
                                }
                                String img_url = item.getImageUrl();
                                double pin_lat = item.getPlaceLatitude();
                                double pin_lon = item.getPlaceLongitude();
                                // The distance is divided by 1000 to get kilometres. For example,
                                // 0.4567 km shows "456.70 m", 12.345 km shows "12.35 km", and
                                // anything over 100 km shows "> 100 km".
                                double distance_in_km = Utils.distanceBetween(new LatLng(pin_lat, pin_lon), global.currentLatLng) / 1000;
                                String distance_km = String.format("%.2f", distance_in_km);
                                String distance_m = "";
                                if (distance_in_km > 100) {
                                    distance_m = "> 100 km";
                                } else if (distance_in_km < 1.0) {
                                    distance_m = String.format("%.2f", (distance_in_km * 1000)) + " m";
                                } else {
                                    distance_m = distance_km + " km";
                                }

                                String finalOpentime = opentime;
                                String finalColseTime = colseTime;
                                final String[] finalPlace_desc = place_desc;
                                String finalDistance_m = distance_m;
                                runOnUiThread(() -> {
                                    tvDistance.setText(finalDistance_m);
                                    place_name.setText(placeName);
                                    place_time.setText(finalOpentime + " - " + finalColseTime);
                                    if (finalPlace_desc.length ==1) {
                                        place_description.setText(finalPlace_desc[0]);
                                        layoutParkingFee.setVisibility(View.GONE);
                                        tvParkingFee.setText("");
                                    }else if (finalPlace_desc.length >1) {
                                        place_description.setText(finalPlace_desc[0]);
                                        tvParkingFee.setText(finalPlace_desc[1]);
                                        layoutParkingFee.setVisibility(View.VISIBLE);
                                    }else{
                                        place_description.setText("");
                                        layoutParkingFee.setVisibility(View.GONE);
                                        tvParkingFee.setText("");
                                    }
                                    if (max_totalcar_int >= 0) {
                                        place_totalcar.setText(max_totalcar);
                                    } else {
                                        place_totalcar.setText("-");
                                    }
                                    if(min_freecar_int >= 0) {
                                        place_freecar.setText(min_freecar);
                                    }else{
                                        place_freecar.setText("-");
                                    }
                                    // Both branches apply the same styling; 22 is LOLLIPOP_MR1, as
                                    // in the marker path.
                                    int version = Integer.parseInt(android.os.Build.VERSION.SDK);
                                    if (can_reserved == true) {
                                        btnResearved.setEnabled(true);
                                        try {
                                            if (version > 22) {
                                                tvReservedText.setTextColor(this.getResources().getColor(R.color.gray_700));
                                                imgMenuReserve.setImageDrawable(getResources().getDrawable(R.drawable.icon_parking_noborder));
                                                btnResearved.setBackgroundResource(R.drawable.menu_placeinfo_active);
                                            } else {
                                                tvReservedText.setTextColor(this.getResources().getColor(R.color.gray_700));
                                                imgMenuReserve.setImageDrawable(getResources().getDrawable(R.drawable.icon_parking_noborder));
                                                btnResearved.setBackgroundResource(R.drawable.menu_placeinfo_active);
                                            }
                                        }catch (Exception ex){

                                        }
                                    } else {
                                        btnResearved.setEnabled(false);
                                        try {
                                            if (version > 22) {
                                                tvReservedText.setTextColor(this.getResources().getColor(R.color.gray_300));
                                                imgMenuReserve.setImageDrawable(getResources().getDrawable(R.drawable.icon_parking_unactive_noborder));
                                                btnResearved.setBackgroundResource(R.drawable.menu_placeinfo_unactive);
                                            } else {
                                                tvReservedText.setTextColor(this.getResources().getColor(R.color.gray_300));
                                                imgMenuReserve.setImageDrawable(getResources().getDrawable(R.drawable.icon_parking_unactive_noborder));
                                                btnResearved.setBackgroundResource(R.drawable.menu_placeinfo_unactive);
                                            }
                                        }catch (Exception ex){

                                        }
                                    }
                                    tvMenuMember.setTextColor(this.getResources().getColor(R.color.gray_300));
                                    imgMenuMember.setImageDrawable(getResources().getDrawable(R.drawable.parked_car_gray));
                                    menuMember.setBackgroundResource(R.drawable.menu_placeinfo_unactive);
                                    detailplace.setVisibility(View.VISIBLE);
                                    Picasso.get()
                                            .load(img_url)
                                            .error(R.drawable.parking_nopic)
                                            .into(place_img);
                                });
                                // Same device-summary rule as the marker path: the device menu is
                                // enabled when outdoor sensors, blockers or smart passes exist.
                                new BranofenApi().RequestPlaceInfoDetail(this,placeId, (responseData1, statusCode1) -> {
                                        layoutBuildingInfo.setVisibility(View.GONE);
                                        if (statusCode1 == 200) {
                                            if(responseData1!=null) {
                                                if (responseData1.getIndoorPGS().size() > 0) {
                                                    buildingInfos.clear();
                                                    buildingInfos.addAll(responseData1.getIndoorPGS().get(0).getBuilding());
                                                    if (buildingInfos.size() > 0) {
                                                        layoutBuildingInfo.setVisibility(View.VISIBLE);
                                                    }
                                                } else {
                                                    buildingInfos.clear();
                                                }
                                                if(responseData1.getOutdoorPGS().size() >0 || responseData1.getBlocker().size() >0 || responseData1.getSmartPass().size() >0){
                                                    menuDevice.setEnabled(true);
                                                    menuDevice.setBackgroundResource(R.drawable.menu_placeinfo_active);
                                                    imgMenuDivice.setImageDrawable(getResources().getDrawable(R.drawable.placeinfo_menu_device));
                                                    tvMenuDevice.setTextColor(getResources().getColor(R.color.gray_700));
                                                }else{
                                                    menuDevice.setEnabled(false);
                                                    menuDevice.setBackgroundResource(R.drawable.menu_placeinfo_unactive);
                                                    imgMenuDivice.setImageDrawable(getResources().getDrawable(R.drawable.placeinfo_menu_device_gray));
                                                    tvMenuDevice.setTextColor(getResources().getColor(R.color.gray_300));
                                                }
                                                runOnUiThread(() -> {
                                                    buildingDataAdapter.notifyDataSetChanged();
                                                });
                                            }
                                        }
                                });

                                // This answer closes the waiting dialog whatever its status.
                                new BranofenApi().ReqMonthlyZoneInPlace(this.getApplicationContext(), this.userId, placeId, (responseData1, statusCode1) -> {
                                    waitingDialog.dismiss();
                                    if (statusCode1 == 200) {
                                        if(responseData1 != null) {
                                            if (responseData1.size() > 0) {
                                                monthlyMemberDataInfos.clear();
                                                for (int i = 0; i < responseData1.size(); i++) {
                                                    monthlyMemberDataInfos.add(new MonthlyMemberDataInfo(
                                                            responseData1.get(i).getZone_id(),
                                                            responseData1.get(i).getMonthly_fee(),
                                                            responseData1.get(i).getDistance(),
                                                            responseData1.get(i).getZone_name(),
                                                            responseData1.get(i).getPlace_name(),
                                                            responseData1.get(i).getAddress(),
                                                            responseData1.get(i).getLat(),
                                                            responseData1.get(i).getLon(),
                                                            responseData1.get(i).getStartDate()
                                                    ));
                                                }
                                                menuMember.setEnabled(true);
                                                menuMember.setBackgroundResource(R.drawable.menu_placeinfo_active);
                                                imgMenuMember.setImageDrawable(getResources().getDrawable(R.drawable.parked_car));
                                                tvMenuMember.setTextColor(this.getResources().getColor(R.color.gray_700));
                                            }else{
                                                menuMember.setEnabled(false);
                                                menuMember.setBackgroundResource(R.drawable.menu_placeinfo_unactive);
                                                imgMenuMember.setImageDrawable(getResources().getDrawable(R.drawable.parked_car_gray));
                                                tvMenuMember.setTextColor(this.getResources().getColor(R.color.gray_300));
                                            }
                                        }
                                    }
                                });
                                // Favourite state is only asked for with a profile; a match turns
                                // the heart on.
                                if(userId != -99){
                                    new BranofenApi().RequestFavorite(this.userId,(responseData2, statusCode2) -> {
                                        if (responseData2 != null) {
                                            for (FavoriteDataInfo favoriteDataInfo : responseData2) {
                                                if (favoriteDataInfo.getPlaceID() == placeId) {
                                                    runOnUiThread(() -> {
                                                        btn_favorite.setImageDrawable(getDrawable(R.drawable.heart));
                                                    });
                                                    break;
                                                }
                                            }
                                        }
                                    });
                                }
                            } else {
                                // The chosen place was not in the answer; the dialog's close
                                // finishes the activity.
                                waitingDialog.dismiss();
                                AlertDialog dialog = new AlertDialog(this, 0,getResources().getString(R.string.Server_fail),getResources().getString(R.string.TryAgain),() -> {
                                    finish();
                                    return null;
                                });
                                dialog.show(getSupportFragmentManager(), "alert_dialog");
                            }
                        }
                        else{
                            waitingDialog.dismiss();
                            AlertDialog dialog = new AlertDialog(this, 0,getResources().getString(R.string.Server_fail),getResources().getString(R.string.TryAgain),() -> {
                                finish();
                                return null;
                            });
                            dialog.show(getSupportFragmentManager(), "alert_dialog");
                        }
                    } else {
                        waitingDialog.dismiss();
                        AlertDialog dialog = new AlertDialog(this, statusCode,getResources().getString(R.string.Server_fail),getResources().getString(R.string.TryAgain),() -> {
                            finish();
                            return null;
                        });
                        dialog.show(getSupportFragmentManager(), "alert_dialog");
                    }
                });
            } else {
                // Device view: the map is cleared and place view restored before zooming; the
                // panel is not filled on this path.
                mMap.clear();
                    tapedMarker = null;
                EventBus.getDefault().post(new PlaceInfoBriefActionEvent(true));
                mapViewType = VIEW_PLACE_INFO;
                zoomGoogleMapto(mMap, searchPlaceDataInfo.getLat(), searchPlaceDataInfo.getLon(), 20);
            }
        });
    }

    /**
     * Refreshes current tickets for a logged-in user.
     */
    @Subscribe
    public void onEvent(TicketActionEvent event) {
        if (event.isChange()) {
            if(this.userId == -99) return;
            Request_CurrentTicketData(this);
        }
    }

    /**
     * Refreshes stored access rights for a logged-in user.
     */
    @Subscribe
    public void onEvent(AccessabilityActionEvent event) {
        Log.d("debug","i am AccessabilityActionEvent");
        if (event.isChange()) {
            if(this.userId == -99) return;
            Log.d("debug","RequestAccessability");
            Request_AccessabilityData(this);
        }
    }

    /**
     * Counts unread notifications into the badge and announces the new count with
     * BadgeNotificationEvent.
     */
    @Subscribe
    public void onEvent(NotificationEvent event) {
        if (event.isChange()) {
            int userID;
            // The id comes from the stored profile, not the userId field.
            if(Cookie.RetrievedUserProfile(MainActivity.this) != null)
                userID = Objects.requireNonNull(Cookie.RetrievedUserProfile(this)).getID();
            else
                userID = -99;
            if (userID == -99) return;
            new BranofenApi().ReqNotiMsg(this.getApplicationContext(), userID, Cookie.RetrievedLanguage(this), (responseData1, statusCode1) -> {
                if (statusCode1 == 200) {
                    // Success resets the status to 0, not 2, so only a failure (3) makes the loop
                    // thread retry.
                    apiCallSuccess.setNotiMsg(0);
                    if(responseData1 != null){
                        // Count unread notifications for the badge
                        int count = 0;
                        for (int i = 0; i < responseData1.size(); i++) {
                            if (responseData1.get(i).isRead_status() == false) {
                                count++;
                            }
                        }
                        // The count is saved first so the badge, and later onResume, read the same
                        // stored value.
                        Cookie.SaveBadgeCount(this, count);
                        imageBadgeView.setBadgeValue(Cookie.RetrievedBadgeCount(MainActivity.this));
                        EventBus.getDefault().post(new BadgeNotificationEvent(true));
                    }
                }else{
                    apiCallSuccess.setNotiMsg(3);
                }
            });
        }
    }

    /**
     * Refreshes stored credit cards when the event asks for a change.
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
     * Stops scanning and clears the flag so startBleScan can start again later.
     */
    private void stopBleScan(){
        Log.d("debug", "---> Stop scan");
        bleController.StopScan();
        isScanningForDevice = false;
    }

    /**
     * On API 31 and later does nothing without BLUETOOTH_SCAN. Otherwise scans for the two
     * advertisement service UUIDs unless a scan is already flagged; the flag is set even when
     * bleController is null.
     */
    private void startBleScan() {
        if (Build.VERSION.SDK_INT >= 31) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }

        Log.d("debug", "---> Start scan");

        if(bleController != null && !isScanningForDevice) {
            bleController.scanDevice(
                    new ArrayList<UUID>(Arrays.asList(BranofenBLEService.BRANOFEN_ADV_SERVICE_UUID, BranofenBLEService.BRANOFEN_ADV_SERVICE_UUID_SECURED))
            );
        }

        isScanningForDevice = true;
    }


    /**
     * Runs on its own thread once connected: copies wData into an array and writes it to the
     * command characteristic, then reads the acknowledgement characteristic.
     */
    private void handleConnectionSuccess(BluetoothGatt btGatt, BleDeviceInfo deviceInfo) {
        Log.d("debug", "Connection success -> write data to device");
        // Cleared so only an acknowledgement or online success after this write counts.
        isCmdSuccess = false;
        byte[] wByte = new byte[wData.size()];

        for (int i = 0; i < wData.size(); i++) {
            wByte[i] = wData.get(i);
        }

        if(deviceInfo == null)
            return;

        // Headers 52653 to 52656 (0xCDAD to 0xCDB0, the encrypted frames) get up to 3 writes, each
        // followed by a 600 ms wait and up to 3 reads 100 ms apart, stopping and disconnecting as
        // soon as isCmdSuccess is set; at most this sleeps 3 x (600 + 300) = 2700 ms.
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
                // Other headers get one write and one read a second later, with no retries.
                Log.d("debug", "write data : " + Utils.byteArrayToHex(wByte));
                bleController.write(btGatt, BranofenBLEService.BRANOFEN_SERVICE_UUID, BranofenBLEService.BRANOFEN_CHAR_UUID, wByte);
                SystemClock.sleep(1000);
                bleController.read(bleController.getBtGatt(), BranofenBLEService.BRANOFEN_SERVICE_UUID, BranofenBLEService.BRANOFEN_CHAR_ACK_CMD);
            }
        }
    }

    /**
     * Retries the same peripheral after 300 ms when the failure comes less than 4 seconds after
     * the connect began; either way openOnProcess is cleared.
     */
    private void handleConnectionFailure() {
        Log.d("ConnectionTimeOutThread", "handleConnectionFailure");

        // Whole seconds: 3999 ms gives 3 and retries, 4000 ms gives 4 and does not.
        long diffTime = (System.currentTimeMillis() - TimeCheckConnectBleTimeout) / 1000;

        if(diffTime < 4) {
            Log.w("debug", "handleConnectionFailure: " + diffTime);
            SystemClock.sleep(300);
            bleController.connectToDevice(lastConnectingToBleDevice);
        }

        openOnProcess = false;
    }

    /**
     * Only logs; the command outcome is handled by checkProcessSuccess.
     */
    private void handleBtDisconnectSuccess() {
        Log.d("debug", "disconnection success");
    }


    /**
     * Opens reservation for the selected place. It needs a profile and a stored card, then asks
     * for the place's buildings: one building checks availability and opens
     * ParkingZoneViewActivity, several open ParkingBuildingViewActivity, none reports reservation
     * full. Opening either screen hides the panel and forgets the tapped marker.
     */
    private void handleReservedParking(Context context) {

        // Starts a card refresh; the card check below uses the cards already stored.
        Request_CreditCardData(context);

        int placeId;

        // The place id comes from the tapped marker, or placeIdGlobal when there is none.
        try {
            String[] strings = tapedMarker.getTitle().split("#");
            placeId  = Integer.parseInt(strings[0]);
        }
        catch (Exception e) {
            placeId = placeIdGlobal;
        }

        // A one-element array so the callbacks below can read the place found here.
        final PlaceInfoBriefDetail[] placeInfoBriefDetail = {null};
        for (PlaceInfoBriefDetail detail : placeInfoBriefDetails) {
            if (placeId == detail.getPlaceID()) {
                placeInfoBriefDetail[0] = detail;
                break;
            }
        }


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
            // No card stored: the user is sent to card registration and no building request is
            // made.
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

            // Building list request; the answer closes the waiting dialog whatever its status.
            new BranofenApi().RequestBuildingInfos(placeId, (buildingInfos, status) -> {
                waitingDialog.dismiss();
                if (status == 200) {
                    if (buildingInfos != null) {

                        List<Building> building = buildingInfos.getPlaceInfoSumary().getBuilding();
                        if (building != null) {
                            List<ParkingBuildingInfo> buildingInfo = new ArrayList<>();

                            // Each building becomes a small ParkingBuildingInfo with id, name and
                            // availability for the next screen.
                            if (building.size() > 0) {
                                for (Building building1 : building) {
                                    ParkingBuildingInfo parkingBuildingInfo = new ParkingBuildingInfo();
                                    parkingBuildingInfo.setID(building1.getID());
                                    parkingBuildingInfo.setName(building1.getName());
                                    parkingBuildingInfo.setAvailable(building1.getAvailable());

                                    buildingInfo.add(parkingBuildingInfo);
                                }
                            }

                            // One building: availability is checked right away, and the zone
                            // screen opens only when at least one slot is returned.
                            if (building.size() == 1) {

                                new BranofenApi().Request_ResvAvailable(context, placeInfoBriefDetail[0].getPlaceID(), building.get(0).getID(),
                                        userId, (resvAvailables, resv_status) -> {
                                            if (resv_status == 200) {
                                                if (resvAvailables != null) {
                                                    if (resvAvailables.size() > 0) {
                                                        Intent intent = new Intent(MainActivity.this, ParkingZoneViewActivity.class);
                                                        String jsPlaceInfo = new Gson().toJson(placeInfoBriefDetail[0], PlaceInfoBriefDetail.class);
                                                        String jsBuildingInfo = new Gson().toJson(buildingInfo.get(0), ParkingBuildingInfo.class);
                                                        String jsResvAvailables = new Gson().toJson(resvAvailables, new TypeToken<ArrayList<BookingResvAvailable>>() {
                                                        }.getType());

                                                        intent.putExtra("placeInfo", jsPlaceInfo);
                                                        intent.putExtra("buildingInfo", jsBuildingInfo);
                                                        intent.putExtra("resvAvailables", jsResvAvailables);

                                                        startActivity(intent);
                                                        //restart layout
                                                        detailplace.setVisibility(View.GONE);
                                                        // The panel and tapped marker are reset because the
                                                        // user has moved on to reservation.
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
                                // Several buildings: the place, the full answer and the short list
                                // go to the building screen as JSON.
                                String jsPlaceInfo = new Gson().toJson(placeInfoBriefDetail[0], PlaceInfoBriefDetail.class);
                                String jsBuildingInfos = new Gson().toJson(buildingInfos, BuildingInfos.class);
                                String jsBuildingInfo = new Gson().toJson(buildingInfo, new TypeToken<ArrayList<ParkingBuildingInfo>>() {
                                }.getType());

                                intent.putExtra("placeInfo", jsPlaceInfo);
                                intent.putExtra("buildingInfos", jsBuildingInfos);
                                intent.putExtra("buildingInfo", jsBuildingInfo);

                                startActivity(intent);

                                //restart layout
                                detailplace.setVisibility(View.GONE);
                                tapedMarker = null;

                            } else {
                                // An empty building list is reported as reservation full.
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
     * Plays the success sound unless other audio is active, blocking the calling thread in 500 ms
     * steps until it ends, then vibrates twice about 800 ms apart.
     */
    public void play() {
        try {

            if (audiomanager.isMusicActive() == false) {
                if ( (mPlayer!=null) && (mPlayer.isPlaying() == false)) mPlayer.start();
                // Blocks until playback ends, so callers must not be on the UI thread.
                if (mPlayer!=null) while (mPlayer.isPlaying() == true) try { SystemClock.sleep(500);   } catch (Exception e) {}
                if (mPlayer!=null) if (mPlayer.isPlaying() == true) { mPlayer.release(); mPlayer.stop(); }
            }
        } catch (Exception e) {
            try { Log.e("debug", " ex="+ e.getMessage()); } catch (Exception ex) {}
        }
        // Two 600 ms vibrations with an 800 ms pause between their starts.
        DoVibrator(600);
        try { SystemClock.sleep(500+300);   } catch (Exception e) {}
        DoVibrator(600);
    }

    /**
     * Plays the short beep unless other audio is active, waiting in 100 ms steps until it ends.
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
     * Plays the mPlayer sound, the same one as play, without vibrating, waiting in 100 ms steps
     * until it ends.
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
     * Both buttons share one listener; the positive button is labelled close and the negative ok,
     * and onBackPressed acts only on the negative one.
     */
    private void showDialogOK(String message, DialogInterface.OnClickListener okListener) {
        new android.app.AlertDialog.Builder(MainActivity.this)
                .setMessage(message)
                .setPositiveButton(getResources().getText(R.string.close).toString(), okListener)
                .setNegativeButton(getResources().getText(R.string.ok), okListener)
                .create()
                .show();
    }


    /**
     * Loads the user's current tickets: on 200 the on-screen list, the stored tickets and the
     * parking badge are replaced and UpdateListTicketActivityEvent is posted; a null body clears
     * the stored tickets and the badge. The status becomes 2 or 3 for the loop thread.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void Request_CurrentTicketData(Context context) {

        // Uses the stored profile's id rather than the userId field.
        UserProfile user = Cookie.RetrievedUserProfile(context);

        Integer userId;

        if (user == null)
            userId = -99;
        else
            userId = user.getID();

        if (userId == -99)
            return;

        new BranofenApi().Request_CurrentTicket(context, userId, (tickets, status) -> {
            if (status == 200) {
                apiCallSuccess.setTicket(2);
                // The list on screen is emptied first, so a null body leaves it empty.
                ticketInfos.clear();

                if (tickets != null) {

                    // Stored tickets are replaced, not merged, so stale tickets drop out.
                    UserLog.ClearMyCurrentTicket(context);
                    UserLog.SaveMyCurrentTicket(context, tickets);
                    EventBus.getDefault().post(new UpdateListTicketActivityEvent(true));

                    // The parking badge shows the number of current tickets.
                    Cookie.SaveBadgeParking(context, tickets.size());
                    imageBadgeParking.setBadgeValue(Cookie.RetrieveBadgeParking(MainActivity.this));


                    ticketInfos.addAll(tickets);

                    // The ticket list is shown when tickets exist; an empty answer only refreshes
                    // it.
                    if(ticketInfos.size() > 0 ){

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
                    // A null body clears the stored tickets and resets the parking badge.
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

    /**
     * Fetches fee data for a ticket and opens TicketDetailActivity with a BookingInfo built from
     * the first entry returned.
     */
    private void RequestParkingFeeData(Context context, Integer placeId, Integer deviceId) {

        // Each entry is first turned into a map of strings, then read back into BookingInfo.
        ArrayList<HashMap<String, String>> mapPlaceBuilding = new ArrayList<HashMap<String, String>>();
        waitingDialog.show();

        // The answer closes the waiting dialog whatever its status.
        new BranofenApi().Request_ParkingFee(context, userId, placeId, deviceId, (bookingCurrentTickets, status) -> {
            waitingDialog.dismiss();
            if (status == 200) {
                if (bookingCurrentTickets != null) {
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

                        if (c.getDevice_type_id() != null)
                            building.put("DeviceType", c.getDevice_type_id().toString());
                        else
                            building.put("DeviceType", "");

                        building.put("ReservedTime", c.getReserveDateTime());
                        building.put("EnterTime", c.getEnterDateTime());
                        building.put("LotName", c.getLot_name());
                        building.put("FeeInfo", c.getFeeInfo());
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

                    // Only the first entry is shown; others are converted but not used.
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
                        // An empty device type takes the type the fee was asked for (placeId
                        // carries the ticket's device type).
                        booking.setDevice_type(ticket.get("DeviceType").isEmpty() ? placeId : Integer.valueOf(ticket.get("DeviceType")));
                        booking.setDevice_id(deviceId);
                        // The booking goes as JSON together with the current HH:mm time taken when
                        // the answer arrived.
                        Intent bookingIntent = new Intent(context, TicketDetailActivity.class);
                        String bookingInfoJson = new Gson().toJson(booking, BookingInfo.class);
                        bookingIntent.putExtra("bookingInfo", bookingInfoJson);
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

    /**
     * Stores the access entries that isUsableDevice, isUseCreditCard and handleOnSelectedDevice
     * read; a null body clears them. The status becomes 2 or 3.
     */
    public void Request_AccessabilityData(Context context) {
        UserProfile myProfile = Cookie.RetrievedUserProfile(context);
        if (myProfile == null) {
            return;
        }
        Integer id = myProfile.getID();
        // The stored player id goes with the request.
        String player_id = Cookie.RetrievedPlayerId(context);
        new BranofenApi().Request_Accessability(context, id, player_id, (accessability_data, response) -> {
            if (response == 200) {
                apiCallSuccess.setAccessability(2);
                if (accessability_data != null) {
                    UserLog.SaveMyAccessability(context, accessability_data);
                } else {
                    UserLog.ClearMyAccessability(context);
                }
            } else {
                apiCallSuccess.setAccessability(3);
            }
        });
    }

    /**
     * Stores the user's credit cards for the card checks; an empty answer clears them. The status
     * becomes 2 or 3.
     */
    public void Request_CreditCardData(Context context) {
        UserProfile myProfile = Cookie.RetrievedUserProfile(context);
        if (myProfile == null) {
            return;
        }
        Integer id = myProfile.getID();
        new BranofenApi().RequestGetCreditCard(context, id, (myCardInfos, response) -> {
            if (response == 200) {
                apiCallSuccess.setCreditCard(2);
                if (myCardInfos.size() > 0) {
                    UserLog.SaveMyCreditCard(context, myCardInfos);
                } else {
                    UserLog.ClearMyCreditCard(context);
                }
            } else {
                apiCallSuccess.setCreditCard(3);
            }
        });
    }

    /**
     * Keeps stored tickets in step after an online smart pass open. Exit types 13 and 16 remove
     * the first ticket in the device's zone and stop; if none is found, or for any other type, a
     * placeholder ticket for this device is added unless one with the same type and id is stored.
     * The parking badge follows the stored count.
     */
    final void handleSmartpassCurrentTicket(final Context context, final BleDeviceInfo bleDeviceInfo) {
        final BookingCurrentTicket currentTicket = new BookingCurrentTicket();
        currentTicket.setDevice_type_id((int) bleDeviceInfo.getDeviceType());
        currentTicket.setDevice_id(bleDeviceInfo.getDeviceId());
        currentTicket.setZone_id(bleDeviceInfo.getZoneID());
        currentTicket.setLot_name(bleDeviceInfo.getName());
        // The event time changes from yy-MM-dd HH:mm:ss to yyyy-MM-dd'T'HH:mm:ss; place, building
        // and floor fields are filled with zeros and empty text.
        currentTicket.setEnterDateTime(DateTime.ConvertToStringDateTime(bleDeviceInfo.geteDateTime(), "yy-MM-dd HH:mm:ss", "yyyy-MM-dd'T'HH:mm:ss"));
        currentTicket.setPlace_id(0);
        currentTicket.setBuilding_id(0);
        currentTicket.setFloor_id(0);
        currentTicket.setLat(0f);
        currentTicket.setLon(0f);
        currentTicket.setImgUrl("");
        currentTicket.setPlace_name("");
        currentTicket.setBuilding_name("");
        currentTicket.setFloor_name("");
        currentTicket.setZone_name("");
        currentTicket.setFee(0f);
        currentTicket.setLot_id(0);
        switch (bleDeviceInfo.getDeviceType()) {
            case 13:
            case 16: {
                // Exit through these devices removes the ticket of the same zone
                boolean open = true;
                List<BookingCurrentTicket> currentTicketList = UserLog.RetrievedMyCurrentTicket(context);
                int tempIndex = 0;
                boolean isFound = false;
                for (BookingCurrentTicket bookingCurrentTicket : currentTicketList) {
                    if (bookingCurrentTicket.getZone_id().equals(bleDeviceInfo.getZoneID())) {
                        isFound = true;
                        break;
                    }
                    tempIndex++;
                }

                // A ticket in this zone is removed and saved, and the method returns without
                // adding anything.
                if (isFound) {
                    try {
                        currentTicketList.remove(tempIndex);
                    } catch (Exception e) {
                        //
                    }
                    UserLog.SaveMyCurrentTicket(context, currentTicketList);
                    Cookie.SaveBadgeParking(context, currentTicketList.size());
                    runOnUiThread(() -> imageBadgeParking.setBadgeValue(Cookie.RetrieveBadgeParking(MainActivity.this)));
                    // When no ticket was found, execution falls through to the default case and
                    // adds the placeholder.
                    open = false;
                }
                if (!open) {
                    return;
                }
            }
            default: {
                List<BookingCurrentTicket> currentTicketList = UserLog.RetrievedMyCurrentTicket(context);
                boolean isFound = false;

                for (BookingCurrentTicket bookingCurrentTicket : currentTicketList) {
                    if (currentTicket.getDevice_id().equals(bookingCurrentTicket.getDevice_id()) &&
                            currentTicket.getDevice_type_id().equals(bookingCurrentTicket.getDevice_type_id())) {
                        isFound = true;
                        break;
                    }
                }
                // Adds the placeholder only when no stored ticket has the same device id and type.
                if (!isFound) {
                    currentTicketList.add(currentTicket);
                    UserLog.SaveMyCurrentTicket(context, currentTicketList);
                    Cookie.SaveBadgeParking(context, currentTicketList.size());
                    runOnUiThread(() -> imageBadgeParking.setBadgeValue(Cookie.RetrieveBadgeParking(MainActivity.this)));
                }
            }
        }
    }

    // Asks the server for the devices usable in the place of the device being handled
    // (ble_device_info) and keeps them, stamped with the time of the answer, as temp devices.
    private void fetchTempDevice() {
        new RestManager().getProductionService().requestTempDevice(BranofenKey.Token, ble_device_info.getDeviceId(), (int) ble_device_info.getDeviceType(), userId).enqueue(new Callback<TempLotInfo>() {
            @Override
            public void onResponse(Call<TempLotInfo> call, Response<TempLotInfo> response) {
                // A non-200 or empty answer is logged and ignored; stored temp devices stay as
                // they were.
                if (response.code() != 200 || response.body() == null) {
                    Log.d("debug", "fetchTempDevice: " + response.code());
                    return;
                }
                // Only blockers and smart passes from the answer are stored.
                List<TempDeviceInfo> devices = new ArrayList<>();
                if (response.body().getBlocker() != null) devices.addAll(response.body().getBlocker());
                if (response.body().getSmartPass() != null) devices.addAll(response.body().getSmartPass());
                // A device in the answer replaces its stored entry; other stored devices stay.
                List<MyTempDevice> tempDevices = Cookie.RetrievedMyTempDevice(MainActivity.this);
                for (TempDeviceInfo d : devices) {
                    tempDevices.removeIf(t -> t.getDeviceTypeID().equals(d.getDeviceTypeID()) && t.getDeviceID().equals(d.getDeviceID()));
                    tempDevices.add(new MyTempDevice(d.getLotName(), d.getDeviceTypeID(), d.getDeviceID(), d.getKey(), d.getMyDevice(), Utils.getSecondSince1970()));
                }
                // Each new entry is stamped with the current second, which
                // UserLog.ReadActiveTempDevice can use to judge whether it is still active.
                Cookie.SaveMyTempDevice(MainActivity.this, tempDevices);
            }

            @Override
            public void onFailure(Call<TempLotInfo> call, Throwable t) {
                Log.d("debug", "fetchTempDevice failed: " + t.getMessage());
            }
        });
    }

    //App in background!
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onAppBackgrounded() {
        //App in background
        global.appInBackground = true;
        // Entering the background empties both device lists, so stale devices are not shown on
        // return, and stops the visit timer; global.appInBackground makes the loop thread idle and
        // suppresses reconnect dialogs.
        sgcDeviceInfos.clear();
        synchronized (bleDeviceInfos) {
            bleDeviceInfos.clear();
        }
        sgcDataAdapter.notifyDataSetChanged();
        bleDataAdapter.notifyDataSetChanged();
        // A cancelled Timer cannot be reused, so startTimer creates a new one on return.
        myTimer.cancel();
    }

    //App in foreground!
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onAppForegrounded() {
        // App in foreground
        startTimer();
        // The timer restarts first. Then the top activity of this app's task decides
        // global.statusAppToGoMain: true unless it is a registration, OTP or this activity.
        ActivityManager mActivityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        ComponentName componentName = mActivityManager.getRunningTasks(1).get(0).topActivity;
        global.statusAppToGoMain = (!componentName.getShortClassName().contains("Register.Register")
                && !componentName.getShortClassName().contains("Register.OTP") && !componentName.getShortClassName().contains("MainActivity"));
        // Tickets are refreshed every time the app returns to the foreground.
        TicketActionEvent ticketEvent = new TicketActionEvent(true);
        EventBus.getDefault().post(ticketEvent);
    }

    /**
     * Every 15 seconds, starting now, tracks which reserved places are near. If no advertisement
     * came for over 10 seconds the stored visit list is cleared; otherwise, for a logged-in user,
     * the last listed blocker is used to ask for building info, at most every 2 minutes while a
     * visit list is stored.
     */
    private void startTimer() {
        myTimer = new Timer();
        myTimer.schedule(new TimerTask() {
            @Override
            public void run() {

                // No advertisement has been accepted yet, so there is nothing to track.
                if (lastTimeAdvertise == null) {
                    return;
                }
                String strCurrentTime = DateTime.GetCurrentDateTime("yyyy-MM-dd HH:mm:ss");
                Date currentT = DateTime.ConvertStringToDateTime(strCurrentTime, "yyyy-MM-dd HH:mm:ss");
                Date date = DateTime.ConvertStringToDateTime(lastTimeAdvertise, "yyyy-MM-dd HH:mm:ss");

                // e.g. an advertisement at 10:00:05 and now 10:00:20 give 15000 ms, which clears
                // the visit list.
                long diff = currentT.getTime() - date.getTime();

                // No advertisement seen for more than 10 seconds
                if (diff > 10000) {
                    Cookie.SaveVisitPlaceInfo(getApplicationContext(), null);
                    return;
                }

                if (userId == -99) {
                    return;
                }

                List<VisitPlaceInfo> visitPlaceLists = Cookie.RetrivedVisitPlaceInfo(getApplicationContext());

                List<BleDeviceInfo> blockerDevice = new ArrayList<>();
                // Blockers (types 8 to 11 and 18) are copied under the list lock into new objects,
                // so the request below does not touch the shared list.
                synchronized (bleDeviceInfos) {
                for (BleDeviceInfo device : bleDeviceInfos
                ) {
                    if (device.getDeviceType() == 8 || device.getDeviceType() == 9
                            || device.getDeviceType() == 10 || device.getDeviceType() == 11
                            || device.getDeviceType() == 18) {
                        blockerDevice.add(new BleDeviceInfo(device.getPeriperal(), device.getKey(), device.getDeviceType(), device.getDeviceId(),
                                device.getSecSince1970(), device.getStatus(), device.getCar_detect(), device.getBattery_level(),
                                device.getDesc(), device.getPassword(), device.getKeyIndex(),
                                device.isEncript(), Integer.valueOf(device.getHeader()), device.getCmd(), device.getError_code(), device.getError_code(),
                                device.getZonetype(), device.getZoneID(), device.getName(), device.getCustomerType(), device.getAntiPassback(),
                                device.geteDateTime(), device.isReserve(), device.isUseCheckPoint(), device.getRssi_diff()));
                    }
                }
                }

                if (blockerDevice.size() == 0) {
                    return;
                }
                // The last blocker in list order is the one the request is made for.
                byte deviceType = blockerDevice.get(blockerDevice.size() - 1).getDeviceType();
                int deviceId = blockerDevice.get(blockerDevice.size() - 1).getDeviceId();

                // Request building info at most once every 2 minutes
                boolean isSuccess = true;
                if (visitPlaceLists != null) {
                    String preTimeLastReqBuildingInfo = Cookie.RetrivedTimeLastReqBuildingInfo(getApplicationContext());
                    if (preTimeLastReqBuildingInfo != null) {
                        Date lastRQBuildingDate = DateTime.ConvertStringToDateTime(preTimeLastReqBuildingInfo, "yyyy-MM-dd HH:mm:ss");
                        diff = Math.abs(currentT.getTime() - lastRQBuildingDate.getTime());
                        // Here isSuccess means "may request": more than 120000 ms since the last
                        // request.
                        isSuccess = diff > 120000;
                    }
                }
                if (!isSuccess) {
                    return;
                }

                // The answer lists reserved devices per building, which become the visit entries
                // read by handleReceivedAdvertisementData.
                new BranofenApi().RequestBuildingInfo(getApplicationContext(), (int) deviceType, deviceId, userId, (bookingBuilDingLists, response) -> {
                    String dateNow = DateTime.GetCurrentDateTime("yyyy-MM-dd HH:mm:ss");
                    // The request time is saved whatever the answer, so a failed request also
                    // waits the two minutes.
                    Cookie.SaveTimeLastReqBuildingInfo(getApplicationContext(), dateNow);
                    List<VisitPlaceInfo> visitPlaceList = new ArrayList<>();
                    if (response == 200 && bookingBuilDingLists != null && bookingBuilDingLists.size() != 0) {
                        for (int i = 0; i < bookingBuilDingLists.size(); i++) {
                            VisitPlaceInfo visitPlaceInfo = new VisitPlaceInfo(bookingBuilDingLists.get(i).getBuilding_id(),
                                    bookingBuilDingLists.get(i).getReserved_device_id(),
                                    bookingBuilDingLists.get(i).getReserved_device_type(),
                                    DateTime.GetCurrentDateTime("yyyy-MM-dd HH:mm:ss"));
                            visitPlaceList.add(visitPlaceInfo);
                        }
                        // An empty or failed answer leaves the previous visit list in place.
                        Cookie.SaveVisitPlaceInfo(getApplicationContext(), visitPlaceList);
                        visitPlaceList.clear();
                    }
                });
            }
        }, 0, 15000);
    }

    final void dialogReconnectDevice(boolean deviceFound) {

        // Reconnect dialogs appear only while the app is in the foreground.
        if (!global.appInBackground) {
            runOnUiThread(() -> {
                String alertTitle = getResources().getString(R.string.title_retry_connection);
                // The deviceFound flag only selects the title, choosing between a retry message and a
                // not-found message.
                if (!deviceFound) {
                    alertTitle = getResources().getString(R.string.title_bt_device_notfound);
                }

                // The retry (MainActivity$56) uses bleDeviceInfo_Connected as it is at click time, not as it
                // was when the dialog opened.
                AlertDialog dialogFragment = new AlertDialog(getApplicationContext(), 200, alertTitle, "", new MainActivity$56(MainActivity.this));
                dialogFragment.show(getSupportFragmentManager(), "alert_dialog");
            });
        }
    }

    /**
     * Shows a two-choice smart pass retry dialog, Bluetooth or QR code, while in the foreground.
     */
    private void dialogReconnectSmartPass() {
        if (!global.appInBackground) {
            runOnUiThread(() -> {
                TwoChoiceDialog dialog = new TwoChoiceDialog(getString(R.string.retry_smart_pass_header), getString(R.string.retry_smart_pass_desc),
                        getString(R.string.retry_smart_pass_bluetooth), getString(R.string.retry_smart_pass_qrcode),
                        getDrawable(R.drawable.smartpass_small), getDrawable(R.drawable.smartpass_small),
                        object -> {

                        });
                dialog.show(getSupportFragmentManager(), "retry_smartpass");
            });
        }
    }

    private void handleConnectionTimeout() {
        Log.d("ConnectionTimeOutThread", "handleConnectionTimeout");
        // The device never answered the connect. Scanning, stopped for the command, starts again;
        // checkProcessSuccess reports the failed command with its retry dialog.
        startBleScan();
        openOnProcess = false;
    }

    /**
     * Sends a blocker command through the server, only for type 18. A 200 closes the dialog and
     * sets isCmdSuccess, which ends the wait in checkProcessSuccess.
     */
    private void OpenBlockerWithApi(final BleDeviceInfo bleDeviceInfo_Connected, byte cmd_type) {
        if (bleDeviceInfo_Connected.getDeviceType() != 18) {
            return;
        }
        // The event time goes from yy-MM-dd HH:mm:ss to yyyy-MM-dd'T'HH:mm:ss with a zone offset
        // (XXX).
        String deviceEventTime = DateTime.ConvertToStringDateTime(bleDeviceInfo_Connected.geteDateTime(), "yy-MM-dd HH:mm:ss", "yyyy-MM-dd'T'HH:mm:ssXXX");
        DataToDevice dataToDevice = new DataToDevice(cmd_type, deviceEventTime, userId);
        MobileToServer mobileToServer = new MobileToServer(bleDeviceInfo_Connected.getDeviceId(), bleDeviceInfo_Connected.getDeviceType(), dataToDevice);
        new BranofenApi().SendDataToDeviceAPI(getApplicationContext(), mobileToServer, response -> {
            if (response == 200) {
                waitingDialog.dismiss();
                isCmdSuccess = true;
            }
        });
    }

    /**
     * Opens a type 15, 16 or 17 barrier through the server. A 200 closes the dialog, sets
     * isCmdSuccess and updates the stored tickets through handleSmartpassCurrentTicket.
     */
    private void OpenSmartPassWithApi(final BleDeviceInfo bleDeviceInfo_Connected) {
        if (bleDeviceInfo_Connected.getDeviceType() != 15 && bleDeviceInfo_Connected.getDeviceType() != 16 && bleDeviceInfo_Connected.getDeviceType() != 17) {
            return;
        }

        String deviceEventTime = DateTime.ConvertToStringDateTime(bleDeviceInfo_Connected.geteDateTime(), "yy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm:ss");
        // The event time also goes as an HHmmss number: 08:05:09 becomes 80509.
        String current_time_Conver = DateTime.ConvertToStringDateTime(bleDeviceInfo_Connected.geteDateTime(), "yy-MM-dd HH:mm:ss", "HHmmss");
        int current_Time_Digit = Integer.parseInt(current_time_Conver);
        new BranofenApi().OpenBarrierOnlineAPI(getApplicationContext(), bleDeviceInfo_Connected.getDeviceId(), bleDeviceInfo_Connected.getDeviceType(), userId, deviceEventTime, current_Time_Digit, response -> {
            if (response == 200) {
                waitingDialog.dismiss();
                isCmdSuccess = true;
                handleSmartpassCurrentTicket(MainActivity.this, bleDeviceInfo_Connected);
            }
        });
    }

    // Waits up to 7 seconds for the command to succeed, otherwise checks the device status from the scan
    private void checkProcessSuccess() {
        // Runs on its own thread. The loop checks every 200 ms, and because end is updated after
        // the check, the timeout is noticed between 7 and about 7.2 seconds after start.
        new Thread(() -> {
            boolean isSuccess = false;

            try {
                long start = System.currentTimeMillis();
                long end = start;
                boolean isTimeout = false;
                while (!isCmdSuccess) {
                    if (end - start > (1000 * 7)) {
                        isTimeout = true;
                        break;
                    }
                    end = System.currentTimeMillis();
                    Thread.sleep(200);
                }

                // Timeout: the link is closed, scanning resumes, and after a second the scan
                // results decide whether the command still worked.
                if (isTimeout) {
                    bleController.disconnect();
                    startBleScan();
                    SystemClock.sleep(1000);
                    // Only blockers can be confirmed from scan data.
                    switch (bleDeviceInfo_Connected.getDeviceType()) {
                        case 8:
                        case 9:
                        case 10:
                        case 11:
                        case 18:
                            Log.w("ConnectionTimeOutThread", "blocker ");
                            // A matching entry with status 1 or 2 counts as done; the entry is
                            // re-read up to 5 times 500 ms apart, and because updateDeviceListView
                            // updates these objects in place, a later read can see a new status.
                            for (BleDeviceInfo key : bleDeviceInfos) {
                                if (key.getDeviceId() == bleDeviceInfo_Connected.getDeviceId()) {
                                    for (int i = 0; i < 5; i++) {
                                        Log.w("ConnectionTimeOutThread", "info.getStatus() : " + (int) key.getStatus());
                                        if (key.getStatus() == 1 || key.getStatus() == 2) {
                                            isSuccess = true;
                                            break;
                                        }
                                        SystemClock.sleep(500);
                                    }
                                }
                            }
                            break;
                        default:
                            break;
                    }

                    Log.d("ConnectionTimeOutThread", "isSuccess : " + isSuccess);
                    // Not confirmed: other devices get the reconnect dialog, and home gates (20)
                    // reset the command state without one.
                    if (!isSuccess) {
                        bleController.disconnect();
                        startBleScan();
                        if (bleDeviceInfo_Connected != null) {
                            if (bleDeviceInfo_Connected.getDeviceType() != 20) {
                                dialogReconnectDevice(true);
                            } else {
                                bleDeviceInfo_Connected = null;
                                isConnectingToDevice = false;
                                openOnProcess = false;
                            }

                        }
                    } else {
                        // Confirmed from scan data: the command state is cleared and scanning
                        // resumes.
                        bleDeviceInfo_Connected = null;
                        startBleScan();
                        isConnectingToDevice = false;
                        openOnProcess = false;
                    }
                } else {
                    // Confirmed in time: a beep and a 300 ms vibration, then the command state is
                    // cleared and scanning resumes.
                    play_LightBeep();
                    DoVibrator(300);
                    bleDeviceInfo_Connected = null;
                    startBleScan();
                    isConnectingToDevice = false;
                    openOnProcess = false;
                    isSuccess = false;
                }

                // The waiting dialog closes on every path.
                runOnUiThread(() -> waitingDialog.dismiss());
            } catch (Exception e) {
                // Any exception ends in the same failure or success handling as a timeout, based
                // on what isSuccess held when it was thrown.
                runOnUiThread(() -> waitingDialog.dismiss());
                if (!isSuccess) {
                    bleController.disconnect();
                    startBleScan();
                    if (bleDeviceInfo_Connected != null) {
                        if (bleDeviceInfo_Connected.getDeviceType() != 20) {
                            runOnUiThread(() -> waitingDialog.dismiss());
                            dialogReconnectDevice(true);
                        } else {
                            bleDeviceInfo_Connected = null;
                            isConnectingToDevice = false;
                            openOnProcess = false;
                        }
                    }
                } else {
                    bleDeviceInfo_Connected = null;
                    startBleScan();
                    isConnectingToDevice = false;
                    openOnProcess = false;
                }
            }
        }).start();
    }
}
