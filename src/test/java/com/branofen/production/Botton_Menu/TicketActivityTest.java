/*
 * Covers TicketActivity, which lists the signed-in member's current tickets from the server and
 * mirrors them in three places: the parking-icon badge, the Cookie badge count and the UserLog
 * ticket cache. Tickets are created on the test server by enterByGate (a gate e-ticket) and
 * reserve (a lot reservation). The tests check the rows, navigation and transfer per ticket type,
 * empty and failed loads, swipe refresh, rebuilding from the cache on an
 * UpdateListTicketActivityEvent, and a failed fee lookup.
 */
package com.branofen.production.Botton_Menu;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.branofen.production.DataInfo.BookingCurrentTicket;
import com.branofen.production.DataInfo.BookingInfo;
import com.branofen.production.EventBus.UpdateListTicketActivityEvent;
import com.branofen.production.R;
import com.branofen.production.Utils.Cookie;
import com.branofen.production.Utils.UserLog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Current tickets (TicketActivity), started from the bottom menu without extras. */
public class TicketActivityTest extends BottomScreens {
    /**
     * Started with no extras, as from the bottom menu.
     */
    private TicketActivity open() {
        return Robolectric.buildActivity(TicketActivity.class).setup().get();
    }

    @Test
    public void listsTicketsAndOpensDetail() throws Exception {
        signIn();
        enterByGate();
        reserve();
        TicketActivity a = open();
        ListView list = a.findViewById(R.id.list);
        // Tickets load from the server, so the test waits for the adapter and both rows; the gate
        // ticket, created first, is row 0.
        waitFor(() -> list.getAdapter() != null && list.getCount() == 2);

        View gate = row(list, 0), lot = row(list, 1);
        assertEquals("Gate B Members", text(gate, R.id.tvLotName));
        assertEquals(a.getString(R.string.ETicket), text(gate, R.id.tvTicketType));
        assertEquals(a.getString(R.string.GateInOut), text(gate, R.id.tvLotAt));
        assertEquals("A-01", text(lot, R.id.tvLotName));
        assertEquals(a.getString(R.string.Reserve_parking_space), text(lot, R.id.tvTicketType));
        assertFalse(shown(a.findViewById(R.id.showWaiting)));
        // After loading, the badge, the stored badge count and the cached ticket list all hold the
        // same count.
        assertEquals(2, badge(a, R.id.parkingImg));
        assertEquals(2, Cookie.RetrieveBadgeParking(context));
        assertEquals(2, UserLog.RetrievedMyCurrentTicket(context).size());

        // A row asks the fee of its device and opens the detail with it.
        lot.findViewById(R.id.layout_TicketDetail).performClick();
        Intent detail = next(a);
        assertEquals(TicketDetailActivity.class.getName(), target(detail));
        BookingInfo info = new Gson().fromJson(detail.getStringExtra("bookingInfo"), BookingInfo.class);
        assertEquals("A-01", info.getLot_name());
        assertEquals(Integer.valueOf(10), info.getDevice_type());
        assertEquals(Integer.valueOf(3001), info.getDevice_id());
        // The fee time is passed on as two digits, a colon and two digits.
        assertTrue(detail.getStringExtra("feeTimeNow").matches("\\d\\d:\\d\\d"));
        // The list screen finishes itself once the detail is started.
        assertTrue(a.isFinishing());
    }

    @Test
    public void navigatesAndTransfers() throws Exception {
        signIn();
        enterByGate();
        reserve();
        TicketActivity a = open();
        ListView list = a.findViewById(R.id.list);
        waitFor(() -> list.getAdapter() != null && list.getCount() == 2);

        // The blocker's reservation can be navigated to, not transferred.
        View lot = row(list, 1);
        lot.findViewById(R.id.btnTransfer).performClick();
        // A reservation row's transfer button starts nothing.
        assertNull(shadowOf(a).getNextStartedActivity());
        lot.findViewById(R.id.btn_Nav).performClick();
        Intent maps = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, maps.getAction());
        assertEquals("com.google.android.apps.maps", maps.getPackage());
        // The maps intent carries the lot's location as its destination parameter.
        assertTrue(maps.getDataString().contains("&daddr=13.870"));

        // The gate e-ticket can be transferred, not navigated to.
        View gate = row(list, 0);
        gate.findViewById(R.id.btn_Nav).performClick();
        assertNull(shadowOf(a).getNextStartedActivity());
        gate.findViewById(R.id.btnTransfer).performClick();
        Intent transfer = shadowOf(a).getNextStartedActivity();
        assertEquals(TicketTransferActivity.class.getName(), target(transfer));
        BookingInfo info = new Gson().fromJson(transfer.getStringExtra("info"), BookingInfo.class);
        // The transfer screen receives the gate ticket's device and its enter time.
        assertEquals(Integer.valueOf(4003), info.getDevice_id());
        assertTrue(info.getEnter_time() != null);
    }

    @Test
    public void noDataThenLoadFailedAndAgain() throws Exception {
        signIn();
        // A stale badge of 3 is stored first, so the test can show that an empty answer resets the
        // badge to 0.
        Cookie.SaveBadgeParking(context, 3);
        TicketActivity a = open();
        TextView noData = a.findViewById(R.id.tvNoData);
        waitFor(() -> shown(a.findViewById(R.id.showNoData)));
        assertEquals(a.getString(R.string.nodata), noData.getText().toString());
        assertFalse(shown(a.findViewById(R.id.showWaiting)));
        assertEquals(0, badge(a, R.id.parkingImg));

        // No answer and nothing cached: "load failed" with an "again" link.
        serverDown();
        swipe(a.findViewById(R.id.refreshPage));
        waitFor(() -> noData.getText().toString().equals(a.getString(R.string.load_fail)));
        // With the server back and a reservation made, the "again" link reloads and the no-data
        // panel hides.
        serverBack();
        reserve();
        clickLink(a.findViewById(R.id.tvRefresh));
        ListView list = a.findViewById(R.id.list);
        waitFor(() -> list.getCount() == 1);
        assertFalse(shown(a.findViewById(R.id.showNoData)));
        assertEquals(1, badge(a, R.id.parkingImg));
    }

    @Test
    public void swipeReloadsAndCacheServesFailures() throws Exception {
        signIn();
        reserve();
        TicketActivity a = open();
        ListView list = a.findViewById(R.id.list);
        waitFor(() -> list.getCount() == 1);

        enterByGate();
        swipe(a.findViewById(R.id.refreshPage));
        SwipeRefreshLayout refresh = a.findViewById(R.id.refreshPage);
        // The wait also requires the spinner to stop, so a second swipe is not started while a
        // refresh is still running.
        waitFor(() -> list.getCount() == 2 && !refresh.isRefreshing());

        // Without an answer the cached tickets stay listed.
        serverDown();
        swipe(refresh);
        waitFor(() -> !refresh.isRefreshing());
        assertEquals(2, list.getCount());
        // Here the reservation, made before the gate entry, is row 0.
        assertEquals("A-01", text(row(list, 0), R.id.tvLotName));
    }

    @Test
    public void followsUpdateEventFromCache() throws Exception {
        signIn();
        TicketActivity a = open();
        ListView list = a.findViewById(R.id.list);
        waitFor(() -> shown(a.findViewById(R.id.showNoData)));

        // MainActivity refreshed the cache: one ticket of a place without a known device type.
        reserve();
        List<BookingCurrentTicket> tickets = new Gson().fromJson(call("GET", "/bookingapi/api/reqCurrentTicket?member_id=1001"),
                new TypeToken<List<BookingCurrentTicket>>() {
                }.getType());
        // A null device type must not stop the ticket from being listed.
        tickets.get(0).setDevice_type_id(null);
        UserLog.SaveMyCurrentTicket(context, tickets);
        EventBus.getDefault().post(new UpdateListTicketActivityEvent(true));
        // The count is checked right after posting, with no wait, so the list is expected to be
        // rebuilt from the cache while the event is delivered.
        assertEquals(1, list.getCount());
        View lot = row(list, 0);
        assertEquals("A-01", text(lot, R.id.tvLotName));
        assertEquals(1, badge(a, R.id.parkingImg));
    }

    @Test
    public void feeFailureTellsNetwork() throws Exception {
        signIn();
        reserve();
        TicketActivity a = open();
        ListView list = a.findViewById(R.id.list);
        waitFor(() -> list.getCount() == 1);
        serverDown();
        // Opening a row first asks for the fee; when that request fails, a Network_fail alert is
        // shown and no detail screen starts.
        row(list, 0).findViewById(R.id.layout_TicketDetail).performClick();
        waitFor(() -> alertText(a) != null);
        assertEquals(a.getString(R.string.Network_fail), alertText(a));
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
