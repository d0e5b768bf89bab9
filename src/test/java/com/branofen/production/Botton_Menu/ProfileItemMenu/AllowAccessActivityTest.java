/*
 * Tests AllowAccessActivity, opened from a member row's allow button. The checks on submit run in
 * order: a missing date, a past date and then a badly formed phone number each show their own
 * alert. A valid request ends with the other member holding the zone until the picked day. A
 * network failure shows its alert, and picking a contact fills the phone field directly, or
 * through a bottom sheet when the contact has two numbers.
 */
package com.branofen.production.Botton_Menu.ProfileItemMenu;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.DatePicker;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.branofen.production.Botton_Menu.ProfileItemMenu.MyBranofen.AllowAccessActivity;
import com.branofen.production.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.LocalDate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A subscriber allows a friend's phone into the zone until the day picked. */
public class AllowAccessActivityTest extends ProfileItemScreens {

    AllowAccessActivity open() throws Exception {
        // fromMemberRow gives the intent that the member row's allow button starts.
        Intent intent = fromMemberRow(R.id.btnAllow);
        return Robolectric.buildActivity(AllowAccessActivity.class, intent).setup().get();
    }

    /**
     * DatePicker months run from 0, so LocalDate's month is lowered by one: 10 March becomes year,
     * 2, 10.
     */
    static void pickDate(AllowAccessActivity a, LocalDate day) {
        a.findViewById(R.id.btnSelectDate).performClick();
        // Runs the click's queued work so that the picker dialog exists before it is read.
        ShadowLooper.idleMainLooper();
        android.app.AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        ((DatePicker) picker.findViewById(R.id.pickerDate)).updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        platformButton(DialogInterface.BUTTON_POSITIVE);
    }

    void submit(AllowAccessActivity a, String phone) {
        ((EditText) a.findViewById(R.id.etInputPhone)).setText(phone);
        a.findViewById(R.id.btnSubmitAllow).performClick();
    }

    @Test
    public void allowsAFriendUntilTheDayPicked() throws Exception {
        signIn();
        AllowAccessActivity a = open();
        assertEquals("Zone B Monthly", text(a.findViewById(android.R.id.content), R.id.tvZoneName));

        submit(a, "0898765432");
        assertEquals(context.getString(R.string.Error_Dont_Select_Date), platformAlert());
        // A date before today passes the missing-date check but fails the time check.
        pickDate(a, LocalDate.now().minusDays(1));
        submit(a, "0898765432");
        assertEquals(context.getString(R.string.Member_Error_Time), platformAlert());
        LocalDate until = LocalDate.now().plusDays(10);
        pickDate(a, until);
        // Nine digits without the leading zero fail the phone check after a valid date has been
        // picked.
        submit(a, "898765432");
        assertEquals(context.getString(R.string.fail_phone), platformAlert());

        submit(a, "0898765432");
        // Only this submission reaches the server, so the success alert is polled for.
        waitFor(() -> context.getString(R.string.Send_Server_Success).equals(platformAlert()));
        // Suda holds the zone until the day picked.
        String hers = call("GET", "/bookingapi/api/reqHistory?member_id=1002&lang_id=2", null);
        assertTrue(hers, hers.contains("Zone B Monthly, Branofen Plaza (" + until + ")"));
        platformButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(a.isFinishing());
    }

    @Test
    public void showsANetworkFailure() throws Exception {
        signIn();
        AllowAccessActivity a = open();
        pickDate(a, LocalDate.now().plusDays(1));
        // Port 1 on the local host normally has no listener, so the connection fails.
        System.setProperty("branofen.server", "http://127.0.0.1:1");
        submit(a, "0898765432");
        waitFor(() -> alertText(a) != null);
        assertEquals(context.getString(R.string.Network_fail), alertText(a));
    }

    @Test
    public void takesThePhoneFromContacts() throws Exception {
        signIn();
        setupContacts();
        AllowAccessActivity a = open();
        EditText phone = a.findViewById(R.id.etInputPhone);

        // A contact with a single number fills the field with no extra step.
        pickContact(a, 1);
        assertEquals("0898765432", phone.getText().toString());

        // Two numbers: the bottom sheet offers both.
        pickContact(a, 2);
        RecyclerView numbers = ShadowDialog.getLatestDialog().findViewById(R.id.recycleView);
        assertEquals(2, numbers.getAdapter().getItemCount());
        row(numbers, 1).findViewById(R.id.layout).performClick();
        assertEquals("0861112222", phone.getText().toString());
        // Picking a number also closes the sheet.
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Imitates the contacts picker by returning a content URI for the given contact id; the screen
     * resolves the number from that URI.
     */
    static void pickContact(AllowAccessActivity a, int id) {
        a.findViewById(R.id.imgContacts).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        Intent picked = new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, String.valueOf(id)));
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, picked);
    }
}
