/*
 * Robolectric tests of the ticket transfer screen, mostly started with the very intent that
 * TicketActivity's transfer button produces, so the "info" extra is exactly what that screen
 * builds. Each signed-in test types a phone number or picks a contact, waits for the receiver's
 * name lookup, presses transfer and answers the confirmation. It then checks the alert text, the
 * owner of the server's ticket and the ticketEvents count. That count is kept by the @Subscribe
 * method and shows whether a TicketActionEvent was posted.
 */
package com.branofen.production.Botton_Menu;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.branofen.production.DataInfo.BookingInfo;
import com.branofen.production.EventBus.TicketActionEvent;
import com.branofen.production.R;
import com.branofen.production.Register.Register;
import com.google.gson.Gson;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Transfer a ticket (TicketTransferActivity), opened from TicketActivity's transfer button with the extra it passes. */
public class TicketTransferActivityTest extends BottomScreens {
    /**
     * Counts the TicketActionEvent deliveries this instance receives; it starts at zero in each
     * test, since JUnit builds a new instance per test method.
     */
    private int ticketEvents;

    @Subscribe
    public void onEvent(TicketActionEvent event) {
        ticketEvents++;
    }

    /** The intent TicketActivity's transfer button starts, for member 1001's parked e-ticket. */
    private Intent transferIntent() throws Exception {
        // setup() drives the list screen through create, start and resume, which starts its ticket
        // fetch.
        TicketActivity tickets = Robolectric.buildActivity(TicketActivity.class).setup().get();
        ListView list = tickets.findViewById(R.id.list);
        // Waits for exactly one row, the ticket that enterByGate made; the transfer button exists
        // only inside a populated row.
        waitFor(() -> list.getCount() == 1);
        row(list, 0).findViewById(R.id.btnTransfer).performClick();
        // Robolectric records the intent the button started rather than launching it, so it can be
        // replayed into the transfer screen.
        return shadowOf(tickets).getNextStartedActivity();
    }

    private TicketTransferActivity open(Intent intent) {
        return Robolectric.buildActivity(TicketTransferActivity.class, intent).setup().get();
    }

    /**
     * setText fires the field's text watchers just as typing would, which is what starts the
     * receiver lookup by phone.
     */
    private void typePhone(TicketTransferActivity a, String phone) {
        ((EditText) a.findViewById(R.id.etInputPhone)).setText(phone);
    }

    @Test
    public void guestIsSentToRegister() {
        // An empty BookingInfo with no signIn: with no member signed in, the screen must hand off
        // to Register and close itself.
        Intent intent = new Intent().putExtra("info", new Gson().toJson(new BookingInfo()));
        TicketTransferActivity a = open(intent);
        assertEquals(Register.class.getName(), target(shadowOf(a).getNextStartedActivity()));
        assertTrue(a.isFinishing());
    }

    @Test
    public void transfersToReceiverFoundByPhone() throws Exception {
        signIn();
        enterByGate();
        TicketTransferActivity a = open(transferIntent());
        // The sender name shown is the signed-in member's own.
        assertEquals("Somchai Jaidee", text(a.getWindow().getDecorView(), R.id.tvMyName));
        TextView yourName = a.findViewById(R.id.tvYourName);
        typePhone(a, "0898765432");
        // The receiver's name must be both visible and filled with the looked-up name before
        // transfer is pressed.
        waitFor(() -> shown(yourName) && yourName.getText().toString().equals("Suda Rakdee"));

        a.findViewById(R.id.btnTransfer).performClick();
        // The transfer request goes out only after the confirmation is answered yes.
        confirmYesNo(a);
        waitFor(() -> a.getString(R.string.Transfer_Success).equals(platformAlert()));
        // Proof on the server side: the first ticket's owner moved from member 1001 to 1002.
        assertEquals(1002, server.tickets().get(0).get("member_id").getAsInt());
        assertEquals(1, ticketEvents);
        // Pressing OK on the success alert and idling the main looper runs its click handler,
        // which returns to TicketActivity and finishes this screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(TicketActivity.class.getName(), target(shadowOf(a).getNextStartedActivity()));
        assertTrue(a.isFinishing());
    }

    @Test
    public void refusesOwnNumberAndUnknownReceiver() throws Exception {
        signIn();
        enterByGate();
        TicketTransferActivity a = open(transferIntent());
        TextView yourName = a.findViewById(R.id.tvYourName);
        // His own number still resolves to his own name; the refusal comes only when transfer is
        // pressed, with no confirmation asked.
        typePhone(a, "0812345678");
        waitFor(() -> yourName.getText().toString().equals("Somchai Jaidee"));
        a.findViewById(R.id.btnTransfer).performClick();
        assertEquals(a.getString(R.string.Transfer_Own), platformAlert());

        // The first alert is closed before the second attempt.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        typePhone(a, "0800000000");
        // An unknown number: once pending work settles, the receiver name is hidden rather than
        // left showing the previous name.
        settle();
        assertFalse(shown(yourName));
        a.findViewById(R.id.btnTransfer).performClick();
        assertEquals(a.getString(R.string.nodata), platformAlert());
        // Neither refusal changed the ticket's owner.
        assertEquals(1001, server.tickets().get(0).get("member_id").getAsInt());
    }

    @Test
    public void failedTransferIsTold() throws Exception {
        signIn();
        enterByGate();
        // The barrier open call below takes the ticket off the server after the screen has loaded
        // it, so the lookup still succeeds but the transfer fails.
        TicketTransferActivity a = open(transferIntent());
        // Meanwhile the car left the lot: the ticket is gone.
        call("GET", "/MainAPI/api/OpenBarrierOnlineApi?deviceId=4003&TypeID=17&UserID=1001&MobileRefCode=2");
        typePhone(a, "0898765432");
        TextView yourName = a.findViewById(R.id.tvYourName);
        waitFor(() -> yourName.getText().toString().equals("Suda Rakdee"));
        a.findViewById(R.id.btnTransfer).performClick();
        confirmYesNo(a);
        // The failure message is the receiver's name, a space, then the Transfer_UnSuccess text;
        // no event is posted and the screen stays open.
        waitFor(() -> ("Suda Rakdee " + a.getString(R.string.Transfer_UnSuccess)).equals(platformAlert()));
        assertEquals(0, ticketEvents);
        assertFalse(a.isFinishing());
    }

    @Test
    public void picksThePhoneFromContacts() throws Exception {
        // Seeds the contacts this test picks: contact "1" has one number and contact "2" has
        // several.
        setupContacts();
        signIn();
        enterByGate();
        TicketTransferActivity a = open(transferIntent());
        EditText phone = a.findViewById(R.id.etInputPhone);

        // A contact with one number fills it in.
        a.findViewById(R.id.imgContacts).performClick();
        // The contacts button starts a pick for result, and receiveResult answers it as if contact
        // "1" had been chosen.
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "1")));
        assertEquals("0898765432", phone.getText().toString());
        TextView yourName = a.findViewById(R.id.tvYourName);
        waitFor(() -> yourName.getText().toString().equals("Suda Rakdee"));

        // A contact with several numbers offers them in a bottom sheet.
        a.findViewById(R.id.imgContacts).performClick();
        pick = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "2")));
        // With several numbers, a dialog lists them instead of filling the field.
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        RecyclerView numbers = sheet.findViewById(R.id.recycleView);
        assertEquals("0811111111", text(row(numbers, 0), R.id.tvPhoneNumber));
        // Tapping a row's layout copies its number into the field and closes the sheet.
        row(numbers, 0).findViewById(R.id.layout).performClick();
        assertEquals("0811111111", phone.getText().toString());
        assertFalse(sheet.isShowing());
    }
}
