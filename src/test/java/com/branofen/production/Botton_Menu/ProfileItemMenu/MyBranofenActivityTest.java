/*
 * Exercises MyBranofenActivity, one screen with three recycler lists: private devices
 * (rvPrivateList), member accesses (rvMemberNormalList) and subscribed zones (rvMemberList). Tests
 * reach it through open(), which goes via Profile2's menu, and wait for the asynchronous load
 * before reading rows. Each row tap is checked by the intent it starts, read with next. A deletion
 * goes through a row's menu dialog and a platform confirm, and is checked on the server through
 * owners, in the list, and by counting the events it posts on the default EventBus.
 */
package com.branofen.production.Botton_Menu.ProfileItemMenu;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.branofen.production.Botton_Menu.Member.RegisterMemberActivity;
import com.branofen.production.Botton_Menu.ProfileItemMenu.MyBranofen.AllowAccessActivity;
import com.branofen.production.Botton_Menu.ProfileItemMenu.MyBranofen.MyBranofenActivity;
import com.branofen.production.Botton_Menu.ProfileItemMenu.MyBranofen.StampActivity;
import com.branofen.production.DataInfo.ReqAccessabilityInfo;
import com.branofen.production.EventBus.AccessabilityActionEvent;
import com.branofen.production.EventBus.PrivateDeviceActionEvent;
import com.branofen.production.R;
import com.branofen.production.Utils.UserLog;
import com.branofen.production.stub.BackendServer;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** My Branofen lists my devices, member accesses and subscribed zones, and opens or deletes them. */
public class MyBranofenActivityTest extends ProfileItemScreens {
    /**
     * Filled by the two subscribers only while this test object is registered on the default
     * EventBus, which deletesMyDevice alone does; both event types go into it in arrival order.
     */
    final List<Object> events = new ArrayList<>();

    @Subscribe
    public void onEvent(PrivateDeviceActionEvent e) {
        events.add(e);
    }

    @Subscribe
    public void onEvent(AccessabilityActionEvent e) {
        events.add(e);
    }

    /**
     * Also asserts that Profile2's menu row targets this activity, so every test that opens the
     * screen checks that route too.
     */
    MyBranofenActivity open() throws Exception {
        Intent intent = fromProfile(R.id.menuMyBranofen);
        assertEquals(MyBranofenActivity.class.getName(), target(intent));
        return Robolectric.buildActivity(MyBranofenActivity.class, intent).setup().get();
    }

    @Test
    public void listsDevicesAccessesAndZonesAndOpensEach() throws Exception {
        signIn();
        MyBranofenActivity a = open();
        RecyclerView privates = a.findViewById(R.id.rvPrivateList), members = a.findViewById(R.id.rvMemberNormalList),
                zones = a.findViewById(R.id.rvMemberList);
        // Only the device count is polled; the member and zone rows are read right after, so they
        // are expected from the same load.
        waitFor(() -> shown(a.findViewById(R.id.layoutData)) && privates.getAdapter().getItemCount() == 2);
        assertEquals("Somchai's lot", text(row(privates, 0), R.id.lot));
        assertEquals("Home gate 12/3", text(row(privates, 1), R.id.lot));
        assertEquals("Zone B Monthly", text(row(members, 0), R.id.tvZoneName));
        assertEquals("Branofen Plaza", text(row(members, 0), R.id.tvPlaceName));
        assertEquals("Zone B Monthly", text(row(zones, 0), R.id.tvZoneName));
        // The list is kept for the gate screens.
        assertEquals(3, UserLog.RetrievedMyAccessability(context).size());

        // A device opens its editor with the five extras.
        row(privates, 1).findViewById(R.id.layout_myDevice).performClick();
        // next polls until an intent has been started and then takes it off the queue, so each tap
        // below must start one screen before the next one is read.
        Intent edit = next(a);
        assertEquals(Edit_Device_Activity.class.getName(), target(edit));
        assertEquals("5001", edit.getStringExtra("DeviceID"));
        assertEquals("20", edit.getStringExtra("DeviceTypeID"));
        assertEquals("Home gate 12/3", edit.getStringExtra("ParkLotName"));
        assertEquals("Home gate 12/3", edit.getStringExtra("PlaceName"));
        assertEquals("https://img.parking-service.example/img/place3.png", edit.getStringExtra("PlaceImageURL"));

        // A member row's Allow and Stamp open their screens with the access; a zone opens its membership.
        MyBranofenActivity b = open();
        RecyclerView members2 = b.findViewById(R.id.rvMemberNormalList), zones2 = b.findViewById(R.id.rvMemberList);
        // The second screen goes through the same wait before its member row is tapped.
        waitFor(() -> shown(b.findViewById(R.id.layoutData)) && members2.getAdapter().getItemCount() == 1);
        row(members2, 0).findViewById(R.id.btnAllow).performClick();
        Intent allow = next(b);
        assertEquals(AllowAccessActivity.class.getName(), target(allow));
        // The access travels as JSON in ReqAccessAbilityInfo, so Gson parses it back to check zone
        // id 1121; the Stamp button must pass the same access.
        assertEquals(1121, (int) new Gson().fromJson(allow.getStringExtra("ReqAccessAbilityInfo"), ReqAccessabilityInfo.class).getZone_id());
        row(members2, 0).findViewById(R.id.btnStamp).performClick();
        Intent stamp = next(b);
        assertEquals(StampActivity.class.getName(), target(stamp));
        assertEquals(1121, (int) new Gson().fromJson(stamp.getStringExtra("ReqAccessAbilityInfo"), ReqAccessabilityInfo.class).getZone_id());
        // A zone row reacts to a tap on the row itself rather than on one of its child views.
        row(zones2, 0).performClick();
        Intent zone = next(b);
        assertEquals(RegisterMemberActivity.class.getName(), target(zone));
        // MemberSelected is a JSON string checked by substring, so field order and other fields do
        // not matter.
        assertTrue(zone.getStringExtra("MemberSelected").contains("\"zone_id\":1121"));
    }

    @Test
    public void deletesMyDevice() throws Exception {
        signIn();
        // Registered before the screen opens so no event posted by the deletion is missed.
        EventBus.getDefault().register(this);
        MyBranofenActivity a = open();
        RecyclerView privates = a.findViewById(R.id.rvPrivateList);
        waitFor(() -> privates.getAdapter().getItemCount() == 2);
        // The overflow icon opens a Dialog, found through ShadowDialog as the latest one; its
        // delete row then raises a platform AlertDialog asking to confirm.
        row(privates, 1).findViewById(R.id.imgMoreDetail).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.layoutDelete).performClick();
        assertEquals(context.getString(R.string.ConfirmToDeleteThisDevice), platformAlert());
        // platformButton also idles the main looper, so the work the click posts runs before the
        // wait.
        platformButton(DialogInterface.BUTTON_POSITIVE);
        // All three must hold: the server no longer lists member 1001 for device 5001 of type 20,
        // the list is down to one row, and two events arrived on the bus.
        waitFor(() -> !owners(20, 5001).contains("1001") && privates.getAdapter().getItemCount() == 1 && events.size() == 2);
        // The first device is what remains, so the second row, device 5001, was the one removed.
        assertEquals("Somchai's lot", text(row(privates, 0), R.id.lot));
    }

    @Test
    public void showsNoDataAndRefreshes() throws Exception {
        signIn();
        // Pointed at a port with nothing listening before the screen opens, so its first load
        // fails.
        System.setProperty("branofen.server", "http://127.0.0.1:1");
        MyBranofenActivity a = open();
        TextView refresh = a.findViewById(R.id.tvRefresh);
        waitFor(() -> shown(refresh));
        // The no-data text is read from the activity's content view and must equal the app's
        // nodata string.
        assertEquals(context.getString(R.string.nodata), text(a.findViewById(android.R.id.content), R.id.tvNoData));
        assertFalse(shown(a.findViewById(R.id.layoutData)));

        // Restored before the retry so the refresh reaches the working server and later tests do
        // not inherit the dead address.
        System.setProperty("branofen.server", "http://127.0.0.1:" + server.port());
        clickLink(refresh);
        RecyclerView privates = a.findViewById(R.id.rvPrivateList);
        waitFor(() -> shown(a.findViewById(R.id.layoutData)) && privates.getAdapter().getItemCount() == 2);
        // After a good load the no-data layout is hidden again.
        assertFalse(shown(a.findViewById(R.id.layoutShowNoData)));
    }
}
