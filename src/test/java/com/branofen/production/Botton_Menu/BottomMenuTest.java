package com.branofen.production.Botton_Menu;

import android.app.Activity;
import android.content.Intent;

import com.branofen.production.Botton_Menu.Member.MemberListActivity;
import com.branofen.production.EventBus.BadgeNotificationEvent;
import com.branofen.production.EventBus.TicketActionEvent;
import com.branofen.production.R;
import com.branofen.production.Utils.Cookie;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The bottom menu on the screens that have it: each tab opens its screen, and the two badges follow Cookie and the events. */
public class BottomMenuTest extends BottomScreens {
    /**
     * A null opens means the click must start nothing. Otherwise the started intent's class name
     * must equal opens; every click must also leave the screen finishing.
     */
    private void tab(Class<? extends Activity> screen, int id, Class<?> opens) {
        Activity a = Robolectric.buildActivity(screen).setup().get();
        a.findViewById(id).performClick();
        Intent started = shadowOf(a).getNextStartedActivity();
        if (opens == null) {
            assertNull(screen.getSimpleName(), started);
        } else {
            assertEquals(screen.getSimpleName(), opens.getName(), target(started));
        }
        assertTrue(screen.getSimpleName(), a.isFinishing());
    }

    @Test
    public void tabsOpenTheirScreens() {
        signIn();
        // On each screen the home tab starts no activity; the screen's own tab is left out of its
        // list.
        tab(TicketActivity.class, R.id.btn_home, null);
        tab(TicketActivity.class, R.id.follow, MemberListActivity.class);
        tab(TicketActivity.class, R.id.noti, Noti.class);
        tab(TicketActivity.class, R.id.profile, Profile2.class);

        tab(Noti.class, R.id.btn_home, null);
        tab(Noti.class, R.id.follow, MemberListActivity.class);
        tab(Noti.class, R.id.menuTicket, TicketActivity.class);
        tab(Noti.class, R.id.profile, Profile2.class);

        tab(MemberListActivity.class, R.id.btn_home, null);
        tab(MemberListActivity.class, R.id.menuTicket, TicketActivity.class);
        tab(MemberListActivity.class, R.id.noti, Noti.class);
        tab(MemberListActivity.class, R.id.profile, Profile2.class);

        tab(Profile2.class, R.id.btn_home, null);
        tab(Profile2.class, R.id.follow, MemberListActivity.class);
        tab(Profile2.class, R.id.menuTicket, TicketActivity.class);
        tab(Profile2.class, R.id.noti, Noti.class);

        tab(Follow.class, R.id.btn_home, null);
        tab(Follow.class, R.id.menuTicket, TicketActivity.class);
        tab(Follow.class, R.id.noti, Noti.class);
        tab(Follow.class, R.id.profile, Profile2.class);
    }

    @Test
    public void badgesFollowCookieAndEvents() throws Exception {
        signIn();
        reserve();
        reserve();
        Cookie.SaveBadgeCount(context, 5);
        Cookie.SaveBadgeParking(context, 2);
        MemberListActivity members = Robolectric.buildActivity(MemberListActivity.class).setup().get();
        Follow follow = Robolectric.buildActivity(Follow.class).setup().get();
        Profile2 profile = Robolectric.buildActivity(Profile2.class).setup().get();
        TicketActivity tickets = Robolectric.buildActivity(TicketActivity.class).setup().get();
        for (Activity a : new Activity[]{members, follow, profile, tickets}) {
            assertEquals(5, badge(a, R.id.notiimg));
            assertEquals(2, badge(a, R.id.parkingImg));
        }
        // Noti is checked only for the parking badge. Once it is open, the saved notification
        // count must fall to 0, and the test waits for that.
        Noti noti = Robolectric.buildActivity(Noti.class).setup().get();
        assertEquals(2, badge(noti, R.id.parkingImg));
        waitFor(() -> Cookie.RetrievedBadgeCount(context) == 0);

        // MainActivity counted new notifications (posted on its main thread).
        Cookie.SaveBadgeCount(context, 7);
        EventBus.getDefault().post(new BadgeNotificationEvent(true));
        // There is no single condition to wait for, so settle() idles the main looper several
        // times to run what the subscribers post there.
        settle();
        for (Activity a : new Activity[]{tickets, members, follow, profile}) {
            assertEquals(a.getClass().getSimpleName(), 7, badge(a, R.id.notiimg));
        }

        // MainActivity's loop reloaded the tickets (posted from its worker thread).
        Cookie.SaveBadgeParking(context, 4);
        // join() makes sure the post has left the worker thread before settle() runs the main
        // thread.
        Thread worker = new Thread(() -> EventBus.getDefault().post(new TicketActionEvent(true)));
        worker.start();
        worker.join();
        settle();
        // Only the parking badge is rechecked here; tickets is left out of this loop.
        for (Activity a : new Activity[]{follow, profile, noti}) {
            assertEquals(a.getClass().getSimpleName(), 4, badge(a, R.id.parkingImg));
        }
        // EventBus logs subscriber exceptions instead of throwing them, so a failing badge handler
        // would otherwise go unnoticed.
        assertTrue(subscriberErrors.toString(), subscriberErrors.isEmpty());
    }
}
