/*
 * Exercises RegisterMemberActivity, always opened with a zone serialized under "MemberSelected",
 * the way MemberListActivity opens it. The flows covered are cancelling and re-subscribing, date
 * validation, guests and members without a card, a zone already subscribed, and a zone that cannot
 * be subscribed. The server's subscription list is read back to confirm each outcome. The picker
 * dialog, tagged "DayMonthYearPickerDialog", is driven directly, and AccessabilityActionEvent
 * deliveries are counted to check that only a successful subscription posts one.
 */
package com.branofen.production.Botton_Menu;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.DatePicker;

import androidx.fragment.app.DialogFragment;

import com.branofen.production.Botton_Menu.Member.RegisterMemberActivity;
import com.branofen.production.DataInfo.MonthlyMemberDataInfo;
import com.branofen.production.DataInfo.UserProfile;
import com.branofen.production.EventBus.AccessabilityActionEvent;
import com.branofen.production.R;
import com.branofen.production.Register.Payment.PaymentRegisterActivity;
import com.branofen.production.Register.Register;
import com.branofen.production.Utils.Cookie;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.time.LocalDate;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Subscribe to or cancel a monthly membership (RegisterMemberActivity), opened from a zone of MemberListActivity. */
public class RegisterMemberActivityTest extends BottomScreens {
    /**
     * Incremented by onEvent; the tests expect one after a successful subscription and zero after
     * the failure cases.
     */
    private int accessEvents;

    @Subscribe
    public void onEvent(AccessabilityActionEvent event) {
        accessEvents++;
    }

    /** The intent MemberListActivity starts for the found zone (Zone B Monthly, 1121). */
    private Intent zoneIntent() throws Exception {
        // Searches member 1001's zones for "plaza" and serializes the first hit; an empty result
        // would throw IndexOutOfBoundsException at get(0).
        List<MonthlyMemberDataInfo> found = new Gson().fromJson(call("GET", "/MainAPI/api/searchMonthlyZone?member_id=1001&searchStr=plaza"),
                new TypeToken<List<MonthlyMemberDataInfo>>() {
                }.getType());
        return new Intent().putExtra("MemberSelected", new Gson().toJson(found.get(0), MonthlyMemberDataInfo.class));
    }

    @Test
    public void thePickerUpWhenTheScreenIsRecreatedCloses() throws Exception {
        // Runs without signing in. After the start-date field opens the picker, recreating the
        // activity must not bring that picker fragment back.
        ActivityController<RegisterMemberActivity> c = Robolectric.buildActivity(RegisterMemberActivity.class, zoneIntent()).setup();
        settle();
        c.get().findViewById(R.id.etStartRegister).performClick();
        ShadowLooper.idleMainLooper();
        c.recreate();
        ShadowLooper.idleMainLooper();
        assertNull(c.get().getSupportFragmentManager().findFragmentByTag("DayMonthYearPickerDialog"));
    }

    private RegisterMemberActivity open(Intent intent) throws Exception {
        RegisterMemberActivity a = Robolectric.buildActivity(RegisterMemberActivity.class, intent).setup().get();
        // settle is called after setup so that the checks see the screen after its start-up work
        // has run.
        settle();
        return a;
    }

    private static void pickDate(RegisterMemberActivity a, LocalDate date) {
        a.findViewById(R.id.etStartRegister).performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog picker = (AlertDialog) ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("DayMonthYearPickerDialog")).getDialog();
        ((DatePicker) picker.findViewById(R.id.pickerDate)).updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        // The positive button applies the date, and the idle lets that result reach the start-date
        // field.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    private String subscriptions() throws Exception {
        // Returns raw JSON; "[]" means member 1001 has no subscription.
        return call("GET", "/MainAPI/api/reqSubscribedZone?member_id=1001&pId=p");
    }

    @Test
    public void cancelsThenSubscribesAgain() throws Exception {
        signIn();
        Intent intent = zoneIntent();
        RegisterMemberActivity a = open(intent);
        // Member 1001 starts out subscribed to this zone, so the screen opens in cancel mode with
        // the register buttons hidden.
        assertTrue(shown(a.findViewById(R.id.layoutCancelRegister)));
        assertFalse(shown(a.findViewById(R.id.layoutButtonRegister)));
        a.findViewById(R.id.btnCancelMember).performClick();
        waitFor(() -> a.getString(R.string.Member_Cancel_Register_Success).equals(alertText(a)));
        assertEquals("[]", subscriptions());
        alertOk(a);
        assertTrue(a.isFinishing());

        RegisterMemberActivity b = open(intent);
        assertEquals("1500", text(b.getWindow().getDecorView(), R.id.tvMemberFee));
        assertFalse(shown(b.findViewById(R.id.layoutCancelRegister)));
        LocalDate start = LocalDate.now().plusDays(3);
        pickDate(b, start);
        // The field shows the date as zero-padded day and month, then the year, separated by " /
        // ". For example, day 7 of month 3 becomes "07 / 03 / " followed by the four-digit year.
        assertEquals(String.format("%02d / %02d / %d", start.getDayOfMonth(), start.getMonthValue(), start.getYear()),
                text(b.getWindow().getDecorView(), R.id.etStartRegister));
        b.findViewById(R.id.btnRegisterMember).performClick();
        waitFor(() -> b.getString(R.string.Member_Register_Success).equals(alertText(b)));
        // The server stores the picked day at midnight in ISO form.
        assertTrue(subscriptions().contains("\"startDate\":\"" + start + "T00:00:00\""));
        assertEquals(1, accessEvents);
        alertOk(b);
        assertTrue(b.isFinishing());
    }

    @Test
    public void checksTheDate() throws Exception {
        signIn();
        // The existing subscription is cancelled first, so the screen opens in register mode.
        call("POST", "/MainAPI/api/cancelMonthly?member_id=1001&pId=p&zone_id=1121");
        RegisterMemberActivity a = open(zoneIntent());
        a.findViewById(R.id.btnRegisterMember).performClick();
        // Registering before any date is picked is refused with Error_Dont_Select_Date.
        assertEquals(a.getString(R.string.Error_Dont_Select_Date), alertText(a));
        alertOk(a);
        // A start date two days in the past is refused with Member_Error_Time, and nothing reaches
        // the server.
        pickDate(a, LocalDate.now().minusDays(2));
        a.findViewById(R.id.btnRegisterMember).performClick();
        assertEquals(a.getString(R.string.Member_Error_Time), alertText(a));
        assertEquals("[]", subscriptions());
    }

    @Test
    public void sendsGuestsToSignUpAndMembersWithoutCardToAddOne() throws Exception {
        // No signIn here, so the user is a guest; confirming the alert starts the Register screen.
        RegisterMemberActivity guest = open(zoneIntent());
        pickDate(guest, LocalDate.now().plusDays(1));
        guest.findViewById(R.id.btnRegisterMember).performClick();
        assertEquals(guest.getString(R.string.Member_please_register), alertText(guest));
        alertOk(guest);
        assertEquals(Register.class.getName(), target(shadowOf(guest).getNextStartedActivity()));

        // Member 1002 is signed in through the saved profile; the expected alert shows the server
        // has no card for this member, so the flow goes to PaymentRegisterActivity and closes this
        // screen.
        Cookie.SaveUserProfile(context, new UserProfile(1002, "Suda", "Rakdee", "0898765432"));
        RegisterMemberActivity noCard = open(zoneIntent());
        pickDate(noCard, LocalDate.now().plusDays(1));
        noCard.findViewById(R.id.btnRegisterMember).performClick();
        assertEquals(noCard.getString(R.string.Member_please_add_creditcard), alertText(noCard));
        alertOk(noCard);
        assertEquals(PaymentRegisterActivity.class.getName(), target(shadowOf(noCard).getNextStartedActivity()));
        assertTrue(noCard.isFinishing());
    }

    @Test
    public void tellsExistingAndFailedSubscriptions() throws Exception {
        signIn();
        call("POST", "/MainAPI/api/cancelMonthly?member_id=1001&pId=p&zone_id=1121");
        RegisterMemberActivity a = open(zoneIntent());
        // Subscribed meanwhile from another phone.
        call("POST", "/MainAPI/api/subscribeMonthly?member_id=1001&pId=p&zone_id=1121&start_date=" + LocalDate.now());
        pickDate(a, LocalDate.now().plusDays(1));
        a.findViewById(R.id.btnRegisterMember).performClick();
        // The screen was opened before the subscription from the other phone, so the server's
        // refusal arrives as the Member_Register_Exit alert.
        waitFor(() -> a.getString(R.string.Member_Register_Exit).equals(alertText(a)));
        alertOk(a);

        // A zone read from a QR code that has no membership.
        MonthlyMemberDataInfo unknown = new MonthlyMemberDataInfo(9999, 900, 0, "Zone X", "Nowhere", "-", 0f, 0f, "");
        RegisterMemberActivity b = open(new Intent().putExtra("MemberSelected", new Gson().toJson(unknown)));
        pickDate(b, LocalDate.now().plusDays(1));
        b.findViewById(R.id.btnRegisterMember).performClick();
        waitFor(() -> b.getString(R.string.Member_Error_Fail_Regsiter).equals(alertText(b)));
        // Neither the already-subscribed case nor the failed case posts an accessibility event.
        assertEquals(0, accessEvents);
    }
}
