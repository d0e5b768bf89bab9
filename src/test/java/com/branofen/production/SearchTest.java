/*
 * Checks the place search screen under Robolectric. Only the answer to the latest typed text is
 * listed, unknown text shows the no-data view, and the search icon clears the field and lists
 * places again. Tapping a row posts the chosen place on the EventBus and finishes the screen.
 * Picked places are collected by onSelectedPlace once the test registers.
 */
package com.branofen.production;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.branofen.production.EventBus.SelectedPlaceInfoActionEvent;
import com.branofen.production.Search.SearchActivity;
import com.branofen.production.Utils.global;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import static com.branofen.production.ReservationTest.row;
import static com.branofen.production.ReservationTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Searching a place, started as MainActivity's search button starts SearchActivity (no extras). */
public class SearchTest extends AppTest {
    private final List<SelectedPlaceInfoActionEvent> picked = new ArrayList<>();

    @Subscribe
    public void onSelectedPlace(SelectedPlaceInfoActionEvent event) {
        picked.add(event);
    }

    @Test
    public void searchShowsTheLatestAnswerAndPicksAPlace() throws Exception {
        // Registered before any tap, so the selection event, which is delivered on the posting
        // thread, is in the list when performClick returns.
        EventBus.getDefault().register(this);
        global.statusAppToGoMain = false; // as MainActivity leaves it when it comes to the foreground
        SearchActivity a = Robolectric.buildActivity(SearchActivity.class, new Intent(context, SearchActivity.class)).setup().get();
        EditText query = a.findViewById(R.id.etSearch);
        RecyclerView list = a.findViewById(R.id.rvSearchItem);
        View noData = a.findViewById(R.id.layoutNoData);

        // Two queries in a row: the answer to the earlier one ("plaza") may come after, only "market"'s is shown.
        query.setText("plaza");
        query.setText("market");
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        // The wait ends at the first answer, and settle() runs before the count is read. A late
        // answer to "plaza" would therefore show up here as a different count or different rows.
        settle();
        assertEquals(1, list.getAdapter().getItemCount());
        View place = row(list, 0);
        assertEquals("Riverside Market", text(place, R.id.tvName));
        assertEquals("12 Ngamwongwan Rd, Bangkok 10900", text(place, R.id.tvAddress));
        // Only the form of the distance is checked: a positive number with two decimals and the
        // unit m, not its value.
        assertTrue(text(place, R.id.tvDistance).matches("[1-9][0-9]*\\.[0-9]{2} m"));

        query.setText("zzz");
        waitFor(() -> noData.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(0, list.getAdapter().getItemCount());

        // The search icon empties the field, and an empty text lists three places while the
        // no-data view is hidden again.
        a.findViewById(R.id.ivSearch).performClick();
        assertEquals("", query.getText().toString());
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        assertEquals(View.GONE, noData.getVisibility());

        // Row 1 is the second of those three places. Its tap posts exactly one event carrying that
        // place's name and id 2, then closes the screen.
        row(list, 1).performClick();
        assertEquals(1, picked.size());
        assertEquals("Riverside Market", picked.get(0).getInfo().getPlace_name());
        assertEquals(2, picked.get(0).getInfo().getPlace_id().intValue());
        assertTrue(a.isFinishing());
    }
}
