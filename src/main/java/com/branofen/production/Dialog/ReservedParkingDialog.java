/*
 * Shows a confirm-booking dialog for a parking place and reports the outcome through
 * iDialogEventListener. onCreateDialog fills in the time, place name and fee text from
 * BookingResvAvailable. It reads the user id and player id from Cookie and wires the two buttons:
 * submit reports onConfirm(null) and cancel reports onCancel, and each then closes the dialog.
 * handleConfirmBooking holds a network path. It sends ConfirmReserve through BranofenApi, and when
 * the place is reserved, RequestCurrentTicketData fetches the user's current tickets, stores them
 * with UserLog and reports onConfirm with the server reply.
 */
package com.branofen.production.Dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialogFragment;

import com.afollestad.materialdialogs.MaterialDialog;
import com.branofen.production.API.BranofenApi;
import com.branofen.production.DataInfo.BookingConfirmReserve;
import com.branofen.production.DataInfo.BookingCurrentTicket;
import com.branofen.production.DataInfo.BookingResvAvailable;
import com.branofen.production.DataInfo.BuildingInfo;
import com.branofen.production.DataInfo.PlaceInfoBriefDetail;
import com.branofen.production.DataInfo.UserProfile;
import com.branofen.production.R;
import com.branofen.production.Utils.Cookie;
import com.branofen.production.Utils.DateTime;
import com.branofen.production.Utils.UserLog;

import java.util.List;

public class ReservedParkingDialog extends AppCompatDialogFragment {

    private Context context;
    private PlaceInfoBriefDetail placeInfo;
    private BookingResvAvailable bookingResvAvailable;
    private BuildingInfo buildingInfo;
    private MaterialDialog waitingDialog;
    private Button btnSubmit, btnCancel;
    private TextView tvBookingTime, tvPlaceName, tvReservedCondition;
    /**
     * Receives every outcome of the dialog; it is null only when the system recreated the dialog
     * through the no-argument constructor.
     */
    private iDialogEventListener listener;
    /**
     * Set in onCreateDialog; -99 stands for no saved user profile, and the submit handler checks
     * for it.
     */
    private Integer userId;
    private String playerId;

    public interface iDialogEventListener{
        void onConfirm(BookingConfirmReserve confirmData);
        void onCancel();
        void onFail(int error_code);
    }
    /**
     * The constructor a caller must use, since it supplies the listener and the data shown; the
     * context is also used for the Cookie lookups.
     */
    public ReservedParkingDialog(Context context, PlaceInfoBriefDetail placeInfo, BuildingInfo buildingInfo, BookingResvAvailable bookingResvAvailable, iDialogEventListener listener){
        this.context = context;
        this.placeInfo = placeInfo;
        this.buildingInfo = buildingInfo;
        this.bookingResvAvailable = bookingResvAvailable;
        this.listener = listener;
    }

    /** For the system alone, when it restores the dialog; onCreate then closes it. */
    public ReservedParkingDialog() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored after its screen was recreated: the place and listener passed in are gone.
        if (listener == null) {
            setShowsDialog(false);
            dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.layout_confirm_booking_parking, null);
        builder.setView(view);
        final Dialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Back presses and outside taps do not close the dialog, so a user can only close it
        // through the two buttons and their listener calls.
        setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        UserProfile user = Cookie.RetrievedUserProfile(context);
        if (user == null){
            this.userId = -99;
        } else {
            this.userId = user.getID();
        }
        this.playerId = Cookie.RetrievedPlayerId(context);

        tvBookingTime = view.findViewById(R.id.tvBookingTime);
        tvPlaceName = view.findViewById(R.id.tvPlaceName);
        tvReservedCondition = view.findViewById(R.id.tvReservedCondition);
        btnSubmit = view.findViewById(R.id.btnSubmit);
        btnCancel = view.findViewById(R.id.btnCancel);

        // init data info

        if (bookingResvAvailable != null){
            // Shows the device clock at the moment the dialog is built, as day-month-year and
            // 24-hour time, rather than a time taken from the booking data.
            tvBookingTime.setText(DateTime.GetCurrentDateTime("dd-MM-yyyy HH:mm"));
            tvPlaceName.setText(bookingResvAvailable.getPlace_name());
            tvReservedCondition.setText(bookingResvAvailable.getFeeInfo());
        } else {
            tvBookingTime.setText("");
            tvPlaceName.setText("...");
            tvReservedCondition.setText("");
        }

        btnSubmit.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               // only a signed-in user can confirm
               if (userId != -99){
                   // Confirms with a null BookingConfirmReserve, unlike the API path, which passes
                   // the server reply. A tap while userId is -99 does nothing and leaves the
                   // dialog open.
                   listener.onConfirm(null);
                   dismiss();
               }

           }
       });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCancel();
                dismiss();
            }
        });

        return dialog;
    }

    /**
     * Blocks a second handleConfirmBooking call while a ConfirmReserve request is still pending.
     */
    boolean confirmProcess = false;
    private void handleConfirmBooking(Context context, Integer userId, BookingResvAvailable place) {
        if (confirmProcess) return;
        // Both buttons are hidden while the request runs, so the user can neither cancel nor
        // resubmit in the meantime.
        btnCancel.setVisibility(View.INVISIBLE);
        btnSubmit.setVisibility(View.INVISIBLE);
        confirmProcess = true;
        BranofenApi api = new BranofenApi();
        api.ConfirmReserve(context, userId, place.getPlace_id(), place.getBuilding_id(), place.getFloor_id(), place.getZone_id(), playerId, new BranofenApi.ConfirmReserveListener() {
            @Override
            public void onConfirmReserveDataResult(BookingConfirmReserve confirmReserve, Integer code) {
                // A 200 reply moves on only when isReserve is 1; any other code is passed to
                // onFail and the dialog closes.
                if (code == 200){
                    if (confirmReserve != null && confirmReserve.getIsReserve().equals(1)) {
                        RequestCurrentTicketData(context, confirmReserve);
                    }
                } else if (code == 400){
                    listener.onFail(code);
                    dismiss();

                }else {
                    listener.onFail(code);
                    dismiss();
                }
                // Cleared after every result, so a later call can send the request again.
                confirmProcess = false;
            }
        });
    }

    /**
     * On a 200 reply with a ticket list, reports onConfirm with the earlier ConfirmReserve reply,
     * saves the list and closes the dialog. A 200 reply with a null list clears the saved ticket,
     * and other codes do nothing.
     */
    private void RequestCurrentTicketData(Context context, BookingConfirmReserve info){
        BranofenApi api = new BranofenApi();
        api.Request_CurrentTicket(context, this.userId, new BranofenApi.CurrentTicketListener() {
            @Override
            public void onCurrentTicketDataResult(List<BookingCurrentTicket> current_ticket, Integer code) {
                if (code == 200){
                    if (current_ticket != null) {
                        listener.onConfirm(info);
                        UserLog.SaveMyCurrentTicket(context, current_ticket);
                        dismiss();
                    } else {
                        UserLog.ClearMyCurrentTicket(context);
                    }
                }
            }
        });

    }
}
