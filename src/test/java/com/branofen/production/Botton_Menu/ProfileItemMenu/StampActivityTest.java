package com.branofen.production.Botton_Menu.ProfileItemMenu;

import android.content.DialogInterface;
import android.content.Intent;

import androidx.fragment.app.DialogFragment;

import com.branofen.production.Botton_Menu.ProfileItemMenu.MyBranofen.StampActivity;
import com.branofen.production.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The e-stamp screen scans a ticket's code and sends its 17 fields to TicketlessEStampApi. */
public class StampActivityTest extends ProfileItemScreens {
    static final String TICKET = "1001|R12|1001|2024|0105|10:30|2|A|7|202405011030|1|4003|2|0|1|3|B1C2D3E4F5A6";

    @Test
    public void stampsAScannedTicket() throws Exception {
        signIn();
        Intent intent = fromMemberRow(R.id.btnStamp);
        StampActivity a = Robolectric.buildActivity(StampActivity.class, intent).setup().get();
        assertEquals("Zone B Monthly", text(a.findViewById(android.R.id.content), R.id.tvZoneName));

        a.findViewById(R.id.btnScanQr).performClick();
        scan(a, TICKET);
        waitFor(() -> context.getString(R.string.Send_Server_Success).equals(platformAlert()));
        platformButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(a.isFinishing());

        // The same ticket again is refused by the server; a code that is not a ticket is refused at once.
        StampActivity b = Robolectric.buildActivity(StampActivity.class, intent).setup().get();
        b.findViewById(R.id.btnScanQr).performClick();
        scan(b, TICKET);
        waitFor(() -> alertText(b) != null);
        assertTrue(alertText(b).endsWith("code : 400"));
        b.findViewById(R.id.btnScanQr).performClick();
        scan(b, "20,5001");
        assertEquals(context.getString(R.string.qr_fail), platformAlert());
    }

    @Test
    public void showsANetworkFailure() throws Exception {
        signIn();
        Intent intent = fromMemberRow(R.id.btnStamp);
        ActivityController<StampActivity> c = Robolectric.buildActivity(StampActivity.class, intent).setup();
        StampActivity a = c.get();
        System.setProperty("branofen.server", "http://127.0.0.1:1");
        a.findViewById(R.id.btnScanQr).performClick();
        scan(a, TICKET);
        waitFor(() -> alertText(a) != null);
        assertEquals(context.getString(R.string.Network_fail), alertText(a));
        // Only its buttons close the alert: Back leaves it up.
        ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("alert_dialog")).getDialog().onBackPressed();
        assertEquals(context.getString(R.string.Network_fail), alertText(a));
        // Recreated, the screen comes back without the alert, whose listener is gone.
        c.recreate();
        assertNull(alertText(c.get()));
    }
}
