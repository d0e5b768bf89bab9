package com.branofen.production.Botton_Menu;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.branofen.production.AppTest;
import com.branofen.production.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.SubscriberExceptionEvent;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import ru.nikartm.support.ImageBadgeView;

import static org.robolectric.Shadows.shadowOf;

/** Base of the bottom-menu tests: ways to put state into the backend stand-in and to read and work the screens. */
public abstract class BottomScreens extends AppTest {
    /** Exceptions thrown inside EventBus subscribers (EventBus logs them instead of crashing). */
    protected final List<Throwable> subscriberErrors = new ArrayList<>();

    @Before
    public void watchSubscribers() {
        EventBus.getDefault().register(this);
    }

    @Subscribe
    public void onSubscriberException(SubscriberExceptionEvent event) {
        subscriberErrors.add(event.throwable);
    }

    /** Calls an endpoint of the stand-in; returns the body, or the HTTP status in brackets when it is not 200. */
    protected String call(String method, String pathAndQuery) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + pathAndQuery).openConnection();
        c.setRequestMethod(method);
        if (method.equals("POST")) {
            c.setDoOutput(true);
            c.getOutputStream().close();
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

    /** Member 1001 reserves a lot in Zone A of Branofen Plaza (lot A-01 under blocker 3001, type 10), as the reservation screen does. */
    protected void reserve() throws Exception {
        call("POST", "/bookingapi/api/confirmReserve?member_Id=1001&place_id=1&bldg_id=11&floor_id=111&zone_id=1111&pID=p");
    }

    /** Member 1001's car passed the members' gate (4003, type 17, Zone B) 70 minutes ago: a parked e-ticket. */
    protected void enterByGate() throws Exception {
        enterByGate(4003, 17);
    }

    /** Member 1001's car passed an online gate 70 minutes ago (4001 type 15 is Zone A's gate in). */
    protected void enterByGate(int deviceId, int type) throws Exception {
        String time = LocalDateTime.now().minusMinutes(70).format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss"));
        call("GET", "/MainAPI/api/OpenBarrierOnlineApi?deviceId=" + deviceId + "&TypeID=" + type + "&UserID=1001&ActionDatetime=" + time + "&MobileRefCode=1");
    }

    /** The intent TicketActivity starts TicketDetailActivity with, for the ticket in row i. */
    protected Intent detailIntent(int i) throws Exception {
        TicketActivity tickets = Robolectric.buildActivity(TicketActivity.class).setup().get();
        ListView list = tickets.findViewById(R.id.list);
        waitFor(() -> list.getCount() > i);
        row(list, i).findViewById(R.id.layout_TicketDetail).performClick();
        return next(tickets);
    }

    /** Points the app at a port where nothing listens (a network failure); {@link #serverBack()} undoes it. */
    protected void serverDown() {
        System.setProperty("branofen.server", "http://127.0.0.1:1");
    }

    protected void serverBack() {
        System.setProperty("branofen.server", "http://127.0.0.1:" + server.port());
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

    protected static int badge(Activity a, int id) {
        return ((ImageBadgeView) a.findViewById(id)).getBadgeValue();
    }

    protected static boolean shown(View v) {
        return v.getVisibility() == View.VISIBLE;
    }

    /** The next screen the activity started, once it has started one. */
    protected Intent next(Activity a) throws Exception {
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    protected static String target(Intent intent) {
        return intent.getComponent() == null ? null : intent.getComponent().getClassName();
    }

    /** Taps the link (ClickableSpan) of a text view. */
    protected static void clickLink(TextView tv) {
        ((Spanned) tv.getText()).getSpans(0, tv.getText().length(), ClickableSpan.class)[0].onClick(tv);
    }

    /** Pulls a SwipeRefreshLayout down: runs the refresh listener the screen set. */
    protected static void swipe(SwipeRefreshLayout layout) throws Exception {
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(layout)).onRefresh();
    }

    /** The text of the app's Dialog.AlertDialog shown under the tag the screens use, or null. */
    protected static String alertText(AppCompatActivity a) {
        ShadowLooper.idleMainLooper();
        DialogFragment f = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("alert_dialog");
        if (f == null || f.getDialog() == null || !f.getDialog().isShowing()) {
            return null;
        }
        return ((TextView) f.getDialog().findViewById(R.id.tvAlertDetail)).getText().toString();
    }

    /** Presses OK on the app's Dialog.AlertDialog. */
    protected static void alertOk(AppCompatActivity a) {
        ShadowLooper.idleMainLooper();
        ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("alert_dialog")).getDialog().findViewById(R.id.btnOK).performClick();
    }

    /** Presses the positive button of the YesNoDialog the screen shows. */
    protected static void confirmYesNo(AppCompatActivity a) {
        ShadowLooper.idleMainLooper();
        Dialog d = ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("yesno_dialog")).getDialog();
        d.findViewById(R.id.btnPositive).performClick();
    }

    /** The message of the latest platform AlertDialog, or null. */
    protected static String platformAlert() {
        android.app.AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return d == null || !d.isShowing() ? null : String.valueOf(shadowOf(d).getMessage());
    }
}
