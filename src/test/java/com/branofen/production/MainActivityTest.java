/*
 * Robolectric tests that drive the main screen end to end through the helpers of MainScreen:
 * launch goes through the splash to MainActivity and captures the map, waitFor polls until
 * asynchronous loads land, and tapPlace opens a place's panel. Assertions read views, map markers
 * and camera, started intents, values stored through Cookie and UserLog, and the server's own
 * answers through get and request. Tests that need a signed-in member call signIn before launch.
 * Server-side changes such as reserveZoneA reach the screen only after a reload, an event post or
 * a resume.
 */
package com.branofen.production;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.branofen.production.EventBus.PlaceInfoBriefActionEvent;
import com.branofen.production.Utils.Cookie;
import com.branofen.production.Utils.MessageEvent;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen's map, place panel, menus, tickets, badges, background refresh, push and back. */
public class MainActivityTest extends MainScreen {

    /** Hears the badge event, as the other screens with a badge do. */
    public static class BadgeListener {
        /**
         * Marked volatile because EventBus, in its default posting mode, runs the subscriber on
         * the thread that posted, which need not be the test thread that polls this count in
         * waitFor.
         */
        volatile int events;

        /**
         * Only a registered instance receives events, so a test must register it before the event
         * it wants to count is posted.
         */
        @org.greenrobot.eventbus.Subscribe
        public void onEvent(com.branofen.production.EventBus.BadgeNotificationEvent event) {
            events++;
        }
    }

    /**
     * Reads the current text of one of the main screen's TextViews; it needs launch to have set
     * main first.
     */
    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * Returns VISIBLE, INVISIBLE or GONE as an int, so tests compare it directly with the View
     * constants.
     */
    private int shown(int id) {
        return main.findViewById(id).getVisibility();
    }

    /**
     * Returns the resource id the ImageView's drawable was created from, so the heart's state is
     * compared by resource id rather than by drawable object.
     */
    private int drawable(int id) {
        return shadowOf(((ImageView) main.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void splashAppliesTheLanguageShowsTheVersionAndOpensTheMainScreen() throws Exception {
        // Kept so the JVM default locale can be put back after the Thai language check.
        Locale before = Locale.getDefault();
        // Language 1 overrides the English choice (2) the base class stores before each test; the
        // assertion below expects it to resolve to "th".
        Cookie.SaveLanguage(context, 1);
        // Started directly rather than through launch, so the splash delay can be stepped through
        // by hand.
        HomeScreen home = start(HomeScreen.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        assertEquals("th", home.getResources().getConfiguration().locale.getLanguage());
        // The version label is matched as one exact string, prefix included.
        assertEquals("versionPR 1.0.35.vc.35", ((TextView) home.findViewById(R.id.versionapp)).getText().toString());
        // Advancing 2900 ms and then 100 ms brackets the splash delay: nothing is started at 2.9
        // s, and the main screen is started at 3.0 s.
        ShadowLooper.idleMainLooper(2900, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(home).getNextStartedActivity());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The two flags together start MainActivity in a fresh task, with the splash cleared from
        // the back stack.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
        // Restores the default locale captured above so later tests in the same JVM start from it.
        Locale.setDefault(before);

        // Left during the splash, the app opens nothing; back on the splash, it waits its 3 s again.
        ActivityController<HomeScreen> left = Robolectric.buildActivity(HomeScreen.class).setup();
        // After 1 s of the 3 s wait, the splash is paused and stopped.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        left.pause().stop();
        // Five seconds while stopped is well past the delay, so a null here shows that nothing was
        // started while the splash was away.
        ShadowLooper.idleMainLooper(5000, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(left.get()).getNextStartedActivity());
        // Restarting and resuming begins a full wait anew: after 3000 ms the main screen is
        // started.
        left.restart().resume();
        ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
        assertEquals(MainActivity.class.getName(), shadowOf(left.get()).getNextStartedActivity().getComponent().getClassName());
        // This controller is built directly, not through start, so it is not in the base class's
        // list and teardown would not stop it.
        left.pause().stop();
    }

    @Test
    public void placeMarkersCarryEachPlacesVacancyAndFollowItsChanges() throws Exception {
        launch();
        // The three place markers load asynchronously after the map is ready; waitFor polls until
        // all of them are drawn.
        waitFor(() -> map.getMarkers().size() == 3);
        // Branofen Plaza: A-01 and A-02 are free in its public zone; Riverside Market: M-01 and M-02.
        String[] plaza = placeMarker(1).getTitle().split("#");
        // Place marker titles are '#'-separated; the assertions show field 6 carrying the free-lot
        // count and field 8 a "true" flag.
        assertEquals("2", plaza[6]);
        assertEquals("true", plaza[8]);
        assertEquals("2", placeMarker(2).getTitle().split("#")[6]);
        // A reservation takes A-01; the next reload (loop, back or search) redraws only that marker.
        reserveZoneA();
        Marker before = placeMarker(1);
        // Reserving on the server changes nothing on screen by itself;
        // PlaceInfoBriefActionEvent(true) makes the screen reload its places, after which field 6
        // drops from 2 to 1.
        EventBus.getDefault().post(new PlaceInfoBriefActionEvent(true));
        waitFor(() -> placeMarker(1).getTitle().split("#")[6].equals("1"));
        // assertSame shows that the existing Marker was updated in place rather than removed and
        // re-added.
        assertSame(before, placeMarker(1));
        String[] after = placeMarker(1).getTitle().split("#");
        assertEquals("true", after[8]);
        // After the reservation, field 9 also reads "true".
        assertEquals("true", after[9]);
        // The count stays at three, so the reload added no duplicate marker.
        assertEquals(3, map.getMarkers().size());
    }

    @Test
    public void tappingAPlaceFillsThePanelAndTappingTheMapHidesIt() throws Exception {
        signIn();
        launch();
        waitFor(() -> map.getMarkers().size() == 3);
        // The phone is 0.01 degrees north of Branofen Plaza.
        here(13.8802, 100.5689);
        tapPlace(1, "Branofen Plaza");
        assertEquals("06:00 - 23:00", text(R.id.place_time));
        assertEquals("Covered parking with reservation", text(R.id.place_description));
        assertEquals("20 THB/hour, first 15 minutes free", text(R.id.tvParkingFee));
        assertEquals(View.VISIBLE, shown(R.id.layoutParkingFee));
        assertEquals("6", text(R.id.place_totalcar));
        assertEquals("2", text(R.id.place_freecar));
        // The phone sits 0.01 degrees of latitude from the place, about 1.112 km at roughly 111.2
        // km per degree. Two-decimal formatting in the default locale gives "1.11 km".
        assertEquals(String.format("%.2f", 1.112) + " km", text(R.id.tvDistance));
        assertTrue(main.findViewById(R.id.btn_reserave).isEnabled());
        // The building list and the device menu arrive after the panel through a later load, so
        // they are awaited separately.
        waitFor(() -> shown(R.id.layoutBuildingInfo) == View.VISIBLE && main.findViewById(R.id.menuDevice).isEnabled());
        assertEquals(1, ((RecyclerView) main.findViewById(R.id.rvBuildingVacantList)).getAdapter().getItemCount());
        assertTrue(main.findViewById(R.id.menuMember).isEnabled());
        // heart_dis is the drawable for a place that is not among the member's favourites.
        assertEquals(R.drawable.heart_dis, drawable(R.id.btn_favorite));
        // Riverside Market is one of Somchai's favourites; it has no building list and no monthly zone.
        tapPlace(2, "Riverside Market");
        // The favourite state comes from the member's favourites list, so the heart is awaited
        // rather than read at once.
        waitFor(() -> drawable(R.id.btn_favorite) == R.drawable.heart);
        assertFalse(main.findViewById(R.id.btn_reserave).isEnabled());
        // A tap on the map away from any marker closes the panel and sets it to GONE, not
        // INVISIBLE.
        map.performMapClick(new LatLng(13.0, 100.0));
        assertEquals(View.GONE, shown(R.id.detailplace));
    }

    @Test
    public void theHeartAddsAndRemovesThePlaceFromTheFavourites() throws Exception {
        signIn();
        launch();
        waitFor(() -> map.getMarkers().size() == 3);
        tapPlace(1, "Branofen Plaza");
        // Each heart click toggles the favourite on the server; the asserts read member 1001's
        // list back after each change.
        main.findViewById(R.id.btn_favorite).performClick();
        waitFor(() -> drawable(R.id.btn_favorite) == R.drawable.heart);
        // The trailing comma keeps a PlaceID such as 10 or 12 from matching "PlaceID":1.
        assertTrue(get("/MainAPI/api/FavoriteApi?MemberId=1001").contains("\"PlaceID\":1,"));
        main.findViewById(R.id.btn_favorite).performClick();
        waitFor(() -> drawable(R.id.btn_favorite) == R.drawable.heart_dis);
        assertFalse(get("/MainAPI/api/FavoriteApi?MemberId=1001").contains("\"PlaceID\":1,"));
    }

    @Test
    public void navigateAsksGoogleMapsForDirectionsToThePlace() throws Exception {
        launch();
        waitFor(() -> map.getMarkers().size() == 3);
        // The fix is set before the tap, so both the panel and the directions start from it.
        here(13.8802, 100.5689);
        tapPlace(1, "Branofen Plaza");
        main.findViewById(R.id.btn_navigation).performClick();
        Intent maps = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, maps.getAction());
        // The intent names the Google Maps app package directly instead of letting the system
        // choose a handler.
        assertEquals("com.google.android.apps.maps", maps.getPackage());
        // saddr is the phone's fix set above; daddr is the place's own coordinates, 0.01 degrees
        // of latitude south of the phone.
        assertEquals("http://maps.google.com/maps?saddr=13.8802,100.5689&daddr=13.8702,100.5689&mode=driving", maps.getDataString());
    }

    @Test
    public void deviceViewShowsThePlacesDevicesAndBackReturnsToThePlacesThenAsksBeforeLeaving() throws Exception {
        launch();
        waitFor(() -> map.getMarkers().size() == 3);
        tapPlace(1, "Branofen Plaza");
        waitFor(() -> main.findViewById(R.id.menuDevice).isEnabled());
        // The device menu switches from place view to device view: the panel is hidden and the
        // camera zooms to 20.
        main.findViewById(R.id.menuDevice).performClick();
        assertEquals(View.GONE, shown(R.id.detailplace));
        assertEquals(20f, map.getCameraPosition().zoom, 0f);
        // The loop asks for the place's devices in its next 5 s window; they replace the place markers.
        waitFor(() -> markers("1#Branofen Plaza#").size() == 6);
        // The place's six devices replace its single place marker, so the map holds exactly six
        // markers.
        assertEquals(6, map.getMarkers().size());
        // After the place id and name, device titles carry the lot or gate name, the device type,
        // the device id, a "nil" field and a flag; here "true" and "false" tell the two lots
        // apart.
        assertEquals(1, markers("1#Branofen Plaza#A-03#10#3003#nil#true").size());
        assertEquals(1, markers("1#Branofen Plaza#A-01#10#3001#nil#false").size());
        // The gate's title is matched only up to the trailing '#', so any final flag passes.
        assertEquals(1, markers("1#Branofen Plaza#Gate In A#15#4001#nil#").size());
        // Back in device view returns to place view: the device markers go, the three place
        // markers return, and the zoom is 8.
        main.onBackPressed();
        waitFor(() -> map.getMarkers().size() == 3 && markers("1#Branofen Plaza#").isEmpty());
        assertEquals(8f, map.getCameraPosition().zoom, 0f);
        // In place view back asks first: close stays, ok leaves.
        main.onBackPressed();
        // Back in place view does not finish the screen; it opens an alert with the out_app
        // message.
        android.app.AlertDialog ask = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.out_app), shadowOf(ask).getMessage().toString());
        ask.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the dismissal of the positive button's click before isFinishing is checked;
        // that button keeps the screen.
        ShadowLooper.idleMainLooper();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        ShadowLooper.idleMainLooper();
        ((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        // The negative button is the one that finishes the activity.
        ShadowLooper.idleMainLooper();
        assertTrue(main.isFinishing());
    }

    @Test
    public void searchShowsTheChosenPlaceWhichThenTakesThePanelsActionsAndAFollowedPlaceMovesTheCamera() throws Exception {
        signIn();
        launch();
        waitFor(() -> map.getMarkers().size() == 3);
        tapPlace(1, "Branofen Plaza");
        // The search button starts SearchActivity; start then builds it from that exact intent, as
        // the system would.
        main.findViewById(R.id.search).performClick();
        Intent searching = shadowOf(main).getNextStartedActivity();
        assertEquals(com.branofen.production.Search.SearchActivity.class.getName(), searching.getComponent().getClassName());
        com.branofen.production.Search.SearchActivity search = start(com.branofen.production.Search.SearchActivity.class, searching);
        ((TextView) search.findViewById(R.id.etSearch)).setText("Riverside");
        RecyclerView found = search.findViewById(R.id.rvSearchItem);
        // Results arrive asynchronously, and rows get view holders only once laid out, so layout
        // runs on every poll.
        waitFor(() -> {
            layout(search);
            return found.getAdapter().getItemCount() == 1
                    && ((TextView) found.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvName)).getText().toString().equals("Riverside Market");
        });
        // Tapping the result finishes the search screen and hands the chosen place back to the
        // main screen.
        found.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(search.isFinishing());
        // Waiting for the waiting dialog to close as well ensures that the chosen place's data has
        // finished loading.
        waitFor(() -> text(R.id.place_name).equals("Riverside Market") && !main.waitingDialog.isShowing());
        // The camera centres on the chosen place at zoom 20, within 1e-5 degrees.
        assertEquals(13.8655, map.getCameraPosition().target.latitude, 1e-5);
        assertEquals(100.5721, map.getCameraPosition().target.longitude, 1e-5);
        assertEquals(20f, map.getCameraPosition().zoom, 0f);
        waitFor(() -> drawable(R.id.btn_favorite) == R.drawable.heart);
        // The heart now acts on the chosen place, not on the marker tapped before.
        main.findViewById(R.id.btn_favorite).performClick();
        waitFor(() -> drawable(R.id.btn_favorite) == R.drawable.heart_dis);
        // An empty list after the click shows that the heart removed the chosen place and never
        // added the marker tapped before the search.
        assertEquals("[]", get("/MainAPI/api/FavoriteApi?MemberId=1001"));
        // A MessageEvent carrying latitude and longitude as strings moves the camera there at zoom
        // 16.
        EventBus.getDefault().post(new MessageEvent("13.8731", "100.5622"));
        assertEquals(new LatLng(13.8731, 100.5622), map.getCameraPosition().target);
        assertEquals(16f, map.getCameraPosition().zoom, 0f);
    }

    @Test
    public void theMemberMenuOpensTheMonthlyRegistrationOfThePlacesZone() throws Exception {
        signIn();
        launch();
        waitFor(() -> map.getMarkers().size() == 3);
        tapPlace(1, "Branofen Plaza");
        assertTrue(main.findViewById(R.id.menuMember).isEnabled());
        // With one monthly zone at the place, the member menu opens registration directly with
        // that zone.
        main.findViewById(R.id.menuMember).performClick();
        Intent register = shadowOf(main).getNextStartedActivity();
        assertEquals(com.branofen.production.Botton_Menu.Member.RegisterMemberActivity.class.getName(), register.getComponent().getClassName());
        // The zone goes over as Gson JSON in the MemberSelected extra; parsing it back checks its
        // id, name and place.
        com.branofen.production.DataInfo.MonthlyMemberDataInfo zone = new com.google.gson.Gson().fromJson(register.getStringExtra("MemberSelected"),
                com.branofen.production.DataInfo.MonthlyMemberDataInfo.class);
        assertEquals(1121, zone.getZone_id());
        assertEquals("Zone B Monthly", zone.getZone_name());
        assertEquals("Branofen Plaza", zone.getPlace_name());
    }

    @Test
    public void thePanelAndTheZonePickerShowThePlaceTappedLast() throws Exception {
        signIn();
        // Branofen Plaza gets a second monthly zone: its member menu asks which.
        server.copyZone(1121, 1122, "Zone C Monthly");
        // Before launch, zone 1121 was copied as 1122, giving the place two monthly zones, so its
        // member menu opens a zone picker rather than registration.
        launch();
        waitFor(() -> map.getMarkers().size() == 3);
        // Tapping the other place first makes the return tap reload the panel; the free count goes
        // from 2 to 1 after the reservation.
        tapPlace(2, "Riverside Market");
        tapPlace(1, "Branofen Plaza");
        assertEquals("2", text(R.id.place_freecar));
        reserveZoneA();
        tapPlace(2, "Riverside Market");
        tapPlace(1, "Branofen Plaza");
        assertEquals("1", text(R.id.place_freecar));
        main.findViewById(R.id.menuMember).performClick();
        Intent pick = shadowOf(main).getNextStartedActivity();
        assertEquals(com.branofen.production.Botton_Menu.Member.SelectZoneMemberActivity.class.getName(), pick.getComponent().getClassName());
        android.app.Activity zones = start(com.branofen.production.Botton_Menu.Member.SelectZoneMemberActivity.class, pick);
        // The picker's heading names the place that was tapped last.
        assertEquals("Branofen Plaza", ((TextView) zones.findViewById(R.id.tvCompany)).getText().toString());
    }

    @Test
    public void reserveWithoutAProfileAsksForOne() throws Exception {
        launch();
        waitFor(() -> map.getMarkers().size() == 3);
        tapPlace(1, "Branofen Plaza");
        // With no stored profile, reserve shows alert_dialog, and its OK opens Profile2.
        main.findViewById(R.id.btn_reserave).performClick();
        press(main, "alert_dialog", R.id.btnOK);
        assertEquals(com.branofen.production.Botton_Menu.Profile2.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void reserveWithoutAStoredCardAsksForOne() throws Exception {
        // Suda has no card.
        Cookie.SaveUserProfile(context, new com.branofen.production.DataInfo.UserProfile(1002, "Suda", "Rakdee", "0898765432"));
        launch();
        waitFor(() -> map.getMarkers().size() == 3);
        tapPlace(1, "Branofen Plaza");
        // With a profile but no stored card, the alert asks for a card, and OK opens the payment
        // registration.
        main.findViewById(R.id.btn_reserave).performClick();
        assertEquals(main.getString(R.string.RegisterYourCreditCard),
                ((TextView) dialog(main, "alert_dialog").getDialog().findViewById(R.id.tvAlertDetail)).getText().toString());
        press(main, "alert_dialog", R.id.btnOK);
        assertEquals(com.branofen.production.Register.Payment.PaymentRegisterActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void reserveOpensTheZonesOfThePlacesOneReservableBuilding() throws Exception {
        signIn();
        launch();
        // CreditCardActionEvent(true) makes the screen fetch the member's cards; the stored card
        // and the markers must both be in before the tap.
        EventBus.getDefault().post(new com.branofen.production.EventBus.CreditCardActionEvent(true));
        waitFor(() -> com.branofen.production.Utils.UserLog.RetrievedCreditCard(context).size() == 1 && map.getMarkers().size() == 3);
        tapPlace(1, "Branofen Plaza");
        main.findViewById(R.id.btn_reserave).performClick();
        // peekNextStartedActivity waits for the start without consuming it, so
        // getNextStartedActivity can still read it below.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent zones = shadowOf(main).getNextStartedActivity();
        assertEquals(com.branofen.production.ParkingView.ParkingZoneViewActivity.class.getName(), zones.getComponent().getClassName());
        // The zone screen gets the place, the building and the reservable zones as JSON extras,
        // checked here by substring.
        assertTrue(zones.getStringExtra("placeInfo").contains("\"PlaceID\":1,"));
        assertTrue(zones.getStringExtra("buildingInfo").contains("\"Building A\""));
        assertTrue(zones.getStringExtra("resvAvailables").contains("\"zone_id\":1111"));
        // Starting the zone screen also hides the place panel.
        assertEquals(View.GONE, shown(R.id.detailplace));
    }

    @Test
    public void currentTicketsAreListedWithTheParkingBadgeAndTheirRowActionsWork() throws Exception {
        signIn();
        reserveZoneA();
        // Somchai also drove into his monthly zone through its online smart pass, gate 4003.
        String now = java.time.LocalDateTime.now().withNano(0).toString().replace('T', ' ').replace(" ", "%20");
        // The gate opening is recorded straight on the server, as the gate would report it. The
        // time is LocalDateTime without nanos, its 'T' turned into a space and the space into %20
        // for the query string. When the seconds are also zero, toString leaves them out.
        assertEquals(200, request("GET", "/MainAPI/api/OpenBarrierOnlineApi?deviceId=4003&TypeID=17&UserID=1001&ActionDatetime=" + now + "&MobileRefCode=1"));
        launch();
        RecyclerView rows = main.findViewById(R.id.rvTicketList);
        // Two current tickets are expected, the reservation and the gate entry, and the ticket
        // area must be visible.
        waitFor(() -> rows.getAdapter().getItemCount() == 2 && shown(R.id.allTicketList) == View.VISIBLE);
        // The parking badge equals the ticket count, and the same two tickets are stored on the
        // phone.
        assertEquals(2, ((ru.nikartm.support.ImageBadgeView) main.findViewById(R.id.parkingImg)).getBadgeValue());
        assertEquals(2, com.branofen.production.Utils.UserLog.RetrievedMyCurrentTicket(context).size());
        // Laid out once so that row view holders exist before the clicks below.
        layout(main);
        // Row 0 is the reservation, as the detail's lot A-01, type 10 and device 3001 confirm.
        View reservation = rows.findViewHolderForAdapterPosition(0).itemView;
        reservation.findViewById(R.id.layout_TicketDetail).performClick();
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(com.branofen.production.Botton_Menu.TicketDetailActivity.class.getName(), detail.getComponent().getClassName());
        com.branofen.production.DataInfo.BookingInfo booking = new com.google.gson.Gson().fromJson(detail.getStringExtra("bookingInfo"),
                com.branofen.production.DataInfo.BookingInfo.class);
        assertEquals("A-01", booking.getLot_name());
        assertEquals(Integer.valueOf(10), booking.getDevice_type());
        assertEquals(Integer.valueOf(3001), booking.getDevice_id());
        reservation.findViewById(R.id.btn_Nav).performClick();
        // Navigating from the row targets the reserved place's latitude.
        assertTrue(shadowOf(main).getNextStartedActivity().getDataString().contains("&daddr=13.8702"));
        // Row 1, the gate entry, offers transfer; its row data goes over as JSON in infoMain.
        rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.btnTransfer).performClick();
        Intent transfer = shadowOf(main).getNextStartedActivity();
        assertEquals(com.branofen.production.Botton_Menu.TicketTransferActivity.class.getName(), transfer.getComponent().getClassName());
        assertTrue(transfer.getStringExtra("infoMain").contains("\"device_id\":4003"));
        // Closing a row removes it from the adapter at once, without a reload.
        reservation.findViewById(R.id.ivClose).performClick();
        assertEquals(1, rows.getAdapter().getItemCount());
    }

    @Test
    public void theNotificationBadgeCountsUnreadMessagesAndBadgesAreReadAgainOnResume() throws Exception {
        signIn();
        reserveZoneA();
        BadgeListener heard = new BadgeListener();
        // Registered before launch so that the badge event posted during startup is counted.
        EventBus.getDefault().register(heard);
        launch();
        ru.nikartm.support.ImageBadgeView badge = main.findViewById(R.id.notiimg);
        // With the reservation made before launch, the badge view, the listener and the stored
        // count all read 1.
        waitFor(() -> badge.getBadgeValue() == 1 && heard.events == 1);
        assertEquals(1, Cookie.RetrievedBadgeCount(context));
        // Another screen read the messages and stored the counts; back on the main screen they show.
        Cookie.SaveBadgeCount(context, 0);
        // The counts are written straight into storage, as another screen would; resuming is what
        // makes the main screen read them again.
        Cookie.SaveBadgeParking(context, 4);
        // switchAwayAndBack runs pause, stop, restart and resume on the main screen only.
        switchAwayAndBack();
        assertEquals(0, badge.getBadgeValue());
        assertEquals(4, ((ru.nikartm.support.ImageBadgeView) main.findViewById(R.id.parkingImg)).getBadgeValue());
    }

    @Test
    public void backgroundRefreshStoresTheMembersListsAndPostsThePlayerId() throws Exception {
        signIn();
        launch();
        // Three stored access entries show that the background refresh has run at least once.
        waitFor(() -> com.branofen.production.Utils.UserLog.RetrievedMyAccessability(context).size() == 3);
        // The two action events ask for the card list and the permanent device list.
        EventBus.getDefault().post(new com.branofen.production.EventBus.CreditCardActionEvent(true));
        EventBus.getDefault().post(new com.branofen.production.EventBus.PrivateDeviceActionEvent(true));
        waitFor(() -> com.branofen.production.Utils.UserLog.RetrievedCreditCard(context).size() == 1
                && Cookie.RetrievedMyPermanentDevice(context).size() == 2);
        // The player id stored on the phone must reach the member's server record as a one-element
        // JSON array.
        String playerId = Cookie.RetrievedPlayerId(context);
        waitFor(() -> server.memberWithTel("0812345678").has("PlayerIDs"));
        assertEquals("[\"" + playerId + "\"]", server.memberWithTel("0812345678").get("PlayerIDs").toString());
        // No alert is shown, so none of the refreshes reported an error.
        assertNull(dialog(main, "alert_dialog"));
    }

    @Test
    public void anOutdatedAppIsToldToUpdate() throws Exception {
        // Raises the server's minimum app version above the app's own.
        server.minVersion(1, "4.2.0.0");
        launch();
        waitFor(() -> dialog(main, "alert_dialog") != null);
        assertTrue(((TextView) dialog(main, "alert_dialog").getDialog().findViewById(R.id.tvAlertDetail)).getText().toString()
                .contains("4.1.12.0"));
        // OK starts MainActivity again and finishes the current one.
        press(main, "alert_dialog", R.id.btnOK);
        assertEquals(MainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void theBluetoothBarShowsWhileBluetoothIsOffAndAsksToTurnItOn() throws Exception {
        launch();
        // With Bluetooth off at start, the status bar is shown.
        assertEquals(View.VISIBLE, shown(R.id.statusbleShow));
        // Tapping the status asks the system to enable Bluetooth.
        main.findViewById(R.id.tvBleStatus).performClick();
        assertEquals(android.bluetooth.BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(main).getNextStartedActivity().getAction());
        // Cancel hides the bar only for a while; a later check shows it again while Bluetooth
        // stays off.
        main.findViewById(R.id.cancel).performClick();
        assertEquals(View.GONE, shown(R.id.statusbleShow));
        waitFor(() -> shown(R.id.statusbleShow) == View.VISIBLE);
        // Once the adapter reports enabled, the next check hides the bar.
        shadowOf(android.bluetooth.BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        waitFor(() -> shown(R.id.statusbleShow) == View.GONE);
    }

    @Test
    public void aPushAfterTheNotificationsScreenWasLeftIsCountedOnTheProfileTab() throws Exception {
        signIn();
        launch();
        waitFor(() -> com.branofen.production.Utils.UserLog.RetrievedMyAccessability(context).size() == 3);
        // The notifications screen is opened and closed before the push, so the push arrives after
        // it was left.
        org.robolectric.android.controller.ActivityController<com.branofen.production.Botton_Menu.Noti> noti =
                org.robolectric.Robolectric.buildActivity(com.branofen.production.Botton_Menu.Noti.class).setup();
        waitFor(() -> noti.get().findViewById(R.id.recycleView).getVisibility() == View.VISIBLE);
        noti.pause().stop().destroy();
        reserveZoneA();
        // The push goes through the app's push handling while the main screen runs.
        com.onesignal.OneSignal.deliverNotification("Reservation confirmed", "Branofen Plaza A-01");
        waitFor(() -> ((ru.nikartm.support.ImageBadgeView) main.findViewById(R.id.notiimg)).getBadgeValue() == 1);
        settle();
        com.branofen.production.Botton_Menu.Profile2 profile = start(com.branofen.production.Botton_Menu.Profile2.class, new Intent());
        // Profile2 starts after the push and shows the same count of 1 on its own badge.
        assertEquals(1, ((ru.nikartm.support.ImageBadgeView) profile.findViewById(R.id.notiimg)).getBadgeValue());
    }

    @Test
    public void aPushInTheForegroundReloadsTicketsAndMessagesAndTappedInTheBackgroundOpensTheApp() throws Exception {
        signIn();
        launch();
        RecyclerView rows = main.findViewById(R.id.rvTicketList);
        waitFor(() -> com.branofen.production.Utils.UserLog.RetrievedMyAccessability(context).size() == 3);
        reserveZoneA();
        // A push in the foreground reloads both the ticket list and the unread message count.
        com.onesignal.OneSignal.deliverNotification("Reservation confirmed", "Branofen Plaza A-01");
        waitFor(() -> rows.getAdapter().getItemCount() == 1 && ((ru.nikartm.support.ImageBadgeView) main.findViewById(R.id.notiimg)).getBadgeValue() == 1);
        // leaveApp stops every screen and idles 1 s, so the process is in the background when the
        // next push arrives.
        leaveApp();
        com.onesignal.OSNotification push = com.onesignal.OneSignal.deliverNotification("Car in", "Branofen Plaza");
        // Opening the push from the background returns true and starts HomeScreen from the
        // application context.
        assertTrue(com.onesignal.OneSignal.openNotification(push));
        Intent opened = shadowOf((android.app.Application) context).getNextStartedActivity();
        assertEquals(HomeScreen.class.getName(), opened.getComponent().getClassName());
        // NEW_TASK is needed to start an activity from outside one; REORDER_TO_FRONT brings an
        // existing HomeScreen forward instead of stacking another.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, opened.getFlags());
    }
}
