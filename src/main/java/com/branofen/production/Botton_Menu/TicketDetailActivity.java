/*
 * Shows one parking booking passed in as JSON and lets the user cancel it, hand it to a transfer
 * screen or open driving directions to its location. onCreate parses the booking from the intent,
 * wires the bottom menu, fills the views from the booking's fields, starts the place-description
 * request and, last, calls CheckDeviceType, which can remove and gray out the action listeners set
 * just before it. The cancel path runs showYesNoDialog and then handleCancelBooking, whose success
 * posts a TicketActionEvent and returns to TicketActivity. One non-cancelable waiting dialog is
 * shared by the place request and the cancel request, and each of their callbacks dismisses it. A
 * userId of -99 marks a user with no stored profile.
 */
package com.branofen.production.Botton_Menu;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.branofen.production.API.BranofenApi;
import com.branofen.production.AppConfig.BranofenKey;
import com.branofen.production.DataInfo.BookingInfo;
import com.branofen.production.DataInfo.PlaceInfoBriefDetail;
import com.branofen.production.DataInfo.ResponseMessageResultInfo;
import com.branofen.production.DataInfo.UserProfile;
import com.branofen.production.Dialog.AlertDialog;
import com.branofen.production.Dialog.YesNoDialog;
import com.branofen.production.EventBus.TicketActionEvent;
import com.branofen.production.R;
import com.branofen.production.Utils.Cookie;
import com.branofen.production.Utils.DateTime;
import com.branofen.production.Utils.Device;
import com.branofen.production.Utils.Utils;
import com.branofen.production.Utils.global;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Type;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class TicketDetailActivity extends AppCompatActivity {
    private ImageView ivPlaceImage;
    private TextView tvPlaceName;
    private TextView tvStartTime;
    private TextView tvReservedTime ,tvEnterTime ,tvReservedLot,tvRateDesc ;
    private TextView tvParkingFee, tvCurrentDate,tvParkingFeeAt,tvConditionDesc,tvLotDesc;
    private TextView tvCancelTicket,tvNavigator,tvTransfer;
    private LinearLayout menuHome,menuFavorite,menuTicket,menuNotification,menuProfile,layout_Condition,layout_CancelBooking;
    private LinearLayout layout_ReservedTime,layout_EnterTime,layout_Desc,layout_RateDesc,layoutCancelTicket,layoutNavigator,layoutTransfer;
    private ImageView imgCancelTicket,imgNavigator,imgTransfer;
    private Button back ;
    private BookingInfo bookingInfo;
    private TextView tvCancelBooking,tvLotAt;
    private ImageView ivTicketIcon;
    /**
     * Profile id, or -99 when no profile is stored; showYesNoDialog lets a cancel go ahead only
     * when it differs from -99.
     */
    private Integer userId;
    /**
     * Indeterminate progress dialog with autoDismiss off, so it stays up until a callback calls
     * dismiss; the place-info and cancel requests both use it.
     */
    private MaterialDialog waitingDialog;
    /**
     * Replaced by the result of splitting the place description on '#'; the initial 20-slot array
     * is not read before that happens.
     */
    private String[] splitDes = new String[20];
    private String description="";
    private String feeTimeNow;
    private TextView tvBuilding;
    private LinearLayout layout_Building;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ticket_detail2);

        // Any exception from reading or applying the stored language is swallowed, leaving the
        // current locale in place.
        try {
            String language = Cookie.RetrievedLanguageString(this);
            Log.d("debug","language ="+language);
            Utils.setLocale(this, language);
        }catch (Exception e){}


        // A missing profile is recorded as -99 rather than null, and the cancel confirmation
        // checks for that value.
        UserProfile userProfile = Cookie.RetrievedUserProfile(this);
        if(userProfile == null)
        { userId=-99; }
        else
        { userId = userProfile.getID();}


        waitingDialog = new MaterialDialog.Builder(this)
                .content(R.string.text_waiting)
                .progress(true, 0)
                .autoDismiss(false)
                .build();
        waitingDialog.setCancelable(false);
        waitingDialog.setCanceledOnTouchOutside(false);

        Intent intent = getIntent();
        // The caller passes the booking as a JSON string under "bookingInfo"; every view below
        // reads from the parsed object, and Gson returns null for a null string.
        String bookingInfoString = intent.getStringExtra("bookingInfo");
        Gson gson = new Gson();
        bookingInfo = gson.fromJson(bookingInfoString, BookingInfo.class);

        feeTimeNow = intent.getStringExtra("feeTimeNow");

        menuHome = findViewById(R.id.btn_home);
        menuFavorite = findViewById(R.id.follow);
        menuTicket = findViewById(R.id.menuTicket);
        menuNotification = findViewById(R.id.noti);
        menuProfile = findViewById(R.id.profile);
        ivTicketIcon =(ImageView) findViewById (R.id.ivMenuTicketIcon);
        back = findViewById(R.id.btnBack);

        // Home only closes this screen, returning to whatever lies beneath it; the other menu
        // entries start their own screen and then finish this one.
        menuHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        menuFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(TicketDetailActivity.this, Follow.class));
                finish();
            }
        });

        menuNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(TicketDetailActivity.this, Noti.class));
                finish();
            }
        });

        menuProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(TicketDetailActivity.this, Profile2.class));
                finish();
            }
        });

        // Back starts a fresh TicketActivity rather than only popping this screen, matching
        // onBackPressed.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(TicketDetailActivity.this, TicketActivity.class));
                finish();
            }
        });

        tvCancelBooking = findViewById(R.id.tvCancelBooking);

        ivPlaceImage = findViewById(R.id.ivPlaceImage);
        tvPlaceName = findViewById(R.id.tvPlaceName);
        tvStartTime = findViewById(R.id.tvStartTime);
        tvReservedTime = findViewById(R.id.tvReservedTime);
        tvEnterTime =findViewById(R.id.tvEnterTime);
        tvReservedLot = findViewById(R.id.tvReservedLot);
        tvRateDesc = findViewById(R.id.tvRateDesc);
        tvParkingFeeAt =findViewById(R.id.tv_ParkingFeeAt);
        tvParkingFee = findViewById(R.id.tv_ParkingFee);
        tvConditionDesc =findViewById(R.id.tvConditionDesc);
        tvCurrentDate = findViewById(R.id.tvCurrentDate);
        tvLotDesc=findViewById(R.id.tvLotDesc);

        layout_Condition = findViewById(R.id.layout_Condition);
        layout_CancelBooking =findViewById(R.id.layout_CancelBooking);
        layout_ReservedTime =findViewById(R.id.layout_ReservedTime);
        layout_EnterTime = findViewById(R.id.layout_EnterTime);
        layout_Desc =findViewById(R.id.layout_Desc);
        layout_RateDesc = findViewById(R.id.layout_RateDesc);
        tvLotAt =findViewById(R.id.tvLotAt);

        layoutCancelTicket = findViewById(R.id.layoutCancelTicket);

        tvBuilding = findViewById(R.id.tvBuilding);
        layout_Building = findViewById(R.id.layout_Building);

        layoutNavigator = findViewById(R.id.layoutNavigator);
        layoutTransfer = findViewById(R.id.layoutTransfer);

        imgCancelTicket = findViewById(R.id.imgCancelTicket);
        imgNavigator = findViewById(R.id.imgNavigator);
        imgTransfer = findViewById(R.id.imgTransfer);

        tvCancelTicket = findViewById(R.id.tvCancelTicket);
        tvNavigator = findViewById(R.id.tvNavigator);
        tvTransfer = findViewById(R.id.tvTransfer);

        // Starts the place-description request that fills tvLotDesc; its callback dismisses the
        // waiting dialog shown on the next line.
        CallApiAddress();
        waitingDialog.show();


        // Both time rows stay hidden even though their text views are filled below; tvStartTime
        // carries the time that is shown.
        layout_ReservedTime.setVisibility(View.GONE);
        layout_EnterTime.setVisibility(View.GONE);

        // A null or empty image URL swaps in the bundled placeholder, centered, and hides the
        // description block; a URL that fails to load shows the no-picture drawable instead but
        // keeps the block visible.
        final String imageUrl = bookingInfo.getImgUrl();
        if(imageUrl != null){
            if(!imageUrl.equals(""))
                Picasso.get().load(imageUrl).error(R.drawable.parking_nopic).into(ivPlaceImage);
            else {
                ivPlaceImage.setImageDrawable(getDrawable(R.drawable.smartpass_small));
                ivPlaceImage.setScaleType(ImageView.ScaleType.CENTER);
                layout_Desc.setVisibility(View.GONE);
            }
        } else {
            ivPlaceImage.setImageDrawable(getDrawable(R.drawable.smartpass_small));
            ivPlaceImage.setScaleType(ImageView.ScaleType.CENTER);
            layout_Desc.setVisibility(View.GONE);
        }


        tvPlaceName.setText(bookingInfo.getPlace_name());

        String reservedTimeString = bookingInfo.getReserve_time();
        if(reservedTimeString != null && !reservedTimeString.isEmpty()){
            // Server times use "yyyy-MM-dd'T'HH:mm:ss" and are redisplayed as day-month-year, then
            // the quoted "  Time  " literal, then hours and minutes, so seconds are dropped.
            reservedTimeString = DateTime.ConvertToStringDateTime(reservedTimeString,"yyyy-MM-dd'T'HH:mm:ss","dd-MM-yyyy '  Time  ' HH:mm");
            tvReservedTime.setText(reservedTimeString);
        } else{
            tvReservedTime.setText(getResources().getString(R.string.unknown));
        }

        String tvEnterTimeString = bookingInfo.getEnter_time();
        if(tvEnterTimeString != null && !tvEnterTimeString.isEmpty()){
            tvEnterTimeString = DateTime.ConvertToStringDateTime(tvEnterTimeString,"yyyy-MM-dd'T'HH:mm:ss","dd-MM-yyyy '  Time  ' HH:mm");
            tvEnterTime.setText(tvEnterTimeString);
        } else{
            tvEnterTime.setText(getResources().getString(R.string.unknown));
        }

        // The start time prefers the reservation time, falls back to the entry time, and shows
        // "--:--" when neither is set; CalculateDateAmount picks its start in the same order.
        String startTimeString = bookingInfo.getReserve_time();
        if(startTimeString != null && !startTimeString.isEmpty()){
            startTimeString = DateTime.ConvertToStringDateTime(startTimeString,"yyyy-MM-dd'T'HH:mm:ss","dd-MM-yyyy '  Time  ' HH:mm");
        } else{
            startTimeString =  bookingInfo.getEnter_time();
            if(startTimeString != null && !startTimeString.isEmpty()){
                startTimeString = DateTime.ConvertToStringDateTime(startTimeString,"yyyy-MM-dd'T'HH:mm:ss","dd-MM-yyyy '  Time  ' HH:mm");
            }else {
                startTimeString="--:--";
            }
        }
        tvStartTime.setText(startTimeString);

        tvReservedLot.setText(bookingInfo.getLot_name());
        tvRateDesc.setText(bookingInfo.getFeeInfo());

        // The rate description row is hidden when the fee info is null or empty.
        if (bookingInfo.getFeeInfo() != null){
            if(bookingInfo.getFeeInfo().equals(""))
                layout_RateDesc.setVisibility(View.GONE);
        }else {
            layout_RateDesc.setVisibility(View.GONE);
        }


        // Writes the elapsed-time label beside the fee; it returns early and leaves the label
        // untouched when neither time is set.
        CalculateDateAmount();
        // The fee is rounded to the nearest whole number, so 45.5 shows as 46. A ticket with no fee
        // keeps the layout's text.
        if (bookingInfo.getFee() != null)
            tvParkingFee.setText(String.valueOf(Math.round(bookingInfo.getFee())));
        tvConditionDesc.setText("");


        if(""=="")
            tvConditionDesc.setText("   -");

        tvLotDesc.setText("");

        // Gate label by device type code
        if(bookingInfo.getDevice_type()!=null){
            // Device type codes not listed in any case leave tvLotAt with its layout text.
            switch (bookingInfo.getDevice_type()) {
                case 6:
                case 12:
                case 15:
                    tvLotAt.setText(getResources().getString(R.string.GateIn));
                    break;
                case 13:
                case 16:
                    tvLotAt.setText(getResources().getString(R.string.GateOut));
                    break;
                case 14:
                case 17:
                    tvLotAt.setText(getResources().getString(R.string.GateInOut));
                    break;
            }
        }

        // The building row is hidden for a null or empty name, but the text is set either way.
        String buildingName = bookingInfo.getBuilding_name();
        if(buildingName == null || buildingName.isEmpty()){
            layout_Building.setVisibility(View.GONE);
        }
        tvBuilding.setText(buildingName);

        layoutNavigator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The route runs from the last known position in global.currentLatLng to the
                // booking's float coordinates, widened to the double-based LatLng.
                float lat = bookingInfo.getLat();
                float lon = bookingInfo.getLon();
                LatLng gateLatLng = new LatLng(lat, lon);
                openGoogleMap(global.currentLatLng ,gateLatLng);

            }
        });

        layoutTransfer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Transfer re-serializes the booking to JSON and hands it to
                // TicketTransferActivity under the "info" key, then closes this screen.
                Gson gson = new Gson();
                Type type = new TypeToken<BookingInfo>(){}.getType();
                String value = gson.toJson(bookingInfo, type);

                Intent intent = new Intent(getApplicationContext(), TicketTransferActivity.class);
                intent.putExtra("info" ,value);
                startActivity(intent);
                finish();
            }
        });

        // These three listeners are set before CheckDeviceType runs, which may replace them with
        // null; calling it earlier would let these lines re-enable disabled actions.
        layoutCancelTicket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showYesNoDialog(TicketDetailActivity.this);
            }
        });

        // Must stay after the listener setup above so that its removals take effect.
        CheckDeviceType();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * super still finishes this activity, and TicketActivity is then started explicitly, so the
     * ticket list is reopened rather than merely revealed.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(this, TicketActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Sends the cancel request keyed by place, building, floor, zone and lot ids together with the
     * user id. Status 200 posts TicketActionEvent(true) on the default EventBus so subscribers can
     * refresh, then opens TicketActivity and finishes; 0 is treated as a network failure and any
     * other code as a server failure, each shown in an alert whose buttons do nothing further.
     */
    private void handleCancelBooking(final Context context, Integer userId, BookingInfo booking) {
        waitingDialog.show();
        new BranofenApi().CancelReserve(context,
                userId,
                booking.getPlace_id(),
                booking.getBuilding_id(),
                booking.getFloor_id(),
                booking.getZone_id(),
                booking.getLot_id(),
                new BranofenApi.ApiMessageInfoResultListener(){
                    @Override
                    public void onApiMessageInfoResult(ResponseMessageResultInfo result, final Integer http_code) {
                        // Dismissed before any branch, so the dialog does not stay up after a
                        // failed request.
                        waitingDialog.dismiss();
                        if(http_code == 200){
                            EventBus.getDefault().post(new TicketActionEvent(true));
                            Intent intent = new Intent(TicketDetailActivity.this, TicketActivity.class);
                            startActivity(intent);
                            finish();
                        }
                        else if (http_code == 0) {
                            AlertDialog alertDialog = new AlertDialog(context ,http_code,
                                    getResources().getString(R.string.Network_fail) ,
                                    getResources().getString(R.string.Please_check_your_network),
                                    new AlertDialog.iDialogEventListener() {
                                        @Override
                                        public void onClose() {
                                        }
                                        @Override
                                        public void onOK() {
                                        }
                                    });
                            alertDialog.show(getSupportFragmentManager() ,"alert_dialog");
                        }
                        else {
                            AlertDialog alertDialog = new AlertDialog(context ,http_code,
                                    getResources().getString(R.string.Server_fail) ,
                                    getResources().getString(R.string.TryAgain),
                                    new AlertDialog.iDialogEventListener() {
                                        @Override
                                        public void onClose() {
                                        }
                                        @Override
                                        public void onOK() {
                                        }
                                    });
                            alertDialog.show(getSupportFragmentManager() ,"alert_dialog");
                        }
                    }
                });
    }

    /**
     * Asks for confirmation. A positive answer does nothing for a user without a profile (userId
     * -99), shows a cannot-cancel alert when the booking already has an entry time, and otherwise
     * calls handleCancelBooking; the negative answer does nothing.
     */
    private void showYesNoDialog(final Context context) {
        YesNoDialog yesNoDialog =  new YesNoDialog(getResources().getString(R.string.Cancel_Booking_Question), getResources().getString(R.string.ok), getResources().getString(R.string.cancel)
                , new YesNoDialog.YesNoDialogListener() {
            @Override
            public void onPositive() {
                if(userId !=-99){
                    String EnterTime = bookingInfo.getEnter_time();

                    if(EnterTime != null && !EnterTime.isEmpty() ){
                        AlertDialog alertDialog = new AlertDialog(context,0,
                                getResources().getString(R.string.Cannot_Cancel_Reserve_Because_Your_Car_Is_Parking),
                                getResources().getString(R.string.textEmpty),
                                new AlertDialog.iDialogEventListener() {
                                    @Override
                                    public void onClose() {
                                    }
                                    @Override
                                    public void onOK() {
                                    }
                                });
                        alertDialog.show(getSupportFragmentManager() ,"alert_dialog");
                    }else{
                        handleCancelBooking(context,userId,bookingInfo);
                    }
                }
            }
            @Override
            public void onNegative() {
            }
        });
        yesNoDialog.show(getSupportFragmentManager(),"yesno_dialog");
    }

    /************************************************
     *
     * Lot Name with Description
     *
     ***********************************************/

    private void CallApiAddress()
    {

        // Requests place info for the booking's place with language code 2 when the stored
        // language is "en" and 1 for anything else.
        int language ;
        String languageCode = Cookie.RetrievedLanguageString(this);
        if(languageCode.equals("en")){

            language = 2;
        }else {
            language = 1;
        }

        new BranofenApi().Request_SelectPlaceInfo(getApplicationContext(),
                bookingInfo.getPlace_id(),userId,language ,
                new BranofenApi.PlaceInfoBriefListener() {
                    @Override
                    public void onPlaceInfoResult(List<PlaceInfoBriefDetail> infoResult, Integer http_code) {
                        // Dismissed first, whatever the status code turns out to be.
                        waitingDialog.dismiss();

                        // On 200 the first result's description is split on '#' and only the first
                        // piece is shown, so "Level 2#Near lift" becomes "Level 2"; an empty list,
                        // a null description or any other exception shows " - " instead.
                        if (http_code == 200) {
                            try {
                                description = infoResult.get(0).getDescription();
                                splitDes = description.split("#");
                                String splitText = splitDes[0];
                                tvLotDesc.setText(splitText);


                            }catch (Exception ex){

                                tvLotDesc.setText(" - ");

                            }


                        } else {
                            // Non-200 results show a server-failure alert through runOnUiThread,
                            // so the alert is created on the main thread whichever thread delivers
                            // the callback.
                            runOnUiThread(
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            AlertDialog alertDialog = new AlertDialog(getApplicationContext(), http_code,
                                                    getResources().getString(R.string.Server_fail),
                                                    getResources().getString(R.string.TryAgain),
                                                    new AlertDialog.iDialogEventListener() {
                                                        @Override
                                                        public void onClose() {
                                                        }

                                                        @Override
                                                        public void onOK() {
                                                        }
                                                    });
                                            alertDialog.show(getSupportFragmentManager(), "alert_dialog");
                                        }
                                    });
                        }
                    }
                });
    }

    /**
     * Builds the Parking_fee_at label with "(H Hr M Min)" measured from the reservation time, or
     * from the entry time when there is no reservation. The current time is formatted to the
     * minute and parsed back, so its seconds are dropped before the difference is taken.
     */
    private void CalculateDateAmount(){
        String currentDate = DateTime.GetCurrentDateTime("dd-MM-yyyy HH:mm");
        String startCal = bookingInfo.getReserve_time();

        if(startCal == null || startCal.isEmpty())
        {
            startCal = bookingInfo.getEnter_time();

            if(startCal == null || startCal.isEmpty())
                return;
        }
        Date d1 = DateTime.ConvertStringToDateTime(currentDate,"dd-MM-yyyy HH:mm");
        Date d2 = DateTime.ConvertStringToDateTime(startCal,"yyyy-MM-dd'T'HH:mm:ss");

        //in milliseconds
        long diff = d1.getTime() - d2.getTime();

        // Hours are total whole hours and minutes the remainder: a difference of 5,400,000 ms
        // gives 1 Hr 30 Min, and 26 hours 5 minutes shows as 26 Hr 5 Min rather than wrapping into
        // days. Division truncates toward zero, so a start time in the future yields values such
        // as -1 Hr -30 Min.
        long diffMinutes = diff / (60 * 1000) % 60;
        long diffHours = diff / (60 * 60 * 1000);

        String text = getResources().getString(R.string.Parking_fee_at)+"("+diffHours+" Hr "+diffMinutes+" Min)";

        tvParkingFeeAt.setText(text);
    }


    /************************************************
     *
     *     Check Device Type
     *
     * ***********************************************/

    private void CheckDeviceType(){

        // Bookings without a device type keep every action enabled.
        if(bookingInfo.getDevice_type() == null)
            return;
        int deviceType = bookingInfo.getDevice_type();
        String startTimeChk = bookingInfo.getReserve_time();

        // For types matched by Find_Blocker_AllDevice, a booking with a reservation time loses
        // only Transfer, one with no reservation but an entry time loses Transfer, Navigator and
        // Cancel, and one with neither time keeps all three.
        if(Device.Find_Blocker_AllDevice(deviceType)){

            // Disabling an action means removing its listener and graying its icon and label; the
            // views stay visible.
            if(startTimeChk != null && !startTimeChk.isEmpty()) {
                // transfer

                layoutTransfer.setOnClickListener(null);
                imgTransfer.setImageDrawable(getResources().getDrawable(R.drawable.share_gray));
                tvTransfer.setTextColor(getResources().getColor(R.color.gray_400));

            }else {
                String EnterTime = bookingInfo.getEnter_time();
                if(EnterTime != null && !EnterTime.isEmpty() ) {
                    // transfer

                    layoutTransfer.setOnClickListener(null);
                    imgTransfer.setImageDrawable(getResources().getDrawable(R.drawable.share_gray));
                    tvTransfer.setTextColor(getResources().getColor(R.color.gray_400));


                    // navigator

                    layoutNavigator.setOnClickListener(null);
                    imgNavigator.setImageDrawable(getResources().getDrawable(R.drawable.pin_gray));
                    tvNavigator.setTextColor(getResources().getColor(R.color.gray_400));
                    // cancel

                    layoutCancelTicket.setOnClickListener(null);
                    imgCancelTicket.setImageDrawable(getResources().getDrawable(R.drawable.cancel_gray));
                    tvCancelTicket.setTextColor(getResources().getColor(R.color.gray_400));

                }
            }

        }else if (Device.Find_Smartpass_EticketDevice(deviceType)){

            // Types matched by Find_Smartpass_EticketDevice lose Navigator and Cancel regardless
            // of the booking's times, but keep Transfer.
            layoutNavigator.setOnClickListener(null);
            imgNavigator.setImageDrawable(getResources().getDrawable(R.drawable.pin_gray));
            tvNavigator.setTextColor(getResources().getColor(R.color.gray_400));

            layoutCancelTicket.setOnClickListener(null);
            imgCancelTicket.setImageDrawable(getResources().getDrawable(R.drawable.cancel_gray));
            tvCancelTicket.setTextColor(getResources().getColor(R.color.gray_400));
        }
    }

    /*******************************************************************
     *
     * Google Map Link Navigator
     * @param location start point
     * @param gate destination
     *
     *****************************************************************/


    private void openGoogleMap(LatLng location ,LatLng gate){
        // Builds a maps.google.com directions URL with saddr as the start, daddr as the gate and
        // mode=driving; setPackage directs the intent to the Google Maps app rather than to any
        // app that can open the URL.
        Uri gmmIntentUri = Uri.parse("http://maps.google.com/maps?saddr="+location.latitude+","+location.longitude+"&daddr="+gate.latitude+","+gate.longitude+"&mode=driving");
        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
        mapIntent.setPackage("com.google.android.apps.maps");
        startActivity(mapIntent);
    }
}
