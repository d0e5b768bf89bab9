package com.branofen.production;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.hardware.SensorEventListener;
import android.os.SystemClock;
import android.util.Log;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.branofen.production.API.BranofenApi;
import com.branofen.production.Bluetooth.BleController;
import com.branofen.production.DataInfo.ApiCallSuccess;
import com.branofen.production.DataInfo.BleDeviceInfo;
import com.branofen.production.DataInfo.BookingCurrentTicket;
import com.branofen.production.DataInfo.DataToDevice;
import com.branofen.production.DataInfo.MobileToServer;
import com.branofen.production.DataInfo.UserProfile;
import com.branofen.production.DataInfo.VisitPlaceInfo;
import com.branofen.production.Dialog.AlertDialog;
import com.branofen.production.Dialog.TwoChoiceDialog;
import com.branofen.production.EventBus.TicketActionEvent;
import com.branofen.production.Utils.Cookie;
import com.branofen.production.Utils.DateTime;
import com.branofen.production.Utils.UserLog;
import com.branofen.production.Utils.global;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

import ru.nikartm.support.ImageBadgeView;

public class MainActivity extends AppCompatActivity implements OnMapReadyCallback, SensorEventListener, LifecycleObserver {
    //[3] Bluetooth
    private BleController bleController;
    final List<BleDeviceInfo> bleDeviceInfos = new ArrayList<>();
    final List<BleDeviceInfo> sgcDeviceInfos = new ArrayList<>();
    Boolean isConnectingToDevice;
    MaterialDialog waitingDialog;

    //[14] Background
    Timer myTimer;

    String lastTimeAdvertise;

    Integer userId;

    private final ApiCallSuccess apiCallSuccess = new ApiCallSuccess();

    BleDeviceInfo bleDeviceInfo_Connected;

    boolean openOnProcess;
    boolean isCmdSuccess;

    /**
     * Without a stored profile this returns without a request and leaves the accessibility status
     * unchanged; a 200 response sets status 2 and any other response sets 3.
     */
    public void Request_AccessabilityData(Context context) {
        UserProfile myProfile = Cookie.RetrievedUserProfile(context);
        if (myProfile == null) {
            return;
        }
        Integer id = myProfile.getID();
        String player_id = Cookie.RetrievedPlayerId(context);
        new BranofenApi().Request_Accessability(context, id, player_id, (accessability_data, response) -> {
            if (response == 200) {
                apiCallSuccess.setAccessability(2);
                // A 200 response with null data clears the stored accessibility rather than
                // keeping the old value.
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

    public void Request_CreditCardData(Context context) {
        UserProfile myProfile = Cookie.RetrievedUserProfile(context);
        if (myProfile == null) {
            return;
        }
        Integer id = myProfile.getID();
        new BranofenApi().RequestGetCreditCard(context, id, (myCardInfos, response) -> {
            if (response == 200) {
                apiCallSuccess.setCreditCard(2);
                // On a 200 response the card list is expected to be non-null, and an empty list
                // clears the stored cards.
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

    final void handleSmartpassCurrentTicket(final Context context, final BleDeviceInfo bleDeviceInfo) {
        final BookingCurrentTicket currentTicket = new BookingCurrentTicket();
        currentTicket.setDevice_type_id((int) bleDeviceInfo.getDeviceType());
        currentTicket.setDevice_id(bleDeviceInfo.getDeviceId());
        currentTicket.setZone_id(bleDeviceInfo.getZoneID());
        currentTicket.setLot_name(bleDeviceInfo.getName());
        // The device time arrives as "yy-MM-dd HH:mm:ss" and is stored with a four-digit year and
        // a 'T' separator.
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

                // tempIndex is the position of the first ticket with this zone, so only that one
                // ticket is removed even if several share the zone.
                if (isFound) {
                    try {
                        currentTicketList.remove(tempIndex);
                    } catch (Exception e) {
                        //
                    }
                    UserLog.SaveMyCurrentTicket(context, currentTicketList);
                    // The badge count is written to storage and read back on the UI thread, so the
                    // view shows the stored value rather than the local list size.
                    Cookie.SaveBadgeParking(context, currentTicketList.size());
                    runOnUiThread(() -> imageBadgeParking.setBadgeValue(Cookie.RetrieveBadgeParking(MainActivity.this)));
                    open = false;
                }
                if (!open) {
                    return;
                }
            }
            default: {
                List<BookingCurrentTicket> currentTicketList = UserLog.RetrievedMyCurrentTicket(context);
                boolean isFound = false;

                // Tickets are deduplicated by device id together with device type; a repeat open
                // of the same device adds nothing and leaves the badge unchanged.
                for (BookingCurrentTicket bookingCurrentTicket : currentTicketList) {
                    if (currentTicket.getDevice_id().equals(bookingCurrentTicket.getDevice_id()) &&
                            currentTicket.getDevice_type_id().equals(bookingCurrentTicket.getDevice_type_id())) {
                        isFound = true;
                        break;
                    }
                }
                if (!isFound) {
                    currentTicketList.add(currentTicket);
                    UserLog.SaveMyCurrentTicket(context, currentTicketList);
                    Cookie.SaveBadgeParking(context, currentTicketList.size());
                    runOnUiThread(() -> imageBadgeParking.setBadgeValue(Cookie.RetrieveBadgeParking(MainActivity.this)));
                }
            }
        }
    }

    private void fetchTempDevice() {
    }

    //App in background!
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onAppBackgrounded() {
        //App in background
        global.appInBackground = true;
        // Scan results are dropped while in the background so stale devices are not acted on after
        // returning.
        sgcDeviceInfos.clear();
        bleDeviceInfos.clear();
        // A cancelled Timer cannot be scheduled again, which is why startTimer creates a new one
        // on each ON_START.
        myTimer.cancel();
    }

    //App in foreground!
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onAppForegrounded() {
        // App in foreground
        startTimer();
        ActivityManager mActivityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        ComponentName componentName = mActivityManager.getRunningTasks(1).get(0).topActivity;
        // This is true only when the top activity is none of Register.Register, Register.OTP or
        // MainActivity.
        global.statusAppToGoMain = (!componentName.getShortClassName().contains("Register.Register")
                && !componentName.getShortClassName().contains("Register.OTP") && !componentName.getShortClassName().contains("MainActivity"));
        TicketActionEvent ticketEvent = new TicketActionEvent(true);
        // A ticket refresh event is posted every time the app returns to the foreground.
        EventBus.getDefault().post(ticketEvent);
    }

    private void startTimer() {
        myTimer = new Timer();
        myTimer.schedule(new TimerTask() {
            @Override
            public void run() {

                // This runs on the Timer thread every 15000 ms, with the first run immediately,
                // and does nothing until an advertisement time has been recorded.
                if (lastTimeAdvertise == null) {
                    return;
                }
                String strCurrentTime = DateTime.GetCurrentDateTime("yyyy-MM-dd HH:mm:ss");
                Date currentT = DateTime.ConvertStringToDateTime(strCurrentTime, "yyyy-MM-dd HH:mm:ss");
                Date date = DateTime.ConvertStringToDateTime(lastTimeAdvertise, "yyyy-MM-dd HH:mm:ss");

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

                // Each matching device is copied into a new BleDeviceInfo, so later scan updates
                // to bleDeviceInfos do not change the device picked below.
                List<BleDeviceInfo> blockerDevice = new ArrayList<>();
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

                if (blockerDevice.size() == 0) {
                    return;
                }
                // Only the last blocker device in scan order is used for the request.
                byte deviceType = blockerDevice.get(blockerDevice.size() - 1).getDeviceType();
                int deviceId = blockerDevice.get(blockerDevice.size() - 1).getDeviceId();

                // Request building info at most once every 2 minutes
                boolean isSuccess = true;
                // The 120000 ms throttle applies only when visit info is already stored and a
                // previous request time exists; otherwise a request is sent on every tick that
                // gets this far.
                if (visitPlaceLists != null) {
                    String preTimeLastReqBuildingInfo = Cookie.RetrivedTimeLastReqBuildingInfo(getApplicationContext());
                    if (preTimeLastReqBuildingInfo != null) {
                        Date lastRQBuildingDate = DateTime.ConvertStringToDateTime(preTimeLastReqBuildingInfo, "yyyy-MM-dd HH:mm:ss");
                        // Math.abs makes a stored time that lies in the future count as elapsed
                        // time too.
                        diff = Math.abs(currentT.getTime() - lastRQBuildingDate.getTime());
                        isSuccess = diff > 120000;
                    }
                }
                if (!isSuccess) {
                    return;
                }

                new BranofenApi().RequestBuildingInfo(getApplicationContext(), (int) deviceType, deviceId, userId, (bookingBuilDingLists, response) -> {
                    String dateNow = DateTime.GetCurrentDateTime("yyyy-MM-dd HH:mm:ss");
                    // The request time is saved for every response, including failures, so a
                    // failed request still holds off the next one for two minutes.
                    Cookie.SaveTimeLastReqBuildingInfo(getApplicationContext(), dateNow);
                    List<VisitPlaceInfo> visitPlaceList = new ArrayList<>();
                    // Stored visit info is replaced only by a 200 response with at least one
                    // building; otherwise the previous value stays.
                    if (response == 200 && bookingBuilDingLists != null && bookingBuilDingLists.size() != 0) {
                        for (int i = 0; i < bookingBuilDingLists.size(); i++) {
                            VisitPlaceInfo visitPlaceInfo = new VisitPlaceInfo(bookingBuilDingLists.get(i).getBuilding_id(),
                                    bookingBuilDingLists.get(i).getReserved_device_id(),
                                    bookingBuilDingLists.get(i).getReserved_device_type(),
                                    DateTime.GetCurrentDateTime("yyyy-MM-dd HH:mm:ss"));
                            visitPlaceList.add(visitPlaceInfo);
                        }
                        Cookie.SaveVisitPlaceInfo(getApplicationContext(), visitPlaceList);
                        visitPlaceList.clear();
                    }
                });
            }
        }, 0, 15000);
    }

    final void dialogReconnectDevice(boolean sound) {

        // No dialog is shown while the app is in the background, and the dialog itself is built on
        // the UI thread.
        if (!global.appInBackground) {
            runOnUiThread(() -> {
                String alertTitle = getResources().getString(R.string.title_retry_connection);
                // The sound flag only selects the title, choosing between a retry message and a
                // not-found message.
                if (!sound) {
                    alertTitle = getResources().getString(R.string.title_bt_device_notfound);
                }

                AlertDialog dialogFragment = new AlertDialog(getApplicationContext(), 200, alertTitle, "", new AlertDialog.AlertDialogListener() {
                    @Override
                    public void OnClickButtonListener() {
                        // The retry uses bleDeviceInfo_Connected as it is at click time, not as it
                        // was when the dialog opened.
                        openBleAdvertise(bleDeviceInfo_Connected, OPEN_GATE_REQUEST);
                    }
                });
                dialogFragment.show(getSupportFragmentManager(), "alert_dialog");
            });
        }
    }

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

    }

    private void OpenBlockerWithApi(final BleDeviceInfo bleDeviceInfo_Connected, byte cmd_type) {
        // Only device type 18 is opened through the server; all other types return without a
        // request.
        if (bleDeviceInfo_Connected.getDeviceType() != 18) {
            return;
        }
        // The device time is sent as an ISO timestamp that includes the zone offset.
        String current_time = DateTime.ConvertToStringDateTime(bleDeviceInfo_Connected.geteDateTime(), "yy-MM-dd HH:mm:ss", "yyyy-MM-dd'T'HH:mm:ssXXX");
        DataToDevice dataToDevice = new DataToDevice(cmd_type, current_time, userId);
        MobileToServer mobileToServer = new MobileToServer(bleDeviceInfo_Connected.getDeviceId(), bleDeviceInfo_Connected.getDeviceType(), dataToDevice);
        new BranofenApi().SendDataToDeviceAPI(getApplicationContext(), mobileToServer, response -> {
            if (response == 200) {
                waitingDialog.dismiss();
                isCmdSuccess = true;
            }
        });
    }

    private void OpenSmartPassWithApi(final BleDeviceInfo bleDeviceInfo_Connected) {
        // Only device types 15, 16 and 17 are opened online.
        if (bleDeviceInfo_Connected.getDeviceType() != 15 && bleDeviceInfo_Connected.getDeviceType() != 16 && bleDeviceInfo_Connected.getDeviceType() != 17) {
            return;
        }

        String current_time = DateTime.ConvertToStringDateTime(bleDeviceInfo_Connected.geteDateTime(), "yy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm:ss");
        // The time is reduced to its HHmmss digits as an int, so 14:05:09 becomes 140509 and
        // 09:05:09 becomes 90509 because the leading zero is lost.
        String current_time_Conver = DateTime.ConvertToStringDateTime(bleDeviceInfo_Connected.geteDateTime(), "yy-MM-dd HH:mm:ss", "HHmmss");
        int current_Time_Digit = Integer.parseInt(current_time_Conver);
        new BranofenApi().OpenBarrierOnlineAPI(getApplicationContext(), bleDeviceInfo_Connected.getDeviceId(), bleDeviceInfo_Connected.getDeviceType(), userId, current_time, current_Time_Digit, response -> {
            if (response == 200) {
                waitingDialog.dismiss();
                isCmdSuccess = true;
                // A successful open also updates the stored tickets, which for device type 16 may
                // remove the ticket of the same zone.
                handleSmartpassCurrentTicket(MainActivity.this, bleDeviceInfo_Connected);
            }
        });
    }

    // Waits up to 7 seconds for the command to succeed, otherwise checks the device status from the scan
    private void checkProcessSuccess() {
        new Thread(() -> {
            boolean isSuccess = false;

            try {
                long start = System.currentTimeMillis();
                long end = start;
                boolean isTimeout = false;
                while (!isCmdSuccess) {
                    // isCmdSuccess is polled every 200 ms and the wait ends after 7000 ms.
                    if (end - start > (1000 * 7)) {
                        isTimeout = true;
                        break;
                    }
                    end = System.currentTimeMillis();
                    Thread.sleep(200);
                }

                if (isTimeout) {
                    bleController.disconnect();
                    startBleScan();
                    // After the scan restarts, this waits one second so fresh advertisements can
                    // update the device list before its status is checked.
                    SystemClock.sleep(1000);
                    switch (bleDeviceInfo_Connected.getDeviceType()) {
                        case 8:
                        case 9:
                        case 10:
                        case 11:
                        case 18:
                            Log.w("ConnectionTimeOutThread", "blocker ");
                            for (BleDeviceInfo key : bleDeviceInfos) {
                                if (key.getDeviceId() == bleDeviceInfo_Connected.getDeviceId()) {
                                    // A matching device's status is checked up to 5 times, 500 ms
                                    // apart, which gives about 2.5 s for it to report 1 or 2.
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
                    if (!isSuccess) {
                        bleController.disconnect();
                        startBleScan();
                        if (bleDeviceInfo_Connected != null) {
                            // For device type 20 a failure shows no retry dialog and only resets
                            // the connection state.
                            if (bleDeviceInfo_Connected.getDeviceType() != 20) {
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
                } else {
                    // The command succeeded within the wait, so the user gets a beep and a 300 ms
                    // vibration and the connection state is reset for the next device.
                    play_LightBeep();
                    DoVibrator(300);
                    bleDeviceInfo_Connected = null;
                    startBleScan();
                    isConnectingToDevice = false;
                    openOnProcess = false;
                    isSuccess = false;
                }

                // The dialog is dismissed on the UI thread because this code runs on a worker
                // thread.
                runOnUiThread(() -> waitingDialog.dismiss());
            } catch (Exception e) {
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

    private ImageBadgeView imageBadgeParking;

}
