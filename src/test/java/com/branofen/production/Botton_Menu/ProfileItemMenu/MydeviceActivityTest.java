/*
 * Tests MydeviceActivity, a list view of the signed-in member's private lots reached from
 * Profile2's device menu row. After the asynchronous load shows two rows, the test deletes the
 * first through its delete icon and a platform confirm, checks the server through owners, then
 * taps the remaining row and reads the editor intent. Order matters: after the delete, row 0 is
 * the former second lot, which is why the editor gets device 5001 of type 20.
 */
package com.branofen.production.Botton_Menu.ProfileItemMenu;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import com.branofen.production.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** My devices lists my private lots, opens one for editing and deletes one. */
public class MydeviceActivityTest extends ProfileItemScreens {

    @Test
    public void listsEditsAndDeletesMyLots() throws Exception {
        signIn();
        Intent intent = fromProfile(R.id.menuMyDevice);
        assertEquals(MydeviceActivity.class.getName(), target(intent));
        MydeviceActivity a = Robolectric.buildActivity(MydeviceActivity.class, intent).setup().get();
        ListView list = a.findViewById(R.id.list);
        // The null check covers the time before the screen has set an adapter.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // Only my lots, with their place: Riverside Market's private lot and Green Village's home gate.
        assertEquals("Somchai's lot", text(row(list, 0), R.id.lot));
        assertEquals(": Riverside Market", text(row(list, 0), R.id.place));
        assertEquals("Home gate 12/3", text(row(list, 1), R.id.lot));
        // The second lot shows its opening hours, with the same ": " prefix as the place text.
        assertEquals(": 00:00-23:59", text(row(list, 1), R.id.time));

        row(list, 0).findViewById(R.id.delete_mydevice).performClick();
        assertEquals(context.getString(R.string.ConfirmToDeleteThisDevice), platformAlert());
        platformButton(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> list.getAdapter().getCount() == 1);
        // The server side must agree: member 1001 is no longer an owner of device 3201 of type 18.
        assertFalse(owners(18, 3201).contains("1001"));

        row(list, 0).findViewById(R.id.layout_myDevice).performClick();
        Intent edit = next(a);
        assertEquals(Edit_Device_Activity.class.getName(), target(edit));
        assertEquals("5001", edit.getStringExtra("DeviceID"));
        assertEquals("20", edit.getStringExtra("DeviceTypeID"));
    }
}
