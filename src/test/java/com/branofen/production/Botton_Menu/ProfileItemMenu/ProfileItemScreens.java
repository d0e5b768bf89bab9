package com.branofen.production.Botton_Menu.ProfileItemMenu;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.branofen.production.AppTest;
import com.branofen.production.Botton_Menu.Profile2;
import com.branofen.production.Botton_Menu.ProfileItemMenu.MyBranofen.MyBranofenActivity;
import com.branofen.production.R;
import com.branofen.production.Utils.global;
import com.google.android.gms.maps.model.LatLng;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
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
        // The device: a back camera, allowed on an earlier scan.
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, info);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    /** The screen started ScanQRcodeActivity for a result: the scanner runs, reads this code and hands its result back. */
    protected void scan(AppCompatActivity caller, String code) {
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(ScanQRcodeActivity.class.getName(), target(started.intent));
        ActivityController<ScanQRcodeActivity> c = Robolectric.buildActivity(ScanQRcodeActivity.class, started.intent);
        shadowOf(c.get()).setCallingActivity(caller.getComponentName());
        ScanQRcodeActivity scanner = c.setup().get();
        scanner.handleResult(new Result(code, null, null, BarcodeFormat.QR_CODE));
        c.pause().stop().destroy();
        shadowOf(caller).receiveResult(started.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
    }

    /** Opens My Branofen from Profile2 and taps a button (Allow or Stamp) of its member row (Zone B Monthly); returns the screen it starts. */
    protected Intent fromMemberRow(int buttonId) throws Exception {
        MyBranofenActivity a = Robolectric.buildActivity(MyBranofenActivity.class, fromProfile(R.id.menuMyBranofen)).setup().get();
        RecyclerView members = a.findViewById(R.id.rvMemberNormalList);
        waitFor(() -> members.getAdapter().getItemCount() == 1);
        row(members, 0).findViewById(buttonId).performClick();
        return next(a);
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
        ShadowLooper.idleMainLooper();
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
