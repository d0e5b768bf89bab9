package com.branofen.production;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.hardware.SensorEventListener;
import android.util.Log;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LifecycleObserver;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.gson.Gson;
import com.branofen.production.API.BranofenApi;
import com.branofen.production.Botton_Menu.Profile2;
import com.branofen.production.DataInfo.BleDeviceInfo;
import com.branofen.production.DataInfo.BookingCurrentTicket;
import com.branofen.production.DataInfo.ReqAccessabilityInfo;
import com.branofen.production.DataInfo.UserProfile;
import com.branofen.production.DeviceView.DeviceViewActivity;
import com.branofen.production.DeviceView.SmartPassViewActivity;
import com.branofen.production.Dialog.AlertDialog;
import com.branofen.production.EventBus.DeviceViewActionEvent;
import com.branofen.production.Register.Payment.PaymentRegisterActivity;
import com.branofen.production.Utils.DateTime;
import com.branofen.production.Utils.Device;
import com.branofen.production.Utils.UserLog;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Main screen. handleOnSelectedDevice routes a chosen BLE device through its checks, and smartpass
 * devices follow different rules from blocker devices.
 */
public class MainActivity extends AppCompatActivity implements OnMapReadyCallback, SensorEventListener, LifecycleObserver {


    /**
     * Passed with userId to every fee request.
     */
    private String playerId;

    /**
     * In the smartpass path, a non-empty list is needed to show the fee dialog or open
     * SmartPassViewActivity. An empty list sends the device out as an EventBus event instead.
     */
    final List<BleDeviceInfo> sgcDeviceInfos;

    MaterialDialog waitingDialog;


    Integer userId;

    /**
     * null means the user is not registered. Device selection then only prompts for the profile.
     */
    UserProfile my_profile;

    BluetoothDevice periperal;

    /**
     * Checks run in this order: registration, a stored card for card-using devices, then the
     * smartpass or blocker rules. Each refusal shows a dialog and returns, so no screen opens and
     * no fee is requested. info is changed in place, and the password, anti-passback and eDateTime
     * set here are what the next screen or event receives.
     */
    private void handleOnSelectedDevice(Context context, BleDeviceInfo info) {
        Log.d("debug", "-----------------------");

        // A missing profile stops all device handling. OK opens Profile2, and Close does nothing.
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
            Request_CreditCardData(context);
            // The stored list is read right after the request is issued. An empty list stops here
            // with a prompt to register a card.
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




        // This is set before any check, so periperal holds the selected device even when a later
        // check returns early.
        periperal = info.getPeriperal();




        /**********************************************************************************
         * Smartpass System
         **********************************************************************************/
        if (Device.Find_Smartpass_AllDevice(info.getDeviceType())) {
            // Whether the fee has to be requested from the server even when a key is present
            boolean isRequestFee = false;

            periperal = info.getPeriperal();

            // Device type 6 skips the zone checks
            if (info.getDeviceType() != 6) {
                // Zone type 1 looks up the stored access list, and type 3 relies on the
                // anti-passback already on info. Type 2 and any unlisted value add no check.
                switch (info.getZonetype()) {
                    case 1:
                        List<ReqAccessabilityInfo> accessArrayList = UserLog.RetrievedMyAccessability(MainActivity.this);
                        boolean isAccess = false;
                        // 스마트 ACCESS  토큰및 비밀번호가 있는지 루프돌면서 확인한다.
                        if(accessArrayList.size()>0) {
                            for (ReqAccessabilityInfo item : accessArrayList) {
                                // Only zone-wide entries count here: device type and device id
                                // both 0, the zone equal to this device's zone, and zone 0
                                // excluded so an unset zone never matches. Unlike the blocker
                                // lookup, per-device entries are ignored.
                                if (item.getDevice_type().equals(0) && item.getDevice_id().equals(0) && item.getZone_id().equals(info.getZoneID()) && !item.getZone_id().equals(0)) {
                                    info.setPassword(item.getKey());
                                    info.setAntiPassback(item.getAnti_passback().byteValue());
                                    isAccess = true;
                                    break;
                                }
                            }
                        }
                        if (isAccess) {
                            // An access entry was found. Tickets are checked only when that entry
                            // set a nonzero anti-passback, and the fee request then depends on the
                            // key alone.
                            if (info.getAntiPassback() != 0) {
                                // Anti-passback: check the current tickets of this zone
                                List<BookingCurrentTicket> ticketArrayList = UserLog.RetrievedMyCurrentTicket(context);

                                // Tickets of type 12 or 15 in this zone decide the outcome. Types
                                // 12 and 15 are refused when such a ticket exists, and types 13
                                // and 16 are refused when none exists. Any other device type
                                // passes without a check.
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
                            // The list is read right after the refresh is issued, so it holds
                            // whatever UserLog has stored at that moment.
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
                                    // Past the check, types 12 and 15 always go to the server for
                                    // a fee, even with a key. Types 13 and 16 leave isRequestFee
                                    // false, and every other type sets it in the default branch.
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
                    case 2:
                        break;
                    case 3:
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

            // A null password and an empty password both count as no key.
            if(info.getPassword()==null || info.getPassword().equals("")){
                isKey = false;
            }

            // The server is asked whenever info carries no key or the zone checks set
            // isRequestFee; only a stored key with no fee demand skips the request. Device type 6
            // and zone types 2 and 3 never set isRequestFee, so for them the key alone decides.
            if (!isKey || isRequestFee) {
                // waitingDialog must already exist when this runs. It stays up until the callback
                // dismisses it.
                waitingDialog.show();
                BranofenApi branofenApi = new BranofenApi();
                // 1. smartpass Server에게 request fee / permission 정보 요청
                branofenApi.RequestFeeInfo(context, (int) info.getDeviceType(), info.getDeviceId(), userId, playerId, (feeInfo, apiResult) -> {
                    // This is dismissed first in the callback, so every result path, errors
                    // included, clears the dialog shown before the request.
                    waitingDialog.dismiss();
                    // 정상 처리
                    if (apiResult == 200) {
                        if (feeInfo != null) {
                            if (feeInfo.getLot_status().equals(0)) {
                                String messages = getResources().getString(R.string.Parking_rates) + " " + feeInfo.getFee_info();

                                if (UserLog.RetrievedCreditCard(context).size() > 0) {
                                    // The fee dialog is shown only while sgcDeviceInfos has items.
                                    // With an empty list and a card on file, the reply produces no
                                    // dialog.
                                    if(sgcDeviceInfos.size()>0) {
                                        AlertDialog dlg = new AlertDialog(context, apiResult, messages, "", new AlertDialog.iDialogEventListener() {
                                            @Override
                                            public void onClose() {
                                                // The list is checked again because it can change
                                                // between showing the dialog and closing it. The
                                                // first item is dropped only on close, not on OK.
                                                if(sgcDeviceInfos.size()>0) {
                                                    sgcDeviceInfos.remove(0);
                                                }
                                            }

                                            @Override
                                            public void onOK() {
                                                // The time is taken when the user confirms, not when
                                                // the reply arrived. "yy-MM-dd HH:mm:ss" yields a
                                                // two-digit year and 24-hour time, 17 characters in
                                                // all.
                                                info.seteDateTime(DateTime.GetCurrentDateTime("yy-MM-dd HH:mm:ss"));
                                                Intent intent = new Intent(MainActivity.this, SmartPassViewActivity.class);
                                                // The whole info travels as Gson JSON under
                                                // "ble_device_info", including the key,
                                                // anti-passback and time set above. Renaming the
                                                // extra or a BleDeviceInfo field changes what the
                                                // next screen receives.
                                                intent.putExtra("ble_device_info", new Gson().toJson(info, BleDeviceInfo.class));
                                                startActivity(intent);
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
                                // Any lot status other than 0 ends here. Both buttons start
                                // MainActivity again.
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
                        // This path has no separate case for 0, so a network failure shows
                        // Server_fail here, unlike the blocker path.
                        dialog.show(getSupportFragmentManager(), "alert_dialog");
                    }
                });
            } else if (sgcDeviceInfos.size() > 0) {
                // With a key and no fee demand, the server is skipped. Items in sgcDeviceInfos
                // open SmartPassViewActivity; otherwise the device is handed on as an event.
                info.seteDateTime(DateTime.GetCurrentDateTime("yy-MM-dd HH:mm:ss"));
                Intent intent = new Intent(MainActivity.this, SmartPassViewActivity.class);
                intent.putExtra("ble_device_info", new Gson().toJson(info, BleDeviceInfo.class));
                startActivity(intent);
            } else {
                info.seteDateTime(DateTime.GetCurrentDateTime("yy-MM-dd HH:mm:ss"));
                DeviceViewActionEvent event = new DeviceViewActionEvent();
                event.setBleDeviceInfo(info);
                // The action byte and the timestamped info go out on the default EventBus. No
                // screen is opened from this path.
                event.setAction((byte) 49);
                EventBus.getDefault().post(event);
            }
        }
        /**********************************************************************************
         * Blocker System
         **********************************************************************************/
        else {
            periperal = info.getPeriperal();

            // Only blocker devices whose status is 0 or 3 go through the token, anti-passback and
            // fee checks. Every other device opens DeviceViewActivity directly at the end.
            if (Device.Find_Blocker_AllDevice(info.getDeviceType()) && (info.getStatus() == 0 || info.getStatus() == 3)) {
                // Both start true. Zone types other than 1 therefore skip the token fallback, and
                // zone types other than 1 and 3 skip anti-passback.
                boolean isAccessAntiPassback = true;
                boolean isAccessToken = true;

                switch (info.getZonetype()) {
                    case 1:
                        List<ReqAccessabilityInfo> accessArrayList = UserLog.RetrievedMyAccessability(MainActivity.this);
                        boolean isAccess = false;
                        // 스마트 ACCESS  토큰및 비밀번호가 있는지 루프돌면서 확인한다.
                        if(accessArrayList.size() > 0) {
                            for (ReqAccessabilityInfo item : accessArrayList) {
                                // The first entry in list order wins. It can be a per-device entry
                                // matching both type and id, or a zone-wide entry (type and id 0,
                                // nonzero zone equal to this zone).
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
                        // This is read after the lookup, so a matched entry's anti-passback
                        // replaces the value the device reported. With no match, the device's own
                        // value stays.
                        isAccessAntiPassback = (info.getAntiPassback() == 0);

                        if (!isAccess) {
                            // No access token: take the key from a current ticket of this device
                            List<BookingCurrentTicket> ticketArrayList = UserLog.RetrievedMyCurrentTicket(context);
                            // This stays false unless a current ticket for this same device id
                            // with a blocker type supplies the key. An empty or null list leaves
                            // it false.
                            isAccessToken = false;
                            if(ticketArrayList!=null) {
                                if (ticketArrayList.size() > 0) {
                                    for (BookingCurrentTicket item : ticketArrayList) {
                                        // The ids are compared as ints, and the ticket's type must
                                        // also be a blocker type for its key to be taken.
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
                        // Zone type 3 uses only the anti-passback the device reported, with no
                        // access list lookup. Zone type 2 applies no check.
                        isAccessAntiPassback = (info.getAntiPassback() == 0);
                        break;
                }

                boolean isKey = true;

                if(info.getPassword()==null || info.getPassword().equals("")){
                    isKey = false;
                }

                // Anti-passback: refuse when a ticket is already parked in this zone
                if (!isAccessAntiPassback) {
                    // The type of the scanned device plays no part here. Any blocker-type ticket
                    // in the same zone refuses it, whichever device the ticket belongs to.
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

                // The request is made when the key is missing or no token was found. Zone types 2
                // and 3 keep isAccessToken at its default of true, so for them only a missing key
                // triggers it.
                if (!isKey || !isAccessToken) {
                    waitingDialog.show();
                    BranofenApi branofenApi = new BranofenApi();
                    // 1. smartpass Server에게 request fee / permission 정보 요청
                    branofenApi.RequestFeeInfo(context, (int) info.getDeviceType(), info.getDeviceId(), userId, playerId, (feeInfo, apiResult) -> {
                        waitingDialog.dismiss();
                        // 정상 처리
                        if (apiResult == 200) {
                            if (feeInfo != null) {
                                // Lot status 0, and any value other than 1 or 2, show the fee and
                                // open DeviceViewActivity on OK when a card is stored. Status 1
                                // does the same while the device status is 0 or 3, and otherwise
                                // shows ThisLotFull. Status 2 refuses.
                                if (feeInfo.getLot_status().equals(0)) {
                                    String messages = getResources().getString(R.string.Parking_rates) + " " + feeInfo.getFee_info();

                                    if (UserLog.RetrievedCreditCard(context).size() > 0) {
                                        AlertDialog dlg = new AlertDialog(context, apiResult, messages, "", info.getName(), new AlertDialog.iDialogEventListener() {
                                            @Override
                                            public void onClose() {
                                            }

                                            @Override
                                            public void onOK() {
                                                info.seteDateTime(DateTime.GetCurrentDateTime("yy-MM-dd HH:mm:ss"));
                                                Intent intent = new Intent(MainActivity.this, DeviceViewActivity.class);
                                                intent.putExtra("ble_device_info", new Gson().toJson(info, BleDeviceInfo.class));
                                                startActivity(intent);
                                            }
                                        });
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
                                    if (info.getStatus() == 0 || info.getStatus() == 3) {
                                        String messages = getResources().getString(R.string.Parking_rates) + " " + feeInfo.getFee_info();

                                        if (UserLog.RetrievedCreditCard(context).size() > 0) {
                                            AlertDialog dlg = new AlertDialog(context, apiResult, messages, "", info.getName(), new AlertDialog.iDialogEventListener() {
                                                @Override
                                                public void onClose() {
                                                }

                                                @Override
                                                public void onOK() {
                                                    info.seteDateTime(DateTime.GetCurrentDateTime("yy-MM-dd HH:mm:ss"));
                                                    Intent intent = new Intent(MainActivity.this, DeviceViewActivity.class);
                                                    intent.putExtra("ble_device_info", new Gson().toJson(info, BleDeviceInfo.class));
                                                    startActivity(intent);
                                                }
                                            });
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
                                        AlertDialog dlg = new AlertDialog(context, apiResult, messages, "", info.getName(), new AlertDialog.iDialogEventListener() {
                                            @Override
                                            public void onClose() {
                                            }

                                            @Override
                                            public void onOK() {
                                                info.seteDateTime(DateTime.GetCurrentDateTime("yy-MM-dd HH:mm:ss"));
                                                Intent intent = new Intent(MainActivity.this, DeviceViewActivity.class);
                                                intent.putExtra("ble_device_info", new Gson().toJson(info, BleDeviceInfo.class));
                                                startActivity(intent);

                                            }
                                        });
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
                                // Unlike the other paths that open a device screen, this one sends
                                // info without refreshing eDateTime.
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
                    // Key and token are both present, so the server is skipped and the device view
                    // opens with a fresh time.
                    info.seteDateTime(DateTime.GetCurrentDateTime("yy-MM-dd HH:mm:ss"));
                    Intent intent = new Intent(MainActivity.this, DeviceViewActivity.class);
                    intent.putExtra("ble_device_info", new Gson().toJson(info, BleDeviceInfo.class));
                    startActivity(intent);
                }
            } else {
                // Non-blocker devices, and blockers in a status other than 0 or 3, open the device
                // view with no token, anti-passback or fee check.
                info.seteDateTime(DateTime.GetCurrentDateTime("yy-MM-dd HH:mm:ss"));
                Intent intent = new Intent(MainActivity.this, DeviceViewActivity.class);
                intent.putExtra("ble_device_info", new Gson().toJson(info, BleDeviceInfo.class));
                startActivity(intent);
            }
        }

    }
}
