/*
 * Tests the monthly-member zone list in two parts. One test covers text search, the nearest-zone
 * search and picking a row. The other covers scanning a zone's QR code as a guest and as a member.
 * Each successful pick starts RegisterMemberActivity with the chosen zone passed as Gson JSON
 * under the "MemberSelected" extra, and the tests decode that extra to check the zone id and the
 * fee.
 */
package com.branofen.production.Botton_Menu;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.branofen.production.Botton_Menu.Member.MemberListActivity;
import com.branofen.production.Botton_Menu.Member.RegisterMemberActivity;
import com.branofen.production.Botton_Menu.ProfileItemMenu.ScanQRcodeActivity;
import com.branofen.production.DataInfo.MonthlyMemberDataInfo;
import com.branofen.production.R;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Monthly members (MemberListActivity), the follow tab of the bottom menu, started without extras. */
public class MemberListActivityTest extends BottomScreens {
    /**
     * Builds a fresh screen each time, so a test can open it once as a guest and again after
     * signing in.
     */
    private MemberListActivity open() {
        return Robolectric.buildActivity(MemberListActivity.class).setup().get();
    }

    @Test
    public void searchesFindsNearestAndPicksAZone() throws Exception {
        signIn();
        MemberListActivity a = open();
        RecyclerView rv = a.findViewById(R.id.rvMemberList);
        ((EditText) a.findViewById(R.id.etSearch)).setText("plaza");
        // Both conditions are needed: the item count alone could still be the previous result's
        // while the results layout is not yet shown.
        waitFor(() -> rv.getAdapter().getItemCount() == 1 && shown(a.findViewById(R.id.layout)));
        assertEquals(a.getString(R.string.Member_Search) + " plaza", text(a.getWindow().getDecorView(), R.id.tvHeaderMember));
        assertEquals("Zone B Monthly", text(row(rv, 0), R.id.tvZoneName));

        ((EditText) a.findViewById(R.id.etSearch)).setText("nowhere");
        // A search with no match shows the empty-data layout instead of the list.
        waitFor(() -> shown(a.findViewById(R.id.layoutNoData)));

        a.findViewById(R.id.btnNearest).performClick();
        waitFor(() -> rv.getAdapter().getItemCount() == 1 && shown(a.findViewById(R.id.layout)));
        assertEquals(a.getString(R.string.Member_Nearest_Search), text(a.getWindow().getDecorView(), R.id.tvHeaderMember));
        // Only the unit suffix is checked, because the distance depends on the position used for
        // the nearest search.
        assertTrue(text(row(rv, 0), R.id.tvDistance).endsWith(" m"));

        row(rv, 0).findViewById(R.id.layout).performClick();
        Intent register = shadowOf(a).getNextStartedActivity();
        assertEquals(RegisterMemberActivity.class.getName(), target(register));
        // The extra is JSON text, so it is parsed back with Gson to read the zone id.
        assertEquals(1121, new Gson().fromJson(register.getStringExtra("MemberSelected"), MonthlyMemberDataInfo.class).getZone_id());
    }

    @Test
    public void scansAZoneQrCode() throws Exception {
        MemberListActivity guest = open();
        guest.findViewById(R.id.imgQrCode).performClick();
        // A guest who taps the QR button gets an alert instead of the scanner, and nothing is
        // started.
        assertEquals(guest.getString(R.string.alert_register_add_device), alertText(guest));
        assertNull(shadowOf(guest).getNextStartedActivity());

        signIn();
        MemberListActivity a = open();
        a.findViewById(R.id.imgQrCode).performClick();
        Intent scan = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(ScanQRcodeActivity.class.getName(), target(scan));
        // The scanned text is '#'-separated with a leading '#'; here the zone id 1121 comes first
        // and the fee 1500 last, and both reappear in the register intent below.
        shadowOf(a).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("barcode_text", "#1121#Zone B Monthly#Branofen Plaza#99 Phahonyothin Rd#1500"));
        Intent register = shadowOf(a).getNextStartedActivity();
        assertEquals(RegisterMemberActivity.class.getName(), target(register));
        MonthlyMemberDataInfo zone = new Gson().fromJson(register.getStringExtra("MemberSelected"), MonthlyMemberDataInfo.class);
        assertEquals(1121, zone.getZone_id());
        assertEquals(1500, zone.getMonthly_fee());

        a.findViewById(R.id.imgQrCode).performClick();
        scan = shadowOf(a).getNextStartedActivityForResult().intent;
        // The id field "x1121" is not a number, so the scan is rejected with the qr_fail alert.
        shadowOf(a).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("barcode_text", "#x1121#Zone B#Plaza#Rd#1500"));
        assertEquals(a.getString(R.string.qr_fail), alertText(a));
        // Drains every started activity still queued and checks that none of them is the register
        // screen.
        for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; ) {
            assertNotEquals(RegisterMemberActivity.class.getName(), target(i));
        }
    }
}
