/*
 * Lists the reservable zones of one building and takes the user through reserving one. onCreate
 * reads the place, the building and the availability list from the JSON extras set by the building
 * screen and shows one row per BookingResvAvailable. A tap opens ReservedParkingDialog, and its
 * confirm calls handleConfirmBooking, which sends ConfirmReserve with the user ID and player ID
 * behind a blocking wait dialog. A confirmed reservation shows ReservationSuccessDialog. Closing
 * that dialog refreshes the stored current tickets, posts a TicketActionEvent, ends this screen
 * and opens TicketActivity.
 */
package com.branofen.production.ParkingView;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.branofen.production.API.BranofenApi;
import com.branofen.production.Adapter.ParkingZoneInfoDataAdapter;
import com.branofen.production.Botton_Menu.TicketActivity;
import com.branofen.production.DataInfo.BookingConfirmReserve;
import com.branofen.production.DataInfo.BookingCurrentTicket;
import com.branofen.production.DataInfo.BookingResvAvailable;
import com.branofen.production.DataInfo.BuildingInfo;
import com.branofen.production.DataInfo.PlaceInfoBriefDetail;
import com.branofen.production.DataInfo.UserProfile;
import com.branofen.production.Dialog.AlertDialog;
import com.branofen.production.Dialog.ReservationSuccessDialog;
import com.branofen.production.Dialog.ReservedParkingDialog;
import com.branofen.production.EventBus.TicketActionEvent;
import com.branofen.production.R;
import com.branofen.production.Utils.Cookie;
import com.branofen.production.Utils.UserLog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ParkingZoneViewActivity extends AppCompatActivity {
    private PlaceInfoBriefDetail placeInfo = new PlaceInfoBriefDetail();
    /**
     * Filled from JSON that the building screen wrote from a ParkingBuildingInfo; Gson sets the
     * BuildingInfo fields whose names match and leaves the rest at their defaults.
     */
    private BuildingInfo buildingInfo;
    private List<BookingResvAvailable> resvAvailables = new ArrayList<>();

    private RecyclerView rvZone;

    private ParkingZoneInfoDataAdapter adapter;

    /**
     * -99 when no user profile is stored; sent with ConfirmReserve and the current-ticket request.
     */
    private Integer userId;
    /**
     * Player ID read through Cookie in onCreate and sent with each ConfirmReserve.
     */
    private String playerId;
    private MaterialDialog waitingDialog;

    @Override
    public void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_parking_zone_view);

        // Non-cancelable spinner shown while ConfirmReserve is pending; only the dismiss in its
        // callback closes it.
        waitingDialog = new MaterialDialog.Builder(this)
                .content(R.string.text_waiting)
                .progress(true, 0)
                .autoDismiss(false)
                .build();
        waitingDialog.setCancelable(false);
        waitingDialog.setCanceledOnTouchOutside(false);

        Intent intent = getIntent();
        final String sPlaceInfo = intent.getStringExtra("placeInfo");
        placeInfo = new Gson().fromJson(sPlaceInfo, PlaceInfoBriefDetail.class);
        String stringdata = intent.getStringExtra("buildingInfo");
        buildingInfo = new Gson().fromJson(stringdata, BuildingInfo.class);
        String stringBookingResvAvailable = intent.getStringExtra("resvAvailables");
        // The TypeToken keeps the element type, so Gson builds BookingResvAvailable objects rather
        // than generic maps.
        resvAvailables = new Gson().fromJson(stringBookingResvAvailable, new TypeToken<List<BookingResvAvailable>>() {}.getType());
        intent.putExtra("resvAvailables", stringBookingResvAvailable);

        TextView tvPlaceName = findViewById(R.id.tvPlaceName);
        Button ivClose = findViewById(R.id.ivClose);
        rvZone = findViewById(R.id.rvZoneList);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tvPlaceName.setText(placeInfo.getPlaceName());

        UserProfile userProfile = Cookie.RetrievedUserProfile(this);
        if (userProfile == null){
            userId = -99;
        }else {
            userId = userProfile.getID();
        }
        playerId = Cookie.RetrievedPlayerId(this);

        rvZone.setLayoutManager(new LinearLayoutManager(this));
        // One row per availability entry, in the order the building screen sent them.
        adapter = new ParkingZoneInfoDataAdapter(this, resvAvailables);
        rvZone.setAdapter(adapter);

        adapter.setOnClickZoneListener(new ParkingZoneInfoDataAdapter.ParkingZoneInfoDataListener() {
            @Override
            public void onSelectedParkingZone(BookingResvAvailable bookingResvAvailable) {
                handleSelectOnReserve(ParkingZoneViewActivity.this, bookingResvAvailable);
            }
        });

        adapter.notifyDataSetChanged();

    }
    /**
     * Builds a maps.google.com directions URL in driving mode, for example
     * saddr=13.7,100.5&daddr=13.8,100.6, and limits the intent to the Google Maps app package.
     * startActivity throws ActivityNotFoundException when that app is not installed.
     */
    private void openGoogleMap(LatLng latLngStart, LatLng latLngEnd) {
        String url = "http://maps.google.com/maps?" + "saddr=" + latLngStart.latitude + "," + latLngStart.longitude + "&daddr=" + latLngEnd.latitude + "," + latLngEnd.longitude + "&mode=driving";
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.setPackage("com.google.android.apps.maps");
        this.startActivity(intent);
    }

    /**
     * True while a zone dialog is open, so further taps are ignored until one of the dialog's
     * callbacks clears it.
     */
    boolean onProcess = false;
    private void handleSelectOnReserve(final Context context, BookingResvAvailable bookingResvAvailable){

        if (onProcess) return;
        onProcess = true;
        if (bookingResvAvailable != null){

            ReservedParkingDialog reservedParkingDialog = new ReservedParkingDialog(this, placeInfo, buildingInfo, bookingResvAvailable, new ReservedParkingDialog.iDialogEventListener() {
                @Override
                public void onConfirm(BookingConfirmReserve data) {
                    // The flag is cleared right after the request is issued; while it is pending,
                    // the modal wait dialog blocks further taps.
                    handleConfirmBooking(context, userId, bookingResvAvailable);
                    onProcess = false;
                }
                @Override
                public void onCancel() {
                    onProcess = false;
                }
                @Override
                public void onFail(int statusCode) {
                    onProcess = false;
                }
            });
            reservedParkingDialog.show(getSupportFragmentManager(), "reserved_parking_dialog");
        }else {
            // A null zone opens nothing, so the flag is released at once.
            onProcess = false;
        }
    }
    private void handleConfirmBooking(final Context context, Integer userId, BookingResvAvailable bookingResvAvailable){

        // Shown before the call and dismissed first on every callback path.
        waitingDialog.show();
        BranofenApi api = new BranofenApi();
        // The place, building, floor and zone IDs all come from the chosen availability entry, not
        // from placeInfo or buildingInfo.
        api.ConfirmReserve(context, userId, bookingResvAvailable.getPlace_id(), bookingResvAvailable.getBuilding_id(), bookingResvAvailable.getFloor_id(), bookingResvAvailable.getZone_id(), playerId, new BranofenApi.ConfirmReserveListener() {
            @Override
            public void onConfirmReserveDataResult(BookingConfirmReserve infos, Integer statusCode) {
                waitingDialog.dismiss();
                if(statusCode == 200){
                    if (infos != null){
                        // Only an IsReserve of 1 counts as reserved. Any other value, or a 200
                        // with a null body, ends with the wait dialog closed and no message.
                        if (infos.getIsReserve().equals(1)){

                            ReservationSuccessDialog successDialog = new ReservationSuccessDialog(placeInfo, buildingInfo, infos, new ReservationSuccessDialog.iDialogEventListener() {
                                @Override
                                public void onCancel() {
                                    // Called before finish, so the ticket request is started while
                                    // this activity's context is still active. The event goes to
                                    // the default EventBus for any subscribers, and TicketActivity
                                    // is opened as this screen closes.
                                    RequestCurrentTicketData(context, infos);

                                    EventBus.getDefault().post(new TicketActionEvent(true));
                                    finish();
                                    Intent intent = new Intent(ParkingZoneViewActivity.this, TicketActivity.class);
                                    startActivity(intent);
                                }
                            }) ;
                            successDialog.show(getSupportFragmentManager(), "reservation_success dialog");
                        }
                    }
                }else if (statusCode == 400) {
                    String title = getResources().getString(R.string.Cannot_reserve_because_parking_lot_is_not_ready);
                    String mess = getResources().getString(R.string.textEmpty);
                    AlertDialog.iDialogEventListener listener = new AlertDialog.iDialogEventListener() {
                        @Override
                        public void onClose() {
                        }
                        @Override
                        public void onOK() {
                        }
                    };
                    AlertDialog alertDialog = new AlertDialog(context, statusCode, title, mess, listener);
                    alertDialog.show(getSupportFragmentManager(), "alert_dialog");
                }else if (statusCode == 0) {
                    String title = getResources().getString(R.string.Network_fail);
                    String mess = getResources().getString(R.string.Please_check_your_network);
                    AlertDialog.iDialogEventListener listener = new AlertDialog.iDialogEventListener() {
                        @Override
                        public void onClose() {
                        }
                        @Override
                        public void onOK() {
                        }
                    };
                    AlertDialog alertDialog = new AlertDialog(context, statusCode, title, mess, listener);
                    alertDialog.show(getSupportFragmentManager(), "alert_dialog");
                }else {
                    String title = getResources().getString(R.string.Server_fail);
                    String mess = getResources().getString(R.string.TryAgain);
                    AlertDialog.iDialogEventListener listener = new AlertDialog.iDialogEventListener() {
                        @Override
                        public void onClose() {
                        }
                        @Override
                        public void onOK() {
                        }
                    };
                    AlertDialog alertDialog = new AlertDialog(context, statusCode, title, mess, listener);
                    alertDialog.show(getSupportFragmentManager(), "alert_dialog");
                }
            }
        });
    }
    /**
     * Fetches the user's current tickets and stores them through UserLog. A 200 with a list saves
     * it, a 200 with null clears the stored tickets, and any other status leaves the stored
     * tickets untouched.
     */
    private void RequestCurrentTicketData(final Context context, BookingConfirmReserve confirmReserve){

        BranofenApi currentBookingApi = new BranofenApi();

        currentBookingApi.Request_CurrentTicket(context, userId, new BranofenApi.CurrentTicketListener() {
            @Override
            public void onCurrentTicketDataResult(List<BookingCurrentTicket> infos, Integer statusCode) {

                if (statusCode == 200){
                    if (infos != null){
                        UserLog.SaveMyCurrentTicket(context, infos);

                    }else {
                        UserLog.ClearMyCurrentTicket(context);

                    }
                }
            }
        });
    }
}
