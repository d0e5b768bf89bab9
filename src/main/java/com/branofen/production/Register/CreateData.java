/*
 * Collects a new member's first and last name and a consent checkbox, then registers the member
 * over HTTP and chains follow-up calls. A valid form starts the register task, which posts the
 * names and global.phone to the member endpoint. On a 200 reply with a non-zero ID, it stores the
 * profile in the "member" preferences and through Cookie, then starts NotificationPlayerIDApi.
 * That task links the member ID to global.playerid and, on 200, handle_CreateData sends the saved
 * language and opens MainActivity as a fresh task. Non-200 replies show the body's Message in an
 * OK dialog.
 */
package com.branofen.production.Register;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.afollestad.materialdialogs.MaterialDialog;
import com.branofen.production.AppConfig.Constant;
import com.branofen.production.API.BranofenApi;
import com.branofen.production.DataInfo.UserProfile;
import com.branofen.production.MainActivity;
import com.branofen.production.R;
import com.branofen.production.Utils.AppURL;
import com.branofen.production.Utils.Cookie;
import com.branofen.production.Utils.LanguageEvent;
import com.branofen.production.Utils.ReadJSON;
import com.branofen.production.Utils.global;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen state is shared by the listeners and by the two AsyncTask inner classes, which read the
 * EditText fields and progressBarHolder of this activity directly.
 */
public class CreateData extends AppCompatActivity {
    /**
     * Holds the member ID from the last 200 reply. It stays 0 until a reply carries an "ID", and
     * only a non-zero value lets registration go on. As a field, it keeps its value across
     * attempts.
     */
    int id=0;
    EditText firstname,lastname;
    private MaterialDialog waitingDialog;
    FrameLayout progressBarHolder;
    AlphaAnimation inAnimation;
    AlphaAnimation outAnimation;
    /**
     * Consent checkbox; the register button starts the request only while it is checked.
     */
    CheckBox checkb;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_createdata);
        waitingDialog = new MaterialDialog.Builder(this)
                .content(R.string.text_waiting)
                .progress(true, 0)
                .autoDismiss(false)
                .build();
        waitingDialog.setCancelable(false);
        waitingDialog.setCanceledOnTouchOutside(false);
        AppURL.GetURL(this);
        progressBarHolder = findViewById(R.id.progressBarHolder);
        setview();
        LinearLayout linearLayout = findViewById(R.id.bg);
        // Tapping the background hides the soft keyboard. getCurrentFocus() is null when no view
        // holds focus, and then there is no window token to pass, so the call is skipped.
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.
                        INPUT_METHOD_SERVICE);

                if(getCurrentFocus()!= null){
                    inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                }

            }
        });


    }

    /**
     * Binds the form views and wires their listeners. onCreate calls it after setContentView,
     * because every findViewById here needs the inflated layout.
     */
    void setview(){
        firstname = findViewById(R.id.fits_name);
        lastname = findViewById(R.id.lastname);
        firstname.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter in the first-name field moves focus to the last name. Returning false also
                // leaves the key event to the default handling.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    lastname.requestFocus();
                }
                return false;
            }
        });

        checkb = findViewById(R.id.checkb);
        // Starts unchecked each time the screen is created, so consent has to be given again
        // before the register button proceeds.
        checkb.setChecked(false);
        LinearLayout checklinear = findViewById(R.id.check);

        checkb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    checkb.setChecked(true);

                } else {
                    checkb.setChecked(false);
                }
            }
        });


        TextView textView = findViewById(R.id.about);
        // The about link opens an AlertDialog holding a WebView that loads global.privacy_policy
        // with JavaScript enabled.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(CreateData.this);

                LayoutInflater inflater = CreateData.this.getLayoutInflater();
                View dialogView = inflater.inflate(R.layout.dialog_showweb, null);
                builder.setView(dialogView);

                WebView wv = dialogView.findViewById(R.id.web);
                ImageView view2 = dialogView.findViewById(R.id.close);
                final AlertDialog alertDialog = builder.create();
                view2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Closing the dialog reapplies the saved language through setLocale, which
                        // also recreates this activity.
                        setLocale(CreateData.this, Cookie.RetrievedLanguageString(CreateData.this));
                        alertDialog.dismiss();
                    }
                });
                wv.getSettings().setJavaScriptEnabled(true);

                WebSettings webSettings = wv.getSettings();
                webSettings.setJavaScriptEnabled(true);
                webSettings.setPluginState(WebSettings.PluginState.ON);


                wv.setWebViewClient(new WebViewClient() {

                    // Older error callback; it shows the failure description as a short Toast.
                    @SuppressWarnings("deprecation")
                    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                        Toast.makeText(CreateData.this.getApplication(), description, Toast.LENGTH_SHORT).show();
                    }

                    // On API 23 and later this overload receives the errors and forwards code,
                    // description and URL to the older one, so both paths end in the same Toast.
                    @TargetApi(Build.VERSION_CODES.M)
                    @Override
                    public void onReceivedError(WebView view, WebResourceRequest req, WebResourceError rerr) {
                        // Redirect to deprecated method, so you can use it in all SDK versions
                        onReceivedError(view, rerr.getErrorCode(), rerr.getDescription().toString(), req.getUrl().toString());
                    }
                });

                wv.loadUrl(global.privacy_policy);
                alertDialog.show();

            }
        });

        Button button = findViewById(R.id.btn);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Checks run in order: first name, last name, consent. Only the first failing
                // check is reported. A name of only spaces counts as empty.
                if (firstname.getText().toString().trim().isEmpty()) {
                    firstname.setError(getResources().getText(R.string.fail_edit_firsname));
                } else if (lastname.getText().toString().trim().isEmpty()) {
                    lastname.setError(getResources().getText(R.string.fail_edit_lastname));
                } else if (checkb.isChecked()) {
                    // Registration starts only with both names filled and consent checked. Without
                    // consent, the detail text is shown in an OK dialog instead.
                    new register().execute();
                }else {
                    showDialogOK(getResources().getText(R.string.detail).toString(),new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case DialogInterface.BUTTON_NEGATIVE:
                                    dialog.dismiss();
                                    break;
                            }
                        }
                    });

                }
            }
        });

    }


    /**
     * Shows the message in a dialog whose only button is the negative one, labelled OK. Callers
     * pass a listener that dismisses on BUTTON_NEGATIVE.
     */
    private void showDialogOK(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setNegativeButton(getResources().getText(R.string.ok), okListener)
                .create()
                .show();
    }


    /**
     * Last step of the chain, called after the player ID call returns 200. It reads the user ID
     * from the profile saved by register and sends the stored language to ChangeLanguage. Whatever
     * httpCode comes back, it then starts MainActivity with NEW_TASK and CLEAR_TASK, which removes
     * this screen and the rest of the back stack.
     */
    private void handle_CreateData(final Context ctx) {
        int userID = Cookie.RetrievedUserProfile(ctx).getID();
        Log.d("debug","ChangeLanguage.....");
        BranofenApi branofenApi = new BranofenApi();
        branofenApi.ChangeLanguage(getApplicationContext(), userID, Cookie.RetrievedLanguage(ctx), new BranofenApi.ChangeLanguageListener() {
            @Override
            public void onChangeLanguageResult(int httpCode) {
                if (httpCode == 200){
                    Log.d("debug","***ChangeLanguage Success***");
                }else{
                    Log.d("debug","***ChangeLanguage Fail!->httpCode="+httpCode);
                }

                Intent intent = new Intent(getApplication(),MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);

            }
        });
    }

    /**
     * Posts the form to global.Base_url + "masMemberApi" off the main thread. getHttpPost returns
     * a pair: index 0 holds the HTTP status as text and index 1 the reply body, which
     * onPostExecute reads.
     */
    public class register extends AsyncTask<String,Void,String[]>{
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBarHolder.setAnimation(inAnimation);
            progressBarHolder.setVisibility(View.VISIBLE);
        }

        @Override
        protected String[] doInBackground(String... args) {
            ReadJSON jsonParser = new ReadJSON();
            String url = global.Base_url+"masMemberApi";
            JSONObject param = new JSONObject();
            try {
                param.put("FName",firstname.getText().toString());
                param.put("LName",lastname.getText().toString());
                param.put("Tel",global.phone);
                // The fixed fields go as strings: "null" for Email, OTP and IMEI, "1" for Status
                // and "2" for os_id.
                param.put("Email","null");
                param.put("OTP","null");
                param.put("IMEI","null");
                param.put("Status","1");
                param.put("os_id","2");

                return jsonParser.getHttpPost(url,param);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Returned only when building the JSON fails. Status "999" then takes the non-200
            // branch of onPostExecute.
            return new String[]{"999","null"};
        }
        @Override
        protected void onPostExecute(String[] result) {
            // A 200 ms fade-out is attached while the overlay is hidden, for every result.
            outAnimation = new AlphaAnimation(1f, 0f);
            outAnimation.setDuration(200);
            progressBarHolder.setAnimation(outAnimation);
            progressBarHolder.setVisibility(View.GONE);
            if(result[0].equals("200")){
                try {
                    JSONObject jsonObjectmap = new JSONObject(result[1]);

                    // The loop runs once per key of the reply and reads the same "ID" each time,
                    // so the result is the reply's ID. For an empty object it does not run, and id
                    // keeps its earlier value, 0 on the first attempt.
                    for (int i = 0; i < jsonObjectmap.length(); i++) {
                        // getInt throws when "ID" is missing or not numeric. The catch below then
                        // reports it, so nothing is saved and the flow stops here.
                        id = jsonObjectmap.getInt("ID");

                    }

                    // With id 0 nothing is stored and no further call starts. The overlay is
                    // already hidden, so the form stays usable.
                    if(id != 0){

                        // The "member" file (mode 0, private) gets the ID as text plus the names,
                        // phone and global.mod. commit writes synchronously, before the profile
                        // save and the next task.
                        SharedPreferences preferences =getApplication().getSharedPreferences(
                                "member", 0);

                        SharedPreferences.Editor editor = preferences.edit();

                        editor.putString("IDmember",id+"");
                        editor.putString("FName",firstname.getText().toString());
                        editor.putString("LName",lastname.getText().toString());
                        editor.putString("Tel",global.phone);
                        editor.putString("Mod",global.mod);
                        editor.commit();

                        int ID = id;
                        String FName = firstname.getText().toString();
                        String LName = lastname.getText().toString();
                        String Tel = global.phone;
                        UserProfile userProfile = new UserProfile(ID,FName,LName,Tel);
                        // The same values are also saved as a UserProfile via Cookie.
                        // NotificationPlayerIDApi reads the member ID back from that profile, so
                        // this save has to come before that task starts.
                        Cookie.SaveUserProfile(CreateData.this,userProfile);

                        new NotificationPlayerIDApi().execute();

                    }


                } catch (Exception e) {
                    Log.e("debug", "register response", e);
                    Toast.makeText(CreateData.this, R.string.fail_api, Toast.LENGTH_LONG).show();
                }

            }else{
                // For a non-200 status, the body is expected to be a JSON object with a Message
                // string. When it is not, as with the "null" body of the 999 fallback, the
                // JSONException is only printed and no dialog appears.
                try {
                    JSONObject jsonObject = new JSONObject(result[1]);
                    showDialogOK(jsonObject.getString("Message"),new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case DialogInterface.BUTTON_NEGATIVE:
                                    dialog.dismiss();
                                    break;
                            }
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }

    }


    /**
     * Switches the app language to lang. It resets global.looprefmap to 0, sets the default locale
     * and this context's configuration, and stores TH for "th" and EN for any other code.
     * recreate() then rebuilds the activity with the new resources, and a LanguageEvent carrying
     * lang is posted on the default EventBus.
     */
    void setLocale(Context cntx,String lang){
        global.looprefmap=0;
        Locale local = new Locale(lang);
        Locale.setDefault(local);
        Configuration config = getBaseContext().getResources().getConfiguration();
        config.locale = local;
        if(lang.equals("th"))
            Cookie.SaveLanguage(cntx, Constant.LANGUAGE.TH);
        else
            Cookie.SaveLanguage(cntx, Constant.LANGUAGE.EN);
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        recreate();
        EventBus.getDefault().post(new LanguageEvent(lang));
    }


    /**
     * Registers global.playerid for the member ID taken from the saved profile. Both values go in
     * the URL query string through PostCheckCode. A 200 reply hands over to handle_CreateData; any
     * other status shows the body's Message.
     */
    public class NotificationPlayerIDApi extends AsyncTask<String,Void,String[]> {
        @Override
        protected String[] doInBackground(String... args) {
            JSONObject param=new JSONObject();
            UserProfile userProfile = Cookie.RetrievedUserProfile(CreateData.this);
            int MemberID = userProfile.getID();
            String PlayerID = global.playerid;

            // Example: member 42 with player id p gives Base_url +
            // "NotificationPlayerIDApi?MemberID=42&PlayerID=p".
            String url = global.Base_url+"NotificationPlayerIDApi?MemberID="+MemberID+"&PlayerID="+PlayerID;
            ReadJSON jsonParser = new ReadJSON();

            try {
                param.put("MemberID",MemberID);
                param.put("PlayerID",PlayerID);

                return jsonParser.PostCheckCode(url);

            } catch (Exception e) {
            }

            // Any exception thrown inside the try yields status "999", which is handled like any
            // other non-200 reply.
            return new String[]{"999","null"};
        }
        @Override
        protected void onPostExecute(String[] result) {
            progressBarHolder.setVisibility(View.GONE);

            if(result[0].equals("200")){
                handle_CreateData(CreateData.this);


            }else{
                try {
                    JSONObject jsonObjectmap = new JSONObject(result[1]);
                    showDialogOK(jsonObjectmap.getString("Message"),new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case DialogInterface.BUTTON_NEGATIVE:
                                    dialog.dismiss();
                                    break;
                            }
                        }
                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }

    }
}
