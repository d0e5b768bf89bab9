/*
 * Runs the credit card screens end to end under Robolectric against the stubbed backend, and
 * checks both what the screens show and what the server holds afterwards. Each test builds an
 * activity, taps its views, and polls with waitFor until the asynchronous API answer has reached
 * the UI. It then reads the server back through BranofenApi in cardsOnServer. PaidSwitch on the
 * SDK side and BackendServer.paid on the server side decide whether the payment step succeeds.
 * Both are static, so a test that turns them on relies on the @After reset for the tests that
 * follow.
 */
package com.branofen.production.Register.Payment;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.branofen.production.API.BranofenApi;
import com.branofen.production.AppTest;
import com.branofen.production.DataInfo.CreditCardDataInfo;
import com.branofen.production.DataInfo.CreditCardRegisterInfo;
import com.branofen.production.DataInfo.PostCreditCardRegisterInfo;
import com.branofen.production.DataInfo.UserProfile;
import com.branofen.production.R;
import com.branofen.production.Register.CreditCardSettingActivity;
import com.branofen.production.Utils.Cookie;
import com.branofen.production.Utils.UserLog;
import com.branofen.production.Utils.Utils;
import com.branofen.production.stub.BackendServer;
import com.ccpp.pgw.sdk.android.builder.PGWSDKParamsBuilder;
import com.ccpp.pgw.sdk.android.core.PGWSDK;
import com.ccpp.pgw.sdk.android.core.PaidSwitch;
import com.ccpp.pgw.sdk.android.enums.APIEnvironment;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Credit cards: the list, adding one through the 1 THB check, and a card's settings. */
public class PaymentTest extends AppTest {

    /**
     * Runs before every test so that any screen that starts a payment finds the SDK already
     * initialized.
     */
    @Before
    public void startPaymentSdk() {
        // As MainActivity does when the app starts.
        PGWSDK.initialize(new PGWSDKParamsBuilder(context, APIEnvironment.Production).build());
    }

    @After
    public void unpaid() {
        // Both flags are static and outlive the test, so without this reset a paid test would make
        // the next unpaid test succeed. They are cleared together so the SDK and the stub server
        // agree.
        PaidSwitch.set(false);
        BackendServer.paid = false;
    }

    @Test
    public void listMyCards() throws Exception {
        signIn();
        PaymentRegisterActivity list = Robolectric.buildActivity(PaymentRegisterActivity.class).setup().get();
        // row returns null until the RecyclerView has laid out a child, so the constant is
        // compared first and the poll simply keeps waiting instead of throwing.
        waitFor(() -> "411111XXXXXX1111".equals(row(list, 0, R.id.tvCreditCardNumber)));
        // The list screen also stores the fetched cards locally, and this count checks that local
        // copy.
        assertEquals(1, UserLog.RetrievedCreditCard(context).size());

        // A member without cards sees the add row, which opens AddPaymentActivity.
        Cookie.SaveUserProfile(context, new UserProfile(1002, "Suda", "Rakdee", "0898765432"));
        // A second list is built after the profile switch to member 1002, so it fetches that
        // member's cards, which the assertions below find to be none.
        PaymentRegisterActivity empty = Robolectric.buildActivity(PaymentRegisterActivity.class).setup().get();
        // With no cards, row 0 is the add row, whose detail text is the Add_New_Credit_Card
        // string.
        waitFor(() -> empty.getString(R.string.Add_New_Credit_Card).equals(row(empty, 0, R.id.tvCreditCardDetial)));
        assertEquals(0, UserLog.RetrievedCreditCard(context).size());
        ((RecyclerView) empty.findViewById(R.id.rvCreditCard)).getChildAt(0).findViewById(R.id.conCreditCardInfo).performClick();
        assertEquals(AddPaymentActivity.class.getName(), shadowOf(empty).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void addCardUnpaidEndsInPaymentErrorAndCanBeAbandoned() throws Exception {
        Cookie.SaveUserProfile(context, new UserProfile(1002, "Suda", "Rakdee", "0898765432"));
        AddPaymentActivity add = Robolectric.buildActivity(AddPaymentActivity.class).setup().get();
        // fillCard types the digits one at a time, and the field shows them grouped by dashes as
        // asserted next. Month 3 with next year gives the label "03 / <year>".
        int year = fillCard(add, "4111111111111111", 3);
        assertEquals("4111-1111-1111-1111", ((EditText) add.findViewById(R.id.edtCardNumber)).getText().toString());
        assertEquals("03 / " + year, ((TextView) add.findViewById(R.id.tvExpiryDate)).getText().toString());
        // A second tap opens the picker again to change the month.
        add.findViewById(R.id.tvExpiryDate).performClick();
        // After the tap, the same picker fragment tag is looked up again and must have a live
        // dialog.
        DialogFragment picker = dialog(add, "MonthYearPickerDialog");
        ((NumberPicker) picker.getDialog().findViewById(R.id.pickerMonth)).setValue(4);
        ((NumberPicker) picker.getDialog().findViewById(R.id.pickerYear)).setValue(year);
        ((android.app.AlertDialog) picker.getDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        // Running the queued main-thread work lets the new month reach the label before it is
        // read.
        ShadowLooper.idleMainLooper();
        assertEquals("04 / " + year, ((TextView) add.findViewById(R.id.tvExpiryDate)).getText().toString());

        add.findViewById(R.id.btnSubmit).performClick();
        // The waiting dialog is also a MaterialDialog (see the reflection further down), so the
        // type check alone could match it. The poll also waits until the title holds text.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog && ((MaterialDialog) ShadowDialog.getLatestDialog()).getTitleView().getText().length() > 0);
        MaterialDialog error = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(add.getString(R.string.card_validate_error), error.getTitleView().getText().toString());
        // The unpaid stub's reason reaches the dialog's content text.
        assertTrue(error.getContentView().getText().toString().contains("unpaid"));
        assertEquals(0, cardsOnServer(1002).size());
        // A failed payment stores nothing and stays on this screen.
        assertTrue(shadowOf(add).getNextStartedActivity() == null);

        // Abandoning asks first; OK goes back to the card list.
        add.findViewById(R.id.ivBack).performClick();
        // Tapping back does not leave at once; it opens the yes/no fragment.
        DialogFragment ask = dialog(add, "yesno_dialog");
        assertEquals(add.getString(R.string.abandon_information), ((TextView) ask.getDialog().findViewById(R.id.tvMessage)).getText().toString());
        ask.getDialog().findViewById(R.id.btnPositive).performClick();
        assertEquals(PaymentRegisterActivity.class.getName(), shadowOf(add).getNextStartedActivity().getComponent().getClassName());
        // OK both starts the list and finishes this screen.
        assertTrue(add.isFinishing());
    }

    @Test
    public void addCardPaidIsStoredListedAndNotTwice() throws Exception {
        // The SDK switch and the stub server flag are set together so that the payment and the
        // server record both succeed.
        PaidSwitch.set(true);
        BackendServer.paid = true;
        Cookie.SaveUserProfile(context, new UserProfile(1002, "Suda", "Rakdee", "0898765432"));
        AddPaymentActivity add = Robolectric.buildActivity(AddPaymentActivity.class).setup().get();
        fillCard(add, "4111111111111111", 12);
        add.findViewById(R.id.btnSubmit).performClick();
        // peek leaves the intent in place so that getNextStartedActivity can take it on the next
        // line.
        waitFor(() -> shadowOf(add).peekNextStartedActivity() != null);
        Intent next = shadowOf(add).getNextStartedActivity();
        assertEquals(PaymentRegisterActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, cardsOnServer(1002).size());

        // The list is built from the intent the add screen started, as the app would open it.
        PaymentRegisterActivity list = Robolectric.buildActivity(PaymentRegisterActivity.class, next).setup().get();
        waitFor(() -> "411111XXXXXX1111".equals(row(list, 0, R.id.tvCreditCardNumber)));
        assertEquals(1, UserLog.RetrievedCreditCard(context).size());

        // The same card again: the server answers Duplicate and the app says so.
        AddPaymentActivity again = Robolectric.buildActivity(AddPaymentActivity.class).setup().get();
        fillCard(again, "4111111111111111", 12);
        again.findViewById(R.id.btnSubmit).performClick();
        // A duplicate is reported through the alert_dialog fragment, not a MaterialDialog, so the
        // poll looks for that tag.
        waitFor(() -> again.getSupportFragmentManager().findFragmentByTag("alert_dialog") != null);
        DialogFragment alert = dialog(again, "alert_dialog");
        assertEquals(again.getString(R.string.Duplicate_Card), ((TextView) alert.getDialog().findViewById(R.id.tvAlertDetail)).getText().toString());
        // The server still holds one card, so the duplicate was not stored.
        assertEquals(1, cardsOnServer(1002).size());
    }

    @Test
    public void cardSettingsShowChangeAndSetDefault() throws Exception {
        signIn();
        CreditCardSettingActivity setting = openSettingsOfFirstCard();
        // Member 1001 has a monthly membership charged to this card: it can be changed, not removed.
        assertEquals(Utils.showPAN("411111XXXXXX1111"), ((TextView) setting.findViewById(R.id.tvCardNumber)).getText().toString());
        // The remove button is disabled and the note layout is shown for this card, unlike the
        // card in removeCard.
        assertFalse(setting.findViewById(R.id.btnRemoveCard).isEnabled());
        assertEquals(View.VISIBLE, setting.findViewById(R.id.layoutTextNoted).getVisibility());

        setting.findViewById(R.id.btnSetDefaultCard).performClick();
        // Setting the default calls the server first, and only afterwards goes back to the list,
        // hence the wait.
        waitFor(() -> shadowOf(setting).peekNextStartedActivity() != null);
        assertEquals(PaymentRegisterActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
        // The flag is read back from the server, not from the screen.
        assertTrue(cardsOnServer(1001).get(0).isCardDefault());

        CreditCardSettingActivity change = openSettingsOfFirstCard();
        change.findViewById(R.id.btnChangeCard).performClick();
        Intent next = shadowOf(change).getNextStartedActivity();
        assertEquals(AddPaymentActivity.class.getName(), next.getComponent().getClassName());
        // Change opens AddPaymentActivity with the card being replaced as JSON in the
        // creditcardRemove extra. The first card here has id 1.
        assertEquals(1, (int) new Gson().fromJson(next.getStringExtra("creditcardRemove"), CreditCardDataInfo.class).getId());

        CreditCardSettingActivity cancel = openSettingsOfFirstCard();
        // Cancel only finishes the screen and starts nothing.
        cancel.findViewById(R.id.btnCancel).performClick();
        assertTrue(cancel.isFinishing());
    }

    @Test
    public void changeCardPaidReplacesItAndAFailedRemovalDoesNotBlock() throws Exception {
        // Paid, so that the new card's payment succeeds before the old card is removed.
        PaidSwitch.set(true);
        BackendServer.paid = true;
        signIn();
        CreditCardSettingActivity setting = openSettingsOfFirstCard();
        setting.findViewById(R.id.btnChangeCard).performClick();
        Intent change = shadowOf(setting).getNextStartedActivity();

        // The change intent carries creditcardRemove, so a successful add here also removes the
        // old card.
        AddPaymentActivity add = Robolectric.buildActivity(AddPaymentActivity.class, change).setup().get();
        fillCard(add, "4111111111111111", 6);
        add.findViewById(R.id.btnSubmit).performClick();
        waitFor(() -> shadowOf(add).peekNextStartedActivity() != null);
        assertEquals(PaymentRegisterActivity.class.getName(), shadowOf(add).getNextStartedActivity().getComponent().getClassName());
        List<CreditCardRegisterInfo> cards = cardsOnServer(1001);
        // After the change, one card is left: the new card has replaced the old one.
        assertEquals(1, cards.size());
        assertEquals("", cards.get(0).getIssuerBank()); // the new card, not the seeded one

        // The card is removed elsewhere meanwhile: removing it in the change fails, and the waiting dialog must go away.
        CreditCardSettingActivity again = openSettingsOfFirstCard();
        again.findViewById(R.id.btnChangeCard).performClick();
        Intent changeAgain = shadowOf(again).getNextStartedActivity();
        // The card is removed directly through the API, so the second change screen's
        // creditcardRemove points at a card the server no longer has.
        final AtomicReference<Integer> removed = new AtomicReference<>();
        new BranofenApi().RemoveCreditCard(context, cards.get(0).getId(), (result, code) -> removed.set(code));
        waitFor(() -> removed.get() != null);
        AddPaymentActivity stale = Robolectric.buildActivity(AddPaymentActivity.class, changeAgain).setup().get();
        fillCard(stale, "4111111111111111", 6);
        // The dialog is private, so reflection reads it by its field name. Renaming the field in
        // AddPaymentActivity breaks this test.
        Field field = AddPaymentActivity.class.getDeclaredField("waitingDialog");
        field.setAccessible(true);
        MaterialDialog waiting = (MaterialDialog) field.get(stale);
        AtomicInteger shown = new AtomicInteger();
        // The listener counts each time the same dialog instance is shown, which tells the payment
        // step apart from the removal step.
        waiting.setOnShowListener(d -> shown.incrementAndGet());
        stale.findViewById(R.id.btnSubmit).performClick();
        // Shown for the payment, then again for the removal, which fails: it must go away.
        waitFor(() -> shown.get() == 2 && !waiting.isShowing());
        assertEquals(0, cardsOnServer(1001).size());
    }

    @Test
    public void removeCard() throws Exception {
        Cookie.SaveUserProfile(context, new UserProfile(1002, "Suda", "Rakdee", "0898765432"));
        // A card for 1002 is seeded through the API rather than the UI, with a masked PAN distinct
        // from the 411111 card.
        PostCreditCardRegisterInfo card = new PostCreditCardRegisterInfo();
        card.setUserID("1002");
        card.setCardToken("tok-suda");
        card.setPanCard("522222XXXXXX2222");
        card.setIssuerCountry("TH");
        card.setIssuerBank("");
        card.setCreatedBy("0898765432");
        card.setExpireDate("2031-01-01 23:59:59");
        card.setCreatedDate("2025-01-01 10:00:00");
        final AtomicReference<Integer> added = new AtomicReference<>();
        new BranofenApi().AddCreditCard(context, card, (result, code) -> added.set(code));
        // The seeding must finish before the list is opened, or the list could show no card.
        waitFor(() -> added.get() != null);

        CreditCardSettingActivity setting = openSettingsOfFirstCard();
        // This card shows no note layout, in contrast with member 1001's card in
        // cardSettingsShowChangeAndSetDefault.
        assertEquals(View.GONE, setting.findViewById(R.id.layoutTextNoted).getVisibility());
        setting.findViewById(R.id.btnRemoveCard).performClick();
        waitFor(() -> shadowOf(setting).peekNextStartedActivity() != null);
        assertEquals(PaymentRegisterActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, cardsOnServer(1002).size());
        // Removal clears both the server record and the locally stored list.
        assertEquals(0, UserLog.RetrievedCreditCard(context).size());
    }

    /** Types the number key by key, picks the expiry month (next year) in the picker and types the CVV; returns the year. */
    private int fillCard(AddPaymentActivity add, String number, int month) throws Exception {
        EditText edtNumber = add.findViewById(R.id.edtCardNumber);
        // Appending each character separately lets the field's text handling run once per key,
        // which produces the dashed form asserted earlier.
        for (char ch : number.toCharArray()) {
            edtNumber.append(String.valueOf(ch));
        }
        // Focus alone opens the picker here; a later tap on the same view opens it again.
        add.findViewById(R.id.tvExpiryDate).requestFocus();
        DialogFragment picker = dialog(add, "MonthYearPickerDialog");
        // Next year keeps the expiry in the future whatever the run date. For example, a run in
        // 2025 picks 2026.
        int year = Calendar.getInstance().get(Calendar.YEAR) + 1;
        ((NumberPicker) picker.getDialog().findViewById(R.id.pickerMonth)).setValue(month);
        ((NumberPicker) picker.getDialog().findViewById(R.id.pickerYear)).setValue(year);
        ((android.app.AlertDialog) picker.getDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        // Runs the posted work of the picker's OK so the expiry is set before the CVV and the
        // caller's assertions.
        ShadowLooper.idleMainLooper();
        ((EditText) add.findViewById(R.id.edtCardCVV)).setText("123");
        return year;
    }

    /**
     * Recreating the activity while the picker is up must not bring the picker back.
     */
    @Test
    public void thePickerUpWhenTheScreenIsRecreatedCloses() throws Exception {
        Cookie.SaveUserProfile(context, new UserProfile(1002, "Suda", "Rakdee", "0898765432"));
        ActivityController<AddPaymentActivity> c = Robolectric.buildActivity(AddPaymentActivity.class).setup();
        c.get().findViewById(R.id.tvExpiryDate).performClick();
        dialog(c.get(), "MonthYearPickerDialog");
        // recreate destroys and rebuilds the activity, so c.get() below returns the new instance.
        c.recreate();
        ShadowLooper.idleMainLooper();
        assertNull(c.get().getSupportFragmentManager().findFragmentByTag("MonthYearPickerDialog"));
    }

    /**
     * Waits for the fragment by tag, then asserts that its dialog exists so callers can use
     * getDialog() directly.
     */
    private DialogFragment dialog(FragmentActivity activity, String tag) throws Exception {
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null);
        DialogFragment f = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(f.getDialog());
        return f;
    }

    /** Opens the card list, waits for it and taps its first card, as the member would. */
    private CreditCardSettingActivity openSettingsOfFirstCard() throws Exception {
        // This builds a fresh list on every call, so it reflects whatever the server holds at that
        // moment.
        PaymentRegisterActivity list = Robolectric.buildActivity(PaymentRegisterActivity.class).setup().get();
        // The poll waits for a non-empty number, not just a child row, so that the data has
        // arrived before the tap.
        waitFor(() -> row(list, 0, R.id.tvCreditCardNumber) != null && row(list, 0, R.id.tvCreditCardNumber).length() > 0);
        ((RecyclerView) list.findViewById(R.id.rvCreditCard)).getChildAt(0).findViewById(R.id.conCreditCardInfo).performClick();
        waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
        Intent intent = shadowOf(list).getNextStartedActivity();
        // The next started activity is taken here, so that callers' later intent checks only see
        // what the settings screen itself starts.
        assertEquals(CreditCardSettingActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(CreditCardSettingActivity.class, intent).setup().get();
    }

    private static String row(PaymentRegisterActivity list, int position, int id) {
        RecyclerView rv = list.findViewById(R.id.rvCreditCard);
        View child = rv.getChildAt(position);
        // Returns null while no child exists at that position. It assumes the view id is a
        // TextView within the row.
        return child == null ? null : ((TextView) child.findViewById(id)).getText().toString();
    }

    /** The member's cards as the server holds them. */
    private List<CreditCardRegisterInfo> cardsOnServer(int memberId) throws Exception {
        // The callback's status code is ignored; the poll only waits until a list has been set.
        final AtomicReference<List<CreditCardRegisterInfo>> cards = new AtomicReference<>();
        new BranofenApi().RequestGetCreditCard(context, memberId, (list, code) -> cards.set(list));
        waitFor(() -> cards.get() != null);
        return cards.get();
    }
}
