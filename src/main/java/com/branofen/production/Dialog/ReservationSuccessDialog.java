/*
 * Confirmation dialog shown after a parking reservation. It fills in the reservation time, lot,
 * place name, and building, floor and zone from the objects passed to the constructor. The cancel
 * and close buttons behave the same way: each calls listener.onCancel and then dismisses. Like the
 * other dialogs, a copy the system re-creates without its listener closes itself in onCreate.
 */
package com.branofen.production.Dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialogFragment;

import com.branofen.production.DataInfo.BookingConfirmReserve;
import com.branofen.production.DataInfo.BuildingInfo;
import com.branofen.production.DataInfo.PlaceInfoBriefDetail;
import com.branofen.production.R;
import com.branofen.production.Utils.DateTime;

public class ReservationSuccessDialog extends AppCompatDialogFragment {

    private iDialogEventListener listener;
    private PlaceInfoBriefDetail placeInfo;
    private BuildingInfo buildingInfo;
    private BookingConfirmReserve resvSuccessInfo;


    private ImageView ivClose;
    private TextView tvBookingTime;
    private TextView tvBookingDetail;
    private Button btnCancel;
    private TextView tvLotName;
    private TextView tvPlaceName;



    public interface iDialogEventListener {
        void onCancel();
    }

    /**
     * placeInfo and resvSuccessInfo must be non-null, because onCreateDialog dereferences both
     * without checks.
     */
    public ReservationSuccessDialog(PlaceInfoBriefDetail placeInfo, BuildingInfo buildingInfo, BookingConfirmReserve resvSuccessInfo, iDialogEventListener listener){
        this.placeInfo = placeInfo;
        this.buildingInfo = buildingInfo;
        this.resvSuccessInfo = resvSuccessInfo;
        this.listener = listener;
    }

    /** For the system alone, when it restores the dialog; onCreate then closes it. */
    public ReservationSuccessDialog() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored after its screen was recreated: the reservation and listener passed in are gone.
        if (listener == null) {
            setShowsDialog(false);
            dismiss();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState){
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate( R.layout.layout_reserved_parking_success, null);
        builder.setView(view);
        Dialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ivClose = view.findViewById(R.id.ivClose);
        tvBookingTime = view.findViewById(R.id.tvBookingTime);
        tvBookingDetail = view.findViewById(R.id.tvBookingDetail);
        btnCancel = view.findViewById(R.id.btnCancel);
        tvLotName = view.findViewById(R.id.tvLotName);
        tvPlaceName = view.findViewById(R.id.tvPlaceName);

        // A null or empty reserve time shows the unknown string. Otherwise the time is reformatted
        // from the "yyyy-MM-dd'T'HH:mm:ss" pattern to "dd-MM-yyyy HH:mm" by DateTime.
        String timeStamp = resvSuccessInfo.getReserve_time();
        if (timeStamp != null && !timeStamp.isEmpty()) {

            String date = DateTime.ConvertToStringDateTime(timeStamp, "yyyy-MM-dd'T'HH:mm:ss", "dd-MM-yyyy HH:mm");
            tvBookingTime.setText(date);
        } else {
            tvBookingTime.setText(getResources().getString(R.string.unknown));
        }


        // The Thai label is a literal rather than a resource, so it does not change with the app
        // language. A null lot name prints as "null" through string concatenation.
        tvLotName.setText(" ช่องจอด " + resvSuccessInfo.getLot_name());



        tvPlaceName.setText(placeInfo.getPlaceName());


        // Joins the Building, Floor and Zone labels with their names, each separated by a space.
        // Any null name appears as the text "null".
        String buildingDetail = " " + getResources().getString(R.string.Building) + " " + resvSuccessInfo.getBuilding_name() + " " +
                getResources().getString(R.string.Floor) + " " + resvSuccessInfo.getFloor_name() + " " +
                getResources().getString(R.string.Zone) + " " + resvSuccessInfo.getZone_name();
        tvBookingDetail.setText(buildingDetail);


        // Cancel notifies the listener before dismissing, exactly as the close icon does below.
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                listener.onCancel();
                dismiss();
            }
        });

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                listener.onCancel();
                dismiss();
            }
        });

        return dialog;
    }

}
