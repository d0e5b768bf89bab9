/*
 * Collects card details, verifies the card through the payment gateway SDK with a tokenizing
 * charge of 1 THB, and registers the resulting card token with the backend. On submit, the dashes
 * are stripped from the card number and handlePayToMerchant runs. It requests a payment token,
 * proceeds the card transaction, and then makes an inquiry. Claims from a successful inquiry go to
 * sendInformationToServer, which builds the register payload and calls
 * handleSubmitToAddCreditCard. That method adds the card, or first removes a card passed in
 * through the intent. The expiry month and year fields are set by the picker and read both at
 * submit and when the payload is built.
 */
package com.branofen.production.Register.Payment;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ccpp.pgw.sdk.android.builder.CardPaymentBuilder;
import com.ccpp.pgw.sdk.android.builder.TransactionResultRequestBuilder;
import com.ccpp.pgw.sdk.android.callback.APIResponseCallback;
import com.ccpp.pgw.sdk.android.core.PGWSDK;
import com.ccpp.pgw.sdk.android.model.PaymentCode;
import com.ccpp.pgw.sdk.android.model.PaymentRequest;
import com.ccpp.pgw.sdk.android.model.api.TransactionResultRequest;
import com.ccpp.pgw.sdk.android.model.api.TransactionResultResponse;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.branofen.production.API.BranofenApi;
import com.branofen.production.DataInfo.CreditCardDataInfo;
import com.branofen.production.DataInfo.PostCreditCardRegisterInfo;
import com.branofen.production.DataInfo.ResponseResultInfo;
import com.branofen.production.DataInfo.UserProfile;
import com.branofen.production.Dialog.AlertDialog;
import com.branofen.production.Dialog.MonthYearPickerDialog;
import com.branofen.production.Dialog.YesNoDialog;
import com.branofen.production.R;
import com.branofen.production.Utils.Cookie;
import com.branofen.production.Utils.DateTime;
import com.branofen.production.Utils.UserLog;
import com.branofen.production.Utils.Utils;

import io.jsonwebtoken.Claims;
import io.jsonwebtoken.Jws;

import java.lang.reflect.Type;

public class AddPaymentActivity extends AppCompatActivity {
    private static final String TAG = "debug";

    private MaterialDialog waitingDialog;
    private EditText edtNameOnCard;
    private EditText edtCardNumber;
    private EditText edtCVV;
    private EditText edtAddress;
    private EditText edtPostCode;
    private TextView tvExpiryDate;
    private ImageView ivCreditCardType;
    private Button btnSubmit;
    private ImageView ivVisaCard;
    private ImageView ivMasterCard;
    /**
     * Card to replace, parsed from the "creditcardRemove" intent extra, or null when adding a new
     * card. It is set to null once its removal succeeds, so a later retry only adds.
     */
    private CreditCardDataInfo creditCardRemoveInfo;
    private ImageView ivBack;
    private PostCreditCardRegisterInfo postCardInfo;
    /**
     * Text length after the last change. The watcher compares against it so that dashes are
     * inserted only while the text grows, which lets backspace pass over a dash.
     */
    private int currentCardNumberLength;
    /**
     * "VISA", "MASTER" or null, derived from the first two characters of the typed number.
     */
    private String cardType;
    /**
     * Holds -99 when no stored profile exists; handleSubmitToAddCreditCard does nothing for that
     * value.
     */
    private Integer userId;
    private String phone_number;
    /**
     * Set only by the picker callback and left at 0 until a date is picked. Both are passed to the
     * transaction and written into the payload's expire date.
     */
    private int expireYear, expireMonth;
    private static final int REQUEST_SDK = 1;
    DatePickerDialog.OnDateSetListener setListener;
    /**
     * Gates the picker on focus: tvExpiryDate opens it only when this is true and then clears it.
     * Losing that focus, or any focus change on the other fields, sets it back to true, so each
     * focus gain opens the picker once.
     */
    boolean isFocusExpiryDate = true;
    /**
     * Builds the wait dialog, reads the card to replace and the user profile, and wires the focus,
     * click, text and back handlers. The submit click is what starts the payment chain.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_payment_new);
        // The wait dialog cannot be cancelled by the user; it is closed only by dismiss calls in
        // the result handlers and displayPaymentError.
        waitingDialog = new MaterialDialog.Builder(this).content(R.string.text_waiting).progress(true, 0).autoDismiss(false).build();
        waitingDialog.setCancelable(false);
        waitingDialog.setCanceledOnTouchOutside(false);
        //=========================================================
        String str_creditcardRemoveInfo = getIntent().getStringExtra("creditcardRemove");
        // Without the extra, the activity adds a card; with it, the JSON is parsed so its id can
        // be removed before the add.
        if(str_creditcardRemoveInfo != null) {
            Type type = new TypeToken<CreditCardDataInfo>() {
            }.getType();
            creditCardRemoveInfo = new Gson().fromJson(str_creditcardRemoveInfo, type);
        } else {
            creditCardRemoveInfo = null;
        }
        //===============================================
        edtNameOnCard = findViewById(R.id.edtNameOnCard);
        edtCardNumber = findViewById(R.id.edtCardNumber);
        edtCVV = findViewById(R.id.edtCardCVV);
        edtAddress = findViewById(R.id.edtBillingAddress);
        edtPostCode = findViewById(R.id.edtPostcode);
        tvExpiryDate = findViewById(R.id.tvExpiryDate);
        ivCreditCardType = findViewById(R.id.ivCreditCardType);
        btnSubmit = findViewById(R.id.btnSubmit) ;
        ivBack = findViewById(R.id.ivBack);
        currentCardNumberLength = 0;
        //=================================
        UserProfile userProfile = Cookie.RetrievedUserProfile(this);
        // No stored profile: the sentinel -99 later blocks the backend submit, and the empty phone
        // becomes the payload's createdBy.
        if(userProfile == null){
            userId = -99;
            phone_number = "";
        } else {
            userId = userProfile.getID();
            phone_number = userProfile.getPhoneNumber();
        }
        //Set Expiry Date Focus Events
        edtNameOnCard.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                isFocusExpiryDate = true;
            }
        });
        tvExpiryDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDatePickerDialog();
            }
        });
        tvExpiryDate.setOnFocusChangeListener(new View.OnFocusChangeListener() {
           @Override
           public void onFocusChange(View view, boolean b) {
                // Losing focus re-arms the flag; gaining focus with the flag set opens the picker
                // and disarms it.
                if(!b){
                    isFocusExpiryDate = true;
                } else if(isFocusExpiryDate){
                    isFocusExpiryDate = false;
                    showDatePickerDialog();
                }
           }
       });
        edtCVV.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                isFocusExpiryDate = true;
            }
        });
        edtCardNumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                isFocusExpiryDate = true;
            }
        });

        //=============
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                waitingDialog.show();
                // Splitting on "-" and joining the tokens removes the inserted dashes, so
                // "4111-1111-1111-1111" becomes "4111111111111111".
                String str_old = edtCardNumber.getText().toString();
                String[] tokens = str_old.split("-");
                String str_cardNumber = "";
                for (String token : tokens) {
                    str_cardNumber += token;
                }
                String str_cvv = edtCVV.getText().toString();
                // If no date was picked, the expiry month and year passed here are both 0.
                handlePayToMerchant(str_cardNumber, expireMonth, expireYear, str_cvv);
            }
        });
        //====================
        //Event Change Card Number
        edtCardNumber.addTextChangedListener(new TextWatcher(){
            // Formats the number as groups of four. When the text reaches length 5, 10 or 15 and
            // the newest character is not a dash, a dash is placed before that character.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.d(TAG, "length: "+s.length() + " , start: "+start + " before: "+before+" count: "+count);
                //Manual Insert "-"
                if(s.length() >= currentCardNumberLength) {
                    if (s.length() == 5) {
                        CharSequence sCardSub = s.subSequence(4, 5);
                        if (!"-".contentEquals(sCardSub)) {
                            CharSequence sCardPrefix = s.subSequence(0, 4);
                            // setText re-enters this callback with the new text, which has length
                            // 6. That is not 5, 10 or 15, so no further insertion happens.
                            edtCardNumber.setText(sCardPrefix + "-" + sCardSub);
                            edtCardNumber.setSelection(sCardPrefix.length() + 2);
                        }
                    } else if (s.length() == 10) {
                        CharSequence sCardSub = s.subSequence(9, 10);
                        if (!"-".contentEquals(sCardSub)) {
                            CharSequence sCardPrefix = s.subSequence(0, 9);
                            edtCardNumber.setText(sCardPrefix + "-" + sCardSub);
                            edtCardNumber.setSelection(sCardPrefix.length() + 2);
                        }
                    } else if (s.length() == 15) {
                        CharSequence sCardSub = s.subSequence(14, 15);
                        if (!"-".contentEquals(sCardSub)) {
                            CharSequence sCardPrefix = s.subSequence(0, 14);
                            edtCardNumber.setText(sCardPrefix + "-" + sCardSub);
                            edtCardNumber.setSelection(sCardPrefix.length() + 2);
                        }
                    }
                }
                // Read from the field rather than s, so the stored length includes any dash just
                // added.
                currentCardNumberLength = edtCardNumber.getText().length();
                // The card icon is refreshed on every edit, including the nested call made by
                // setText.
                handleCheckCardType(s);
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override
            public void afterTextChanged(Editable s) { }
        });
        //Event on Press Back
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showYesNoDialog();
            }
        });
    }

    /**
     * The system back key asks for confirmation in the same way as the on-screen back icon.
     */
    @Override
    public void onBackPressed() {
        showYesNoDialog();
    }

    /**
     * Asks whether to abandon the entered details. Confirming opens PaymentRegisterActivity and
     * finishes this screen; cancelling keeps the form.
     */
    private void showYesNoDialog(){
        final String dialogReflactionTag = "yesno_dialog";
        YesNoDialog yesnoDialog = new YesNoDialog(getResources().getString(R.string.abandon_information), getResources().getString(R.string.ok), getResources().getString(R.string.cancel), new YesNoDialog.YesNoDialogListener() {
            @Override
            public void onPositive() {
                Intent intent = new Intent(AddPaymentActivity.this, PaymentRegisterActivity.class);
                startActivity(intent);
                AddPaymentActivity.this.finish();
            }
            @Override
            public void onNegative() {}
        });
        yesnoDialog.show(getSupportFragmentManager(), dialogReflactionTag);
    }

    /**
     * Picks the icon and cardType from the first two characters. Prefixes "40" to "49" mean VISA
     * and "50" to "55" mean MASTER; anything else, or fewer than two characters, keeps the generic
     * icon and sets cardType to null.
     */
    private void handleCheckCardType(CharSequence card_number){
        // Resetting to the generic icon first means a prefix that no longer matches leaves no
        // stale brand icon.
        this.ivCreditCardType.setImageDrawable(getResources().getDrawable(R.drawable.card_icon));
        if(card_number.length() >= 2) {
            String strCardNumberPrefix = String.valueOf(card_number.subSequence(0, 2));
            if(strCardNumberPrefix.equals("40") || strCardNumberPrefix.equals("41") || strCardNumberPrefix.equals("42") || strCardNumberPrefix.equals("43") || strCardNumberPrefix.equals("44") || strCardNumberPrefix.equals("45") || strCardNumberPrefix.equals("46") || strCardNumberPrefix.equals("47") || strCardNumberPrefix.equals("48") || strCardNumberPrefix.equals("49")) {
                this.ivCreditCardType.setImageDrawable(getResources().getDrawable(R.drawable.visa_icon));
                cardType = "VISA";
            } else if(strCardNumberPrefix.equals("50") || strCardNumberPrefix.equals("51") || strCardNumberPrefix.equals("52") || strCardNumberPrefix.equals("53") || strCardNumberPrefix.equals("54") || strCardNumberPrefix.equals("55")) {
                this.ivCreditCardType.setImageDrawable(getResources().getDrawable(R.drawable.mastercard));
                cardType = "MASTER";
            } else {
                cardType = null;
            }
        } else {
            cardType = null;
        }
    }
    //Display Month Year Picker Dialog
    private void showDatePickerDialog(){
        // The month/year picker reports through a standard OnDateSetListener; dayOfMonth is
        // ignored.
        MonthYearPickerDialog pickerDialog = new MonthYearPickerDialog();
        pickerDialog.setListener(new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // The month is zero-padded to two digits for display, so month 3 shows as "03 / "
                // followed by the year. The raw month and year are stored for the payment and the
                // payload.
                String expireDay = month < 10 ? "0"+String.valueOf(month) : String.valueOf(month);
                tvExpiryDate.setText(expireDay + " / " + String.valueOf(year));
                expireMonth = month;
                expireYear = year;
            }
        });
        //Show Month Year Picker Dialog
        pickerDialog.show(getSupportFragmentManager(), "MonthYearPickerDialog");
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }
    //Show Card Information is not correct Dialog
    private void showCardInfoIncorrect(){
        new MaterialDialog.Builder(AddPaymentActivity.this).title(getResources().getString(R.string.card_information_fail)).content(getResources().getString(R.string.card_fill_alert)).positiveText(getResources().getString(R.string.ok)).show();
    }
    //Submit To Add Credit Card ===============================================================================================================
    private void handleSubmitToAddCreditCard(final Context context, final PostCreditCardRegisterInfo postCardInfo, final CreditCardDataInfo creditCardRemoveInfo){
        // Runs only with a known user. With no card to replace, it adds postCardInfo; otherwise it
        // removes the old card by id and adds only after that succeeds. Each failure dialog's OK
        // calls this method again to retry.
        if(userId != -99) {
            if(creditCardRemoveInfo == null) {
                waitingDialog.show();
                new BranofenApi().AddCreditCard(context, postCardInfo, new BranofenApi.ApiResponseResultListener() {
                    @Override
                    public void onApiResponseResult(ResponseResultInfo result, Integer apiStatusCode) {
                        waitingDialog.dismiss();
                        // An HTTP 200 still carries an app status. "Success" returns to
                        // PaymentRegisterActivity, "Duplicate" shows a duplicate-card alert, and
                        // any other status just leaves the form open.
                        if(apiStatusCode == 200) {
                            if (result.getStatus().equals("Success")) {
                                Intent intent = new Intent(context, PaymentRegisterActivity.class);
                                startActivity(intent);
                                finish();
                            } else if (result.getStatus().equals("Duplicate")) {
                                AlertDialog dialog = new AlertDialog(context, 0, getResources().getString(R.string.Duplicate_Card), getResources().getString(R.string.Please_Check_Credit_CardNumber), new AlertDialog.iDialogEventListener() {
                                    @Override
                                    public void onClose() {}
                                    @Override
                                    public void onOK() {}
                                });
                                dialog.show(getSupportFragmentManager(), "alert_dialog");
                            }
                        } else {
                            // Status code 0 is treated as a network failure and any other non-200
                            // code as a server failure. Both dialogs retry with the same
                            // arguments.
                            if(apiStatusCode == 0) {
                                AlertDialog dialog = new AlertDialog(context, apiStatusCode, getResources().getString(R.string.Network_fail), getResources().getString(R.string.Please_check_your_network), new AlertDialog.iDialogEventListener() {
                                    @Override
                                    public void onOK() {
                                        handleSubmitToAddCreditCard(AddPaymentActivity.this, postCardInfo, creditCardRemoveInfo);
                                    }
                                    @Override
                                    public void onClose() {
                                    }
                                });
                                dialog.show(getSupportFragmentManager(), "alert_dialog");
                            }
                            else {
                                AlertDialog dialog = new AlertDialog(context, apiStatusCode, getResources().getString(R.string.Server_fail), getResources().getString(R.string.TryAgain), new AlertDialog.iDialogEventListener() {
                                    @Override
                                    public void onOK() {
                                        handleSubmitToAddCreditCard(AddPaymentActivity.this, postCardInfo, creditCardRemoveInfo);
                                    }
                                    @Override
                                    public void onClose() {
                                    }
                                });
                                dialog.show(getSupportFragmentManager(), "alert_dialog");
                            }
                        }
                    }
                });
            } else {
                waitingDialog.show();

                new BranofenApi().RemoveCreditCard(context, creditCardRemoveInfo.getId(), new BranofenApi.ApiResponseResultListener() {
                    @Override
                    public void onApiResponseResult(ResponseResultInfo result, Integer apiStatusCode) {
                        // Any failed removal dismisses the wait dialog and offers a retry. OK
                        // repeats the whole replace flow, because creditCardRemoveInfo is still
                        // the original card here.
                        if(apiStatusCode != 200 || !result.getStatus().equals("Success")) {
                            waitingDialog.dismiss();
                            boolean isNetworkFail = apiStatusCode == 0;
                            AlertDialog dialog = new AlertDialog(context, apiStatusCode, getResources().getString(isNetworkFail ? R.string.Network_fail : R.string.Server_fail), getResources().getString(isNetworkFail ? R.string.Please_check_your_network : R.string.TryAgain), new AlertDialog.iDialogEventListener() {
                                @Override
                                public void onOK() {
                                    handleSubmitToAddCreditCard(AddPaymentActivity.this, postCardInfo, creditCardRemoveInfo);
                                }
                                @Override
                                public void onClose() {
                                }
                            });
                            dialog.show(getSupportFragmentManager(), "alert_dialog");
                        }
                        if(apiStatusCode == 200) {
                            if (result.getStatus().equals("Success")) {
                                // The old card is now gone, so the field is cleared.
                                // sendInformationToServer then passes null and does not try to
                                // remove it again.
                                AddPaymentActivity.this.creditCardRemoveInfo = null;
                                //Call New Api
                                new BranofenApi().AddCreditCard(context, postCardInfo, new BranofenApi.ApiResponseResultListener() {
                                    @Override
                                    public void onApiResponseResult(ResponseResultInfo result, Integer apiStatusCode) {
                                        waitingDialog.dismiss();
                                        if(apiStatusCode == 200) {
                                            if (result.getStatus().equals("Success")) {
                                                // Local saved card data is cleared only in the
                                                // replace path, after the new card is stored.
                                                UserLog.ClearMyCreditCard(context);
                                                Intent intent = new Intent(context, PaymentRegisterActivity.class);
                                                startActivity(intent);
                                                finish();
                                            } else if (result.getStatus().equals("Duplicate")) {
                                                AlertDialog dialog = new AlertDialog(context, 0, getResources().getString(R.string.Duplicate_Card), getResources().getString(R.string.Please_Check_Credit_CardNumber), new AlertDialog.iDialogEventListener() {
                                                    @Override
                                                    public void onClose() {}
                                                    @Override
                                                    public void onOK() {}
                                                });
                                                dialog.show(getSupportFragmentManager(), "alert_dialog");
                                            }
                                        } else {
                                            if(apiStatusCode == 0) {
                                                AlertDialog dialog = new AlertDialog(context, apiStatusCode, getResources().getString(R.string.Network_fail), getResources().getString(R.string.Please_check_your_network), new AlertDialog.iDialogEventListener() {
                                                    @Override
                                                    public void onOK() {
                                                        // Retries pass null because the removal has already
                                                        // succeeded, so only the add is repeated.
                                                        handleSubmitToAddCreditCard(AddPaymentActivity.this, postCardInfo, null);
                                                    }
                                                    @Override
                                                    public void onClose() {
                                                    }
                                                });
                                                dialog.show(getSupportFragmentManager(), "alert_dialog");
                                            }
                                            else {
                                                AlertDialog dialog = new AlertDialog(context, apiStatusCode, getResources().getString(R.string.Server_fail), getResources().getString(R.string.TryAgain), new AlertDialog.iDialogEventListener() {
                                                    @Override
                                                    public void onOK() {
                                                        handleSubmitToAddCreditCard(AddPaymentActivity.this, postCardInfo, null);
                                                    }
                                                    @Override
                                                    public void onClose() {
                                                    }
                                                });
                                                dialog.show(getSupportFragmentManager(), "alert_dialog");
                                            }
                                        }
                                    }
                                });
                            }
                        }
                    }
                });
            }
        } //Check UserId
    }
    //Payment Handling==========================================================================================
    private void handlePayToMerchant(final String str_card_number, final int expiryMonth, final int expiryYear, final String cvv){
        // The current time in milliseconds becomes the invoice number, which ties the token
        // request to the later inquiry.
        String str_nonce = String.valueOf(Utils.getMilliSecondSince1970());
        final String invoiceNo = str_nonce;
        final String storeCardName = "pay with 1 bath for store card number";
        final double price = 1;
        String currency = "THB";
        // The device's ANDROID_ID is passed with the token request; the charge is 1 in THB.
        String androidId = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
        //Get Payment Token First
        new PaymentWith2c2pApi().requestPaymentToken("YOUR_MERCHANT_ID", invoiceNo, storeCardName, price, currency, androidId, new PaymentWith2c2pApi.RequestPaymentTokenListener() {
            @Override
            public void onResult(String paymentToken, int errorCode, final String errorMessage) {
                // A null token ends the flow with the card-information error and dismisses the
                // wait dialog.
                if(paymentToken == null){
                    displayPaymentError(getResources().getString(R.string.card_information_fail));
                } else {
                    //Start Transaction
                    PaymentCode paymentCode = new PaymentCode("CC");
                    // Builds a "CC" card payment from the dash-free number, the picked expiry and
                    // the CVV, with tokenize on. The request is then bound to the payment token.
                    PaymentRequest paymentRequest = new CardPaymentBuilder(paymentCode, str_card_number).setExpiryMonth(expiryMonth).setExpiryYear(expiryYear).setSecurityCode(cvv).setTokenize(true).build();
                    TransactionResultRequest transactionResultRequest = new TransactionResultRequestBuilder(paymentToken).with(paymentRequest).build();
                    PGWSDK.getInstance().proceedTransaction(transactionResultRequest, new APIResponseCallback<TransactionResultResponse>() {
                        @Override
                        public void onResponse(TransactionResultResponse transactionResultResponse) {
                            // Codes "1000" and "1001" show the response description as an error.
                            // Only "2000" goes on to the inquiry, and every other code also shows
                            // the description.
                            if (transactionResultResponse.getResponseCode().equals("1000") || transactionResultResponse.getResponseCode().equals("1001")) {
                                transactionResultResponse.getData();
                                displayPaymentError(transactionResultResponse.getResponseDescription());
                            } else if (transactionResultResponse.getResponseCode().equals("2000")) {
                                // The inquiry reuses the same payment token and invoice number,
                                // and its listener returns decoded JWT claims.
                                new PaymentWith2c2pApi().requestPaymentInquiry(paymentToken, "YOUR_MERCHANT_ID", invoiceNo, "en", new PaymentWith2c2pApi.RequestPaymentInquiryListener() {
                                    @Override
                                    public void onResult(Jws<Claims> jws, int errorCode, String errorMessage) {
                                        if(jws != null) {
                                            // The card is saved only when the inquiry claims carry
                                            // respCode "0000"; a null result or any other code
                                            // shows the transaction description instead.
                                            if (jws.getBody().get("respCode").toString().equals("0000")) {
                                                sendInformationToServer(jws);
                                            } else {
                                                displayPaymentError(transactionResultResponse.getResponseDescription());
                                            }
                                        } else {
                                            displayPaymentError(transactionResultResponse.getResponseDescription());
                                        }
                                    }
                                });
                            } else {
                                displayPaymentError(transactionResultResponse.getResponseDescription());
                            }
                        }
                        @Override
                        public void onFailure(Throwable throwable) {
                            displayPaymentError(throwable.getMessage());
                        }
                    });
                }
            }
        });
    }
    /**
     * Common end of every failed payment step: it closes the wait dialog and shows the message
     * under the card validation error title.
     */
    private void displayPaymentError(String message){
        Log.d("debug", "********** Payment Error");
        waitingDialog.dismiss();
        new MaterialDialog.Builder(AddPaymentActivity.this).title(getResources().getString(R.string.card_validate_error)).content(message).positiveText(getResources().getString(R.string.ok)).show();
    }
    /**
     * Success path: it builds the register payload from the inquiry claims and the stored profile
     * and expiry fields, then submits it.
     */
    private void sendInformationToServer(Jws<Claims> jws){
        Log.d("debug", "********** Payment Success");
        waitingDialog.dismiss();
        //========================================
        postCardInfo = new PostCreditCardRegisterInfo();
        postCardInfo.setUserID(userId.toString());
        // The cardToken, cardNo and issuerCountry claims are read with toString, so each must be
        // present in the inquiry body.
        postCardInfo.setCardToken(jws.getBody().get("cardToken").toString());
        postCardInfo.setPanCard(jws.getBody().get("cardNo").toString());
        postCardInfo.setIssuerCountry(jws.getBody().get("issuerCountry").toString());
        postCardInfo.setIssuerBank("");
        postCardInfo.setCreatedBy(phone_number);
        // The month is not zero-padded here, so month 3 gives the year followed by "-3-01
        // 23:59:59".
        postCardInfo.setExpireDate(expireYear+"-"+expireMonth+"-01 23:59:59");
        // The created time is the device's current local time in "yyyy-MM-dd HH:mm:ss" form.
        postCardInfo.setCreatedDate(DateTime.GetCurrentDateTime("yyyy-MM-dd HH:mm:ss"));
        //========================================
        handleSubmitToAddCreditCard(this, postCardInfo, creditCardRemoveInfo);
    }
}
