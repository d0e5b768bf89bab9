/*
 * Checks two screens opened from Profile2's menu: OpenHistoryActivity, a recycler list of recent
 * events, and Open_History_Activity, a list view of frequent places. Each test signs in and may
 * record an event by posting a QR code to the server with call. It then taps the menu row through
 * fromProfile, checks which activity the intent targets and builds that activity with the intent.
 * Loading is asynchronous, so every list check first polls with waitFor. The branofen.server
 * property is process-wide state, so the failure test must set it back before it retries.
 */
package com.branofen.production.Botton_Menu.ProfileItemMenu;

import android.content.Intent;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.branofen.production.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Jobs 8 and 9: the open history (reqHistory) and the frequent places (TopFrequenly). */
public class HistoryTest extends ProfileItemScreens {

    /**
     * The event is posted before the screen is built so the first load already holds one row; the
     * second event posted later can appear only after a refresh.
     */
    @Test
    public void showsTheOpenHistoryAndRefreshesOnSwipe() throws Exception {
        signIn();
        // Something happened today: Somchai added lot A-01.
        call("POST", "/MainAPI/api/MemberByQR", "{\"QRcode\":\"10,3001\",\"ParkLotName\":\"null\",\"MenberID\":1001}");
        Intent intent = fromProfile(R.id.menuOpenHistory);
        assertEquals(OpenHistoryActivity.class.getName(), target(intent));
        OpenHistoryActivity a = Robolectric.buildActivity(OpenHistoryActivity.class, intent).setup().get();
        RecyclerView list = a.findViewById(R.id.recycleView);
        waitFor(() -> shown(list) && list.getAdapter().getItemCount() == 1);
        assertEquals("A-01", text(row(list, 0), R.id.tvHistoryMsg));
        String today = LocalDate.now().format(DateTimeFormatter.ofPattern("dd/MM/yyyy"));
        // The date cell must hold today's date as dd/MM/yyyy, then two spaces, then a two-digit
        // hour and minute such as 14:07.
        assertTrue(text(row(list, 0), R.id.tvHistoryDate).matches(today + "  \\d\\d:\\d\\d"));

        // Pulling down reloads: a second event shows.
        call("POST", "/MainAPI/api/MemberByQR", "{\"QRcode\":\"10,3002\",\"ParkLotName\":\"null\",\"MenberID\":1001}");
        SwipeRefreshLayout swipe = a.findViewById(R.id.refreshPage);
        // SwipeRefreshLayout keeps its listener in a private field with no getter, so reflection
        // is the way to reach the screen's refresh handler.
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        // setRefreshing does not call the listener, so the spinner is turned on by hand, and the
        // wait below can see the screen turn it off when the reload ends.
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(swipe)).onRefresh();
        // Two rows prove the reload reached the server, and the stopped spinner proves the screen
        // finished handling it.
        waitFor(() -> list.getAdapter().getItemCount() == 2 && !swipe.isRefreshing());
        // With two rows the newer lot is at the top, so the list is ordered newest first.
        assertEquals("A-02", text(row(list, 0), R.id.tvHistoryMsg));
    }

    @Test
    public void offersARefreshWhenTheServerIsDown() throws Exception {
        signIn();
        Intent intent = fromProfile(R.id.menuOpenHistory);
        // Set only after Profile2 has started the history screen, so it is the history load that
        // fails against a port with nothing listening.
        System.setProperty("branofen.server", "http://127.0.0.1:1");
        OpenHistoryActivity a = Robolectric.buildActivity(OpenHistoryActivity.class, intent).setup().get();
        waitFor(() -> shown(a.findViewById(R.id.layoutNoData)));
        // Restored before the retry, or the refresh and any later test would keep using the dead
        // port.
        System.setProperty("branofen.server", "http://127.0.0.1:" + server.port());
        call("POST", "/MainAPI/api/MemberByQR", "{\"QRcode\":\"10,3001\",\"ParkLotName\":\"null\",\"MenberID\":1001}");
        // The refresh is a ClickableSpan inside the no-data text rather than a button, so
        // clickLink fires its onClick.
        clickLink(a.findViewById(R.id.tvRefresh));
        RecyclerView list = a.findViewById(R.id.recycleView);
        waitFor(() -> shown(list) && list.getAdapter().getItemCount() == 1);
        assertFalse(shown(a.findViewById(R.id.layoutNoData)));
    }

    @Test
    public void listsFrequentPlaces() throws Exception {
        signIn();
        Intent intent = fromProfile(R.id.menuFrequentHistory);
        assertEquals(Open_History_Activity.class.getName(), target(intent));
        Open_History_Activity a = Robolectric.buildActivity(Open_History_Activity.class, intent).setup().get();
        ListView list = a.findViewById(R.id.listHistory);
        // The null check covers the time before the screen has set an adapter.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertEquals("A-01", text(row(list, 0), R.id.lot));
        // The place cell carries a leading ": " as part of its text.
        assertEquals(": Branofen Plaza", text(row(list, 0), R.id.place));
        assertFalse(shown(a.findViewById(R.id.show)));
    }
}
