/*
 * Tests the profile tab. A guest sees the sign-in layout and is sent to Register; after signing in
 * and resuming the same instance, the screen shows the member's name and phone. Each profile menu
 * item starts its own screen. Adding a device goes through the QR scanner for a result, passes the
 * scanned text on to Add_Device_Activity and finishes the profile.
 */
package com.branofen.production.Botton_Menu;

import android.app.Activity;
import android.content.Intent;

import com.branofen.production.Botton_Menu.ProfileItemMenu.MyBranofen.Add_Device_Activity;
import com.branofen.production.Botton_Menu.ProfileItemMenu.MyBranofen.MyBranofenActivity;
import com.branofen.production.Botton_Menu.ProfileItemMenu.MydeviceActivity;
import com.branofen.production.Botton_Menu.ProfileItemMenu.OpenHistoryActivity;
import com.branofen.production.Botton_Menu.ProfileItemMenu.Open_History_Activity;
import com.branofen.production.Botton_Menu.ProfileItemMenu.ScanQRcodeActivity;
import com.branofen.production.Botton_Menu.ProfileItemMenu.TaxInvoiceListActivity;
import com.branofen.production.Botton_Menu.ProfileItemMenu.Village.VillageActivity;
import com.branofen.production.R;
import com.branofen.production.Register.Payment.PaymentRegisterActivity;
import com.branofen.production.Register.Register;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The profile tab (Profile2), opened from the bottom menu without extras. */
public class Profile2Test extends BottomScreens {
    @Test
    public void guestSignsInThenSeesTheProfile() {
        // The controller is kept so that the same instance can be paused and resumed after signing
        // in.
        ActivityController<Profile2> c = Robolectric.buildActivity(Profile2.class).setup();
        Profile2 a = c.get();
        assertTrue(shown(a.findViewById(R.id.layoutSignIn)));
        assertFalse(shown(a.findViewById(R.id.layoutProfileMenu)));
        a.findViewById(R.id.btnSignIn).performClick();
        assertEquals(Register.class.getName(), target(shadowOf(a).getNextStartedActivity()));

        // Register and OTP store the member; back on this tab it shows them.
        signIn();
        // Resuming makes the screen read the member again; without it the guest layout would stay.
        c.pause().resume();
        assertTrue(shown(a.findViewById(R.id.layoutProfileMenu)));
        assertEquals("Somchai Jaidee", text(a.getWindow().getDecorView(), R.id.tvUserName));
        assertEquals("0812345678", text(a.getWindow().getDecorView(), R.id.tvPhoneNumber));
    }

    @Test
    public void itemsOpenTheirScreens() {
        signIn();
        Profile2 a = Robolectric.buildActivity(Profile2.class).setup().get();
        // items and screens are parallel arrays: clicking items[i] must start screens[i], so both
        // keep the same length and order.
        int[] items = {R.id.menuMyBranofen, R.id.menuMyDevice, R.id.menuOpenHistory, R.id.menuFrequentHistory, R.id.menuTaxInvoice,
                R.id.menuVillage, R.id.menuCreditCard, R.id.menuFavorite};
        Class<?>[] screens = {MyBranofenActivity.class, MydeviceActivity.class, OpenHistoryActivity.class, Open_History_Activity.class,
                TaxInvoiceListActivity.class, VillageActivity.class, PaymentRegisterActivity.class, Follow2.class};
        for (int i = 0; i < items.length; i++) {
            a.findViewById(items[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each loop pass sees only
            // the intent its own click started.
            assertEquals(screens[i].getName(), target(shadowOf(a).getNextStartedActivity()));
        }

        // A device is added from its scanned QR code.
        a.findViewById(R.id.menuAddDevice).performClick();
        Intent scan = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(ScanQRcodeActivity.class.getName(), target(scan));
        // The scanned text reaches Add_Device_Activity unchanged under the same "barcode_text"
        // key.
        shadowOf(a).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("barcode_text", "QR-3201"));
        Intent add = shadowOf(a).getNextStartedActivity();
        assertEquals(Add_Device_Activity.class.getName(), target(add));
        assertEquals("QR-3201", add.getStringExtra("barcode_text"));
        assertTrue(a.isFinishing());
    }
}
