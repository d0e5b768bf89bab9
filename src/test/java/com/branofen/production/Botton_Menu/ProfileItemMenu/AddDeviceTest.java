/*
 * Tests adding a scanned device end to end: the profile scans "10,3001", Add_Device_Activity is
 * built from the resulting intent, a lot name is entered and submitted, and the server's owner
 * list for that device must then hold member 1001 and the name. Submitting the same device again
 * is refused, and the failure alert is shown.
 */
package com.branofen.production.Botton_Menu.ProfileItemMenu;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.branofen.production.Botton_Menu.Profile2;
import com.branofen.production.Botton_Menu.ProfileItemMenu.MyBranofen.Add_Device_Activity;
import com.branofen.production.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A device is added from its scanned QR code, through Add_Device_Activity (MapMember). */
public class AddDeviceTest extends ProfileItemScreens {

    @Test
    public void addsTheScannedDeviceFromProfile() throws Exception {
        signIn();
        Profile2 profile = Robolectric.buildActivity(Profile2.class).setup().get();
        profile.findViewById(R.id.menuAddDevice).performClick();
        // The two numbers in the scanned text are the same pair passed to owners below.
        scan(profile, "10,3001");

        Intent add = next(profile);
        assertEquals(Add_Device_Activity.class.getName(), target(add));
        Add_Device_Activity a = Robolectric.buildActivity(Add_Device_Activity.class, add).setup().get();
        ((EditText) a.findViewById(R.id.Edit_Name)).setText("My A-01");
        a.findViewById(R.id.add).performClick();
        // The request is asynchronous, so the test polls until the success alert appears.
        waitFor(() -> context.getString(R.string.AddDeviceSuccess).equals(platformAlert()));
        // owners returns the server's JSON for that device; the key spelling is what the server
        // sends.
        assertTrue(owners(10, 3001).contains("\"MenberID\":1001"));
        assertTrue(owners(10, 3001).contains("\"ParkLotName\":\"My A-01\""));
        platformButton(DialogInterface.BUTTON_POSITIVE);
        // Confirming the success alert starts Profile2.
        assertEquals(Profile2.class.getName(), target(next(a)));

        // The same device again: the server refuses, and the failure is shown.
        Add_Device_Activity again = Robolectric.buildActivity(Add_Device_Activity.class, add).setup().get();
        ((EditText) again.findViewById(R.id.Edit_Name)).setText("My A-01");
        again.findViewById(R.id.add).performClick();
        waitFor(() -> context.getString(R.string.AddDeviceFail).equals(platformAlert()));
    }
}
