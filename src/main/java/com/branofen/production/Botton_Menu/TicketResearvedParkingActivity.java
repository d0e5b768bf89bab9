/*
 * Shows one reserved parking booking that arrives as JSON in the launching intent, and lets the
 * user cancel it. onCreate reads the logged-in user's ID, decodes the booking with Gson, fills the
 * text and image views, and wires the bottom menu and back button to other screens. Cancelling
 * runs through showYesNoDialog, then handleCancelBooking, then RequestCurrentTicketData. The
 * confirm step checks login and whether the car has already entered. The cancel call blocks the
 * screen with a progress dialog, and a 200 reply triggers a fresh fetch of current tickets, which
 * are stored before the ticket list screen opens. All three steps share the userId and bookingInfo
 * fields set in onCreate.
 */
package com.branofen.production.Botton_Menu;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.branofen.production.API.BranofenApi;
import com.branofen.production.DataInfo.BookingCurrentTicket;
import com.branofen.production.DataInfo.BookingInfo;
import com.branofen.production.DataInfo.ResponseMessageResultInfo;
import com.branofen.production.DataInfo.UserProfile;
import com.branofen.production.Dialog.AlertDialog;
import com.branofen.production.Dialog.YesNoDialog;
import com.branofen.production.R;
import com.branofen.production.Utils.Cookie;
import com.branofen.production.Utils.DateTime;
import com.branofen.production.Utils.UserLog;
import com.squareup.picasso.Picasso;

import java.util.List;

public class TicketResearvedParkingActivity extends AppCompatActivity {


    private LinearLayout menuHome, menuFavorite, menuTicket, menuNotification, menuProfile;
    private ImageView ivTicketIcon;
    private Button back;

    private TextView  tvPlaceName,  tvReservedTime,  tvEnterTime,  tvReservedLot,  tvConditionDes,   tvParkingFeeAt,  tvParkingFee, tvCancelBooking;
    private ImageView ivPlaceImage;
    private BookingInfo bookingInfo;
    private MaterialDialog waitingDialog;
    /**
     * -99 marks a guest; showYesNoDialog compares against this exact value and does nothing for
     * guests.
     */
    private Integer userId;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ticket_researved_parking);


        //Retrieved User Profile Data
        UserProfile userProfile = Cookie.RetrievedUserProfile(TicketResearvedParkingActivity.this);
        //If user is logged in, take ID from profile; otherwise -99
        if (userProfile == null){
            userId  = -99;
        }else {
            userId = userProfile.getID();
        }


        // Indeterminate spinner that neither Back nor an outside touch can close, so only the
        // dismiss in handleCancelBooking's result callback removes it.
        waitingDialog = new MaterialDialog.Builder(TicketResearvedParkingActivity.this)
                .content(R.string.text_waiting)
                .progress(true, 0)
                .autoDismiss(false)
                .build();
        waitingDialog.setCancelable(false);
        waitingDialog.setCanceledOnTouchOutside(false);






        Intent intent = getIntent();
        String bookingInfoJson = intent.getStringExtra("bookingInfo");
        Gson gson = new Gson();
        // The caller must put the booking under "bookingInfo" as a JSON string; every view below
        // and the whole cancel flow read from this object.
        bookingInfo = gson.fromJson(bookingInfoJson, BookingInfo.class);

        // This value is never parsed; it only appears as text inside the parentheses of the fee
        // label.
        String PFeeAt = intent.getStringExtra("feeTimeNow");


        menuHome = findViewById(R.id.btn_home);
        menuFavorite = findViewById(R.id.follow);
        menuTicket = findViewById(R.id.menuTicket);
        menuNotification = findViewById(R.id.noti);
        menuProfile = findViewById(R.id.profile);

        ivTicketIcon = findViewById(R.id.ivMenuTicketIcon);
        back = findViewById(R.id.btnBack);
        tvCancelBooking = findViewById(R.id.tvCancelBooking);

        ivPlaceImage = findViewById(R.id.ivPlaceImage);
        tvPlaceName = findViewById(R.id.tvPlaceName);
        tvReservedTime = findViewById(R.id.tvReservedTime);
        tvEnterTime = findViewById(R.id.tvEnterTime);
        tvReservedLot = findViewById(R.id.tvReservedLot);
        tvConditionDes = findViewById(R.id.tvConditionDes);
        tvParkingFeeAt = findViewById(R.id.tv_ParkingFeeAt);
        tvParkingFee = findViewById(R.id.tv_ParkingFee);

        // Picasso loads the place image asynchronously and shows the fallback drawable if the load
        // fails.
        Picasso.get().load(bookingInfo.getImgUrl()).error(R.drawable.judjodactive).into(ivPlaceImage);
        // Swaps in the dark parking icon for the ticket menu item, marking the ticket section as
        // the current one.
        ivTicketIcon.setImageDrawable(getDrawable(R.drawable.ic_black_parking));

        tvPlaceName.setText(bookingInfo.getPlace_name());

        String reserve = bookingInfo.getReserve_time();
        if (reserve != null && !reserve.isEmpty()){
            // Reformats the server timestamp by replacing the 'T' separator with a space and
            // dropping the seconds; a null or empty value shows the "unknown" string instead.
            String dateFormatted = DateTime.ConvertToStringDateTime(reserve, "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm");
            tvReservedTime.setText(dateFormatted);
        }else{
            tvReservedTime.setText(getResources().getString(R.string.unknown));
        }


        String enterTime = bookingInfo.getEnter_time();
        if ( enterTime !=  null && !enterTime.isEmpty()){
            String dateFormatted = DateTime.ConvertToStringDateTime(enterTime, "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm");
            tvEnterTime.setText(dateFormatted);
            // A recorded enter time means the car is already parked, so the cancel link is hidden;
            // INVISIBLE keeps its layout space, so the other views do not shift.
            tvCancelBooking.setVisibility(View.INVISIBLE);
        }else{
            tvEnterTime.setText(getResources().getString(R.string.unknown));
        }

        tvReservedLot.setText(bookingInfo.getLot_name());
        tvConditionDes.setText(bookingInfo.getFeeInfo());

        // Builds the label as the localized "parking fee at" text followed by the feeTimeNow extra
        // in parentheses.
        String Fee_des = getResources().getString(R.string.Parking_fee_at) + "(" + PFeeAt + ")";
        tvParkingFeeAt.setText( Fee_des);
        // Rounds to the nearest whole number before display, so a fee of 35.5 prints as 36 with no
        // decimals.
        tvParkingFee.setText(String.valueOf(Math.round(bookingInfo.getFee())));



        // Home only closes this screen and returns to whatever activity lies beneath it. The other
        // menu items start a new activity and then finish, and the ticket item gets no listener
        // here.
        menuHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        menuFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(TicketResearvedParkingActivity.this, Follow.class));
                finish();
            }
        });




        menuNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(TicketResearvedParkingActivity.this, Noti.class));
                finish();
            }
        });
        menuProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(TicketResearvedParkingActivity.this, Profile2.class));
                finish();
            }
        });


        // Opens a new ticket list screen rather than relying on the back stack, then closes this
        // one.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(TicketResearvedParkingActivity.this, TicketActivity.class));
                finish();
            }
        });

        tvCancelBooking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               showYesNoDialog(TicketResearvedParkingActivity.this);

            }
        });



    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onBackPressed() {
        // super already finishes the activity; the explicit start then opens the ticket list, so
        // system Back behaves like the back button.
        super.onBackPressed();
        startActivity(new Intent(TicketResearvedParkingActivity.this, TicketActivity.class));
        finish();
    }


    /**
     * Sends the user ID plus the booking's place, building, floor, zone and lot IDs, which
     * together identify the reserved lot to release.
     */
    private void handleCancelBooking(final Context ctx ,final Integer user_id ,final BookingInfo bkInfo){

        waitingDialog.show();
        BranofenApi branofenApi = new BranofenApi();
        branofenApi.CancelReserve(ctx, user_id, bkInfo.getPlace_id()
                , bkInfo.getBuilding_id(), bkInfo.getFloor_id(), bkInfo.getZone_id(), bkInfo.getLot_id(), new BranofenApi.ApiMessageInfoResultListener() {
            @Override
            public void onApiMessageInfoResult(ResponseMessageResultInfo resInfo, Integer StatusCode) {
                // Dismissing before branching ensures every reply code unblocks the screen.
                waitingDialog.dismiss();
                // 200 moves on to refreshing the current tickets. 0 is reported as a network
                // failure and any other code as a server failure. Both alert listeners are empty,
                // so the user simply stays on this screen.
                if (StatusCode ==  200){
                    RequestCurrentTicketData(ctx);
                }else if (StatusCode == 0) { //Internet Error
                    new AlertDialog(TicketResearvedParkingActivity.this, StatusCode, getResources().getString(R.string.Network_fail)
                            , getResources().getString(R.string.Please_check_your_network), new AlertDialog.iDialogEventListener() {
                        @Override
                        public void onClose() {

                        }

                        @Override
                        public void onOK() {

                        }
                    }).show(getSupportFragmentManager(), "alert_dialog");
                }else {
                    new AlertDialog(TicketResearvedParkingActivity.this, StatusCode, getResources().getString(R.string.Server_fail)
                            , getResources().getString(R.string.TryAgain), new AlertDialog.iDialogEventListener() {
                        @Override
                        public void onClose() {

                        }

                        @Override
                        public void onOK() {

                        }
                    }).show(getSupportFragmentManager(), "alert_dialog");
                }

            }
        });


    }

    /**
     * Queries with the userId field, not a parameter, so it depends on onCreate having set it.
     */
    private void RequestCurrentTicketData(final Context ctx){
        BranofenApi branofenApi = new BranofenApi();
        branofenApi.Request_CurrentTicket(ctx, userId, new BranofenApi.CurrentTicketListener() {
            @Override
            public void onCurrentTicketDataResult(List<BookingCurrentTicket> bkCurrentTicket, Integer StatusCode) {

                // Only a 200 reply leads anywhere; any other code leaves this screen open with no
                // message.
                if (StatusCode == 200){

                    // A non-null list replaces the locally stored current ticket, while a null
                    // list clears it, keeping local storage in step with the server after the
                    // cancel.
                    if (bkCurrentTicket != null){
                        //Save My CurrentTicket
                        UserLog.SaveMyCurrentTicket(ctx, bkCurrentTicket);
                    }else {
                        UserLog.ClearMyCurrentTicket(ctx);
                    }
                    // Opens a new ticket list so it reads the freshly stored data, and closes this
                    // detail screen.
                    startActivity(new Intent(TicketResearvedParkingActivity.this, TicketActivity.class));
                    finish();
                }

            }
        });
    }


    private void showYesNoDialog(final Context ctx) {
        YesNoDialog yesNoDialog = new YesNoDialog(getResources().getString(R.string.Cancel_Booking_Question)
                , getResources().getString(R.string.ok), getResources().getString(R.string.cancel), new YesNoDialog.YesNoDialogListener() {
            @Override
            public void onPositive() {

                // Guests (-99) get no response on confirming, because no cancel request is
                // possible without a user ID.
                if (userId != -99) {
                    //Check Case User Login
                    String enterTime = bookingInfo.getEnter_time();
                    // Re-checks the enter time before any network call, the same rule that hides
                    // the cancel link in onCreate, and shows an explanation instead of cancelling.
                    if (enterTime != null && !enterTime.isEmpty()){
                        //User park Car Cannot Delete Reservation Id Booking
                        new AlertDialog(ctx, 0, getResources().getString(R.string.Cannot_Cancel_Reserve_Because_Your_Car_Is_Parking)
                                , getResources().getString(R.string.textEmpty), new AlertDialog.iDialogEventListener() {
                            @Override
                            public void onClose() {

                            }

                            @Override
                            public void onOK() {

                            }
                        }).show(getSupportFragmentManager(), "alert_dialog");
                    }else {
                        handleCancelBooking(ctx, userId, bookingInfo);
                    }
                }
            }

            @Override
            public void onNegative() {

            }
        });
        // Shown through the fragment manager under the "yesno_dialog" tag; onNegative is empty, so
        // declining just closes the dialog.
        yesNoDialog.show(this.getSupportFragmentManager(), "yesno_dialog");
    }
}
