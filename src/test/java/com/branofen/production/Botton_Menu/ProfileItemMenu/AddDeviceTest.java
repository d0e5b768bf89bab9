package com.branofen.production.Botton_Menu.ProfileItemMenu;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.branofen.production.Botton_Menu.Profile2;
import com.branofen.production.Botton_Menu.ProfileItemMenu.MyBranofen.Add_Device_Activity;
import com.branofen.production.Botton_Menu.ProfileItemMenu.MyBranofen.Add_branofen_Activity;
import com.branofen.production.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 4: a device is added from its scanned QR code, through Add_Device_Activity (MapMember) or CheckDevice and Add_branofen_Activity. */
public class AddDeviceTest extends ProfileItemScreens {

    @Test
    public void addsTheScannedDeviceFromProfile() throws Exception {
        signIn();
        Profile2 profile = Robolectric.buildActivity(Profile2.class).setup().get();
        profile.findViewById(R.id.menuAddDevice).performClick();
        scan(profile, "10,3001");

        Intent add = next(profile);
        assertEquals(Add_Device_Activity.class.getName(), target(add));
        Add_Device_Activity a = Robolectric.buildActivity(Add_Device_Activity.class, add).setup().get();
        ((EditText) a.findViewById(R.id.Edit_Name)).setText("My A-01");
        a.findViewById(R.id.add).performClick();
        waitFor(() -> context.getString(R.string.AddDeviceSuccess).equals(platformAlert()));
        assertTrue(owners(10, 3001).contains("\"MenberID\":1001"));
        assertTrue(owners(10, 3001).contains("\"ParkLotName\":\"My A-01\""));
        platformButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Profile2.class.getName(), target(next(a)));

        // The same device again: the server refuses, and the failure is shown.
        Add_Device_Activity again = Robolectric.buildActivity(Add_Device_Activity.class, add).setup().get();
        ((EditText) again.findViewById(R.id.Edit_Name)).setText("My A-01");
        again.findViewById(R.id.add).performClick();
        waitFor(() -> context.getString(R.string.AddDeviceFail).equals(platformAlert()));
    }

    @Test
    public void scanningWithNoCallerAddsThroughCheckDevice() throws Exception {
        signIn();
        ScanQRcodeActivity scanner = Robolectric.buildActivity(ScanQRcodeActivity.class).setup().get();
        scanner.handleResult(new Result("10,3002", null, null, BarcodeFormat.QR_CODE));
        Intent add = next(scanner);
        assertEquals(Add_branofen_Activity.class.getName(), target(add));
        assertEquals("10,3002", add.getStringExtra("barcode_text"));
        assertEquals("A-02", add.getStringExtra("name"));

        Add_branofen_Activity a = Robolectric.buildActivity(Add_branofen_Activity.class, add).setup().get();
        assertEquals(context.getString(R.string.device_id) + ": 3002", text(a.findViewById(android.R.id.content), R.id.id));
        assertFalse(a.findViewById(R.id.Edit_Name).isFocusable());
        a.findViewById(R.id.add).performClick();
        waitFor(a::isFinishing);
        assertTrue(owners(10, 3002).contains("\"MenberID\":1001"));

        // An unknown device: the lookup's message is shown and nothing opens.
        ScanQRcodeActivity other = Robolectric.buildActivity(ScanQRcodeActivity.class).setup().get();
        other.handleResult(new Result("10,9999", null, null, BarcodeFormat.QR_CODE));
        waitFor(() -> "Device 10/9999 not found".equals(platformAlert()));
        assertEquals(null, shadowOf(other).getNextStartedActivity());
    }
}
