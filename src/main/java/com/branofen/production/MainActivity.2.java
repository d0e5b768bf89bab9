package com.branofen.production;

import android.Manifest;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ccpp.pgw.sdk.android.builder.PGWSDKParamsBuilder;
import com.ccpp.pgw.sdk.android.core.PGWSDK;
import com.ccpp.pgw.sdk.android.enums.APIEnvironment;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.branofen.production.API.BranofenApi;
import com.branofen.production.Adapter.BuildingInfoDataAdapter;
import com.branofen.production.Adapter.DeviceInfoDataAdapter;
import com.branofen.production.Adapter.TicketInfoDataAdapter;
import com.branofen.production.Bluetooth.BleController;
import com.branofen.production.Botton_Menu.GenQrCodeSmartPassActivity;
import com.branofen.production.Botton_Menu.Member.MemberListActivity;
import com.branofen.production.Botton_Menu.Member.RegisterMemberActivity;
import com.branofen.production.Botton_Menu.Member.SelectZoneMemberActivity;
import com.branofen.production.Botton_Menu.Noti;
import com.branofen.production.Botton_Menu.Profile2;
import com.branofen.production.Botton_Menu.TicketActivity;
import com.branofen.production.Botton_Menu.TicketTransferActivity;
import com.branofen.production.DataInfo.ApiCallSuccess;
import com.branofen.production.DataInfo.BleAdvertisementDataInfo;
import com.branofen.production.DataInfo.BleDeviceInfo;
import com.branofen.production.DataInfo.BleRssiDataInfo;
import com.branofen.production.DataInfo.BookingCurrentTicket;
import com.branofen.production.DataInfo.BuildingInfo;
import com.branofen.production.DataInfo.MonthlyMemberDataInfo;
import com.branofen.production.DataInfo.NotificationPlayerIdInfo;
import com.branofen.production.DataInfo.PlaceInfoBriefDetail;
import com.branofen.production.DataInfo.UserProfile;
import com.branofen.production.Dialog.AlertDialog;
import com.branofen.production.EventBus.AccessabilityActionEvent;
import com.branofen.production.EventBus.NotificationEvent;
import com.branofen.production.EventBus.PlaceInfoBriefActionEvent;
import com.branofen.production.EventBus.TicketActionEvent;
import com.branofen.production.Search.SearchActivity;
import com.branofen.production.Utils.Cookie;
import com.branofen.production.Utils.DateTime;
import com.branofen.production.Utils.Utils;
import com.branofen.production.Utils.global;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import ru.nikartm.support.ImageBadgeView;

/**
 * Home screen. It holds the map, the place detail, the ticket list and the lists of nearby BLE
 * devices. It filters incoming advertisements, relays RSSI readings as broadcasts and starts the
 * initial data loads.
 */
public class MainActivity extends AppCompatActivity implements OnMapReadyCallback, SensorEventListener, LifecycleObserver {

    List<MonthlyMemberDataInfo> monthlyMemberDataInfos;
    private LatLng savedLatLng;
    private ImageView imgMenuDivice;
    private ImageView imgMenuMember;
    private TextView tvMenuDevice;
    private TextView tvMenuMember;
    private LinearLayout menuDevice;
    private RecyclerView rvBranofenSmartpassList;
    private RecyclerView rvBranofenOtherDeviceList;
    private LinearLayout menuMember;
    private LinearLayout allTicketList;
    boolean manualShake;
    private ImageView homeimg;
    private LinearLayout btnResearved;
    private TextView tvReservedText;
    private LinearLayout layoutParkingFee;
    private LinearLayout layoutBuildingInfo;
    private LinearLayout bleStausWarning;

    private ImageBadgeView imageBadgeView, imageBadgeParking;

    private LatLng currentLatLng;
    private Integer mapViewType;

    private static final Integer VIEW_PLACE_INFO = 0;
    /**
     * Request code passed with both permission requests in onCreate.
     */
    private static final Integer REQUEST_PERMISSION = MainActivity.VIEW_DEVICE_INFO;
    private Boolean isProcessAdvertisementData, isUpdateDeviceView;
    Integer userId;
    UserProfile my_profile;
    /**
     * Manage sub views in main view
     */
    private ScrollView detailplace;
    private ImageView place_img, imgMenuReserve, btn_favorite;
    private LinearLayout conAllDeviceList;
    private TextView place_name, place_description, place_time, place_totalcar, place_freecar, tvParkingFee;
    private TextView tvDistance;

    private long lastTimeFetchTempDevice;
    private final List<PlaceInfoBriefDetail> placeInfoBriefDetails = new ArrayList<>();
    private final List<BookingCurrentTicket> ticketInfos = new ArrayList<>();
    private final List<BuildingInfo> buildingInfos = new ArrayList<>();
    private List<Marker> mapMarkers;

    // Managed BLE services
    private BleController bleController;
    BleDeviceInfo bleDeviceInfo_Connected;
    /**
     * Backs the other-device list.
     */
    final List<BleDeviceInfo> bleDeviceInfos = new ArrayList<>();

    /**
     * Backs the smart-pass list.
     */
    final List<BleDeviceInfo> sgcDeviceInfos = new ArrayList<>();
    boolean isBleEnable;
    private TicketInfoDataAdapter ticketDataAdapter;
    private DeviceInfoDataAdapter bleDataAdapter;
    private DeviceInfoDataAdapter sgcDataAdapter;
    private BuildingInfoDataAdapter buildingDataAdapter;
    // -- Detect accellerometer

    private SensorManager senSensorManager;
    private Sensor senAccelerometer;

    AudioManager audiomanager;
    MediaPlayer mPlayer;
    MediaPlayer mPlayer2;
    MediaPlayer mPlayer3;

    MaterialDialog waitingDialog;

    String lastTimeAdvertise;

    private final ApiCallSuccess apiCallSuccess = new ApiCallSuccess();
    private String playerId;
    private LinearLayout conBranofenSmartPass;
    private LinearLayout conBranofenOhterDevice;

    Thread CallMainThread;
    Thread callMainThread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The activity also observes the app-wide process lifecycle, not only its own.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);

        imageBadgeView = (ImageBadgeView) findViewById(R.id.notiimg);
        imageBadgeView.setBadgeValue(Cookie.RetrievedBadgeCount(this));
        imageBadgeParking = (ImageBadgeView) findViewById(R.id.parkingImg);

        RecyclerView rvBuildingVacantList = findViewById(R.id.rvBuildingVacantList);
        tvParkingFee = findViewById(R.id.tvParkingFee);
        place_name = (TextView) findViewById(R.id.place_name);
        place_description = (TextView) findViewById(R.id.place_description);
        place_time = (TextView) findViewById(R.id.place_time);
        place_totalcar = (TextView) findViewById(R.id.place_totalcar);
        place_freecar = (TextView) findViewById(R.id.place_freecar);
        detailplace = (ScrollView) findViewById(R.id.detailplace);
        btn_favorite = (ImageView) findViewById(R.id.btn_favorite);
        LinearLayout btnNavigation = findViewById(R.id.btn_navigation);
        place_img = (ImageView) findViewById(R.id.place_img);
        bleStausWarning = findViewById(R.id.statusbleShow);

        /// List All branofen button
        EditText search = findViewById(R.id.search);

        conAllDeviceList = findViewById(R.id.conAllDeviceList);
        rvBranofenSmartpassList = findViewById(R.id.rvBranofenSmartpassList);
        rvBranofenOtherDeviceList = findViewById(R.id.rvBranofenOtherDeviceList);
        allTicketList = findViewById(R.id.allTicketList);
        RecyclerView rvTicketList = findViewById(R.id.rvTicketList);
        homeimg = (ImageView) findViewById(R.id.homeimg);
        LinearLayout follow = (LinearLayout) findViewById(R.id.follow);
        LinearLayout menuTicket = (LinearLayout) findViewById(R.id.menuTicket);
        LinearLayout noti = (LinearLayout) findViewById(R.id.noti);
        LinearLayout profile = findViewById(R.id.profile);
        Button cancel = (Button) findViewById(R.id.cancel);
        TextView tvBleStatus = findViewById(R.id.tvBleStatus);
        this.conBranofenSmartPass = (LinearLayout) findViewById(R.id.conBranofenSmartPass);
        this.conBranofenOhterDevice = (LinearLayout) findViewById(R.id.conOtherBranofenDevices);

        this.btnResearved = (LinearLayout) findViewById(R.id.btn_reserave);
        this.tvReservedText = (TextView) findViewById(R.id.txt_Reserve);

        this.layoutBuildingInfo = findViewById(R.id.layoutBuildingInfo);
        this.layoutParkingFee = findViewById(R.id.layoutParkingFee);
        this.tvDistance = findViewById(R.id.tvDistance);
        this.menuDevice = (LinearLayout) findViewById(R.id.menuDevice);

        imgMenuReserve = findViewById(R.id.imgMenuReserve);

        this.imgMenuDivice = findViewById(R.id.imgMenuDevice);
        this.imgMenuMember = findViewById(R.id.imgMenuMember);
        this.tvMenuDevice = findViewById(R.id.tvMenuDevice);
        this.tvMenuMember = findViewById(R.id.tvMenuMember);

        menuMember = findViewById(R.id.menuMember);
        CardView btnSmartPass = findViewById(R.id.btnSmartPass);

        // The device list, ticket list, building info and place detail all start hidden.
        conAllDeviceList.setVisibility(View.GONE);

        // -- Adapter devive list
        rvBranofenOtherDeviceList.setLayoutManager(new LinearLayoutManager(this));
        rvBranofenSmartpassList.setLayoutManager(new LinearLayoutManager(this));
        // The adapters are given these list objects. Fill or clear the lists in place, since a
        // reassigned field would no longer be the list the adapter shows.
        this.sgcDataAdapter = new DeviceInfoDataAdapter(this, sgcDeviceInfos);
        this.bleDataAdapter = new DeviceInfoDataAdapter(this, bleDeviceInfos);

        rvBranofenSmartpassList.setAdapter(this.sgcDataAdapter);
        rvBranofenOtherDeviceList.setAdapter(this.bleDataAdapter);

        // ----- Adapter for list of ticket
        allTicketList.setVisibility(View.GONE);
        layoutBuildingInfo.setVisibility(View.GONE);
        rvTicketList.setLayoutManager(new LinearLayoutManager(this));
        this.ticketDataAdapter = new TicketInfoDataAdapter(this, ticketInfos);
        rvTicketList.setAdapter(this.ticketDataAdapter);

        rvBuildingVacantList.setLayoutManager(new LinearLayoutManager(this));
        this.buildingDataAdapter = new BuildingInfoDataAdapter(this, buildingInfos);
        rvBuildingVacantList.setAdapter(this.buildingDataAdapter);
        // -- Initial variables

        detailplace.setVisibility(View.GONE);

        this.my_profile = Cookie.RetrievedUserProfile(this);

        // -99 marks "no user". The advertisement handler checks for it.
        if (this.my_profile == null) {
            userId = -99;
        } else {
            userId = my_profile.getID();
        }

        playerId = Cookie.RetrievedPlayerId(this);

        manualShake = Cookie.RetrievedManualShake(this);

        this.mapMarkers = new ArrayList<>();

        this.mapViewType = VIEW_PLACE_INFO;
        // Both positions start at 0,0.
        this.savedLatLng = new LatLng(0.0, 0.0);
        this.currentLatLng = new LatLng(0.0, 0.0);
        homeimg.setImageDrawable(getResources().getDrawable(R.drawable.homeb));
        // Measured in seconds since 1970.
        this.lastTimeFetchTempDevice = Utils.getSecondSince1970();

        // The waiting dialog cannot be cancelled by back, by an outside touch or by its own
        // buttons, so whoever shows it must dismiss it.
        this.waitingDialog = new MaterialDialog.Builder(MainActivity.this)
                .content(R.string.text_waiting)
                .progress(true, 0)
                .autoDismiss(false)
                .build();

        this.waitingDialog.setCancelable(false);
        this.waitingDialog.setCanceledOnTouchOutside(false);

        //Set Language
        try {
            String language = Cookie.RetrievedLanguageString(this);
            Log.d("debug", "language =" + language);
            Utils.setLocale(MainActivity.this, language);
        } catch (Exception ex) {
        }

        audiomanager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        // MediaPlayer.create returns null when a resource cannot be prepared, so these players may
        // be null.
        mPlayer = MediaPlayer.create(this, R.raw.payment_success);
        mPlayer2 = MediaPlayer.create(this, R.raw.beep06);
        mPlayer3 = MediaPlayer.create(this, R.raw.beep);

        senSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        senAccelerometer = senSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

        // SENSOR_DELAY_FASTEST gives the highest event rate, so onSensorChanged runs very often
        // while registered.
        senSensorManager.registerListener(this, senAccelerometer, SensorManager.SENSOR_DELAY_FASTEST);

        // -- ENd init accellerometer

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);

        // The map callback is requested only when the fragment exists in the layout.
        if (mapFragment != null) {
            mapFragment.getMapAsync(this);
        }

        btnResearved.setOnClickListener(v -> handleReservedParking(this));
        btnNavigation.setOnClickListener(v -> handleOpenGoogleMap());

        // Tapping home only resets its icon.
        homeimg.setOnClickListener(v -> homeimg.setImageDrawable(getResources().getDrawable(R.drawable.homeb)));

        follow.setOnClickListener(v -> startActivity(new Intent(getApplication(), MemberListActivity.class)));

        noti.setOnClickListener(v -> startActivity(new Intent(getApplication(), Noti.class)));

        menuTicket.setOnClickListener(v -> {
            startActivity(new Intent(MainActivity.this, TicketActivity.class));
        });

        profile.setOnClickListener(v -> {
            Intent intent = new Intent(getApplication(), Profile2.class);

            // The flag and overridePendingTransition(0, 0) together suppress the open animation of
            // the profile screen.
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

                // ticketPosition must be the current index in ticketInfos, the same list the
                // adapter shows. A full refresh follows because the removal shifts every later
                // row.
                ticketInfos.remove(ticketPosition);
                ticketDataAdapter.notifyDataSetChanged();
            }

            @Override
            public void onClickMoreInfo(BookingCurrentTicket ticket, int ticketPosition) {

                RequestParkingFeeData(MainActivity.this, ticket.getDevice_type_id(), ticket.getDevice_id());

            }

            @Override
            public void onClickNav(BookingCurrentTicket ticket, int ticketPosition) {
                LatLng lng = new LatLng(ticket.getLat().floatValue(), ticket.getLon().floatValue());
                openGoogleMap(global.currentLatLng, lng);

            }

            @Override
            public void onTransferTicket(BookingCurrentTicket ticket, int position) {
                Gson gson = new Gson();
                Type type = new TypeToken<BookingCurrentTicket>() {
                }.getType();
                String infoMain = gson.toJson(ticket, type);

                Intent intent = new Intent(getApplicationContext(), TicketTransferActivity.class);
                // The ticket is sent as JSON under "infoMain". The transfer screen must use the
                // same key and type.
                intent.putExtra("infoMain", infoMain);
                startActivity(intent);
            }


        });
        // ******************************* END DEVICE SCAN CLICK EVENTS

        btn_favorite.setOnClickListener(v -> handleOnFavoriteClicked());

        this.menuDevice.setOnClickListener(v -> handleOnPlaceImageClicked());

        menuMember.setOnClickListener(v -> {
            // With more than one monthly-member entry, the user picks a zone, and both the member
            // list and the place list are passed on as JSON. Otherwise entry 0 alone is copied and
            // passed. That branch needs at least one entry, because get(0) throws on an empty
            // list.
            if (this.monthlyMemberDataInfos.size() > 1) {
                Intent intent = new Intent(getApplicationContext(), SelectZoneMemberActivity.class);
                Gson gson = new Gson();
                Type type = new TypeToken<List<MonthlyMemberDataInfo>>() {
                }.getType();


                Type typePlaceInfo = new TypeToken<List<PlaceInfoBriefDetail>>() {
                }.getType();
                String placeInfoList = gson.toJson(this.placeInfoBriefDetails, typePlaceInfo);
                String monthlyMemberList = gson.toJson(this.monthlyMemberDataInfos, type);

                // Extra keys "MemberSelected" and "PlaceInfo" must match what the started activity
                // reads. "MemberSelected" holds a list here but a single object in the other
                // branch.
                intent.putExtra("MemberSelected", monthlyMemberList);
                intent.putExtra("PlaceInfo", placeInfoList);

                startActivity(intent);

            } else {
                Intent intent = new Intent(getApplicationContext(), RegisterMemberActivity.class);
                Gson gson = new Gson();
                Type type = new TypeToken<MonthlyMemberDataInfo>() {
                }.getType();
                String monthlyMemberList = gson.toJson(new MonthlyMemberDataInfo(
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

                intent.putExtra("MemberSelected", monthlyMemberList);
                startActivity(intent);
            }

        });

        tvBleStatus.setOnClickListener(v -> {


            // Once BLUETOOTH_SCAN is granted, tapping the status enables Bluetooth and checks it
            // again. Otherwise the full permission set is asked for, but only when
            // checkRunTimePermission reports false.
            if (ActivityCompat.checkSelfPermission(MainActivity.this, Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_GRANTED) {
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
                    // The same request code and permission set are used here and in the start-up
                    // request below. Keep the two in step.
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

        // Scanning starts at once only if Bluetooth is already on. Otherwise the warning bar stays
        // visible until the user acts on it.
        if (this.bleController.isBleEnable()) {
            this.isBleEnable = true;

            bleStausWarning.setVisibility(View.GONE);
            Log.d("debug", "-----> start scan form init");
            startBleScan();
        } else {
            bleStausWarning.setVisibility(View.VISIBLE);
        }

        // The scan listener is attached after startBleScan may already have run.
        this.bleController.setOnBluetoothScanEvent(new BleController.BleScanListener() {
            @Override
            public void btReceiveAdvertisementData(BleAdvertisementDataInfo advertisementDataInfo) {

                // Advertisements are dropped while the device list is being updated, so the view
                // is not changed in the middle of that update.
                if (isUpdateDeviceView)
                    return;

                // Filter duplicate advertisement data
                if (isProcessAdvertisementData) return;
                // -99 is the user id given in onCreate when no stored profile exists, so
                // advertisements are ignored until a user is known.
                if (userId == -99) return;
                isProcessAdvertisementData = true;

                // Only advertisements whose data type is 255 go on. Any other type clears the
                // guard and returns.
                if (advertisementDataInfo.getDataType() != 255) {
                    isProcessAdvertisementData = false;
                    return;
                }
                // The device id is taken from the first two bytes of the advertisement payload.
                int deviceId = Utils.subByteArrayToInt(advertisementDataInfo.getAdvetiseData(), 0, 2);

                // Only ids 52651 to 52657 are handled. Any other id clears the guard and is
                // dropped.
                if ((deviceId == 52651)
                        || (deviceId == 52652)
                        || (deviceId == 52653)
                        || (deviceId == 52654)
                        || (deviceId == 52655)
                        || (deviceId == 52656) || (deviceId == 52657)
                ) {

                    // 52651 is passed to the handler with false and the other six ids with true.
                    // The timestamp is recorded the same way in both branches.
                    if (deviceId == 52651) {
                        lastTimeAdvertise = DateTime.GetCurrentDateTime("yyyy-MM-dd HH:mm:ss");
                        handleReceivedAdvertisementData(advertisementDataInfo, false, advertisementDataInfo.getRssi(), deviceId);
                    } else {
                        lastTimeAdvertise = DateTime.GetCurrentDateTime("yyyy-MM-dd HH:mm:ss");
                        handleReceivedAdvertisementData(advertisementDataInfo, true, advertisementDataInfo.getRssi(), deviceId);
                    }

                    // -- Reset Advertisement data

                    bleController.clearAdvertisementDataInfos();
                    isProcessAdvertisementData = false;
                } else {
                    isProcessAdvertisementData = false;
                    return;
                }

            }

            @Override
            public void btConnectSuccess(BluetoothGatt bluetoothGatt) {
                Log.d("debug", "***btConnectSuccess");
                // The connect, failure and timeout handlers each run on a fresh thread, not on the
                // thread that calls back. Code inside them must not touch views directly.
                // Disconnect is handled inline.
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

                // Null readings are dropped. Each reading is broadcast as JSON under action
                // global.SAFETY_RSSI with extra "RSSI". Receivers must parse it back as
                // BleRssiDataInfo.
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

        callMainThread = new Thread(CallMainThread);
        callMainThread.start();

        try {
            // Map setup failures are only logged.
            MapsInitializer.initialize(this.getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // All success counters are reset before the load events are posted, so handlers of those
        // events start from zero.
        apiCallSuccess.setPlaceInfoBrief(0);
        apiCallSuccess.setPlaceInfoDetail(0);
        apiCallSuccess.setTicket(0);
        apiCallSuccess.setAccessability(0);
        apiCallSuccess.setCreditCard(0);
        apiCallSuccess.setNotiMsg(0);

        // Posting these four events starts the initial loads of place briefs, tickets,
        // accessibility and notifications. Subscribers run on the EventBus registration made
        // above.
        EventBus.getDefault().post(new PlaceInfoBriefActionEvent(true));
        EventBus.getDefault().post(new TicketActionEvent(true));
        EventBus.getDefault().post(new AccessabilityActionEvent(true));
        EventBus.getDefault().post(new NotificationEvent(true));
        // -- Register notification player id

        NotificationPlayerIdInfo notificationPlayerIdInfo = new NotificationPlayerIdInfo();

        BranofenApi branofenApi = new BranofenApi();
        // The stored player id is sent. On status 200 the stored value is replaced with
        // global.playerid, not with the value that was sent.
        branofenApi.Post_NotificationPlayerId(this.userId, Cookie.RetrievedPlayerId(this), notificationPlayerIdInfo, (statusCode) -> {
            if (statusCode == 200) {
                Cookie.SavePlayerId(MainActivity.this, global.playerid);
            }
        });

        BranofenApi api = new BranofenApi();
        api.BranofenAPP(this, 1, "4.1.12.0", (versionInfo, statusCode) -> {
            // The force-update dialog is shown only on status 200 with the force flag set. Any
            // other response lets the app go on.
            if (statusCode == 200 && versionInfo.isIsforce()) {
                AlertDialog myDiag = new AlertDialog(MainActivity.this, 999, "", getString(R.string.Text_ForceUpdate_Detail1) + versionInfo.getVersion() + getString(R.string.Text_ForceUpdate_Detail2), getString(R.string.Text_ForceUpdate_Header), new AlertDialog.AlertListener() {
                    @Override
                    public void on_acceptLogout(int type_Code) {

                    }

                    @Override
                    public void onErrorClose() {
                        // Closing the force-update dialog starts a fresh MainActivity and clears
                        // the task's other activities with finishAffinity.
                        startActivity(new Intent(MainActivity.this, MainActivity.class));
                        finishAffinity();
                    }

                });
                myDiag.show(getSupportFragmentManager(), "alert_dialog");
            }
        });

        // The payment SDK is set up for the production environment each time this activity is
        // created.
        PGWSDK.initialize(new PGWSDKParamsBuilder(this, APIEnvironment.Production).build());
    }

}
