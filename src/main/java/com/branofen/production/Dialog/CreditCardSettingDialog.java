/*
 * Shows one saved credit card with its number and a brand image, plus change, remove and close
 * actions. Each of these buttons reports to the iDialogEventListener and then dismisses. The
 * remove button is hidden when the caller passes canRemoveCard as false. onCreateDialog also reads
 * the stored user profile into userId and phone_number. The private helpers that call BranofenApi
 * report to the listener only after a successful response.
 */
package com.branofen.production.Dialog;

import android.app.Dialog;
import android.content.Context;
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

import com.branofen.production.API.BranofenApi;
import com.branofen.production.DataInfo.CreditCardDataInfo;
import com.branofen.production.DataInfo.PostSetDefaultCreditCardInfo;
import com.branofen.production.DataInfo.ResponseResultInfo;
import com.branofen.production.DataInfo.UserProfile;
import com.branofen.production.R;
import com.branofen.production.Utils.Cookie;
import com.branofen.production.Utils.UserLog;

public class CreditCardSettingDialog extends AppCompatDialogFragment {

    private ImageView ivCreditCardType;
    private TextView tvCardNumber;
    private Button btnRemoveCard;
    private Button btnCancel;
    private Button btnChangeCard;
    private ImageView ivClose;
    private Integer userId;
    private String phone_number;

    private iDialogEventListener listener;
    private Context context;
    private CreditCardDataInfo creditCardInfos;
    /**
     * When false, onCreateDialog hides the remove button.
     */
    boolean canRemoveCard;

    public interface iDialogEventListener {
        void onCancel();
        void onChangeCard(CreditCardDataInfo creditCardInfo);
        void onRemoveCard();
        void onBack();
        void onSetDefaultCard();
    }

    /**
     * creditCardInfos must be non-null, because onCreateDialog reads its number and type directly.
     */
    public CreditCardSettingDialog(Context context, CreditCardDataInfo creditCardInfos, boolean canRemoveCard, iDialogEventListener listener){
        this.context = context;
        this.creditCardInfos = creditCardInfos;
        this.listener = listener;
        this.canRemoveCard = canRemoveCard;
    }

    /** For the system alone, when it restores the dialog; onCreate then closes it. */
    public CreditCardSettingDialog() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored after its screen was recreated: the card and listener passed in are gone.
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
        View view = inflater.inflate( R.layout.layout_creditcard_setting, null);
        builder.setView(view);
        Dialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        ivCreditCardType = view.findViewById(R.id.ivCreditCardType);
        tvCardNumber = view.findViewById(R.id.tvCardNumber);
        btnRemoveCard = view.findViewById(R.id.btnRemoveCard);
        btnCancel = view.findViewById(R.id.btnCancel);
        btnChangeCard = view.findViewById(R.id.btnChangeCard);
        ivClose = view.findViewById(R.id.ivClose);

        //Set data info
        tvCardNumber.setText(creditCardInfos.getCardNumber());

        // The type match is exact and case-sensitive, so "visa" falls through to the default
        // image. A null card type throws here.
        if (creditCardInfos.getCardType().equals("VISA")) {
            ivCreditCardType.setImageDrawable(context.getDrawable(R.drawable.visa));

        } else if (creditCardInfos.getCardType().equals("MASTER")) {
            ivCreditCardType.setImageDrawable(context.getDrawable(R.drawable.mastercard));

        } else if (creditCardInfos.getCardType().equals("JCB")) {
            ivCreditCardType.setImageDrawable(context.getDrawable(R.drawable.jcb_card));

        } else { //default
            ivCreditCardType.setImageDrawable(context.getDrawable(R.drawable.defaut_credit_card));

        }

        // INVISIBLE keeps the button's space, so the layout does not shift when the card cannot be
        // removed.
        if (!canRemoveCard) {
            btnRemoveCard.setVisibility(View.INVISIBLE);

        }

        // Without a stored profile, userId becomes -99 and phone_number stays null.
        UserProfile userProfile = Cookie.RetrievedUserProfile(context);
        if (userProfile == null) {

            userId = -99;
        } else {

            userId = userProfile.getID();
            phone_number = userProfile.getPhoneNumber();
        }

        //Set Action
        btnChangeCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The listener receives the same card object that was passed to the constructor.
                listener.onChangeCard(creditCardInfos);
                dismiss();
            }
        });

        btnRemoveCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                listener.onRemoveCard();
                dismiss();
            }
        });

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                listener.onBack();
                dismiss();
            }
        });

        return dialog;
    }

    /**
     * Builds the request from the user ID, card number and updater. The listener and dismissal
     * happen only when the callback reports HTTP 200 with status "Success". Any other result
     * leaves the dialog open and the listener uncalled.
     */
    private void handleSetDefaultCard(Context context, Integer UserID, String PanUpdatedBy, CreditCardDataInfo creditCardInfo, Dialog dialog) {

        PostSetDefaultCreditCardInfo postSetDefaultCreditCardInfo = new PostSetDefaultCreditCardInfo();
        // UserID must be non-null, because toString is called on it directly.
        postSetDefaultCreditCardInfo.setUserID(UserID.toString());
        postSetDefaultCreditCardInfo.setPanCard(creditCardInfo.getCardNumber());
        postSetDefaultCreditCardInfo.setUpdatedBy(PanUpdatedBy);

        BranofenApi api = new BranofenApi();
        api.SetDefaultCreditCard(context, postSetDefaultCreditCardInfo, new BranofenApi.ApiResponseResultListener(){

            @Override
            public void onApiResponseResult(ResponseResultInfo responseResultInfo, Integer httpStatusCode){

                if (httpStatusCode == 200 && responseResultInfo.getStatus().equals("Success")) {
                    listener.onSetDefaultCard();

                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Notifies the listener before closing the given dialog, with no network call.
     */
    private void handelChangeCard(Context context, CreditCardDataInfo creditCardInfo, Dialog dialog) {
        listener.onChangeCard(creditCardInfo);

        dialog.dismiss();

    }

    /**
     * Removes the card by its id through the API.
     */
    private void handleRemoveCard(Context context, CreditCardDataInfo creditCardInfo, Dialog dialog) {

        BranofenApi api = new BranofenApi();
        api.RemoveCreditCard(context, creditCardInfo.getId(), new BranofenApi.ApiResponseResultListener(){

            @Override
            public void onApiResponseResult(ResponseResultInfo responseResultInfo, Integer httpStatusCode){

                // Success requires both HTTP 200 and a "Success" status. Any other result leaves
                // the dialog open.
                if (httpStatusCode == 200 && responseResultInfo.getStatus().equals("Success")) {
                    // The locally stored card is cleared before the listener hears of the removal.
                    UserLog.ClearMyCreditCard(context);

                    listener.onRemoveCard();
                    dialog.dismiss();
                }
            }
        });

    }


}
