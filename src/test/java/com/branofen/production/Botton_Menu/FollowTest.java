/*
 * Tests the two favourites screens, Follow2 and Follow, against the server that the inherited call
 * helper reaches. Most tests sign in, build the screen with Robolectric and poll with waitFor
 * until its list has filled. They then click rows, dialogs or links and check four things: the
 * events the screen posted, the activities it started, its result, and the favourites JSON the
 * server returns for member 1001. The two @Subscribe methods append every delivered
 * SelectedPlaceInfoActionEvent or MessageEvent to posted in arrival order, and the tests read
 * those events back by index.
 */
package com.branofen.production.Botton_Menu;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.branofen.production.EventBus.SelectedPlaceInfoActionEvent;
import com.branofen.production.R;
import com.branofen.production.Register.Register;
import com.branofen.production.Utils.MessageEvent;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Favourites: Follow2 (opened for a result from Profile2's favourites row) and Follow (the follow tab of the ticket
 * detail's bottom menu).
 */
public class FollowTest extends BottomScreens {
    /**
     * JUnit 4 builds a new test object for each test method, so this list starts empty in every
     * test and index 0 is the first event that test received.
     */
    private final List<Object> posted = new ArrayList<>();

    /**
     * EventBus picks the overload by the posted event's type; both overloads feed the same list,
     * so a test casts posted.get(0) to the type it expects and fails with ClassCastException if
     * another type came first.
     */
    @Subscribe
    public void onEvent(SelectedPlaceInfoActionEvent event) {
        posted.add(event);
    }

    @Subscribe
    public void onEvent(MessageEvent event) {
        posted.add(event);
    }

    /**
     * Reads the favourites from the server as raw JSON, so a test can prove a removal reached the
     * server, not just the list; an empty favourites list reads back as "[]".
     */
    private String favourites() throws Exception {
        return call("GET", "/MainAPI/api/FavoriteApi?MemberId=1001");
    }

    @Test
    public void follow2FromProfilePicksAFavourite() throws Exception {
        signIn();
        Profile2 profile = Robolectric.buildActivity(Profile2.class).setup().get();
        profile.findViewById(R.id.menuFavorite).performClick();
        // Profile2 starts Follow2 for a result, so the intent is taken from the for-result queue;
        // the same intent object is used to build Follow2 and later to deliver the result back to
        // the profile.
        Intent intent = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(Follow2.class.getName(), target(intent));

        Follow2 a = Robolectric.buildActivity(Follow2.class, intent).setup().get();
        RecyclerView rv = a.findViewById(R.id.recycleView);
        // The list fills asynchronously from the server, so the item count is polled rather than
        // read once.
        waitFor(() -> rv.getAdapter().getItemCount() == 1);
        assertEquals("Riverside Market", text(row(rv, 0), R.id.tvPlaceName));
        row(rv, 0).findViewById(R.id.layout).performClick();
        // Read with no wait right after the click, so the screen has to post the event while the
        // click is being handled.
        SelectedPlaceInfoActionEvent event = (SelectedPlaceInfoActionEvent) posted.get(0);
        assertEquals(Integer.valueOf(2), event.getInfo().getPlace_id());
        // Compared as a float with a tolerance of 1e-4, so any value within 0.0001 of 13.8655
        // passes.
        assertEquals(13.8655f, event.getInfo().getLat(), 1e-4);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());

        // Back on the profile tab, which closes so the main screen shows the place.
        shadowOf(profile).receiveResult(intent, Activity.RESULT_OK, new Intent());
        assertTrue(profile.isFinishing());
    }

    @Test
    public void follow2RemovesAFavourite() throws Exception {
        signIn();
        Follow2 a = Robolectric.buildActivity(Follow2.class).setup().get();
        RecyclerView rv = a.findViewById(R.id.recycleView);
        waitFor(() -> rv.getAdapter().getItemCount() == 1);
        // The row's more button opens a dialog, and that dialog's delete entry leads to a yes/no
        // confirmation, which the confirmYesNo helper answers.
        row(rv, 0).findViewById(R.id.imgMoreDetail).performClick();
        Dialog more = ShadowDialog.getLatestDialog();
        more.findViewById(R.id.layoutDelete).performClick();
        confirmYesNo(a);
        waitFor(() -> shown(a.findViewById(R.id.layoutNoData)));
        assertEquals("[]", favourites());
        // With no favourites left, the refe view is shown alongside the empty-data layout.
        assertTrue(shown(a.findViewById(R.id.refe)));
    }

    @Test
    public void followListsPicksAndRemoves() throws Exception {
        signIn();
        Follow a = Robolectric.buildActivity(Follow.class).setup().get();
        ListView list = a.findViewById(R.id.list);
        // The adapter is null until the first load sets it, so the null check must come before
        // getCount or the poll would throw.
        waitFor(() -> list.getAdapter() != null && list.getCount() == 1);
        View place = row(list, 0);
        assertEquals("Riverside Market", text(place, R.id.name));
        assertEquals("Open-air lot by the market", text(place, R.id.distant));

        place.findViewById(R.id.imgfollow).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work that the positive button queued on the main looper before polling for the
        // shorter list.
        ShadowLooper.idleMainLooper();
        waitFor(() -> list.getCount() == 0);
        assertEquals("[]", favourites());

        // The second tab lists the places parked at most; picking one moves the main screen there.
        Follow b = Robolectric.buildActivity(Follow.class).setup().get();
        ListView list2 = b.findViewById(R.id.list);
        // settle lets pending work run first, so the hidden state checked next is the state after
        // loading and not a momentary one.
        settle();
        assertFalse(shown(list2));
        b.findViewById(R.id.historyTop).performClick();
        waitFor(() -> list2.getAdapter() != null && list2.getCount() == 1);
        View frequent = row(list2, 0);
        assertEquals("A-01", text(frequent, R.id.name));
        // Only the text after the colon is checked, so whatever precedes it is left open.
        assertTrue(text(frequent, R.id.placeName).endsWith(":Branofen Plaza"));
        frequent.findViewById(R.id.click).performClick();
        // Index 0 holds this event only because the favourite removal earlier in the same test
        // posted nothing.
        MessageEvent moved = (MessageEvent) posted.get(0);
        assertEquals("13.8702", moved.getlat());
        assertTrue(b.isFinishing());
    }

    @Test
    public void followTellsWhyARemovalFailed() throws Exception {
        signIn();
        Follow a = Robolectric.buildActivity(Follow.class).setup().get();
        ListView list = a.findViewById(R.id.list);
        waitFor(() -> list.getAdapter() != null && list.getCount() == 1);
        // Removed meanwhile on another phone.
        call("DELETE", "/MainAPI/api/FavoriteApi?MemberId=1001&PlaceID=2");
        row(list, 0).findViewById(R.id.imgfollow).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits for a showing dialog that is not an AlertDialog, which skips the confirmation
        // AlertDialog that was just answered and finds the error dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && !(ShadowDialog.getLatestDialog() instanceof AlertDialog));
        TextView content = ShadowDialog.getLatestDialog().findViewById(com.afollestad.materialdialogs.R.id.md_content);
        assertEquals(a.getString(R.string.DueTo_PlaceIdNotFound), content.getText().toString());
        // The failed removal leaves the row in place, so the list still counts one.
        assertEquals(1, list.getCount());
    }

    @Test
    public void guestIsOfferedSignIn() throws Exception {
        // No signIn here, so both screens see a guest.
        Follow a = Robolectric.buildActivity(Follow.class).setup().get();
        assertEquals(a.getString(R.string.followregister), text(a.getWindow().getDecorView(), R.id.titlenoti));
        clickLink(a.findViewById(R.id.refe));
        assertEquals(Register.class.getName(), target(shadowOf(a).getNextStartedActivity()));

        Follow2 b = Robolectric.buildActivity(Follow2.class).setup().get();
        // Follow2 opened by a guest starts Register immediately and finishes without showing a
        // list.
        assertEquals(Register.class.getName(), target(shadowOf(b).getNextStartedActivity()));
        assertTrue(b.isFinishing());
    }
}
