/*
 * Builds the intent MainActivity would pass to SelectZoneMemberActivity from two server calls: a
 * place's monthly zones and its brief place info, both JSON lists. It then checks the header and
 * the first zone row, and checks that tapping that row starts RegisterMemberActivity with that one
 * zone.
 */
package com.branofen.production.Botton_Menu;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.branofen.production.Botton_Menu.Member.RegisterMemberActivity;
import com.branofen.production.Botton_Menu.Member.SelectZoneMemberActivity;
import com.branofen.production.DataInfo.MonthlyMemberDataInfo;
import com.branofen.production.DataInfo.PlaceInfoBriefDetail;
import com.branofen.production.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Choose a zone of a place (SelectZoneMemberActivity), started by MainActivity's member menu with the place's zones. */
public class SelectZoneMemberActivityTest extends BottomScreens {
    @Test
    public void picksAZoneToRegister() throws Exception {
        signIn();
        // What MainActivity holds for the tapped place, passed on as it passes it.
        List<MonthlyMemberDataInfo> zones = new Gson().fromJson(call("GET", "/MainAPI/api/reqMonthlyZoneInPlace?member_id=1001&place_id=1"),
                new TypeToken<List<MonthlyMemberDataInfo>>() {
                }.getType());
        // CultureID=2 selects the language of the place info used for the header.
        List<PlaceInfoBriefDetail> place = new Gson().fromJson(call("GET", "/MainAPI/api/PlaceInfo2?PlaceID=1&MemberID=1001&CultureID=2"),
                new TypeToken<List<PlaceInfoBriefDetail>>() {
                }.getType());
        // Both extras are JSON arrays: the zones as a list, and the place info as a list as well.
        Intent intent = new Intent().putExtra("MemberSelected", new Gson().toJson(zones)).putExtra("PlaceInfo", new Gson().toJson(place));
        SelectZoneMemberActivity a = Robolectric.buildActivity(SelectZoneMemberActivity.class, intent).setup().get();

        // The header title comes from the place info, not from the zones.
        assertEquals("Branofen Plaza", text(a.getWindow().getDecorView(), R.id.tvCompany));
        RecyclerView rv = a.findViewById(R.id.rvZoneList);
        assertEquals("Zone B Monthly", text(row(rv, 0), R.id.tvZoneName));
        assertEquals("1500", text(row(rv, 0), R.id.tvMemberFee));
        // The click goes to the row's inner "layout" view, which carries the listener, not to the
        // row itself.
        row(rv, 0).findViewById(R.id.layout).performClick();
        Intent register = shadowOf(a).getNextStartedActivity();
        assertEquals(RegisterMemberActivity.class.getName(), target(register));
        // The chosen zone is forwarded as a single object rather than a list, carrying zone id
        // 1121.
        assertEquals(1121, new Gson().fromJson(register.getStringExtra("MemberSelected"), MonthlyMemberDataInfo.class).getZone_id());
    }
}
