package com.branofen.production.Botton_Menu.ProfileItemMenu;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.branofen.production.AppTest;
import com.branofen.production.Botton_Menu.Profile2;
import com.branofen.production.R;
import com.branofen.production.Utils.global;
import com.google.android.gms.maps.model.LatLng;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.robolectric.Shadows.shadowOf;

/** Base of the profile-item tests: the app has started and shows Profile2; ways to reach, drive and read the screens. */
public abstract class ProfileItemScreens extends AppTest {

    @Before
    public void appStarted() {
        // What the app's start leaves behind by the time Profile2 opens: MainActivity's map centre and
        // foreground flag, and the manifest's providers (Picasso's) started by the system.
        global.statusAppToGoMain = false;
        global.CenterMap = new LatLng(13.869123, 100.56779);
        Robolectric.setupContentProvider(PicassoProvider.class);
        org.robolectric.shadows.ShadowLog.stream = System.out; //DEBUG
    }

    /** Opens Profile2 (signed in or not, as set before) and taps one of its menu rows; returns the screen it starts. */
    protected Intent fromProfile(int menuId) throws Exception {
        Profile2 profile = Robolectric.buildActivity(Profile2.class).setup().get();
        profile.findViewById(menuId).performClick();
        return next(profile);
    }

    /** The next screen the activity started, once it has started one. */
    protected Intent next(Activity a) throws Exception {
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    protected static String target(Intent intent) {
        return intent.getComponent().getClassName();
    }

    /** Calls an endpoint of the stand-in with an optional JSON body; returns the body, or the status in brackets when it is not 200. */
    protected String call(String method, String pathAndQuery, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + pathAndQuery).openConnection();
        c.setRequestMethod(method);
        if (json != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = c.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
        }
        int code = c.getResponseCode();
        InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (in != null) {
            byte[] b = new byte[4096];
            for (int n; (n = in.read(b)) > 0; ) {
                out.write(b, 0, n);
            }
        }
        String body = new String(out.toByteArray(), StandardCharsets.UTF_8);
        return code == 200 ? body : "[" + code + "] " + body;
    }

    /** The members the stand-in maps to a device (its MobileParkLotApi answer). */
    protected String owners(int type, int id) throws Exception {
        return call("GET", "/ParkingAPI/api/MobileParkLotApi?deviceId=" + id + "&TypeID=" + type, null);
    }

    /** Row i of a list or recycler view, after laying the view out tall enough to hold every row. */
    protected static View row(ViewGroup list, int i) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
        return list.getChildAt(i);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static boolean shown(View v) {
        return v.getVisibility() == View.VISIBLE;
    }

    /** Taps the link (ClickableSpan) of a text view. */
    protected static void clickLink(TextView tv) {
        ((Spanned) tv.getText()).getSpans(0, tv.getText().length(), ClickableSpan.class)[0].onClick(tv);
    }

    /** The message of the latest platform AlertDialog while it shows, or null. */
    protected static String platformAlert() {
        android.app.AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return d == null || !d.isShowing() ? null : String.valueOf(shadowOf(d).getMessage());
    }

    /** Presses a button (DialogInterface.BUTTON_...) of the latest platform AlertDialog. */
    protected static void platformButton(int which) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
    }

    /** The dialog of the DialogFragment shown under this tag, while it shows, or null. */
    protected static android.app.Dialog fragmentDialog(AppCompatActivity a, String tag) {
        DialogFragment f = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag);
        return f == null || f.getDialog() == null || !f.getDialog().isShowing() ? null : f.getDialog();
    }

    /** The text of the app's Dialog.AlertDialog (tag "alert_dialog") while it shows, or null. */
    protected static String alertText(AppCompatActivity a) {
        android.app.Dialog d = fragmentDialog(a, "alert_dialog");
        return d == null ? null : text(d.getWindow().getDecorView(), R.id.tvAlertDetail);
    }
}
