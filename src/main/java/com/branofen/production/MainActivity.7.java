package com.branofen.production;

import android.annotation.SuppressLint;
import android.hardware.SensorEventListener;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LifecycleObserver;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.branofen.production.Adapter.DeviceInfoDataAdapter;
import com.branofen.production.DataInfo.BleDeviceInfo;
import com.branofen.production.DataInfo.BookingCurrentTicket;
import com.branofen.production.DataInfo.MyBranofenDevice;
import com.branofen.production.DataInfo.MyPermanentDevice;
import com.branofen.production.DataInfo.MyTempDevice;
import com.branofen.production.DataInfo.ReqAccessabilityInfo;
import com.branofen.production.Utils.Cookie;
import com.branofen.production.Utils.Device;
import com.branofen.production.Utils.UserLog;
import com.branofen.production.Utils.Utils;
import java.util.ArrayList;
import java.util.List;

/**
 * Besides the map, sensor and lifecycle callbacks it declares, this part keeps the two
 * scanned-device lists on screen and decides whether a scanned device can be used.
 */
public class MainActivity extends AppCompatActivity implements  OnMapReadyCallback, SensorEventListener, LifecycleObserver {

    /**
     * Holds every device whose type is not 6 or 12 to 17. It is cleared and refilled whenever its
     * content changes, and bleDataAdapter is notified afterwards.
     */
    final List<BleDeviceInfo> bleDeviceInfos;
    /**
     * Holds devices of type 6 or 12 to 17. It is cleared and refilled whenever its content
     * changes, and sgcDataAdapter is notified afterwards.
     */
    final List<BleDeviceInfo> sgcDeviceInfos;
    private DeviceInfoDataAdapter sgcDataAdapter;
    private DeviceInfoDataAdapter bleDataAdapter;
    private RecyclerView rvBranofenSmartpassList;
    private RecyclerView rvBranofenOtherDeviceList;
    private LinearLayout conAllDeviceList;
    private LinearLayout conBranofenSmartPass;
    private LinearLayout conBranofenOhterDevice;

    /**
     * Seconds since 1970 of the last fetchTempDevice call. Starting at 0 makes the first throttle
     * check pass.
     */
    private long lastTimeFetchTempDevice = 0;

    // Keeps only the devices that were seen within the last 10 seconds.
    private List<BleDeviceInfo> filterActiveBleDevice(List<BleDeviceInfo> devices) {
        List<BleDeviceInfo> activeDevices = new ArrayList<>();
        // Seconds, the same unit as getSecSince1970. With now = 1000, a device last seen at 990 is
        // kept and one seen at 989 is dropped.
        long now = System.currentTimeMillis() / 1000;
        for (BleDeviceInfo device : devices) {
            if (now - device.getSecSince1970() <= 10) {
                activeDevices.add(device);
            }
        }
        return activeDevices;
    }

    @SuppressLint("NotifyDataSetChanged")
    private void updateDeviceListView(BleDeviceInfo periDevice) {

        // The filtered lists are new lists but hold the same element objects, so the in-place
        // updates below also change the entries already stored in the member lists.
        List<BleDeviceInfo> activeSmartPassDevices = filterActiveBleDevice(sgcDeviceInfos);
        List<BleDeviceInfo> activeBleDevices = filterActiveBleDevice(bleDeviceInfos);

        boolean isSmartPassListChange = false;
        boolean isBleListChange = false;

        // A change is detected only by count. Losing every device is handled by the visibility
        // checks below instead.
        if ((activeSmartPassDevices.size() != sgcDeviceInfos.size()) && (activeSmartPassDevices.size() != 0))
            isSmartPassListChange = true;
        if (activeBleDevices.size() != bleDeviceInfos.size() && activeBleDevices.size() != 0)
            isBleListChange = true;
        // When nothing is active, a change is forced only while the section is still shown, so a
        // hidden empty section posts no more UI work.
        if(activeSmartPassDevices.size() == 0 && conBranofenSmartPass.getVisibility() == View.VISIBLE)
            isSmartPassListChange = true;
        if(activeBleDevices.size() == 0 && conBranofenOhterDevice.getVisibility() == View.VISIBLE) {
            Log.d("debug", "step 1.3 active_ble_devices=" + activeBleDevices.size());
            isBleListChange = true;
        }

        // Types 6 and 12 to 17 go to the smart-pass list and every other type to the other list.
        // The same set of types is checked again in isUsableDevice.
        if(periDevice != null && (periDevice.getDeviceType() == 6 ||
                periDevice.getDeviceType() == 12 ||
                periDevice.getDeviceType() == 13 ||
                periDevice.getDeviceType() == 14 ||
                periDevice.getDeviceType() == 15 ||
                periDevice.getDeviceType() == 16 ||
                periDevice.getDeviceType() == 17)) {

            // Only the active list is searched, so a device that has gone stale comes back as a
            // new entry.
            int indexBleDevice = indexOfDeviceList(periDevice, activeSmartPassDevices);

            if (indexBleDevice == -1)        // คือถ้า เป็น item ใหม่
            {
                activeSmartPassDevices.add(periDevice);

                isSmartPassListChange = true;
            } else {
                activeSmartPassDevices.get(indexBleDevice).setPeriperal(periDevice.getPeriperal());
                // The time is reset to now so the entry survives the 10-second filter. The
                // timestamp carried by periDevice is not used.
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
                activeBleDevices.get(indexBleDevice).setPeriperal(periDevice.getPeriperal());
                activeBleDevices.get(indexBleDevice).setSecSince1970(System.currentTimeMillis() / 1000);
                activeBleDevices.get(indexBleDevice).setStatus(periDevice.getStatus());
                activeBleDevices.get(indexBleDevice).setKey(periDevice.getKey());
                // The description is refreshed only here. Smart-pass entries keep their first
                // description.
                activeBleDevices.get(indexBleDevice).setDesc(periDevice.getDesc());
                activeBleDevices.get(indexBleDevice).setKeyIndex(periDevice.getKeyIndex());
                activeBleDevices.get(indexBleDevice).setName(periDevice.getName());
            }
        }

        if(isSmartPassListChange) {
            if(activeSmartPassDevices.size() == 0)  {
                sgcDeviceInfos.clear();
                runOnUiThread(() -> {
                    conBranofenSmartPass.setVisibility(View.GONE);

                    // This check runs after this section is hidden, so the outer container hides
                    // only when the other section is already gone.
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

                // Fewer than 3 entries wrap their content, and 3 or more are capped at
                // maxHeight_recycle. getDimension gives pixels and the cast truncates the
                // fraction.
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

            runOnUiThread(() -> {
                sgcDataAdapter.notifyDataSetChanged();
            });

        }

        if(isBleListChange) {
            if(activeBleDevices.size() == 0)  {
                bleDeviceInfos.clear();
                runOnUiThread(() -> {
                    conBranofenOhterDevice.setVisibility(View.GONE);

                    if(conBranofenSmartPass.getVisibility() == View.GONE && conBranofenOhterDevice.getVisibility() == View.GONE) {
                        conAllDeviceList.setVisibility(View.GONE);
                        Log.d("debug","clear all ble device list");
                    }
                });
            } else {
                bleDeviceInfos.clear();
                bleDeviceInfos.addAll(activeBleDevices);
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
     * The checks run in order: my access (category 2 for a device match, 3 for a zone match), zone
     * type 3 against current tickets (3), zone type 0 or 1 with a smart-pass type (1), a current
     * ticket for this device (4), then the zone 0 or 1 fallback. The first check that matches
     * returns. Lookups use the device_type_id and device_id parameters, but type and zone checks
     * read device itself. Returns null when nothing matches or no name can be found. The method
     * may also call fetchTempDevice.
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
        // With an empty access list, no fetch is triggered from here.
        if(myAccess.size() > 0) {
            for (ReqAccessabilityInfo favList: myAccess) {

                // The first entry in the list that matches wins, whether it matches by device or
                // by zone.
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
                // Name sources, in order: the access entry, the advertised name, permanent
                // devices, then temp devices. A cookie that matches also replaces the access key.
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
                // A match with no name returns null here, and the later checks are skipped.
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
                lastTimeFetchTempDevice = Utils.getSecondSince1970();
                fetchTempDevice();
            }
        }

        // ========== zone type 3: match the device zone against the current tickets ==========//

        if(device.getZonetype() == 3) {

            // Types 12 and 15 are not in this set. Any current ticket in the same zone makes the
            // device usable.
            List<BookingCurrentTicket> currentTicket = UserLog.RetrievedMyCurrentTicket(MainActivity.this);

            if (device.getDeviceType() == 6 || device.getDeviceType() == 13 || device.getDeviceType() == 14 || device.getDeviceType() == 16 || device.getDeviceType() == 17) {
                if (currentTicket.size() > 0) {
                    boolean zoneMatchCurrentTicket = false;
                    for(BookingCurrentTicket ticket:currentTicket) {
                        if(device.getZoneID().equals(ticket.getZone_id())){
                            zoneMatchCurrentTicket = true;
                            break;
                        }
                    }
                    if (zoneMatchCurrentTicket) {
                        String device_remark;
                        device_remark = device.getName();

                        // Type and id come from the first ticket in the list, whichever ticket
                        // matched the zone.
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

            // Any nonzero device_type_id in zone type 0 or 1 with a smart-pass type returns here
            // when it has a name. The temp-device lookup runs only when the advertised name is
            // empty.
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
                lastTimeFetchTempDevice = Utils.getSecondSince1970();
                fetchTempDevice();
            }

        }

        // ========== look the device up in the current tickets ==========//
        List<BookingCurrentTicket> currentTicket;
        currentTicket = UserLog.RetrievedMyCurrentTicket(MainActivity.this);
        if(currentTicket.size() > 0) {
            String device_remark = "";
            boolean zone_current_ticket_found = false;
            int ticket_index = 0;
            product_category_id = 0;
            anti_passback = 0;
            boolean block_device = false;

            // ticket_index is not advanced on break, so after the loop it points at the matching
            // ticket.
            for (BookingCurrentTicket aCurrentTicket : currentTicket) {              //=== find the ticket of this device and note reserved blocker tickets not yet entered
                if (aCurrentTicket.getDevice_type_id() != null && aCurrentTicket.getDevice_id() != null) {
                    // The blocker flag counts only tickets seen up to the match. With no match,
                    // the whole list is scanned.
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
                // A matching ticket that is not reserved returns null instead of falling through
                // to the last check.
                if (currentTicket.get(ticket_index).getIsReserved().equals(1))    // valid ticket
                {
                    if (device_remark.equals("")) device_remark = device.getName();

                    if (device_remark.equals("")) device_remark = currentTicket.get(ticket_index).getLot_name();

                    // The ticket's own key is used when present, otherwise the fixed fallback key.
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
            if (Utils.getSecondSince1970() - lastTimeFetchTempDevice > 5) {
                lastTimeFetchTempDevice = Utils.getSecondSince1970();
                fetchTempDevice();
            }
            // With no ticket for this device, any blocker ticket that is reserved but not yet
            // entered makes the device unusable.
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
            // Zone types 0 and 1 are usable with any device type here. Other zone types only
            // trigger the throttled fetch.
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
                useFlag = 0;
                same_zone = false;
                remark = "";
                product_category_id = (byte) 0;
            }

            if(useFlag == 1){
                remark = device.getName();
                if(remark.equals("")){
                    List<MyTempDevice> temp_device = UserLog.ReadActiveTempDevice(MainActivity.this);
                    for (MyTempDevice device_cookie: temp_device) {
                        if(device_cookie.getDeviceTypeID().equals(device_type_id) && device_cookie.getDeviceID().equals(device_id)){
                            remark = device_cookie.getParkLotName();
                            // A temp device without a key gets the fixed fallback key.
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

        // Reached when device_type_id is 0 and no access entry or ticket matched, or when the zone
        // type is neither 0 nor 1.
        return null;

    }



}
