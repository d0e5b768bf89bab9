/*
 * Splash activity: inflates its layout, shows the version text from global, applies the saved
 * language and, after a delay tied to resume and pause, replaces itself with MainActivity in a
 * fresh task.
 */
package com.branofen.production;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.maps.model.Marker;
import com.branofen.production.Utils.AppURL;
import com.branofen.production.Utils.Cookie;
import com.branofen.production.Utils.global;

import java.util.HashMap;
import java.util.Locale;

public class HomeScreen extends AppCompatActivity {

    private static final Integer REQUEST_PERMISSION = 1;

    String IDmember = "";
    String versionApp;

    // map marker HashMap

    HashMap<String, Marker> hashMapMarker = new HashMap<>();
    private final Handler splashHandler = new Handler();
    private Runnable splashRunnable;
    /**
     * Changes the process default locale and rewrites the base context's configuration in place;
     * it runs after setContentView, so text already inflated by this layout is not resolved again.
     */
    void setLocale(String lang) {
        Locale myLocale = new Locale( lang );
        Locale.setDefault( myLocale );
        Configuration config = getBaseContext().getResources().getConfiguration();
        config.locale = myLocale;
        getBaseContext().getResources().updateConfiguration( config,getBaseContext().getResources().getDisplayMetrics());
    }
    @Override
    @RequiresApi(api = Build.VERSION_CODES.S)
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.home_screen);

        AppURL.GetURL(this);
        global.startNoti = "1";

        TextView versionapp = findViewById(R.id.versionapp);
        versionapp.setText(global.versionApp);

        ImageView screen = findViewById(R.id.screen);

        global.lagu_status = 0;

        // A failure reading or applying the saved language is swallowed, and the screen keeps the
        // current locale.
        try {
            String language=Cookie.RetrievedLanguageString(HomeScreen.this);
            Log.d("debug", "language ="+language);
            setLocale( language );
        } catch (Exception e) {
        }

        // The Handler binds to this thread's looper. The runnable is posted in onResume and removed
        // in onPause, so it fires 3000 ms after the screen was last resumed.
        splashRunnable = new Runnable() {
            @Override
            public void run() {
                /* Start the main activity in a fresh task after the splash delay. */
                Intent mainIntent;
                mainIntent = new Intent(HomeScreen.this.getApplication(), MainActivity.class);
                // CLEAR_TASK together with NEW_TASK removes this splash from the back stack, so
                // pressing Back in MainActivity does not return here.
                mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                HomeScreen.this.startActivity(mainIntent);

            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();
        splashHandler.postDelayed(splashRunnable, 3000);
    }

    @Override
    protected void onPause() {
        super.onPause();
        splashHandler.removeCallbacks(splashRunnable);
    }
    /**
     * Builds a one-button dialog: the button uses the submit string but sits in the negative slot,
     * and okListener receives the tap.
     */
    private void showDialogOK(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setNegativeButton(getResources().getText(R.string.submit), okListener)
                .create()
                .show();
    }


}
