/*
 * This is the phone-entry screen: it asks the server to send an SMS code to the typed number and,
 * on success, opens OTP with that number. A spinner switches the app between English and Thai.
 * Choosing an entry saves the language to Cookie, updates the locale of the resources and
 * recreates the activity, so onCreate rebuilds the spinner and the button image in the new
 * language. The shared counter global.lagu_status is what keeps the spinner's automatic first
 * selection on each new instance from calling setLocale, and so recreate, over and over. The
 * number is also copied into global.phone when the code is sent.
 */
package com.branofen.production.Register;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import com.afollestad.materialdialogs.MaterialDialog;
import com.branofen.production.AppConfig.Constant;
import com.branofen.production.API.BranofenApi;
import com.branofen.production.DataInfo.OtpModel;
import com.branofen.production.R;
import com.branofen.production.Utils.AppURL;
import com.branofen.production.Utils.Cookie;
import com.branofen.production.Utils.global;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Register extends AppCompatActivity {
    EditText phone;
    SharedPreferences.Editor editor;
    FrameLayout progressBarHolder;
    AlphaAnimation inAnimation;
    AlphaAnimation outAnimation;
    private MaterialDialog waitingDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppURL.GetURL(this);
        setContentView(R.layout.activity_register);
        progressBarHolder = findViewById(R.id.progressBarHolder);
        // A spinner that cannot be cancelled, shown only while the SMS request is in flight and
        // dismissed first thing in its callback.
        waitingDialog = new MaterialDialog.Builder(this)
                .content(R.string.text_waiting)
                .progress(true, 0)
                .autoDismiss(false)
                .build();
        waitingDialog.setCancelable(false);
        waitingDialog.setCanceledOnTouchOutside(false);
        // setUpLanguageSpinner reads the stored language before setview, which picks the submit
        // button image from the same setting.
        setUpLanguageSpinner();
        setview();

    }
    /**
     * Puts the active language first, so that position 0, which the spinner selects by itself on
     * attach, matches the current setting. For example, with "en" stored the list is English then
     * Thai, and picking index 1 calls setLocale("th").
     */
    void setUpLanguageSpinner(){
        final Spinner spinnerdata = findViewById(R.id.lagu);
        final List<String> spinnerArray = new ArrayList<>();
        // Any stored value other than "en" puts Thai first.
        if(Cookie.RetrievedLanguageString(Register.this).equals("en")) {
            spinnerArray.add("English");
            spinnerArray.add("ภาษาไทย");

        }else{
            spinnerArray.add("ภาษาไทย");
            spinnerArray.add("English");
        }
        ArrayAdapter<String> adapter =
                new ArrayAdapter<> (this,
                        android.R.layout.simple_spinner_item,
                        spinnerArray);

        adapter.setDropDownViewResource
                (android.R.layout
                        .simple_dropdown_item_1line);

        spinnerdata.setAdapter(adapter);
        // Each instance starts at the active language: the spinner's old position is not restored
        // after recreate() (the list order changes with the language).
        spinnerdata.setSaveEnabled(false);
        global.lagu_status=0;
        spinnerdata.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The spinner reports a selection once when the adapter is attached, and this
                // counter skips that first call. It is reset above for each instance of this screen.
                global.lagu_status=global.lagu_status+1;
                if(global.lagu_status>1){
                    // The choice is matched by its label, not its index, because the order of the
                    // list depends on the active language.
                    if(spinnerArray.get(i).equals("English")){
                        setLocale("en");
                    }else{
                        setLocale("th");
                    }
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }
    /**
     * Sets the JVM default locale and the base context's configuration, then saves the choice to
     * Cookie. Both this screen after recreate and OTP read the language from Cookie. recreate()
     * must come last, because the onCreate it reruns reads the saved value for the spinner order
     * and for the button image. Any lang other than "th" is stored as EN.
     */
    void setLocale(String lang) {
        Locale myLocale = new Locale(lang);
        Locale.setDefault(myLocale);

        Configuration config = getBaseContext().getResources().getConfiguration();
        config.locale = myLocale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        if(lang.equals("th")){
            Cookie.SaveLanguage(this, Constant.LANGUAGE.TH);
        }else{
            Cookie.SaveLanguage(this, Constant.LANGUAGE.EN);
        }

        recreate();
    }
    /**
     * Attaches the tap handler that hides the keyboard, picks the submit image from the stored
     * language and wires the send button to the SMS request.
     */
    void setview(){
        LinearLayout bg=findViewById(R.id.bg);
       bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodManager in = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // getSystemService may return null, so both the manager and the focused view are
                // checked before the keyboard is hidden.
                if (in != null && Register.this.getCurrentFocus() != null) {
                    in.hideSoftInputFromWindow(Register.this.getCurrentFocus().getWindowToken(),0);
                }
            }
        });

        phone=findViewById(R.id.phone);
        Button send=findViewById(R.id.submit);
        // Any stored value other than "en" gets the Thai image.
        if(Cookie.RetrievedLanguageString(Register.this).equals("en")){
            send.setBackgroundResource(R.drawable.submit_en);
        }else{
            send.setBackgroundResource(R.drawable.submit_th);
        }
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only emptiness is checked, and the number is sent exactly as typed. The dialog
                // is shown only after this check, so the error branch has nothing to dismiss.
                if(!phone.getText().toString().isEmpty()){
                    waitingDialog.show();
                    new BranofenApi().GetOtpAPI(getApplicationContext(), phone.getText().toString(), new BranofenApi.SmsOtpApiListener() {
                        @Override
                        public void onSmsOtpApiResult(int httpCode, OtpModel otpModel) {
                            waitingDialog.dismiss();
                            if(httpCode==200) {
                                // On "Success" the number is stored in global.phone and passed as
                                // the "phone" extra, which OTP reads in onCreate. This activity is
                                // not finished, so pressing back from OTP returns here with the
                                // number still in the field.
                                if (otpModel.getMessage().equals("Success")) {
                                    global.phone=phone.getText().toString();
                                    Intent intent = new Intent(getApplication(), OTP.class);
                                    intent.putExtra("phone", phone.getText().toString());
                                    startActivity(intent);
                                    return;
                                } else {
                                    // A 200 with any other message and a non-200 code both show
                                    // the same fail_json dialog, and the user can press send
                                    // again.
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
                            }else {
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
                    // The error is shown on the field itself, and no request is made.
                    phone.setError(getResources().getText(R.string.fail_phone));
                }

            }
        });
    }
    private void showDialogOK(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(this).setMessage(message).setNegativeButton(this.getResources().getText(R.string.ok), okListener).create().show();
    }
}
