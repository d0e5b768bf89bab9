/*
 * Tests the notifications screen: loading and marking all notices read, reloading by swipe, by
 * link and by push event, and handling events as a guest. Notices are created through the
 * inherited reserve, enterByGate and call helpers. Pushes are imitated by posting
 * NotificationEvent or TicketActionEvent from a separate thread. Badge counts and the language
 * setting go through Cookie, and subscriberErrors is checked so that event handlers are shown not
 * to fail.
 */
package com.branofen.production.Botton_Menu;

import androidx.recyclerview.widget.RecyclerView;

import com.branofen.production.EventBus.NotificationEvent;
import com.branofen.production.EventBus.TicketActionEvent;
import com.branofen.production.R;
import com.branofen.production.Utils.Cookie;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Notifications (Noti), started from the bottom menu without extras. */
public class NotiTest extends BottomScreens {
    private Noti open() {
        return Robolectric.buildActivity(Noti.class).setup().get();
    }

    /**
     * Reads the adapter directly, so it must only be called once the list's adapter is set.
     */
    private static int count(RecyclerView rv) {
        return rv.getAdapter().getItemCount();
    }

    /** Posts as MainActivity's background loop does: from a worker thread. */
    private static void postFromWorker(Object event) throws InterruptedException {
        // join waits until post has returned; handlers delivered on the posting thread have then
        // run, but work handed to the main thread still needs waitFor.
        Thread t = new Thread(() -> EventBus.getDefault().post(event));
        t.start();
        t.join();
    }

    @Test
    public void listsAndMarksAllRead() throws Exception {
        signIn();
        // Language 2 matches the lang_id=2 used when the server is queried below.
        Cookie.SaveLanguage(context, 2);
        reserve();
        enterByGate();
        // The badge is seeded at 2 so that the test can see the screen reset it to 0.
        Cookie.SaveBadgeCount(context, 2);
        Noti a = open();
        RecyclerView rv = a.findViewById(R.id.recycleView);
        // Marking all read runs after loading, so the test polls for both the list and the cleared
        // badge together.
        waitFor(() -> count(rv) == 2 && Cookie.RetrievedBadgeCount(context) == 0);
        assertEquals(0, badge(a, R.id.notiimg));
        // The newest notice is listed first: the gate entry, which came after the reservation, is
        // row 0.
        assertEquals("Car in", text(row(rv, 0), R.id.tvNotiHeader));
        assertEquals("Reservation confirmed", text(row(rv, 1), R.id.tvNotiHeader));
        // The date format has two spaces between the day and the time.
        assertTrue(text(row(rv, 1), R.id.tvNotiDate).matches("\\d\\d/\\d\\d/\\d{4}  \\d\\d:\\d\\d"));
        // After opening, the server holds no notice that is still unread for this member.
        assertFalse(call("GET", "/MainAPI/api/reqNotiMsg?member_id=1001&lang_id=2").contains("\"read_status\":false"));
    }

    @Test
    public void reloadsBySwipeLinkAndEvent() throws Exception {
        signIn();
        Cookie.SaveLanguage(context, 2);
        Noti a = open();
        RecyclerView rv = a.findViewById(R.id.recycleView);
        waitFor(() -> shown(rv));
        // Nothing has happened yet for this member, so the list starts empty.
        assertEquals(0, count(rv));

        reserve();
        swipe(a.findViewById(R.id.refreshPage));
        waitFor(() -> count(rv) == 1);

        // With the server down, a swipe reload ends on the empty-data layout.
        serverDown();
        swipe(a.findViewById(R.id.refreshPage));
        waitFor(() -> shown(a.findViewById(R.id.layoutNoData)));
        // A push that cannot be fetched takes the loading panel down again.
        postFromWorker(new NotificationEvent(true));
        waitFor(() -> shown(rv) && !shown(a.findViewById(R.id.showWaiting)));
        serverBack();
        enterByGate();
        // The refresh link reloads too, and now also picks up the gate entry, giving two notices.
        clickLink(a.findViewById(R.id.tvRefresh));
        waitFor(() -> count(rv) == 2);

        // A push arrives: MainActivity's loop posts NotificationEvent from its thread.
        call("POST", "/bookingapi/api/cancelReserve?member_Id=1001&place_id=1&bldg_id=11&floor_id=111&zone_id=1111&lot_id=501");
        // Posted after the cancellation so that the reload this event causes sees a third notice.
        postFromWorker(new NotificationEvent(true));
        waitFor(() -> count(rv) == 3 && shown(rv));
        assertEquals("Reservation cancelled", text(row(rv, 0), R.id.tvNotiHeader));
        // subscriberErrors would hold any failure from an event handler on either thread.
        assertTrue(subscriberErrors.isEmpty());
    }

    @Test
    public void eventsForAGuestAndTicketBadge() throws Exception {
        // A guest: the events below must be handled without a signed-in member.
        Noti a = open();
        RecyclerView rv = a.findViewById(R.id.recycleView);
        waitFor(() -> shown(rv));
        postFromWorker(new NotificationEvent(true));
        // The parking badge is stored before the ticket event so that the event's handler shows 4.
        Cookie.SaveBadgeParking(context, 4);
        postFromWorker(new TicketActionEvent(true));
        settle();
        assertTrue(subscriberErrors.toString(), subscriberErrors.isEmpty());
        assertTrue(shown(rv));
        assertEquals(4, badge(a, R.id.parkingImg));
    }
}
