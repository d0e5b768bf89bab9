/*
 * Checks the one-time code sent by SMS to the number passed in the "phone" extra, then sends the
 * user on according to the server's answer. Pressing submit sends the number and the typed code to
 * the check call. An unregistered number opens CreateData, and a rejected code shows a toast. Any
 * other status saves the returned profile to Cookie. If global.playerid is set and is not "0", it
 * is posted first, and only a 200 from that post leads on to handle_FinalOTP, which sends the
 * stored language and then opens HomeScreen. The re-send link asks for a fresh code for the same
 * number.
 */
package com.branofen.production.Register;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.afollestad.materialdialogs.MaterialDialog;
import com.branofen.production.API.BranofenApi;
import com.branofen.production.DataInfo.GetOtpModel;
import com.branofen.production.DataInfo.NotificationPlayerIdInfo;
import com.branofen.production.DataInfo.OtpModel;
import com.branofen.production.DataInfo.UserProfile;
import com.branofen.production.HomeScreen;
import com.branofen.production.R;
import com.branofen.production.Utils.AppURL;
import com.branofen.production.Utils.Cookie;
import com.branofen.production.Utils.global;

public class OTP extends AppCompatActivity {

    EditText otp;
    int Id=0;
    FrameLayout progressBarHolder;
    String phone;
    TextView re_otp;
    AlphaAnimation inAnimation;
    AlphaAnimation outAnimation;
    /**
     * An indeterminate spinner built once in onCreate. Back presses and outside touches cannot
     * cancel it, so it stays up until a callback or the empty-input branch dismisses it.
     */
    private MaterialDialog waitingDialog;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);
        AppURL.GetURL(this);
        progressBarHolder = findViewById(R.id.progressBarHolder);
        waitingDialog = new MaterialDialog.Builder(this)
                .content(R.string.text_waiting)
                .progress(true, 0)
                .autoDismiss(false)
                .build();
        waitingDialog.setCancelable(false);
        waitingDialog.setCanceledOnTouchOutside(false);
        Button send=findViewById(R.id.submit);
        otp=findViewById(R.id.otp);
        LinearLayout bg=findViewById(R.id.bg);

        // The number comes only from the launching intent. If the extra is absent this is null,
        // and both the re-send call and the check call receive null.
        phone=getIntent().getStringExtra("phone");
        // Tapping the background hides the keyboard. The focus check is needed because
        // getCurrentFocus can return null, and getWindowToken would then throw.
        bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodManager in = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (OTP.this.getCurrentFocus() != null) {
                    in.hideSoftInputFromWindow(OTP.this.getCurrentFocus().getWindowToken(),0);
                }
            }
        });

        re_otp=findViewById(R.id.re_otp);
        re_otp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                waitingDialog.show();
                // Asks for a new code for the same number. A 200 whose message is "Success" shows
                // nothing, and the user just waits for the SMS. Any other message, or any other
                // HTTP code, shows the same re-request failure dialog.
                new BranofenApi().GetOtpAPI(getApplicationContext(), phone, new BranofenApi.SmsOtpApiListener() {
                    @Override
                    public void onSmsOtpApiResult(int httpCode, OtpModel otpModel) {
                        waitingDialog.dismiss();
                        if(httpCode==200) {
                            if (!otpModel.getMessage().equals("Success")) {
                                showDialogOK(getResources().getText(R.string.fail_otp_reQ).toString(), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        // showDialogOK adds only a negative button, so
                                        // BUTTON_NEGATIVE is the only case that can reach this
                                        // switch.
                                        switch (i) {
                                            case DialogInterface.BUTTON_NEGATIVE:
                                                dialogInterface.dismiss();
                                                break;
                                        }
                                    }
                                });
                            }
                        }else {
                            showDialogOK(getResources().getText(R.string.fail_otp_reQ).toString(), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    switch (i) {
                                        case DialogInterface.BUTTON_NEGATIVE:
                                            dialogInterface.dismiss();
                                            break;
                                    }
                                }
                            });
                        }
                    }
                });
            }
        });

        // Only a stored "th" gets the Thai image. Every other value, including an unknown one,
        // falls back to the English image.
        if(Cookie.RetrievedLanguageString(OTP.this).equals("th")){
            send.setBackgroundResource(R.drawable.submit_th);
        }else{
            send.setBackgroundResource(R.drawable.submit_en);
        }

        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is shown before the empty check, so the else branch at the bottom has
                // to dismiss it again, or it would stay up with no way to cancel it.
                waitingDialog.show();
                if(!otp.getText().toString().isEmpty()){

                    Log.d("debug","checkOTPAPI");

                    // The number and the typed code are sent together. The mobile status string in
                    // the reply chooses one of three routes, and the comparisons are exact and
                    // case-sensitive.
                    new BranofenApi().CheckOtpApi(getApplicationContext(), phone,otp.getText().toString(), new BranofenApi.CheckOtpApiListener() {
                        @Override
                        public void onCheckOtpResult(int httpCode, GetOtpModel otpModel) {
                            waitingDialog.dismiss();
                            if (httpCode == 200) {

                                if (otpModel.getMobileStatus().equals("not registered")) {

                                    Log.d("debug","not register");

                                    // finish() takes this screen off the back stack, so pressing
                                    // back from CreateData does not return to code entry.
                                    startActivity(new Intent(getApplication(), CreateData.class));
                                    finish();

                                }else if (otpModel.getMobileStatus().equals("OTPfail")) {

                                    Log.d("debug","Otp fail");

                                    // The screen stays open with the typed code in place, so the
                                    // user can correct it and press submit again.
                                    Toast.makeText(getApplication(), getResources().getText(R.string.fail_otp), Toast.LENGTH_LONG).show();

                                } else {
                                    // Any status other than the two above counts as a registered
                                    // user. The ID, names and phone number are read from the same
                                    // reply. Any exception raised while building or saving the
                                    // profile, or while starting the post, is only logged, and the
                                    // waiting dialog is already gone by then.
                                    try {
                                        UserProfile userProfile = new UserProfile(
                                                otpModel.getID(),
                                                otpModel.getFName(),
                                                otpModel.getLName(),
                                                otpModel.getPhoneNumber());

                                        // This must be saved before handle_FinalOTP runs, because
                                        // that method reads the user ID back from Cookie rather
                                        // than taking it from userProfile.
                                        Cookie.SaveUserProfile(OTP.this, userProfile);

                                        Log.d("debug","This user is registered: Save profile" +
                                                " pid = " + global.playerid);

                                        // A player ID of "0" is treated the same as a missing one.
                                        // For example, with playerid "0" the post is skipped and
                                        // the flow goes straight to handle_FinalOTP.
                                        if (global.playerid != null && !global.playerid.equals("0")) {
                                            Log.d("debug","PID is not Zero");

                                            // A fresh, empty instance is passed to the post call.
                                            NotificationPlayerIdInfo notificationPlayerIdInfo = new NotificationPlayerIdInfo();

                                            new BranofenApi().Post_NotificationPlayerId(userProfile.getID(),
                                                    global.playerid,notificationPlayerIdInfo,
                                                    new BranofenApi.ApiResponseNoResultDataListener() {
                                                        @Override
                                                        public void onApiResponseNoDataResult(Integer httpCode) {
                                                            // Only a 200 leads on to the home screen. On any
                                                            // other code the user stays here with the error
                                                            // dialog, and pressing submit again repeats the
                                                            // whole check, including the post.
                                                            if (httpCode==200){
                                                                //send success
                                                                Log.d("debug","Send PID Success");
                                                                handle_FinalOTP(OTP.this);
                                                            }else{
                                                                Log.d("debug","Send PID Fail");
                                                                showDialogOK(getResources().getText(R.string.fail_json).toString(), new DialogInterface.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(DialogInterface dialogInterface, int i) {
                                                                        switch (i) {
                                                                            case DialogInterface.BUTTON_NEGATIVE:
                                                                                dialogInterface.dismiss();
                                                                                break;
                                                                        }
                                                                    }
                                                                });
                                                            }
                                                        }
                                                    });
                                        }else{
                                            Log.d("debug","PID is Zero");
                                            handle_FinalOTP(OTP.this);
                                        }
                                    }catch (Exception e){
                                        Log.d("debug", "exception: "+e.getLocalizedMessage());
                                    }
                                }
                            }else{
                                // A non-200 reply from the check shows the generic fail_json
                                // dialog, and the entered code is kept.
                                showDialogOK(getResources().getText(R.string.fail_json).toString(), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        switch (i) {
                                            case DialogInterface.BUTTON_NEGATIVE:
                                                dialogInterface.dismiss();
                                                break;
                                        }
                                    }
                                });
                            }

                        }
                    });
                }else{
                    waitingDialog.dismiss();
                    otp.setError(getResources().getText(R.string.faile_editext_otp));
                }
            }

        });

    }
    /**
     * Shows the message with a single negative button labelled R.string.ok. The given listener
     * receives that button's clicks.
     */
    private void showDialogOK(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(this).setMessage(message).setNegativeButton(this.getResources().getText(R.string.ok), okListener).create().show();
    }
    /**
     * Reads the logged-in user's ID from the profile just saved and sends the stored language for
     * that user. HomeScreen opens in the callback whatever the HTTP code is, so a failed language
     * update shows only in the log. NEW_TASK together with CLEAR_TASK makes HomeScreen the root of
     * a new task, which removes this screen and the registration screens below it from the back
     * stack.
     */
    private void handle_FinalOTP(Context context){
        int loginedUserId = Cookie.RetrievedUserProfile(context).getID();

        Log.d("debug","ChangeLanguage.....");

        new BranofenApi().ChangeLanguage(getApplicationContext(), loginedUserId,
                Cookie.RetrievedLanguage(context), new BranofenApi.ChangeLanguageListener() {
                    @Override
                    public void onChangeLanguageResult(int httpCode) {
                        if(httpCode==200){
                            Log.d("debug","***ChangeLanguage Success***");

                        }else{

                            Log.d("debug","***ChangeLanguage Fail!->httpCode="+httpCode);
                        }


                        Intent openMainActivity = new Intent(getApplication(), HomeScreen.class);
                        openMainActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(openMainActivity);

                    }
                });
    }
}
