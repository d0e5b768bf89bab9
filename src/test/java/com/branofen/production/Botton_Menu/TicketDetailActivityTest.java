/*
 * Covers TicketDetailActivity, opened with the extras built by detailIntent for a current ticket.
 * The checks are how a gate e-ticket shows its fee and can only be transferred, how a reservation
 * can be navigated to and cancelled, the refusals when the car has entered or the network is down,
 * and where the back and bottom-menu buttons lead. TicketActionEvent deliveries are counted to
 * show that only a successful cancel posts one.
 */
package com.branofen.production.Botton_Menu;

import android.content.Intent;

import com.branofen.production.DataInfo.BookingInfo;
import com.branofen.production.EventBus.TicketActionEvent;
import com.branofen.production.R;
import com.google.gson.Gson;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Ticket detail (TicketDetailActivity), opened from a row of TicketActivity with the extras it passes. */
public class TicketDetailActivityTest extends BottomScreens {
    /**
     * Incremented by onEvent; it is 1 only after a cancel the server accepted.
     */
    private int ticketEvents;

    @Subscribe
    public void onEvent(TicketActionEvent event) {
        ticketEvents++;
    }

    private TicketDetailActivity open(Intent intent) {
        return Robolectric.buildActivity(TicketDetailActivity.class, intent).setup().get();
    }

    @Test
    public void showsTicketFeeAndTransfers() throws Exception {
        signIn();
        enterByGate(4001, 15);
        TicketDetailActivity a = open(detailIntent(0));
        assertEquals("Branofen Plaza", text(a.getWindow().getDecorView(), R.id.tvPlaceName));
        assertEquals("Gate In A", text(a.getWindow().getDecorView(), R.id.tvReservedLot));
        assertEquals(a.getString(R.string.GateIn), text(a.getWindow().getDecorView(), R.id.tvLotAt));
        assertEquals("20 THB/hour, first 15 minutes free", text(a.getWindow().getDecorView(), R.id.tvRateDesc));
        assertEquals("40", text(a.getWindow().getDecorView(), R.id.tv_ParkingFee));
        // The pattern accepts 9 or 10 minutes, so a minute boundary crossed while the test runs
        // does not fail it.
        assertTrue(text(a.getWindow().getDecorView(), R.id.tv_ParkingFeeAt).matches(".*\\(1 Hr (9|10) Min\\)"));
        // The lot description is the place's, up to its first '#'.
        waitFor(() -> text(a.getWindow().getDecorView(), R.id.tvLotDesc).equals("Covered parking with reservation"));

        // A smart-pass e-ticket can be neither navigated to nor cancelled, but it can be transferred.
        a.findViewById(R.id.layoutNavigator).performClick();
        a.findViewById(R.id.layoutCancelTicket).performClick();
        assertNull(shadowOf(a).getNextStartedActivity());
        // Cancel on this ticket shows no yes/no dialog.
        assertNull(a.getSupportFragmentManager().findFragmentByTag("yesno_dialog"));
        a.findViewById(R.id.layoutTransfer).performClick();
        Intent transfer = shadowOf(a).getNextStartedActivity();
        assertEquals(TicketTransferActivity.class.getName(), target(transfer));
        assertEquals(Integer.valueOf(4001), new Gson().fromJson(transfer.getStringExtra("info"), BookingInfo.class).getDevice_id());
        // Starting the transfer finishes the detail screen.
        assertTrue(a.isFinishing());
    }

    @Test
    public void navigatesAndCancelsReservation() throws Exception {
        signIn();
        reserve();
        TicketDetailActivity a = open(detailIntent(0));
        assertEquals("A-01", text(a.getWindow().getDecorView(), R.id.tvReservedLot));

        a.findViewById(R.id.layoutNavigator).performClick();
        Intent maps = shadowOf(a).getNextStartedActivity();
        assertEquals("com.google.android.apps.maps", maps.getPackage());
        assertTrue(maps.getDataString().contains("&daddr=13.870"));

        a.findViewById(R.id.layoutCancelTicket).performClick();
        // After the cancel is confirmed, the screen goes back to TicketActivity, the server holds
        // no tickets, and exactly one TicketActionEvent was posted.
        confirmYesNo(a);
        assertEquals(TicketActivity.class.getName(), target(next(a)));
        assertTrue(server.tickets().isEmpty());
        assertEquals(1, ticketEvents);
        assertTrue(a.isFinishing());
    }

    @Test
    public void refusesToCancelOnceTheCarEntered() throws Exception {
        signIn();
        reserve();
        // The gate entry after the reservation makes the server refuse the cancel; the ticket
        // stays and no event is posted.
        enterByGate(4001, 15);
        TicketDetailActivity a = open(detailIntent(0));
        a.findViewById(R.id.layoutCancelTicket).performClick();
        confirmYesNo(a);
        assertEquals(a.getString(R.string.Cannot_Cancel_Reserve_Because_Your_Car_Is_Parking), alertText(a));
        assertEquals(1, server.tickets().size());
        assertEquals(0, ticketEvents);
    }

    @Test
    public void cancelWithoutNetworkTellsNetwork() throws Exception {
        signIn();
        reserve();
        TicketDetailActivity a = open(detailIntent(0));
        // Waits for the lot description to load, so the cancel is the request that meets the
        // outage.
        waitFor(() -> !text(a.getWindow().getDecorView(), R.id.tvLotDesc).isEmpty());
        serverDown();
        a.findViewById(R.id.layoutCancelTicket).performClick();
        confirmYesNo(a);
        waitFor(() -> alertText(a) != null);
        assertEquals(a.getString(R.string.Network_fail), alertText(a));
        assertEquals(1, server.tickets().size());
    }

    @Test
    public void backAndBottomMenuLeadOn() throws Exception {
        signIn();
        reserve();
        Intent intent = detailIntent(0);
        // ids and targets are paired by index. A fresh activity is opened each time because each
        // click finishes the screen.
        int[] ids = {R.id.btnBack, R.id.follow, R.id.noti, R.id.profile};
        Class<?>[] targets = {TicketActivity.class, Follow.class, Noti.class, Profile2.class};
        for (int i = 0; i < ids.length; i++) {
            TicketDetailActivity a = open(intent);
            a.findViewById(ids[i]).performClick();
            assertEquals(targets[i].getName(), target(shadowOf(a).getNextStartedActivity()));
            assertTrue(a.isFinishing());
        }
        TicketDetailActivity a = open(intent);
        // Home finishes the screen without starting another one.
        a.findViewById(R.id.btn_home).performClick();
        assertTrue(a.isFinishing());
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
