/*
 * Signs in, opens the village screen from the profile menu, checks the single house row it loads,
 * and checks that tapping the row leads to VillageDetailActivity.
 */
package com.branofen.production.Botton_Menu.ProfileItemMenu;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.branofen.production.Botton_Menu.ProfileItemMenu.Village.VillageActivity;
import com.branofen.production.Botton_Menu.ProfileItemMenu.Village.VillageDetailActivity;
import com.branofen.production.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

/** The village screen lists the member's houses and opens a house. */
public class VillageActivityTest extends ProfileItemScreens {

    @Test
    public void listsMyHousesAndOpensOne() throws Exception {
        signIn();
        Intent intent = fromProfile(R.id.menuVillage);
        assertEquals(VillageActivity.class.getName(), target(intent));
        VillageActivity a = Robolectric.buildActivity(VillageActivity.class, intent).setup().get();
        RecyclerView rv = a.findViewById(R.id.rv);
        // The rows arrive after loading finishes, so the test waits until the adapter exists and
        // holds exactly one row.
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 1);
        assertEquals("Green Village", text(row(rv, 0), R.id.tvPlaceName));
        assertEquals("12/3", text(row(rv, 0), R.id.tvHouseNumber));
        // The villager number is shown with a leading space.
        assertEquals(" 1", text(row(rv, 0), R.id.tvVillagerNumber));

        row(rv, 0).performClick();
        assertEquals(VillageDetailActivity.class.getName(), target(next(a)));
    }
}
