/*
 * Displays an alert dialog fragment whose text and visible controls are chosen by statusCode. Each
 * public constructor with arguments adapts one of the four callback styles into a single
 * iDialogEventListener. The OK and close buttons call that listener and then dismiss. Code 200
 * shows the detail together with the recommendation. Codes 0 and 999, and any other code, hide the
 * recommendation area and the close button, and other codes also get a description looked up
 * through Utils. Tapping the title opens a small dialog showing the raw status code.
 */
package com.branofen.production.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialogFragment;

import com.afollestad.materialdialogs.MaterialDialog;
import com.branofen.production.R;
import com.branofen.production.Utils.Utils;

/**
 * Non-cancelable alert whose layout depends on statusCode. Only OK or the close button dismiss it,
 * each after notifying the listener, so the listener must not be null. A copy the system restores
 * has no listener and closes itself.
 */
public class AlertDialog extends AppCompatDialogFragment {

    private TextView tvAlertNoti;
    private TextView tvAlertDetail;
    private TextView tvHeadRecommend;
    private TextView tvRecommend;
    private Button btnOK;
    private Button ivClose;
    private iDialogEventListener listener;
    private LinearLayout layoutCenter;

    private Context context;
    private int statusCode;
    private String alertDetail;
    private String recommend;
    private String deviceName;

    public interface iDialogEventListener {
        void onOK();
        void onClose();
    }

    /**
     * OK calls onErrorClose, the close button on_acceptLogout with the status code.
     */
    public interface AlertListener {
        void on_acceptLogout(int type_Code);
        void onErrorClose();
    }

    /**
     * Both buttons: which is DialogInterface.BUTTON_POSITIVE for OK and BUTTON_NEGATIVE for close,
     * returnType the status code the dialog shows.
     */
    public interface AlertButtonListener {
        void onClick(AlertDialog dialog, int which, int returnType);
    }

    /**
     * Called once when either button closes the dialog.
     */
    public interface AlertDismissFunction {
        Void invoke();
    }

    /**
     * deviceName stays null here, so the title falls back to the default string, or to alertDetail
     * when the code is 999. context is kept for the Utils description lookup.
     */
    public AlertDialog(Context context, int statusCode, String alertDetail, String recommend, iDialogEventListener listener){
        this.context = context;
        this.statusCode = statusCode;
        this.alertDetail = alertDetail;
        this.recommend = recommend;
        this.listener = listener;
    }

    public AlertDialog(Context context, int statusCode, String alertDetail, String recommend, String deviceName, iDialogEventListener listener){
        this.context = context;
        this.statusCode = statusCode;
        this.alertDetail = alertDetail;
        this.recommend = recommend;
        this.listener = listener;
        this.deviceName = deviceName;

    }

    /**
     * statusCode is read through AlertDialog.this when the button is pressed. OK maps to
     * onErrorClose and close maps to on_acceptLogout.
     */
    public AlertDialog(Context context, int statusCode, String alertDetail, String recommend, String deviceName, final AlertListener alertListener){
        this.context = context;
        this.statusCode = statusCode;
        this.alertDetail = alertDetail;
        this.recommend = recommend;
        this.deviceName = deviceName;
        this.listener = new iDialogEventListener() {
            @Override
            public void onOK() {
                alertListener.onErrorClose();
            }

            @Override
            public void onClose() {
                alertListener.on_acceptLogout(AlertDialog.this.statusCode);
            }
        };
    }

    /**
     * Adapts both buttons to a single callback that tells them apart by the which argument. No
     * device name is set, so the default title applies.
     */
    public AlertDialog(Context context, int statusCode, String alertDetail, String recommend, final AlertButtonListener buttonListener){
        this.context = context;
        this.statusCode = statusCode;
        this.alertDetail = alertDetail;
        this.recommend = recommend;
        this.listener = new iDialogEventListener() {
            @Override
            public void onOK() {
                buttonListener.onClick(AlertDialog.this, DialogInterface.BUTTON_POSITIVE, AlertDialog.this.statusCode);
            }

            @Override
            public void onClose() {
                buttonListener.onClick(AlertDialog.this, DialogInterface.BUTTON_NEGATIVE, AlertDialog.this.statusCode);
            }
        };
    }

    /**
     * Both buttons run the same function, and its Void result is ignored.
     */
    public AlertDialog(Context context, int statusCode, String alertDetail, String recommend, final AlertDismissFunction dismissFunction){
        this.context = context;
        this.statusCode = statusCode;
        this.alertDetail = alertDetail;
        this.recommend = recommend;
        this.listener = new iDialogEventListener() {
            @Override
            public void onOK() {
                dismissFunction.invoke();
            }

            @Override
            public void onClose() {
                dismissFunction.invoke();
            }
        };
    }

    /** For the system alone, when it restores the dialog; onCreate then closes it. */
    public AlertDialog() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored after its screen was recreated: the message and listener passed in are gone.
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
        View view = inflater.inflate( R.layout.alert_dialog_layout, null);
        builder.setView(view);
        Dialog dialog = builder.create();
        // The transparent window background lets the inflated layout supply the visible shape of
        // the dialog.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Together with the back-key handler below, this leaves the two buttons as the only way to
        // close the dialog.
        setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        tvAlertNoti = view.findViewById(R.id.tvAlertNoti);
        tvAlertDetail = view.findViewById(R.id.tvAlertDetail);
        tvHeadRecommend = view.findViewById(R.id.tvHeadRecommend);
        tvRecommend = view.findViewById(R.id.tvRecommend);
        btnOK = view.findViewById(R.id.btnOK);
        ivClose = view.findViewById(R.id.ivClose);
        layoutCenter = view.findViewById(R.id.layoutCenter);



        // For any unlisted code the body reads description plus " code : " plus the code. For
        // example, 404 becomes the Utils description for 404 followed by " code : 404".
        if (statusCode == 200) {
            tvAlertDetail.setText(alertDetail);
            tvRecommend.setText(recommend);

        } else if (statusCode == 0) {
            tvAlertDetail.setText(alertDetail);

            layoutCenter.setVisibility(View.GONE);
            ivClose.setVisibility(View.GONE);

        } else if (statusCode == 999) {
            // Code 999 moves alertDetail into the title and recommend into the body, unlike every
            // other code.
            tvAlertNoti.setText(alertDetail);
            tvAlertDetail.setText(recommend);

            layoutCenter.setVisibility(View.GONE);
            ivClose.setVisibility(View.GONE);

        } else {
            tvAlertDetail.setText(Utils.getResponseDescription(statusCode, context) + " code : " + statusCode);

            layoutCenter.setVisibility(View.GONE);
            ivClose.setVisibility(View.GONE);
        }

        // A non-null deviceName overrides every title, including the one set for 999. Without it,
        // code 999 keeps alertDetail as its title.
        if (deviceName != null ){
            tvAlertNoti.setText(deviceName);
        }else if (statusCode != 999){
            tvAlertNoti.setText(getText(R.string.alertnoti));

        }

        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The listener runs before dismiss, so a callback can still use the dialog it
                // receives.
                listener.onOK();
                dismiss();
            }
        });

        // Tapping the title opens a separate MaterialDialog showing the numeric statusCode.
        tvAlertNoti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                new MaterialDialog.Builder(getActivity())
                        .title("Status Code")
                        .content(String.valueOf(statusCode))
                        .positiveText(R.string.ok)
                        .show();
            }
        });

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                listener.onClose();
                dismiss();

            }
        });

        dialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // Consume the back key so the dialog stays open.
                    return true;
                }
                return false;
            }
        });

        return dialog;
    }

}
