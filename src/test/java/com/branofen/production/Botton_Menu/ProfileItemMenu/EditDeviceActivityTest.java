/*
 * Tests the device editor for device 5001. The open helper sets the global device fields as
 * MyBranofenActivity does and passes the same values as extras. The tests cover listing the
 * device's members, renaming its lot, going back to MyBranofenActivity exactly once and removing
 * ticked members: another member is removed at once, while removing yourself asks first. A last
 * test feeds a map result into Edit_branofen_Activity and checks the latitude and longitude it
 * shows.
 */
package com.branofen.production.Botton_Menu.ProfileItemMenu;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;

import com.branofen.production.Botton_Menu.ProfileItemMenu.MyBranofen.MyBranofenActivity;
import com.branofen.production.R;
import com.branofen.production.Utils.global;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The device editor lists the device's members, renames its lot and removes ticked members' access. */
public class EditDeviceActivityTest extends ProfileItemScreens {

    /** The home gate 5001 as My Branofen opens it: the globals it writes and the five extras. */
    Edit_Device_Activity open() throws Exception {
        global.DeviceID = "5001";
        global.DeviceTypeID = "20";
        // The lot name and the place name both get the same value here.
        global.ParkLotName = global.PlaceName = "Home gate 12/3";
        global.PlaceImageURL = "https://img.parking-service.example/img/place3.png";
        global.swift_layout = 2;
        // The same values go both into globals and into extras, so the screen can read either
        // source.
        Intent it = new Intent(context, Edit_Device_Activity.class);
        it.putExtra("DeviceID", global.DeviceID);
        it.putExtra("DeviceTypeID", global.DeviceTypeID);
        it.putExtra("ParkLotName", global.ParkLotName);
        it.putExtra("PlaceName", global.PlaceName);
        it.putExtra("PlaceImageURL", global.PlaceImageURL);
        return Robolectric.buildActivity(Edit_Device_Activity.class, it).setup().get();
    }

    @Test
    public void listsMembersAndRenamesTheLot() throws Exception {
        signIn();
        Edit_Device_Activity a = open();
        GridView list = a.findViewById(R.id.list);
        // The adapter is null until loading sets it, so it is checked before counting.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertEquals("Somchai Jaidee", text(row(list, 0), R.id.user1));

        ((EditText) a.findViewById(R.id.ParkLotName)).setText("Front gate 12/3");
        // Saving the new name starts MyBranofenActivity; the server's owner list then carries the
        // new lot name.
        a.findViewById(R.id.regButton).performClick();
        Intent back = next(a);
        assertEquals(MyBranofenActivity.class.getName(), target(back));
        assertTrue(owners(20, 5001).contains("\"ParkLotName\":\"Front gate 12/3\""));
    }

    @Test
    public void backOpensMyBranofenOnce() throws Exception {
        signIn();
        Edit_Device_Activity a = open();
        // A full press is a down and an up event; the check after it proves that only one activity
        // was started.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(MyBranofenActivity.class.getName(), target(next(a)));
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void removesTickedMembersAndThenYourself() throws Exception {
        signIn();
        // Suda (1002) also holds the home gate.
        call("POST", "/MainAPI/api/MemberByQR", "{\"QRcode\":\"20,5001\",\"ParkLotName\":\"null\",\"MenberID\":1002}");
        Edit_Device_Activity a = open();
        GridView list = a.findViewById(R.id.list);
        // Two members now hold the device, with the added member in row 1.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals("Suda Rakdee", text(row(list, 1), R.id.user1));

        // Ticking Suda removes her at once; the editor reloads itself.
        row(list, 1).findViewById(R.id.ch_user1).performClick();
        // Removing another member makes the editor start itself again, and that intent is used to
        // build the next instance.
        a.findViewById(R.id.delete).performClick();
        Intent reload = next(a);
        assertEquals(Edit_Device_Activity.class.getName(), target(reload));
        // A plain substring check on the owner JSON: member 1002 must be gone while 1001 stays.
        assertFalse(owners(20, 5001).contains("1002"));
        assertTrue(owners(20, 5001).contains("1001"));

        // Ticking yourself asks first, then removes you and goes back to My Branofen.
        Edit_Device_Activity b = Robolectric.buildActivity(Edit_Device_Activity.class, reload).setup().get();
        GridView list2 = b.findViewById(R.id.list);
        waitFor(() -> list2.getAdapter() != null && list2.getAdapter().getCount() == 1);
        CheckBox mine = row(list2, 0).findViewById(R.id.ch_user1);
        mine.performClick();
        b.findViewById(R.id.delete).performClick();
        assertEquals(context.getString(R.string.ConfirmForDeleteUser), platformAlert());
        // The negative button is the one this flow answers with; removing yourself then sends you
        // to MyBranofenActivity.
        platformButton(DialogInterface.BUTTON_NEGATIVE);
        Intent home = next(b);
        assertEquals(MyBranofenActivity.class.getName(), target(home));
        assertFalse(owners(20, 5001).contains("1001"));
    }

    @Test
    public void editBranofenShowsThePlacePickedOnTheMap() {
        Edit_branofen_Activity a = Robolectric.buildActivity(Edit_branofen_Activity.class).setup().get();
        Intent picker = new Intent(Intent.ACTION_PICK);
        // The result is delivered with request code 1000; the latitude and longitude come back as
        // string extras and are shown unchanged.
        a.startActivityForResult(picker, 1000);
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("lat", "13.8656").putExtra("lng", "100.5722"));
        assertTrue(shown(a.findViewById(R.id.mapchange)));
        assertEquals("13.8656", text(a.findViewById(android.R.id.content), R.id.lat));
        assertEquals("100.5722", text(a.findViewById(android.R.id.content), R.id.lng));
    }
}
