/*
 * Shows one stored credit card, passed as Gson JSON in the "credit_card_info" extra, with its
 * brand icon and the number formatted by Utils.showPAN, and offers actions on it. Set default and
 * remove call BranofenApi and, on HTTP 200 with status "Success", open PaymentRegisterActivity and
 * finish; remove first clears the stored card through UserLog. Change passes the card as JSON in
 * the "creditcardRemove" extra to AddPaymentActivity. The "isRemoveCard" extra picks the layout,
 * and the user ID and phone come from the Cookie profile.
 */
package com.branofen.production.Register;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.branofen.production.API.BranofenApi;
import com.branofen.production.DataInfo.CreditCardDataInfo;
import com.branofen.production.DataInfo.PostSetDefaultCreditCardInfo;
import com.branofen.production.DataInfo.ResponseResultInfo;
import com.branofen.production.DataInfo.UserProfile;
import com.branofen.production.R;
import com.branofen.production.Register.Payment.AddPaymentActivity;
import com.branofen.production.Register.Payment.PaymentRegisterActivity;
import com.branofen.production.Utils.Cookie;
import com.branofen.production.Utils.UserLog;
import com.branofen.production.Utils.Utils;

import java.lang.reflect.Type;

public class CreditCardSettingActivity extends AppCompatActivity {
    private ImageView ivCreditCardType;
    private TextView tvCardNumber;
    private Button btnRemoveCard;
    private Button btnCancel;
    private Button btnChangeCard;
    private ImageView ivClose;

    private Button btnSetDefaultCard;

    /**
     * Sent as UpdatedBy when setting the default card; it stays null when no profile is stored.
     */
    private String phone_number;

    /**
     * Card parsed from the intent; each action handler returns early or does nothing while it is
     * null.
     */
    private CreditCardDataInfo creditCardInfos = null;
    /**
     * User ID from the profile, or -99 when none is stored. It is sent as text when setting the
     * default card.
     */
    private Integer userId;
    private MaterialDialog waitingDialog;

    /**
     * Comes from the "isRemoveCard" extra, default false. False shows change and remove, with
     * remove disabled and greyed; true hides the note layout.
     */
    private boolean isRemoveCard = false;
    private LinearLayout layoutTextNoted;

    private Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credit_card_setting);

        // Blocking progress dialog for the remove request; back presses and outside taps can't
        // dismiss it.
        waitingDialog = new MaterialDialog.Builder(this)
                .content(R.string.text_waiting)
                .progress(true, 0)
                .autoDismiss(false)
                .build();
        waitingDialog.setCancelable(false);
        waitingDialog.setCanceledOnTouchOutside(false);

        String gsonString = getIntent().getStringExtra("credit_card_info");
        if (gsonString != "") {
            Type type = new TypeToken<CreditCardDataInfo>() {
            }.getType();
            creditCardInfos = new Gson().fromJson(gsonString, type);
        } else {
            creditCardInfos = null;
        }
        isRemoveCard = getIntent().getBooleanExtra("isRemoveCard", false);

        ivCreditCardType = findViewById(R.id.ivCreditCardType) ;
        tvCardNumber = findViewById(R.id.tvCardNumber);
        btnRemoveCard = findViewById(R.id.btnRemoveCard);
        btnCancel = findViewById(R.id.btnCancel);
        btnChangeCard = findViewById(R.id.btnChangeCard);
        btnSetDefaultCard = findViewById(R.id.btnSetDefaultCard);
        ivClose = findViewById(R.id.ivClose);
        layoutTextNoted = findViewById(R.id.layoutTextNoted);

        if (creditCardInfos != null) {
            tvCardNumber.setText(Utils.showPAN(creditCardInfos.getCardNumber()));
            // The known brands "VISA", "MASTER" and "JCB" get their own logos; any other type gets
            // the default card image.
            if (creditCardInfos.getCardType().equals("VISA")) {
                ivCreditCardType.setImageDrawable(getResources().getDrawable(R.drawable.visa));
            } else if (creditCardInfos.getCardType().equals("MASTER")) {
                ivCreditCardType.setImageDrawable(getResources().getDrawable(R.drawable.mastercard));
            } else if (creditCardInfos.getCardType().equals("JCB")){
                ivCreditCardType.setImageDrawable(getResources().getDrawable(R.drawable.jcb_card));
            } else {
                ivCreditCardType.setImageDrawable(getResources().getDrawable(R.drawable.defaut_credit_card));
            }
        }

        if (isRemoveCard == false) {
            btnChangeCard.setVisibility(View.VISIBLE);
            btnRemoveCard.setVisibility(View.VISIBLE);
            btnRemoveCard.setEnabled(false);
            btnRemoveCard.setTextColor(getResources().getColor(R.color.gray_200));
        } else {
            layoutTextNoted.setVisibility(View.GONE);
        }

        UserProfile userProfile = Cookie.RetrievedUserProfile(this);
        if (userProfile == null) {
            userId = -99;
        } else {
            userId = userProfile.getID();
            phone_number = userProfile.getPhoneNumber();
        }

        btnChangeCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handelChangeCard(CreditCardSettingActivity.this, creditCardInfos);
            }
        });

        btnRemoveCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleRemoveCard(CreditCardSettingActivity.this, creditCardInfos);

            }
        });

        btnSetDefaultCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleSetDefaultCard(CreditCardSettingActivity.this, userId, phone_number, creditCardInfos, null);
            }
        });

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Builds the set-default request from userId as text, the card number, and phone_number as the
     * updater. Only HTTP 200 with status "Success" leaves the screen for PaymentRegisterActivity.
     * Any other reply leaves it open with no message.
     */
    private void handleSetDefaultCard(Context context, Integer userId, String phone_number, CreditCardDataInfo creditCardInfo, Dialog dialog) {
        if (creditCardInfo == null) {
            return;
        }
        PostSetDefaultCreditCardInfo postSetDefaultCreditCardInfo = new PostSetDefaultCreditCardInfo();
        postSetDefaultCreditCardInfo.setUserID(userId.toString());
        postSetDefaultCreditCardInfo.setPanCard(creditCardInfo.getCardNumber());
        postSetDefaultCreditCardInfo.setUpdatedBy(phone_number);

        BranofenApi branofenApi = new BranofenApi();
        branofenApi.SetDefaultCreditCard(context, postSetDefaultCreditCardInfo, new BranofenApi.ApiResponseResultListener() {
            @Override
            public void onApiResponseResult(ResponseResultInfo responseResultInfo, Integer httpStatus) {
                if (httpStatus == 200) {
                    if (responseResultInfo.getStatus().equals("Success")) {
                        startActivity(new Intent(CreditCardSettingActivity.this, PaymentRegisterActivity.class));
                        finish();
                    }
                }
            }
        });
    }

    /**
     * Opens AddPaymentActivity with the card serialized to JSON in "creditcardRemove" and closes
     * this screen. With no card, nothing happens.
     */
    private void handelChangeCard(Context context, CreditCardDataInfo creditCardInfo) {
        if (creditCardInfo != null) {
            Intent intent = new Intent(context, AddPaymentActivity.class);
            String gson = new Gson().toJson(creditCardInfo, new TypeToken<CreditCardDataInfo>(){}.getType());
            intent.putExtra("creditcardRemove", gson);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Does nothing without a card, because its ID is read before the request.
     */
    private void handleRemoveCard(Context context, CreditCardDataInfo creditCardInfo) {
        if (creditCardInfo == null) {
            return;
        }

        // Shown before the request and dismissed first in the callback, so it closes whatever
        // status comes back.
        waitingDialog.show();
        BranofenApi branofenApi = new BranofenApi();
        branofenApi.RemoveCreditCard(context, creditCardInfo.getId(), new BranofenApi.ApiResponseResultListener() {
            @Override
            public void onApiResponseResult(ResponseResultInfo responseResultInfo, Integer httpStatus) {
                waitingDialog.dismiss();

                if (httpStatus == 200) {
                    if (responseResultInfo.getStatus().equals("Success")) {
                        // The locally stored card is cleared only after a confirmed removal, so a
                        // failed call leaves it in place.
                        UserLog.ClearMyCreditCard(context);

                        Intent intent = new Intent(CreditCardSettingActivity.this, PaymentRegisterActivity.class);
                        startActivity(intent);
                        finish();
                    }

                }
            }
        });
    }
}
