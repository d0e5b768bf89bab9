/*
 * Drives the building and zone screens of the reservation flow under Robolectric, checking what
 * each screen shows, which activity or dialog follows a tap, and which tickets the server holds
 * afterwards. Each test builds its activity from an intent made the way the calling screen would
 * make it. The helpers fetch places, building lists and free zones through the app's own API
 * client, and each blocks in waitFor until its callback fills an AtomicReference. Lots are used up
 * by calling ConfirmReserve for a second member, so the vacancy a screen was built with is out of
 * date by the time of the tap. The static helpers row and text are shared with SearchTest.
 */
package com.branofen.production;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.branofen.production.API.BranofenApi;
import com.branofen.production.Botton_Menu.TicketActivity;
import com.branofen.production.DataInfo.BookingResvAvailable;
import com.branofen.production.DataInfo.BuildingInfos;
import com.branofen.production.DataInfo.ParkingBuildingInfo;
import com.branofen.production.DataInfo.PlaceInfoBriefDetail;
import com.branofen.production.EventBus.TicketActionEvent;
import com.branofen.production.ParkingView.ParkingBuildingViewActivity;
import com.branofen.production.ParkingView.ParkingZoneViewActivity;
import com.branofen.production.Utils.global;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.PicassoProvider;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Choosing a building and reserving a lot, started as MainActivity starts ParkingBuildingViewActivity / ParkingZoneViewActivity. */
public class ReservationTest extends AppTest {
    /**
     * Filled by onTicketActionEvent only after a test registers this instance with the default
     * EventBus. JUnit makes a new instance for each test method, so the list starts empty in every
     * test.
     */
    private final List<TicketActionEvent> ticketEvents = new ArrayList<>();

    @Before
    public void mainScreenInFront() {
        global.statusAppToGoMain = false; // as MainActivity leaves it when it comes to the foreground
        // Picasso.get() takes its context from PicassoProvider, which Android starts with the app; Robolectric doesn't.
        Robolectric.setupContentProvider(PicassoProvider.class, context.getPackageName() + ".com.squareup.picasso");
    }

    /**
     * The default thread mode delivers an event on the thread that posts it. An event posted
     * inside a click handler is therefore already in the list when performClick returns, and the
     * size check straight after the tap depends on that.
     */
    @Subscribe
    public void onTicketActionEvent(TicketActionEvent event) {
        ticketEvents.add(event);
    }

    /**
     * Covers three outcomes of tapping a building: its zones open with the free-zone list, the
     * building is full, or the request fails. The test then closes the screen.
     */
    @Test
    public void buildingOpensItsZonesOrTellsWhyNot() throws Exception {
        signIn();
        // MainActivity's extras for a place with buildings: the place and the BuildingInfos answer ("buildingInfo" is not read).
        Intent intent = new Intent(context, ParkingBuildingViewActivity.class);
        // Both extras are JSON strings that Gson makes from live server answers, so the screen
        // parses exactly what the API returns. place(1) and buildingInfos(1) each block until
        // their callback fires.
        intent.putExtra("placeInfo", new Gson().toJson(place(1), PlaceInfoBriefDetail.class));
        intent.putExtra("buildingInfos", new Gson().toJson(buildingInfos(1), BuildingInfos.class));
        // setup() runs create, start and resume and makes the activity visible, so the list
        // adapter is bound before row() lays the list out.
        ParkingBuildingViewActivity a = Robolectric.buildActivity(ParkingBuildingViewActivity.class, intent).setup().get();
        assertEquals("Branofen Plaza", text(a, R.id.tvPlaceName));
        View building = row(a.findViewById(R.id.rvBuildingList), 0);
        // The name cell is the localized Building string, a space and the server's name. Building
        // the expected text with getString keeps the check working in any locale.
        assertEquals(a.getString(R.string.Building) + " Building A", ((TextView) building.findViewById(R.id.tvBuildingName)).getText().toString());

        building.performClick();
        // The tap sends a request first, so the started intent appears only after the answer.
        // peekNextStartedActivity leaves the intent queued for getNextStartedActivity to take.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent zones = shadowOf(a).getNextStartedActivity();
        assertEquals(ParkingZoneViewActivity.class.getName(), zones.getComponent().getClassName());
        assertEquals("Building A", new Gson().fromJson(zones.getStringExtra("buildingInfo"), ParkingBuildingInfo.class).getName());
        // resvList turns the JSON list extra back into objects, so the name of the first free zone
        // can be checked.
        assertEquals("Zone A", resvList(zones.getStringExtra("resvAvailables")).get(0).getZone_name());

        // Another member takes the free lots: the building is full.
        reserveAs(1002);
        // Two calls, one for each lot, matching the vacancy of 2 that the zone screen shows in the
        // next test. Each call must get 200, or reserveAs fails the test at that point.
        reserveAs(1002);
        building.performClick();
        // The tap asks the server again instead of trusting the count the screen was built with.
        // alertText waits for the alert, reads its text and presses OK.
        assertEquals(a.getString(R.string.Parking_for_reservation_is_full), alertText(a));
        // The zones intent was already taken off the queue above, so any intent found here would
        // have come from this tap.
        assertNull(shadowOf(a).getNextStartedActivity());

        // With the server stopped the request fails, and the screen shows its network-failure text
        // instead of opening anything.
        server.stop();
        building.performClick();
        assertEquals(a.getString(R.string.Network_fail), alertText(a));

        a.findViewById(R.id.ivClose).performClick();
        // isFinishing is true once the close icon's handler has called finish().
        assertTrue(a.isFinishing());
    }

    /**
     * Reserves the first lot of a zone from end to end: the confirm dialog, the success dialog,
     * the ticket held on the server, the ticket event, and the ticket list the success dialog
     * leads to.
     */
    @Test
    public void reservationIsHeldAndListedAmongTheTickets() throws Exception {
        signIn();
        // Registered before the screen is built, so a ticket event cannot arrive before the
        // subscriber is in place.
        EventBus.getDefault().register(this);
        ParkingZoneViewActivity a = Robolectric.buildActivity(ParkingZoneViewActivity.class, zoneIntent()).setup().get();
        assertEquals("Branofen Plaza", text(a, R.id.tvPlaceName));
        View zone = row(a.findViewById(R.id.rvZoneList), 0);
        assertEquals("Zone A", ((TextView) zone.findViewById(R.id.tvZoneName)).getText().toString());
        assertEquals("2", ((TextView) zone.findViewById(R.id.tvVacant)).getText().toString());

        zone.performClick();
        // dialog() waits until a fragment with this tag is attached and returns its Dialog, so the
        // checks read views of the live window.
        Dialog confirm = dialog(a, "reserved_parking_dialog");
        assertEquals("Branofen Plaza", text(confirm, R.id.tvPlaceName));
        assertEquals("20 THB/hour, first 15 minutes free", text(confirm, R.id.tvReservedCondition));
        confirm.findViewById(R.id.btnSubmit).performClick();

        waitFor(() -> a.getSupportFragmentManager().findFragmentByTag("reservation_success dialog") != null);
        Dialog success = dialog(a, "reservation_success dialog");
        // The label must match exactly, including its leading space before the lot name A-01.
        assertEquals(" ช่องจอด A-01", text(success, R.id.tvLotName));
        assertEquals("Branofen Plaza", text(success, R.id.tvPlaceName));
        // matches() must cover the whole string, so the .* gaps check only the order. The
        // building, the floor and the zone appear in that order, and the text ends with the zone
        // name.
        assertTrue(text(success, R.id.tvBookingDetail).matches(".*Building A.*Floor 1.*Zone A"));
        List<JsonObject> held = server.tickets();
        // Exactly one ticket is held: for member 1001, the signed-in member, on the zone's first
        // lot, A-01, and it carries a reservation time.
        assertEquals(1, held.size());
        assertEquals(1001, held.get(0).get("member_id").getAsInt());
        assertEquals("A-01", held.get(0).get("lot_name").getAsString());
        assertTrue(held.get(0).has("ReserveDateTime"));

        // Cancel on the success dialog posts one ticket event, finishes the zone screen and starts
        // the ticket list, all before performClick returns.
        success.findViewById(R.id.btnCancel).performClick();
        assertEquals(1, ticketEvents.size());
        assertTrue(a.isFinishing());
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(TicketActivity.class.getName(), next.getComponent().getClassName());

        // The intent the zone screen started is passed straight to a new TicketActivity, as the
        // system would launch it.
        TicketActivity tickets = Robolectric.buildActivity(TicketActivity.class, next).setup().get();
        ListView list = tickets.findViewById(R.id.list);
        // The list adapter holds the ticket only after the ticket request answers, hence the wait
        // for exactly one item.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // getView with a null convertView inflates a fresh row, so its text can be read without
        // laying out the ListView.
        View ticket = list.getAdapter().getView(0, null, list);
        assertEquals("A-01", text(ticket, R.id.tvLotName));
        assertEquals("Branofen Plaza", text(ticket, R.id.tvPlaceName));
    }

    /**
     * Without sign-in, submitting the confirm dialog holds no lot. After sign-in, lots taken since
     * the list was fetched make the server refuse the reservation.
     */
    @Test
    public void guestCannotConfirmAndATakenLotIsRefused() throws Exception {
        Intent intent = zoneIntent();
        // The controller is kept so that the same activity can be recreated later, as on a
        // configuration change.
        ActivityController<ParkingZoneViewActivity> c = Robolectric.buildActivity(ParkingZoneViewActivity.class, intent).setup();
        ParkingZoneViewActivity guest = c.get();
        row(guest.findViewById(R.id.rvZoneList), 0).performClick();
        Dialog confirm = dialog(guest, "reserved_parking_dialog");
        confirm.findViewById(R.id.btnSubmit).performClick();
        settle();
        // After settle(), the confirm dialog is still open and no ticket is held: a guest's submit
        // changes neither.
        assertTrue(confirm.isShowing());
        assertTrue(server.tickets().isEmpty());
        // Recreated, the screen comes back without the question, whose listener is gone.
        c.recreate();
        // idleMainLooper runs the work posted by the recreated activity, so any fragment restore
        // has happened before the lookup.
        ShadowLooper.idleMainLooper();
        assertNull(c.get().getSupportFragmentManager().findFragmentByTag("reserved_parking_dialog"));

        // Signed in, but the free lots went to another member after the zones were listed.
        signIn();
        // The same intent is reused. Its zone list was fetched before the two reservations below,
        // so the screen offers a zone that no longer has a free lot.
        ParkingZoneViewActivity a = Robolectric.buildActivity(ParkingZoneViewActivity.class, intent).setup().get();
        reserveAs(1002);
        reserveAs(1002);
        row(a.findViewById(R.id.rvZoneList), 0).performClick();
        dialog(a, "reserved_parking_dialog").findViewById(R.id.btnSubmit).performClick();
        // The refusal comes back as an alert whose text ends with the HTTP status, 400 here, and
        // no success dialog follows.
        assertTrue(alertText(a).endsWith("code : 400"));
        assertNull(a.getSupportFragmentManager().findFragmentByTag("reservation_success dialog"));
        // Only the two tickets from reserveAs are held; the refused tap added none.
        assertEquals(2, server.tickets().size());

        a.findViewById(R.id.ivClose).performClick();
        assertTrue(a.isFinishing());
    }

    /** The extras MainActivity passes to ParkingZoneViewActivity for a place with one building. */
    private Intent zoneIntent() throws Exception {
        // Only the first building's id and name are copied into the ParkingBuildingInfo that the
        // zone screen reads. buildingInfos(1) is fetched twice, once for each field.
        ParkingBuildingInfo building = new ParkingBuildingInfo();
        building.setID(buildingInfos(1).getPlaceInfoSumary().getBuilding().get(0).getID());
        building.setName(buildingInfos(1).getPlaceInfoSumary().getBuilding().get(0).getName());
        AtomicReference<List<BookingResvAvailable>> resv = new AtomicReference<>();
        // Asks for the free zones as member 1001 for place 1 and this building. The status code is
        // ignored, and only a non-null list ends the wait.
        new BranofenApi().Request_ResvAvailable(context, 1, building.getID(), 1001, (list, code) -> resv.set(list));
        waitFor(() -> resv.get() != null);
        Intent intent = new Intent(context, ParkingZoneViewActivity.class);
        intent.putExtra("placeInfo", new Gson().toJson(place(1), PlaceInfoBriefDetail.class));
        intent.putExtra("buildingInfo", new Gson().toJson(building, ParkingBuildingInfo.class));
        // The TypeToken carries the element type, so Gson writes each BookingResvAvailable as its
        // own fields.
        intent.putExtra("resvAvailables", new Gson().toJson(resv.get(), new TypeToken<ArrayList<BookingResvAvailable>>() {}.getType()));
        return intent;
    }

    /**
     * Fetches place details with the fixed arguments 1001 and 2 and returns the first entry. An
     * empty answer would make get(0) throw.
     */
    private PlaceInfoBriefDetail place(int placeId) throws Exception {
        AtomicReference<List<PlaceInfoBriefDetail>> places = new AtomicReference<>();
        new BranofenApi().Request_SelectPlaceInfo(context, placeId, 1001, 2, (list, code) -> places.set(list));
        waitFor(() -> places.get() != null);
        return places.get().get(0);
    }

    private BuildingInfos buildingInfos(int placeId) throws Exception {
        AtomicReference<BuildingInfos> infos = new AtomicReference<>();
        // The AtomicReference makes the value set by the callback visible to the test thread that
        // waitFor polls from.
        new BranofenApi().RequestBuildingInfos(placeId, (value, code) -> infos.set(value));
        waitFor(() -> infos.get() != null);
        return infos.get();
    }

    private void reserveAs(int memberId) throws Exception {
        AtomicReference<Integer> status = new AtomicReference<>();
        // Reserves one lot for another member, using fixed place, building, floor and zone ids and
        // the string shown. Asserting 200 stops the test here if no lot was free.
        new BranofenApi().ConfirmReserve(context, memberId, 1, 11, 111, 1111, "player", (info, code) -> status.set(code));
        waitFor(() -> status.get() != null);
        assertEquals(200, status.get().intValue());
    }

    private static List<BookingResvAvailable> resvList(String json) {
        return new Gson().fromJson(json, new TypeToken<List<BookingResvAvailable>>() {}.getType());
    }

    static View row(RecyclerView rv, int position) {
        // View holders exist only after a layout pass, so the list is measured and laid out at a
        // fixed 1080 by 1920 before the lookup. A position that does not get a holder in that
        // layout makes the assertion fail.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, holder);
        return holder.itemView;
    }

    private Dialog dialog(AppCompatActivity a, String tag) throws Exception {
        waitFor(() -> a.getSupportFragmentManager().findFragmentByTag(tag) != null);
        // getDialog is null until the fragment has created its dialog, and the assertion below
        // catches that case.
        Dialog dialog = ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
        assertNotNull(dialog);
        return dialog;
    }

    /** Waits for the alert the screen shows, returns its text and closes it with OK. */
    private String alertText(AppCompatActivity a) throws Exception {
        Dialog alert = dialog(a, "alert_dialog");
        String detail = text(alert, R.id.tvAlertDetail);
        alert.findViewById(R.id.btnOK).performClick();
        // The test waits until the fragment is gone, so a later alertText call cannot find this
        // old alert under the same tag.
        waitFor(() -> a.getSupportFragmentManager().findFragmentByTag("alert_dialog") == null);
        return detail;
    }

    static String text(Object parent, int id) {
        // The checks run in this order: Dialog, then activity, then view. Any other parent type
        // throws ClassCastException, as does an id whose view is not a TextView, and an id that is
        // not found throws NullPointerException.
        View v = parent instanceof Dialog ? ((Dialog) parent).findViewById(id)
                : parent instanceof AppCompatActivity ? ((AppCompatActivity) parent).findViewById(id) : ((View) parent).findViewById(id);
        return ((TextView) v).getText().toString();
    }
}
