/*
 * Shows one zone's monthly membership offer, read as JSON from the "MemberSelected" intent extra,
 * and lets the user subscribe from a chosen start date or cancel an existing subscription.
 * onCreate fills the views from that entry and sends two separate requests: one sets cardActive
 * from whether any credit card is on record, the other switches to the cancel layout when the user
 * already subscribes to this zone. The date picker stores zero-padded strings that the register
 * button checks before RegisterMember sends them. Each server reply arrives in a listener callback
 * that reports the outcome through an AlertDialog.
 */
package com.branofen.production.Botton_Menu.Member;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.branofen.production.API.BranofenApi;
import com.branofen.production.BlurBuilder;
import com.branofen.production.DataInfo.CreditCardRegisterInfo;
import com.branofen.production.DataInfo.MonthlyMemberDataInfo;
import com.branofen.production.DataInfo.UserProfile;
import com.branofen.production.Dialog.AlertDialog;
import com.branofen.production.Dialog.DayMonthYearPickerDialog;
import com.branofen.production.EventBus.AccessabilityActionEvent;
import com.branofen.production.R;
import com.branofen.production.Register.Payment.PaymentRegisterActivity;
import com.branofen.production.Register.Register;
import com.branofen.production.Utils.Cookie;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class RegisterMemberActivity extends AppCompatActivity {
    MonthlyMemberDataInfo dataInfo;
    Button btnStartRegister,btnCancelRegisterMember,btnRegisterMember,btnCancelMember;
    LinearLayout layoutBlur,layoutSelectDate,layoutButtonRegister,layoutCancelRegister;
    TextView tvPlaceName,tvZoneName,tvConditionMember,tvMemberFee;

    /**
     * Progress dialog shared by the startup checks and every request; only response callbacks
     * dismiss it.
     */
    private MaterialDialog waitingDialog;
    /**
     * Stays false until the credit-card reply reports at least one card, so a register tap made
     * before that reply counts as having no card.
     */
    boolean cardActive;
    /**
     * Day and month as two-digit strings and the year as picked; all null until the picker's
     * listener runs.
     */
    private String startDay,startMonth,startYear;
    private String playerId;
    UserProfile userProfile;
    int memberId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_member);

        layoutBlur = findViewById(R.id.bgBlur);
        Bitmap rawBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.parking_banner);
        Bitmap blurredBitmap = BlurBuilder.blur(this, rawBitmap);
        layoutBlur.setBackground(new BitmapDrawable(getResources(), blurredBitmap));
        // autoDismiss(false) plus the two non-cancel calls below keep it on screen until code
        // calls dismiss.
        waitingDialog = new MaterialDialog.Builder(this)
                .content(R.string.text_waiting)
                .progress(true, 0)
                .autoDismiss(false)
                .build();
        waitingDialog.setCancelable(false);
        waitingDialog.setCanceledOnTouchOutside(false);

        btnStartRegister = findViewById(R.id.etStartRegister);
        btnCancelRegisterMember = findViewById(R.id.btnCancelRegisterMember);
        btnRegisterMember = findViewById(R.id.btnRegisterMember);
        tvPlaceName = findViewById(R.id.tvPlaceName);
        tvZoneName = findViewById(R.id.tvZoneName);
        tvConditionMember = findViewById(R.id.tvConditionMember);
        tvMemberFee = findViewById(R.id.tvMemberFee);
        layoutSelectDate = findViewById(R.id.layoutSelectDate);
        layoutButtonRegister = findViewById(R.id.layoutButtonRegister);
        btnCancelMember = findViewById(R.id.btnCancelMember);
        layoutCancelRegister = findViewById(R.id.layoutCancelRegister);

        userProfile = Cookie.RetrievedUserProfile(getApplicationContext());
        // -99 marks a user who is not logged in
        memberId = -99;
        if(userProfile != null){
            memberId = userProfile.getID();
        }
        playerId = Cookie.RetrievedPlayerId(RegisterMemberActivity.this);
        // Every line below reads dataInfo's fields, so the starting intent has to carry the JSON
        // entry; the getter returns null without it.
        dataInfo = getDataFromActivityMember();
        // Shown once for both checks, but only the credit-card callback dismisses it, so the
        // subscription reply may land before or after it closes.
        waitingDialog.show();
        // Both requests are sent even when memberId is still -99.
        CheckCreditCardActive();
        CheckSubscribed();
        tvZoneName.setText(dataInfo.getZone_name());
        tvPlaceName.setText(getResources().getText(R.string.address)+": "+dataInfo.getPlace_name()+"\n"+dataInfo.getAddress());

        // Html.fromHtml renders the place name in bold between the two description strings.
        String strHTML = getResources().getString(R.string.Member_des1)+"<b style=color:black>  "+dataInfo.getPlace_name()+"</b> " +getResources().getString(R.string.Member_des3);
        tvConditionMember.setText(Html.fromHtml(strHTML));
        // Counts the fee's digits: a fee of 1500 has four and gets 40dip, while 500 has three and
        // gets 50dip.
        if(String.valueOf(dataInfo.getMonthly_fee()).length()>3){
            tvMemberFee.setTextSize(TypedValue.COMPLEX_UNIT_DIP,40);
        }else{
            tvMemberFee.setTextSize(TypedValue.COMPLEX_UNIT_DIP,50);
        }
        tvMemberFee.setText(String.valueOf(dataInfo.getMonthly_fee()));
        btnStartRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DayMonthYearPickerDialog dpd = new DayMonthYearPickerDialog();
                dpd.setListener(new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        String Date;
                        String Month;
                        // Pads values under 10, so day 5 and month 3 show as "05 / 03 / year". The
                        // month is stored exactly as the picker delivers it.
                        if(dayOfMonth < 10){ Date = "0"+dayOfMonth; }else{Date = String.valueOf(dayOfMonth);}
                        if(monthOfYear < 10){Month = "0"+monthOfYear;}else{Month = String.valueOf(monthOfYear);}
                        btnStartRegister.setText(Date+" / "+Month+" / "+year);
                        startDay = Date;startMonth = Month;startYear = String.valueOf(year);
                    }
                });
                dpd.show(getSupportFragmentManager(), "DayMonthYearPickerDialog");

            }
        });
        btnRegisterMember.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The error appears only while all three parts are null, which holds until the
                // first date is picked.
                if(startDay == null && startMonth ==null && startYear==null){
                    showDialog(getResources().getString(R.string.Error_Dont_Select_Date));
                }else {
                    // The day after the selected start date must not already be past
                    int date = Integer.parseInt(startDay) + 1;
                    String rawDate;
                    if (date < 10) {
                        rawDate = "0" + date;
                    } else {
                        rawDate = String.valueOf(date);
                    }

                    String strDate = rawDate + "/" + startMonth + "/" + startYear;
                    DateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
                    try {
                        Date targetDate = formatter.parse(strDate);
                        Calendar currentDate = Calendar.getInstance();
                        Date now = currentDate.getTime();
                        if (now.after(targetDate)) {
                            showDialog(getResources().getString(R.string.Member_Error_Time));
                            return;
                        }
                    } catch (ParseException e) {
                        Log.e("Register Member", "Catch in check date. ");
                    }
                    // Login is checked before the card, so a user who is not logged in is sent to
                    // Register even when cardActive is true.
                    if (memberId != -99) {
                        if (cardActive) {
                            waitingDialog.show();
                            RegisterMember();
                        } else {
                            // With no card on record, OK opens the card registration screen and
                            // closes this one, so the picked date is lost.
                            new AlertDialog(getApplicationContext(), 200, getResources().getString(R.string.Member_please_add_creditcard), "", new AlertDialog.iDialogEventListener() {
                                @Override
                                public void onOK() {
                                    Intent goToRegisterCreditCard = new Intent(getApplicationContext(), PaymentRegisterActivity.class);
                                    startActivity(goToRegisterCreditCard);
                                    finish();
                                }

                                @Override
                                public void onClose() {
                                }
                            }).show(getSupportFragmentManager(), "alert_dialog");
                        }
                    } else {
                        new AlertDialog(getApplicationContext(), 200, getResources().getString(R.string.Member_please_register), "", new AlertDialog.iDialogEventListener() {
                            @Override
                            public void onOK() {
                                Intent goToRegister = new Intent(getApplicationContext(), Register.class);
                                startActivity(goToRegister);
                                finish();
                            }

                            @Override
                            public void onClose() {
                            }
                        }).show(getSupportFragmentManager(), "alert_dialog");

                    }
                }
            }
        });

        // Leaves without any request.
        btnCancelRegisterMember.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Cancels the subscription for this zone, using the same member and player ids as the
        // subscribe call.
        btnCancelMember.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                waitingDialog.show();
                BranofenApi branofenApi = new BranofenApi();
                branofenApi.CancelMonthly(getApplicationContext(), memberId, playerId, dataInfo.getZone_id(), new BranofenApi.CancelMonthlyListener() {
                    @Override
                    public void onCancelMonthlyResult(String result, int statusCode) {
                        waitingDialog.dismiss();
                        if (statusCode == 200) {
                            // Only status 200 with the exact text "SUCCESS" counts as cancelled;
                            // any other text or status shows the same failure message.
                            if (result.equals("SUCCESS")) {
                                new AlertDialog(getApplicationContext(), 0, getResources().getString(R.string.Member_Cancel_Register_Success), "", new AlertDialog.iDialogEventListener() {
                                    @Override
                                    public void onOK() {
                                        finish();
                                    }

                                    @Override
                                    public void onClose() {

                                    }
                                }).show(getSupportFragmentManager(), "alert_dialog");
                            } else {
                                showDialog(getResources().getString(R.string.Member_Cancel_register_UnSuccess));
                            }
                        } else {
                            showDialog(getResources().getString(R.string.Member_Cancel_register_UnSuccess));
                        }
                    }
                });
            }
        });
    }
    /**
     * Returns one MonthlyMemberDataInfo parsed by Gson, or null when the extra is absent.
     */
    private MonthlyMemberDataInfo getDataFromActivityMember(){
        Intent intent = getIntent();
        String strObj = intent.getStringExtra("MemberSelected");
        if (strObj == null) {
            return null;
        }
        return new Gson().fromJson(strObj,
                new TypeToken<MonthlyMemberDataInfo>() {
                }.getType());
    }


    /**
     * Plain message dialog whose OK and close callbacks do nothing, so the user stays on this
     * screen.
     */
    private void showDialog(String text){
        new AlertDialog(getApplicationContext(), 0, text, "", new AlertDialog.iDialogEventListener() {
            @Override
            public void onOK() {

            }

            @Override
            public void onClose() {

            }
        }).show(getSupportFragmentManager(), "alert_dialog");
    }


    /**
     * Any status other than 200 sets cardActive to false, as does an empty card list.
     */
    private void CheckCreditCardActive(){
        BranofenApi branofenApi = new BranofenApi();
        branofenApi.RequestGetCreditCard(getApplicationContext(), memberId, new BranofenApi.CreditCardRegisterListener() {
            @Override
            public void onCardRegisterDataResult(List<CreditCardRegisterInfo> creditCardRegisterInfoList, Integer statusCode) {
                waitingDialog.dismiss();
                if (statusCode == 200) {
                    if (creditCardRegisterInfoList.size() > 0) {
                        cardActive = true;
                    } else {
                        cardActive = false;
                    }
                } else {
                    cardActive = false;
                }
            }
        });
    }
    /**
     * Compares each subscribed zone's id with the shown zone. A match hides the date and register
     * layouts, shows the cancel layout and swaps in the subscribed wording. An empty list or a
     * status other than 200 leaves the register layout as it is.
     */
    private void CheckSubscribed(){
        BranofenApi branofenApi = new BranofenApi();
        branofenApi.ReqSubscribedZone(getApplicationContext(), memberId, playerId, new BranofenApi.ReqSubscribedZoneListener() {
            @Override
            public void onReqSubscribedZone(List<MonthlyMemberDataInfo> listSubscribe, int statusCode) {
                if (statusCode == 200) {
                    if (listSubscribe.size() > 0) {
                        int selectedZoneId = dataInfo.getZone_id();
                        for(int i=0;i<listSubscribe.size();i++){
                            if(listSubscribe.get(i).getZone_id() == selectedZoneId){
                                // Nothing in this activity switches these layouts back, so the
                                // cancel layout stays for the life of the screen.
                                layoutButtonRegister.setVisibility(View.GONE);
                                layoutSelectDate.setVisibility(View.GONE);
                                layoutCancelRegister.setVisibility(View.VISIBLE);
                                String strHTML = getResources().getString(R.string.Member_des_c1)+"<b style=color:black> "+dataInfo.getPlace_name()+"</b> " +getResources().getString(R.string.Member_des3);
                                tvConditionMember.setText(Html.fromHtml(strHTML));
                            }
                        }
                    }
                }
            }
        });

    }
    /**
     * Reorders the stored parts into year-month-day with dashes; picked parts "05" and "03" give
     * year-"03"-"05".
     */
    private void RegisterMember(){
        int zoneId = dataInfo.getZone_id();
        String strStartDate = startYear+"-"+startMonth+"-"+startDay;
        BranofenApi branofenApi = new BranofenApi();
        branofenApi.SubscribeMonthly(getApplicationContext(), memberId, playerId, zoneId, strStartDate, new BranofenApi.SubscribeMonthlyListener() {
            @Override
            public void onSubscribeMonthlyResult(String result, int statusCode) {
                waitingDialog.dismiss();
                if (statusCode == 200) {
                    if (result.equals("SUCCESS")) {
                        // Posts the event to the default EventBus before the success dialog, so
                        // subscribers hear of the change even if the user never presses OK.
                        EventBus.getDefault().post(new AccessabilityActionEvent(true));
                        new AlertDialog(getApplicationContext(), 0, getResources().getString(R.string.Member_Register_Success), "", new AlertDialog.iDialogEventListener() {
                            @Override
                            public void onOK() {
                                finish();
                            }

                            @Override
                            public void onClose() {
                            }
                        }).show(getSupportFragmentManager(), "alert_dialog");

                    } else {
                        // "EXIST" gets its own message; every other non-success text falls through
                        // to the generic failure message.
                        if (result.equals("EXIST")) {
                            showDialog(getResources().getString(R.string.Member_Register_Exit));
                        }else{

                                    showDialog(getResources().getString(R.string.Member_Error_Fail_Regsiter));

                        }
                    }
                } else {

                            showDialog(getResources().getString(R.string.Member_Error_Fail_Regsiter));


                }
            }
        });
    }

}
