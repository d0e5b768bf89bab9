/*
 * Shows the current parking tickets for the member in the stored profile. It requests the tickets
 * from the API and, on any non-200 status, rebuilds the list from a locally cached copy, keeping
 * the parking badge equal to the number of tickets shown. Each ticket is flattened into a map of
 * strings in arrayList. The inner adapter turns each map back into a BookingInfo when it draws a
 * row. Tapping a row fetches that ticket's fee and opens the detail screen with the first returned
 * ticket as JSON. EventBus events refresh the notification badge or rebuild the rows from the
 * cache, and the bottom menu starts the other screens.
 */
package com.branofen.production.Botton_Menu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.branofen.production.API.BranofenApi;
import com.branofen.production.AppConfig.BranofenKey;
import com.branofen.production.Botton_Menu.Member.MemberListActivity;
import com.branofen.production.DataInfo.BookingCurrentTicket;
import com.branofen.production.DataInfo.BookingInfo;
import com.branofen.production.DataInfo.UserProfile;
import com.branofen.production.Dialog.AlertDialog;
import com.branofen.production.EventBus.BadgeNotificationEvent;
import com.branofen.production.EventBus.UpdateListTicketActivityEvent;
import com.branofen.production.R;
import com.branofen.production.Utils.Cookie;
import com.branofen.production.Utils.DateTime;
import com.branofen.production.Utils.UserLog;
import com.branofen.production.Utils.Utils;
import com.branofen.production.Utils.global;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import ru.nikartm.support.ImageBadgeView;

public class TicketActivity extends AppCompatActivity {
    
    /**
     * Backing rows for the list, one string map per ticket. The adapter holds this same list
     * object, so every clear or add here reaches the screen after notifyDataSetChanged. Keys
     * written here must match the keys the adapter reads back.
     */
    ArrayList<HashMap<String, String>> arrayList = new ArrayList<>();
    ArrayList<HashMap<String, String>> arListTk = new ArrayList<>();
    private LinearLayout menuHome,menuFavorite,menuTicket,menuNotification, menuProfile;
    private ImageView ivTicketIcon;
    private ListView list;
    private TextView tvNoData,tvRefresh;
    private LinearLayout showNoData,showWaiting;
    AdapterList_Reserved_Parking adapterList_reserved_parking;
    private MaterialDialog waitingDialog;
    /**
     * Scratch field reused by the list-building loops; each ticket gets a freshly created HashMap
     * before it is filled, so the rows added never share one map.
     */
    HashMap<String, String> map=null;
    /**
     * Set to -99 when no profile is stored; both API requests send it as the member id.
     */
    private int memberId;
    /**
     * imageBadgeView shows the notification count and imageBadgeParking the ticket count, both
     * read from Cookie.
     */
    ImageBadgeView imageBadgeView,imageBadgeParking;
    SwipeRefreshLayout refreshLayout;


    /**
     * The global flag is reset right after it is acted on, so it finishes this screen once and
     * does not finish later resumes unless it is set again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        global.appInBackground = false;
        if(global.statusAppToGoMain){
            finish();
            global.statusAppToGoMain = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ticket);



        // Any exception from reading or applying the stored language is swallowed, so the screen
        // still loads with the locale already in effect. Strings fetched later through
        // getResources follow the locale set here.
        try {
            String Nationcode = Cookie.RetrievedLanguageString(this);
            Log.d("debug", "language =" + Nationcode);
            Utils.setLocale(this, Nationcode);
        }catch (Exception ex){

        }

        // A second register call for the same subscriber throws in this EventBus, so the call is
        // guarded; onDestroy unregisters.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }


        imageBadgeView = findViewById(R.id.notiimg);
        imageBadgeView.setBadgeValue(Cookie.RetrievedBadgeCount(TicketActivity.this));

        imageBadgeParking = findViewById(R.id.parkingImg);
        imageBadgeParking.setBadgeValue(Cookie.RetrieveBadgeParking(TicketActivity.this));


        // Indeterminate, non-cancelable progress dialog. Refresh, retry and fee requests show it
        // and their callbacks dismiss it. The first load uses the showWaiting layout instead.
        waitingDialog = new MaterialDialog.Builder(this)
                .content(R.string.text_waiting)
                .progress(true, 0)
                .autoDismiss(false)
                .build();

        waitingDialog.setCancelable(false);
        waitingDialog.setCanceledOnTouchOutside(false);

        menuHome = findViewById(R.id.btn_home);
        menuFavorite = findViewById(R.id.follow);
        menuTicket = findViewById(R.id.menuTicket);
        menuNotification =  findViewById(R.id.noti);
        menuProfile =  findViewById(R.id.profile);

        ivTicketIcon =  findViewById(R.id.ivMenuTicketIcon);
        list = findViewById(R.id.list);
        showNoData = findViewById(R.id.showNoData);
        tvRefresh = findViewById(R.id.tvRefresh);
        showWaiting = findViewById(R.id.showWaiting);
        refreshLayout = findViewById(R.id.refreshPage);

        tvNoData = findViewById(R.id.tvNoData);

        UserProfile userProfile = Cookie.RetrievedUserProfile(TicketActivity.this);

        if (userProfile == null){
            memberId = -99;
        }else{
            memberId = userProfile.getID();
        }

        // Context.getColor(int) exists only from API 23, so the tint is skipped on older devices.
        imageBadgeParking.setImageDrawable(getDrawable(R.drawable.ic_black_parking));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            imageBadgeParking.setColorFilter(getColor(R.color.black));
        }

        // The adapter gets the same list reference. It is only attached to the ListView once the
        // first response arrives.
        adapterList_reserved_parking = new AdapterList_Reserved_Parking(this, arrayList);

        // Start in the waiting state until the first callback picks the list, the no-data view or
        // the retry link.
        showNoData.setVisibility(View.GONE);
        showWaiting.setVisibility(View.VISIBLE);

        // Home only finishes this screen. The other menu items start their screen and then finish,
        // so this one is not left in the back stack.
        menuHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        menuFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(TicketActivity.this, MemberListActivity.class);
                startActivity(i);
                finish();
            }
        });


        menuNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(TicketActivity.this, Noti.class);
                startActivity(i);
                finish();
            }
        });

        menuProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(TicketActivity.this, Profile2.class);
                startActivity(i);
                finish();
            }
        });

        // Pull-to-refresh reloads with the same member id. The callback turns off the spinner and
        // dismisses the dialog whatever the status.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                waitingDialog.show();
                RequestCurrentTicketData(TicketActivity.this,memberId);
            }
        });


        RequestCurrentTicketData(this,memberId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Clears the rows, then requests the member's current tickets. A 200 with tickets replaces the
     * cache and the rows. A 200 with none clears both. Any other status falls back to the cache
     * and offers a retry link if the cache is empty. The arguments are copied into finals so the
     * retry span can repeat the same request.
     */
    private void RequestCurrentTicketData(Context context, int memberId){
        final Context finalContext = context;
        final int finalMemberId = memberId;


        // Emptied before the request so stale rows disappear while waiting; the callback rebuilds
        // them.
        arrayList.clear();
        adapterList_reserved_parking.notifyDataSetChanged();
        //Call API
        BranofenApi branofenApi = new BranofenApi();
        branofenApi.Request_CurrentTicket(context, memberId, new BranofenApi.CurrentTicketListener() {
            @Override
            public void onCurrentTicketDataResult(List<BookingCurrentTicket> bookingCurrentTicketList, Integer responseStatus) {

                // Both indicators are cleared first, whichever branch runs below.
                waitingDialog.dismiss();
                refreshLayout.setRefreshing(false);
                // Example: a 200 with 3 tickets writes those 3 to the cache, sets the parking
                // badge to 3 and builds 3 rows.
                if (responseStatus.intValue() == 200) {
                    if (bookingCurrentTicketList != null && !bookingCurrentTicketList.isEmpty()){
                            // Cleared again because an UpdateListTicketActivityEvent may have
                            // refilled the list between the request and this callback.
                            arrayList.clear();
                            UserLog.ClearMyCurrentTicket(finalContext);
                            UserLog.SaveMyCurrentTicket(finalContext, bookingCurrentTicketList);
                            Cookie.SaveBadgeParking(finalContext,bookingCurrentTicketList.size());
                            imageBadgeParking.setBadgeValue(Cookie.RetrieveBadgeParking(TicketActivity.this));

                            // The IDs, DeviceID, lat and lon are turned to strings with toString,
                            // so those getters must not return null for any ticket.
                            for (BookingCurrentTicket data : bookingCurrentTicketList) {
                                map = new HashMap<String, String>();
                                map.put("PlaceName",       data.getPlace_name());
                                map.put("PlaceID",         data.getPlace_id().toString());
                                map.put("BuildingID",      data.getBuilding_id().toString());
                                map.put("FloorID",         data.getFloor_id().toString());
                                map.put("ZoneID",          data.getZone_id().toString());
                                map.put("LotID",           data.getLot_id().toString());
                                map.put("ReservedId",      "BO20190617");
                                // Example: place "P", building "B", floor "F" give the
                                // Your_E_Ticket_for text, then "P", the Building label, "B", the
                                // Floor label and "F", all joined by single spaces.
                                map.put("Desc",            getResources().getString(R.string.Your_E_Ticket_for) + " " + data.getPlace_name()+ " " +  getResources().getString(R.string.Building) + " "  + data.getBuilding_name()+ " " + getResources().getString(R.string.Floor) + " "+ data.getFloor_name());


                                // A missing device type is stored as "" rather than null, because
                                // the adapter calls isEmpty() on this value and maps "" back to
                                // null.
                                if (data.getDevice_type_id() != null){
                                    map.put("DeviceTypeID", data.getDevice_type_id().toString());
                                }else{
                                    map.put("DeviceTypeID", "");
                                }

                                map.put("DeviceID", data.getDevice_id().toString());
                                map.put("ReservedTime", data.getReserveDateTime());
                                map.put("EnterTime", data.getEnterDateTime());
                                map.put("LotName", data.getLot_name());
                                map.put("FeeInfo", data.getFeeInfo());
                                // Device clock time when the row is built, in "HH:mm" form such as
                                // "14:05". It is carried to the detail screen from the fee
                                // request's own copy.
                                map.put("feeTimeNow", DateTime.GetCurrentDateTime("HH:mm"));
                                // A missing fee stays a null map value; HashMap allows it, and the
                                // fee path checks for it before parsing.
                                if (data.getFee() != null){
                                    map.put("fee", data.getFee().toString());
                                }else{
                                    map.put("fee", null);
                                }

                                // Stored as strings and parsed back with Float.valueOf in the
                                // adapter and the navigation button.
                                map.put("lat", data.getLat().toString());
                                map.put("lon", data.getLon().toString());
                                map.put("imgUrl", data.getImgUrl());
                                map.put("BuildingName",    data.getBuilding_name());
                                map.put("FloorName",    data.getFloor_name());
                                map.put("ZoneName",    data.getZone_name());
                                arrayList.add(map);
                            }


                    }else{

                        // A 200 with no list or an empty one counts as "no current tickets": the
                        // cache and badge are cleared.
                        UserLog.ClearMyCurrentTicket(finalContext);
                        Cookie.ClearBadgeParking(context);
                        imageBadgeParking.setBadgeValue(Cookie.RetrieveBadgeParking(TicketActivity.this));

                        // Normally true, since the list was cleared before the request. The
                        // no-data text is shown without the retry link.
                        if (arrayList.size() == 0) {
                            tvNoData.setText(getText(R.string.nodata));
                            showNoData.setVisibility(View.VISIBLE);
                            tvRefresh.setVisibility(View.GONE);
                            showWaiting.setVisibility(View.GONE);
                        }
                    }

                } else {

                    // Any non-200 status lands here, with no distinction between network and
                    // server failure. The cached tickets from the last good response are shown
                    // instead.
                    List<BookingCurrentTicket> getCurrentTicket = UserLog.RetrievedMyCurrentTicket(getApplicationContext());

                    // Rows are rebuilt from the cache with the same keys as the live branch, and
                    // the badge is set to the cache size.
                    if (getCurrentTicket.size() > 0){
                        arrayList.clear();

                        Cookie.SaveBadgeParking(getApplicationContext(),getCurrentTicket.size());
                        imageBadgeParking.setBadgeValue(Cookie.RetrieveBadgeParking(TicketActivity.this));

                        for (BookingCurrentTicket data : getCurrentTicket) {
                            map = new HashMap<String, String>();
                            map.put("PlaceName",       data.getPlace_name());
                            map.put("PlaceID",         data.getPlace_id().toString());
                            map.put("BuildingID",      data.getBuilding_id().toString());
                            map.put("FloorID",         data.getFloor_id().toString());
                            map.put("ZoneID",          data.getZone_id().toString());
                            map.put("LotID",           data.getLot_id().toString());
                            map.put("ReservedId",      "BO20190617");
                            map.put("Desc",            getResources().getString(R.string.Your_E_Ticket_for) + " " + data.getPlace_name()+ " " +  getResources().getString(R.string.Building) + " "  + data.getBuilding_name()+ " " + getResources().getString(R.string.Floor) + " "+ data.getFloor_name());


                            if (data.getDevice_type_id() != null){
                                map.put("DeviceTypeID", data.getDevice_type_id().toString());
                            }else{
                                map.put("DeviceTypeID", "");
                            }

                            map.put("DeviceID", data.getDevice_id().toString());
                            map.put("ReservedTime", data.getReserveDateTime());
                            map.put("EnterTime", data.getEnterDateTime());
                            map.put("LotName", data.getLot_name());
                            map.put("FeeInfo", data.getFeeInfo());
                            map.put("feeTimeNow", DateTime.GetCurrentDateTime("HH:mm"));
                            if (data.getFee() != null){
                                map.put("fee", data.getFee().toString());
                            }else{
                                map.put("fee", null);
                            }

                            map.put("lat", data.getLat().toString());
                            map.put("lon", data.getLon().toString());
                            map.put("imgUrl", data.getImgUrl());
                            map.put("BuildingName",    data.getBuilding_name());
                            map.put("FloorName",    data.getFloor_name());
                            map.put("ZoneName",    data.getZone_name());
                            arrayList.add(map);
                        }
                        adapterList_reserved_parking.notifyDataSetChanged();
                    }else{
                        // Nothing cached either: the cache and badge are cleared, the load_fail
                        // text is shown, and a clickable retry link is built.
                        UserLog.ClearMyCurrentTicket(getApplicationContext());
                        Cookie.ClearBadgeParking(getApplicationContext());
                        imageBadgeParking.setBadgeValue(Cookie.RetrieveBadgeParking(TicketActivity.this));

                        tvNoData.setText(getText(R.string.load_fail));
                        showNoData.setVisibility(View.VISIBLE);
                        showWaiting.setVisibility(View.GONE);

                        // The clickable range starts at character 0 and takes its length from
                        // R.string.refresh. R.string.refresh must therefore be no longer than
                        // R.string.again, or setSpan throws.
                        SpannableString ss = new SpannableString(getResources().getText(R.string.again));

                        ClickableSpan clickableSpan = new ClickableSpan() {

                            @Override
                            public void updateDrawState(TextPaint ds) {
                                super.updateDrawState(ds);
                                ds.setUnderlineText(true);
                            }

                            @Override
                            public void onClick(View widget) {
                                showNoData.setVisibility(View.GONE);
                                showWaiting.setVisibility(View.VISIBLE);
                                tvRefresh.setVisibility(View.VISIBLE);
                                waitingDialog.show();
                                RequestCurrentTicketData(finalContext,finalMemberId);
                            }

                        };

                        ss.setSpan(clickableSpan, 0, getResources().getText(R.string.refresh).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tvRefresh.setVisibility(View.VISIBLE);
                        // ClickableSpan only receives taps when the TextView has
                        // LinkMovementMethod. The transparent highlight hides the tap background.
                        tvRefresh.setMovementMethod(LinkMovementMethod.getInstance());
                        tvRefresh.setHighlightColor(Color.TRANSPARENT);
                        tvRefresh.setText(ss);

                        if (arrayList.size() == 0) {
                            showNoData.setVisibility(View.VISIBLE);
                            tvRefresh.setVisibility(View.VISIBLE);
                            showWaiting.setVisibility(View.GONE);
                        }
                    }
                }

                // When there are any rows, the list is shown and the placeholders are hidden,
                // overriding the visibility set in the branches above.
                if (arrayList.size() > 0) {
                    refreshLayout.setVisibility(View.VISIBLE);
                    list.setVisibility(View.VISIBLE);
                    showNoData.setVisibility(View.GONE);
                    showWaiting.setVisibility(View.GONE);
                }


                // The adapter is attached on every response; the first response is what puts it on
                // the ListView.
                list.setAdapter(adapterList_reserved_parking);
                adapterList_reserved_parking.notifyDataSetChanged();

            }
        });
    }



    /**
     * Asks for the fee of the ticket on the given device, using the memberId field rather than a
     * parameter. It only reads the first returned ticket and opens TicketDetailActivity with it. A
     * 200 with a null or empty list just closes the dialog. Other statuses show an alert.
     */
    private void RequestParkingFeeData(Context context, Integer deviceTypeId, Integer deviceId) {
        final Context finalContext = context;
        final Integer finalDeviceId = deviceId;
        // A fresh local list each call, so a tap never mixes with an earlier fee request's
        // tickets.
        final ArrayList<HashMap<String, String>> arFeeListTk = new ArrayList<>();
        arFeeListTk.clear();
        //Call API
        waitingDialog.show();
        BranofenApi branofenApi = new BranofenApi();
        branofenApi.Request_ParkingFee(context, memberId, deviceTypeId, deviceId, new BranofenApi.ParkingFeeTicketListener() {
            @Override
            public void onParkingFeeTicketDataResult(List<BookingCurrentTicket> bookingCurrentTicketList, Integer responseStatus) {

                waitingDialog.dismiss();

                if (responseStatus.intValue() == 200) {

                    if (bookingCurrentTicketList != null){
                        for (BookingCurrentTicket data : bookingCurrentTicketList) {
                            // Local map shadowing the field. The keys match the current-ticket
                            // rows except "DeviceType" in place of "DeviceTypeID" and no
                            // "DeviceID".
                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("PlaceName",       data.getPlace_name());
                            map.put("PlaceID",         data.getPlace_id().toString());
                            map.put("BuildingID",      data.getBuilding_id().toString());
                            map.put("FloorID",         data.getFloor_id().toString());
                            map.put("ZoneID",          data.getZone_id().toString());
                            map.put("LotID",           data.getLot_id().toString());
                            map.put("ReservedId",      "BO20190617");
                            map.put("Desc",           getResources().getString(R.string.Your_E_Ticket_for) + " " + data.getPlace_name()+ " " +  getResources().getString(R.string.Building) + " "  + data.getBuilding_name()+ " " + getResources().getString(R.string.Floor) + " "+ data.getFloor_name());

                            if (data.getDevice_type_id() != null){
                                map.put("DeviceType", data.getDevice_type_id().toString());
                            }else{
                                map.put("DeviceType", "");
                            }

                            map.put("ReservedTime", data.getReserveDateTime());
                            map.put("EnterTime", data.getEnterDateTime());
                            map.put("LotName", data.getLot_name());
                            map.put("FeeInfo", data.getFeeInfo());
                            map.put("feeTimeNow", DateTime.GetCurrentDateTime("HH:mm"));
                            // Same null handling for the fee as in the list rows, written as a
                            // conditional expression.
                            map.put("fee", data.getFee() != null ? data.getFee().toString() : null);
                            map.put("lat", data.getLat().toString());
                            map.put("lon", data.getLon().toString());
                            map.put("imgUrl", data.getImgUrl());
                            map.put("BuildingName",    data.getBuilding_name());
                            map.put("FloorName",    data.getFloor_name());
                            map.put("ZoneName",    data.getZone_name());
                            arFeeListTk.add(map);

                        }

                        // Only the first ticket in the response is used; any further ones are
                        // ignored.
                        if (arFeeListTk.size() > 0) {
                            HashMap<String, String> selectedTicket = arFeeListTk.get(0);

                            BookingInfo bInfo = new BookingInfo();
                            bInfo.setPlace_name(selectedTicket.get("PlaceName"));
                            bInfo.setReserve_time(selectedTicket.get("ReservedTime"));
                            bInfo.setEnter_time(selectedTicket.get("EnterTime"));
                            bInfo.setLot_name(selectedTicket.get("LotName"));
                            // IDs round-trip through strings: toString above, Integer.valueOf
                            // here. Non-numeric text would throw NumberFormatException.
                            bInfo.setPlace_id(Integer.valueOf(selectedTicket.get("PlaceID")));
                            bInfo.setBuilding_id(Integer.valueOf(selectedTicket.get("BuildingID")));
                            bInfo.setFloor_id(Integer.valueOf(selectedTicket.get("FloorID")));
                            bInfo.setZone_id(Integer.valueOf(selectedTicket.get("ZoneID")));
                            bInfo.setLot_id(Integer.valueOf(selectedTicket.get("LotID")));
                            bInfo.setFeeInfo(selectedTicket.get("FeeInfo"));
                            bInfo.setDesc(selectedTicket.get("Desc"));
                            // The fee is set only when present, so a missing fee leaves
                            // BookingInfo's own default.
                            if (selectedTicket.get("fee") != null) {
                                bInfo.setFee(Float.valueOf(selectedTicket.get("fee")));
                            }
                            bInfo.setLat(Float.valueOf(selectedTicket.get("lat")));
                            bInfo.setLon(Float.valueOf(selectedTicket.get("lon")));
                            bInfo.setImgUrl(selectedTicket.get("imgUrl"));
                            bInfo.setBuilding_name(selectedTicket.get("BuildingName"));
                            bInfo.setFloor_name(selectedTicket.get("FloorName"));
                            bInfo.setZone_name(selectedTicket.get("ZoneName"));
                            // "" (no device type) becomes null; anything else is parsed as an
                            // Integer.
                            bInfo.setDevice_type(selectedTicket.get("DeviceType").isEmpty() ? null : Integer.valueOf(selectedTicket.get("DeviceType")));
                            // The device id comes from the request argument, not from the
                            // response.
                            bInfo.setDevice_id(finalDeviceId);

                            // The ticket goes as Gson JSON under "bookingInfo" and the build time
                            // under "feeTimeNow". This screen is finished, so Back from the detail
                            // screen does not return here.
                            Intent i = new Intent(finalContext, TicketDetailActivity.class);
                            Gson gson = new Gson();
                            String json = gson.toJson(bInfo, BookingInfo.class);
                            i.putExtra("bookingInfo", json);
                            i.putExtra("feeTimeNow", selectedTicket.get("feeTimeNow"));
                            startActivity(i);
                            finish();
                        }


                    }


                } else {


                    // 0 (no answer) gets the network message; every other non-200 status gets the
                    // server message. Both dialogs share the fragment tag "alert_dialog", and
                    // their callbacks do nothing.
                    if (responseStatus.intValue() == 0) {



                        new AlertDialog(finalContext
                                , responseStatus
                                , getResources().getString(R.string.Network_fail)
                                , getResources().getString(R.string.Please_check_your_network)
                                , new AlertDialog.iDialogEventListener() {
                            @Override
                            public void onOK() {

                            }

                            @Override
                            public void onClose() {

                            }
                        }).show(getSupportFragmentManager(), "alert_dialog");
                    }else {
                        new AlertDialog(finalContext
                                , responseStatus
                                , getResources().getString(R.string.Server_fail)
                                , getResources().getString(R.string.TryAgain)
                                , new AlertDialog.iDialogEventListener() {
                            @Override
                            public void onOK() {



                            }

                            @Override
                            public void onClose() {

                            }
                        }).show(getSupportFragmentManager(), "alert_dialog");
                    }
                }

            }
        });
    }


    /**
     * Builds a driving-directions URL with the start point in saddr and the end point in daddr.
     * Example: (13.7, 100.5) to (13.8, 100.6) gives
     * "saddr=13.7,100.5&daddr=13.8,100.6&mode=driving". Both points must be non-null. The package
     * is fixed to the maps app, so startActivity throws ActivityNotFoundException if no activity
     * in that package handles the intent.
     */
    private void openGoogleMap(LatLng currentLatLng, LatLng destinationLatLng) {
        String latitude = Double.toString(currentLatLng.latitude);
        String longitude = Double.toString(currentLatLng.longitude);
        String latitudeDestination = Double.toString(destinationLatLng.latitude);
        String longitudeDestination = Double.toString(destinationLatLng.longitude);

        // Construct the URI for the Google Maps intent
        Uri gmmIntentUri = Uri.parse("http://maps.google.com/maps?saddr=" + latitude + "," + longitude + "&daddr=" + latitudeDestination + "," + longitudeDestination + "&mode=driving");

        // Create a new intent with the action of ACTION_VIEW and the gmmIntentUri as data
        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);

        // Set the package of the intent to com.google.android.apps.maps
        mapIntent.setPackage("com.google.android.apps.maps");

        // Start activity with the intent
        startActivity(mapIntent);
    }

    /**
     * Same URL and package as openGoogleMap; the only difference is the ACTION_SENDTO intent
     * action.
     */
    private void openGoogleMap_StartNav(LatLng currentLatLng, LatLng destinationLatLng) {
        String latitude = Double.toString(currentLatLng.latitude);
        String longitude = Double.toString(currentLatLng.longitude);
        String latitudeDestination = Double.toString(destinationLatLng.latitude);
        String longitudeDestination = Double.toString(destinationLatLng.longitude);

        // Construct the URI for the Google Maps intent
        Uri gmmIntentUri = Uri.parse("http://maps.google.com/maps?saddr=" + latitude + "," + longitude + "&daddr=" + latitudeDestination + "," + longitudeDestination + "&mode=driving");

        // Create a new intent with the action of ACTION_SENDTO and the gmmIntentUri as data
        Intent mapIntent = new Intent(Intent.ACTION_SENDTO, gmmIntentUri);

        // Set the package of the intent to com.google.android.apps.maps
        mapIntent.setPackage("com.google.android.apps.maps");

        // Start activity with the intent
        startActivity(mapIntent);
    }


    /**
     * Binds each ticket map in the shared list to one row. The context must be an Activity,
     * because getView casts it to get the layout inflater.
     */
    class AdapterList_Reserved_Parking extends BaseAdapter {
        Context context;
        ArrayList<HashMap<String, String>> arrayList;
        public AdapterList_Reserved_Parking(Context context, ArrayList<HashMap<String, String>> arrayList) {
            super();
            this.context = context;
            this.arrayList = arrayList;
        }

        public int getCount() {
            return arrayList.size();
        }

        /**
         * Returns the position itself rather than the map; callers read the list directly.
         */
        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses convertView when given. It rebuilds a BookingInfo from the row's map, fills the
         * texts and listeners, resets the row to its saved layout defaults, then greys out or
         * hides buttons by device type.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            View MSDViewReserved = convertView;

            if (MSDViewReserved == null) {
                LayoutInflater vi = ((Activity) context).getLayoutInflater();
                MSDViewReserved = vi.inflate(R.layout.adapter_parking_ticket_new, parent, false);

            }
            // Child views are looked up on every bind; no holder is cached.
            ImageView ivClose = MSDViewReserved.findViewById(R.id.ivClose);
            LinearLayout layoutTicketDetail = MSDViewReserved.findViewById(R.id.layout_TicketDetail);
            ImageView ivDeviceImg = MSDViewReserved.findViewById(R.id.ivDeviceImg);
            TextView tvLotName = MSDViewReserved.findViewById(R.id.tvLotName);
            TextView tvLotDesc = MSDViewReserved.findViewById(R.id.tvLotDesc);
            TextView tvStartTime = MSDViewReserved.findViewById(R.id.tvStartTime);
            TextView tvTicketType = MSDViewReserved.findViewById(R.id.tvTicketType);
            TextView tvPlaceName = MSDViewReserved.findViewById(R.id.tvPlaceName);
            TextView tvLotAt = MSDViewReserved.findViewById(R.id.tvLotAt);

            LinearLayout btnNavMap = MSDViewReserved.findViewById(R.id.btn_Nav);
            LinearLayout btnTransfer = MSDViewReserved.findViewById(R.id.btnTransfer);
            ImageView imgTransfer = MSDViewReserved.findViewById(R.id.imgTransfer);
            ImageView imgNavigator = MSDViewReserved.findViewById(R.id.imgNavigator);
            TextView tvTransfer = MSDViewReserved.findViewById(R.id.tvTransfer);
            TextView tvNavigator = MSDViewReserved.findViewById(R.id.tvNavigator);

            // Layout defaults kept with a newly inflated row, so a reused row can be restored
            // before its device type is applied.
            if (convertView == null) {
                // The array order is fixed: drawable, label text, the two text color lists, then
                // the two button visibilities. The restore step reads these same indexes 0 to 5.
                MSDViewReserved.setTag(new Object[]{ivDeviceImg.getDrawable(), tvLotAt.getText(), tvTransfer.getTextColors(), tvNavigator.getTextColors(), btnTransfer.getVisibility(), btnNavMap.getVisibility()});
            }

            final HashMap<String, String> ticketMap = arrayList.get(position);

            final BookingInfo bInfo = new BookingInfo();
            bInfo.setPlace_name(ticketMap.get("PlaceName"));
            bInfo.setReserve_time(ticketMap.get("ReservedTime"));
            bInfo.setEnter_time(ticketMap.get("EnterTime"));
            bInfo.setLot_name(ticketMap.get("LotName"));
            bInfo.setPlace_id(Integer.valueOf(ticketMap.get("PlaceID")));
            bInfo.setBuilding_id(Integer.valueOf(ticketMap.get("BuildingID")));
            bInfo.setFloor_id(Integer.valueOf(ticketMap.get("FloorID")));
            bInfo.setZone_id(Integer.valueOf(ticketMap.get("ZoneID")));
            bInfo.setLot_id(Integer.valueOf(ticketMap.get("LotID")));
            // "" marks a missing device type and becomes null, which picks the fallback icon
            // further down.
            bInfo.setDevice_type(ticketMap.get("DeviceTypeID").isEmpty() ? null : Integer.valueOf(ticketMap.get("DeviceTypeID")));
            bInfo.setBuilding_name(ticketMap.get("BuildingName"));
            bInfo.setFloor_name(ticketMap.get("FloorName"));
            bInfo.setZone_name(ticketMap.get("ZoneName"));
            bInfo.setFeeInfo(ticketMap.get("FeeInfo"));
            bInfo.setDesc(ticketMap.get("Desc"));
            bInfo.setLat(Float.valueOf(ticketMap.get("lat")));
            bInfo.setLon(Float.valueOf(ticketMap.get("lon")));
            bInfo.setImgUrl(ticketMap.get("imgUrl"));
            bInfo.setDevice_id(Integer.valueOf(ticketMap.get("DeviceID")));

            // The close icon is always hidden in this list.
            ivClose.setVisibility(View.GONE);

            tvPlaceName.setText(bInfo.getPlace_name());

            String strLotName = bInfo.getLot_name();
            tvLotName.setText(strLotName);

            // Any lot name over 8 characters gets 14sp; a 10-character name and a 20-character one
            // end up the same size. The other case leaves the size untouched.
            if (bInfo.getLot_name() != null){
                if (strLotName.length() > 15){
                    tvLotName.setTextSize(14f);
                }else if (strLotName.length() > 8){
                    tvLotName.setTextSize(14f);
                }
            }




            // Default label, replaced below when a reserve or enter time is present.
            tvTicketType.setText(context.getResources().getString(R.string.ETicket));

            // Each non-null, non-empty name adds a space, its label, a space and the name.
            // Example: building "A", floor "2" and an empty zone give " <Building> A <Floor> 2",
            // with a leading space.
            String locationText = "";
            if (bInfo.getBuilding_name() != null)
            {
                if (!bInfo.getBuilding_name().equals(""))
                    locationText = locationText  + " " + context.getResources().getString(R.string.Building) + " " + bInfo.getBuilding_name();
            }
            if (bInfo.getFloor_name() != null)
            {
                if (!bInfo.getFloor_name().equals(""))
                    locationText = locationText + " " + context.getResources().getString(R.string.Floor) + " " + bInfo.getFloor_name();
            }
            if (bInfo.getZone_name() != null)
            {
                if (!bInfo.getZone_name().equals(""))
                    locationText = locationText  + " " + context.getResources().getString(R.string.Zone) + " " + bInfo.getZone_name();
            }

            tvLotDesc.setText(locationText);

            String reserveTime = bInfo.getReserve_time();
            String entertime = bInfo.getEnter_time();
            String getStartTimeText = "";

            // The reserve time wins over the enter time, and the label follows whichever is used.
            // Both are converted from the "yyyy-MM-dd'T'HH:mm:ss" pattern to "dd/MM/yyyy HH:mm".
            if (reserveTime != null && !reserveTime.equals(""))
            {
                getStartTimeText = DateTime.ConvertToStringDateTime(reserveTime,"yyyy-MM-dd'T'HH:mm:ss", "dd/MM/yyyy HH:mm");
                tvTicketType.setText(context.getResources().getString(R.string.Reserve_parking_space));

            }else if (entertime != null && !entertime.equals("")){
                getStartTimeText = DateTime.ConvertToStringDateTime(entertime,"yyyy-MM-dd'T'HH:mm:ss", "dd/MM/yyyy HH:mm");
                tvTicketType.setText(context.getResources().getString(R.string.ETicket));
            }
            else
            {
                // With neither time present, the placeholder shows and the label stays as ETicket.
                getStartTimeText = "--:--";
            }

            tvStartTime.setText(getStartTimeText);


            ivClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });


            // The tap passes this row's device type and id. The adapter's context here is this
            // activity, which owns the dialog and starts the detail screen.
            layoutTicketDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    RequestParkingFeeData(context,bInfo.getDevice_type(),bInfo.getDevice_id());


                }
            });



            // Re-reads lat and lon from the shared list at click time and starts from
            // global.currentLatLng, which must be set by then.
            btnNavMap.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    HashMap<String, String> getDetail = arrayList.get(position);
                    float lat = Float.valueOf(getDetail.get("lat"));
                    float lon = Float.valueOf(getDetail.get("lon"));
                    LatLng terminateLatLng = new LatLng(lat, lon);

                    openGoogleMap(global.currentLatLng,terminateLatLng);

                }
            });



            // The transfer screen gets the BookingInfo as JSON under "info". This screen is not
            // finished, so Back returns to the list.
            btnTransfer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Gson gson = new Gson();
                    Type type = new TypeToken<BookingInfo>()
                    {}.getType();

                    String myJson = gson.toJson(bInfo, type);

                    Intent i = new Intent(getApplicationContext(), TicketTransferActivity.class);
                    i.putExtra("info",myJson);
                    startActivity(i);

                }
            });

            // A recycled row may carry another ticket's device icon, label, grey colors or hidden
            // buttons, so the saved defaults are put back first. The click listeners were set
            // again above, which undoes any listener the switch cleared on an earlier bind.
            Object[] rowDefaults = (Object[]) MSDViewReserved.getTag();
            ivDeviceImg.setImageDrawable((Drawable) rowDefaults[0]);
            tvLotAt.setText((CharSequence) rowDefaults[1]);
            tvTransfer.setTextColor((ColorStateList) rowDefaults[2]);
            tvNavigator.setTextColor((ColorStateList) rowDefaults[3]);
            btnTransfer.setVisibility((Integer) rowDefaults[4]);
            btnNavMap.setVisibility((Integer) rowDefaults[5]);
            imgTransfer.clearColorFilter();
            imgNavigator.clearColorFilter();

            //Set Image item and disable buttons by device type
            if (bInfo.getDevice_type() != null)
            {
                // 6, 12 and 15, 13 and 16, and 14 and 17 get the smartpass icon with the GateIn,
                // GateOut or GateInOut label, and navigation off. 8, 9 and 11 turn transfer off
                // and keep the default icon. 10 turns transfer off and uses the blocker icon. On
                // API 23 and up a button is turned off by greying it and removing its listener.
                // Older devices lack getColor(int), so the button is made INVISIBLE instead, which
                // keeps its space.
                switch (bInfo.getDevice_type().intValue())
                {
                    case 6:
                    case 12:
                    case 15:
                        ivDeviceImg.setImageDrawable(context.getDrawable(R.drawable.ticket_smallsmartpass));
                        tvLotAt.setText(context.getResources().getString(R.string.GateIn));
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            imgNavigator.setColorFilter(getColor(R.color.gray_600));
                            tvNavigator.setTextColor(getColor(R.color.gray_600));
                            btnNavMap.setOnClickListener(null);
                        }else{
                            btnNavMap.setVisibility(View.INVISIBLE);
                        }
                        break;
                    case 8:
                    case 9:
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            imgTransfer.setColorFilter(getColor(R.color.gray_600));
                            tvTransfer.setTextColor(getColor(R.color.gray_600));
                            btnTransfer.setOnClickListener(null);
                        }else{
                            btnTransfer.setVisibility(View.INVISIBLE);
                        }
                        break;
                    case 10:
                        ivDeviceImg.setImageDrawable(context.getDrawable(R.drawable.ticket_smallblockerup));
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            imgTransfer.setColorFilter(getColor(R.color.gray_600));
                            tvTransfer.setTextColor(getColor(R.color.gray_600));
                            btnTransfer.setOnClickListener(null);
                        }else{
                            btnTransfer.setVisibility(View.INVISIBLE);
                        }
                        break;
                    case 11:
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            imgTransfer.setColorFilter(getColor(R.color.gray_600));
                            tvTransfer.setTextColor(getColor(R.color.gray_600));
                            btnTransfer.setOnClickListener(null);
                        }else{
                            btnTransfer.setVisibility(View.INVISIBLE);
                        }
                        break;
                    case 13:
                    case 16:
                        ivDeviceImg.setImageDrawable(context.getDrawable(R.drawable.ticket_smallsmartpass));
                        tvLotAt.setText(context.getResources().getString(R.string.GateOut));
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            imgNavigator.setColorFilter(getColor(R.color.gray_600));
                            tvNavigator.setTextColor(getColor(R.color.gray_600));
                            btnNavMap.setOnClickListener(null);
                        }else{
                            btnNavMap.setVisibility(View.INVISIBLE);
                        }
                        break;
                    case 14:
                    case 17:
                        ivDeviceImg.setImageDrawable(context.getDrawable(R.drawable.ticket_smallsmartpass));
                        tvLotAt.setText(context.getResources().getString(R.string.GateInOut));
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            imgNavigator.setColorFilter(getColor(R.color.gray_600));
                            tvNavigator.setTextColor(getColor(R.color.gray_600));
                            btnNavMap.setOnClickListener(null);
                        }else{
                            btnNavMap.setVisibility(View.INVISIBLE);
                        }
                        break;
                    // Any other device type only gets the fallback icon; both buttons keep their
                    // defaults.
                    default:

                        ivDeviceImg.setImageDrawable(context.getDrawable(R.drawable.icon_nottitle));

                        break;
                }
            }
            else
            {
                // A missing device type gets the same fallback icon as an unlisted one.
                ivDeviceImg.setImageDrawable(context.getDrawable(R.drawable.icon_nottitle));
            }

            return MSDViewReserved;
        }

    }


    /**
     * With EventBus's default thread mode, handlers run on the posting thread. Because both
     * handlers update views, these events must be posted from the main thread.
     */
    @Subscribe
    public void onEvent(BadgeNotificationEvent event) {
        if (event.isChange()){
            imageBadgeView.setBadgeValue(Cookie.RetrievedBadgeCount(TicketActivity.this));
        }
    }

    /**
     * Rebuilds the rows from the cache only, with no API call, and sets the badge to the cache
     * size.
     */
    @Subscribe
    public void onEvent(UpdateListTicketActivityEvent event) {

        if (event.isChange()){

            //Get Current Ticket List
            List<BookingCurrentTicket> getCurrentTicket = UserLog.RetrievedMyCurrentTicket(getApplicationContext());

            // A non-null but empty cache clears the rows and sets the badge to 0 without touching
            // the placeholder views.
            if (getCurrentTicket != null){

                arrayList.clear();

                Cookie.SaveBadgeParking(getApplicationContext(),getCurrentTicket.size());
                imageBadgeParking.setBadgeValue(Cookie.RetrieveBadgeParking(TicketActivity.this));

                for (BookingCurrentTicket data : getCurrentTicket) {
                    map = new HashMap<String, String>();
                    map.put("PlaceName",       data.getPlace_name());
                    map.put("PlaceID",         data.getPlace_id().toString());
                    map.put("BuildingID",      data.getBuilding_id().toString());
                    map.put("FloorID",         data.getFloor_id().toString());
                    map.put("ZoneID",          data.getZone_id().toString());
                    map.put("LotID",           data.getLot_id().toString());
                    map.put("ReservedId",      "BO20190617");
                    map.put("Desc",            getResources().getString(R.string.Your_E_Ticket_for) + " " + data.getPlace_name()+ " " +  getResources().getString(R.string.Building) + " "  + data.getBuilding_name()+ " " + getResources().getString(R.string.Floor) + " "+ data.getFloor_name());


                    if (data.getDevice_type_id() != null){
                        map.put("DeviceTypeID", data.getDevice_type_id().toString());
                    }else{
                        map.put("DeviceTypeID", "");
                    }

                    map.put("DeviceID", data.getDevice_id().toString());
                    map.put("ReservedTime", data.getReserveDateTime());
                    map.put("EnterTime", data.getEnterDateTime());
                    map.put("LotName", data.getLot_name());
                    map.put("FeeInfo", data.getFeeInfo());
                    map.put("feeTimeNow", DateTime.GetCurrentDateTime("HH:mm"));
                    if (data.getFee() != null){
                        map.put("fee", data.getFee().toString());
                    }else{
                        map.put("fee", null);
                    }

                    map.put("lat", data.getLat().toString());
                    map.put("lon", data.getLon().toString());
                    map.put("imgUrl", data.getImgUrl());
                    map.put("BuildingName",    data.getBuilding_name());
                    map.put("FloorName",    data.getFloor_name());
                    map.put("ZoneName",    data.getZone_name());
                    arrayList.add(map);

                }

                // The list is refreshed here without changing its visibility or the placeholders.
                adapterList_reserved_parking.notifyDataSetChanged();

            }else{

                //Clear Current Ticket List
                UserLog.ClearMyCurrentTicket(getApplicationContext());
                // A null cache is cleared and the badge reset. The no-data view with its refresh
                // text appears only if no rows remain.
                Cookie.ClearBadgeParking(getApplicationContext());
                imageBadgeParking.setBadgeValue(Cookie.RetrieveBadgeParking(TicketActivity.this));

                if (arrayList.size() == 0) {
                    showNoData.setVisibility(View.VISIBLE);
                    tvRefresh.setVisibility(View.VISIBLE);
                    showWaiting.setVisibility(View.GONE);
                }
            }

        }
    }
}
