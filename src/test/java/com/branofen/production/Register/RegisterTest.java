/*
 * Drives the phone sign-up screens under Robolectric against the stub server from AppTest.
 * Register picks the language and requests a code; OTP resends or checks it; CreateData creates a
 * profile for an unknown phone. Each test checks the screen, the intent that is started, what
 * `server` now holds (the last code sent, member records), and what Cookie stored locally.
 * global.playerid is static and is set by two tests, so it is put back to "0" after each test.
 */
package com.branofen.production.Register;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.branofen.production.AppTest;
import com.branofen.production.HomeScreen;
import com.branofen.production.MainActivity;
import com.branofen.production.R;
import com.branofen.production.Utils.Cookie;
import com.branofen.production.Utils.global;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign-up by phone: language, OTP request, resend and check, profile creation. */
public class RegisterTest extends AppTest {

    @After
    public void resetPlayerId() {
        // Without this reset, a player id set by one test would be sent by the sign-ins of later
        // tests.
        global.playerid = "0";
    }

    @Test
    public void pickLanguageChangesItOnceAndKeepsIt() throws Exception {
        ActivityController<Register> c = Robolectric.buildActivity(Register.class).setup();
        Register first = c.get();
        // settle runs pending work so that the spinner's initial selection has been handled before
        // it is changed.
        settle();
        Spinner lagu = first.findViewById(R.id.lagu);
        // The first entry, Thai, is shown by default.
        assertEquals("ภาษาไทย", lagu.getSelectedItem());

        // Index 1 is English. Selecting it saves language 2 and recreates the activity.
        lagu.setSelection(1);
        settle();

        // One recreate in English, then it stays (no recreate loop, no flip back).
        Register now = c.get();
        // The controller now holds a new instance, which proves that one recreate happened.
        assertNotSame(first, now);
        assertEquals(2, Cookie.RetrievedLanguage(context));
        assertEquals("en", Locale.getDefault().getLanguage());
        settle();
        // After a further settle the instance is unchanged, so the selection in the new screen did
        // not trigger another recreate.
        assertTrue(now == c.get());
        assertEquals("English", ((Spinner) now.findViewById(R.id.lagu)).getSelectedItem());
        assertEquals(2, Cookie.RetrievedLanguage(context));
    }

    @Test
    public void requestOtpOpensOtpScreen() throws Exception {
        Register register = Robolectric.buildActivity(Register.class).setup().get();
        EditText phone = register.findViewById(R.id.phone);
        Button submit = register.findViewById(R.id.submit);

        submit.performClick();
        // An empty phone is rejected on the screen, before any request is sent.
        assertEquals(register.getString(R.string.fail_phone), phone.getError().toString());

        // "12" passes the screen check but the server rejects it, which shows the fail_json alert
        // and starts nothing.
        phone.setText("12");
        submit.performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(register.getString(R.string.fail_json), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(shadowOf(register).getNextStartedActivity());

        phone.setText("0812345678");
        submit.performClick();
        waitFor(() -> shadowOf(register).peekNextStartedActivity() != null);
        Intent next = shadowOf(register).getNextStartedActivity();
        assertEquals(OTP.class.getName(), next.getComponent().getClassName());
        assertEquals("0812345678", next.getStringExtra("phone"));
        // The stub server recorded a code for this phone, which is what the OTP tests read back.
        assertNotNull(server.lastOtp("0812345678"));
    }

    @Test
    public void resendOtpSendsANewCode() throws Exception {
        // OTP is opened directly with the phone extra, so no code has been requested yet for this
        // number.
        OTP otp = Robolectric.buildActivity(OTP.class, new Intent(context, OTP.class).putExtra("phone", "0898765432")).setup().get();
        assertNull(server.lastOtp("0898765432"));
        otp.findViewById(R.id.re_otp).performClick();
        waitFor(() -> server.lastOtp("0898765432") != null);
        // A successful resend shows no alert.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        OTP bad = Robolectric.buildActivity(OTP.class, new Intent(context, OTP.class).putExtra("phone", "12")).setup().get();
        bad.findViewById(R.id.re_otp).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // A resend the server rejects shows fail_otp_reQ.
        assertEquals(bad.getString(R.string.fail_otp_reQ), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void checkOtpSignsInKnownMember() throws Exception {
        global.playerid = "player-test-1";
        OTP otp = otpScreenFor("0812345678");
        EditText code = otp.findViewById(R.id.otp);
        Button submit = otp.findViewById(R.id.submit);

        submit.performClick();
        assertEquals(otp.getString(R.string.faile_editext_otp), code.getError().toString());

        String sms = server.lastOtp("0812345678");
        // This picks a code that surely differs from the real one: if the real code is "000000" it
        // types "111111", otherwise "000000".
        code.setText(sms.equals("000000") ? "111111" : "000000");
        submit.performClick();
        waitFor(() -> otp.getString(R.string.fail_otp).equals(ShadowToast.getTextOfLatestToast()));
        // A wrong code only shows a toast and saves no profile.
        assertNull(Cookie.RetrievedUserProfile(otp));

        code.setText(sms);
        submit.performClick();
        waitFor(() -> shadowOf(otp).peekNextStartedActivity() != null);
        Intent home = shadowOf(otp).getNextStartedActivity();
        assertEquals(HomeScreen.class.getName(), home.getComponent().getClassName());
        // These flags clear the back stack, so back cannot return to the sign-up screens.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, home.getFlags());
        assertEquals(1001, (int) Cookie.RetrievedUserProfile(otp).getID());
        assertEquals("Somchai", Cookie.RetrievedUserProfile(otp).getFName());
        JsonObject member = server.memberWithTel("0812345678");
        // The player id set above is added to the member's PlayerIDs on the server.
        assertTrue(member.getAsJsonArray("PlayerIDs").toString().contains("player-test-1"));
        // The seeded member had English (2); the app's language (Thai, 1) was sent.
        assertEquals(1, member.get("lang_id").getAsInt());
    }

    @Test
    public void unknownPhoneCreatesProfile() throws Exception {
        global.playerid = "player-test-2";
        Cookie.SaveLanguage(context, 2); // English was picked in Register; new members start in Thai (1)
        OTP otp = otpScreenFor("0861112222");
        ((EditText) otp.findViewById(R.id.otp)).setText(server.lastOtp("0861112222"));
        otp.findViewById(R.id.submit).performClick();
        waitFor(() -> shadowOf(otp).peekNextStartedActivity() != null);
        Intent next = shadowOf(otp).getNextStartedActivity();
        assertEquals(CreateData.class.getName(), next.getComponent().getClassName());
        // For an unknown phone, OTP opens CreateData and finishes itself.
        assertTrue(otp.isFinishing());

        ActivityController<CreateData> c = Robolectric.buildActivity(CreateData.class, next).setup();
        CreateData create = c.get();
        // The privacy policy: its dialog's WebView loads global.privacy_policy; closing it reapplies the language.
        create.findViewById(R.id.about).performClick();
        android.app.AlertDialog policy = (android.app.AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(policy.isShowing());
        assertEquals(global.privacy_policy, shadowOf((WebView) policy.findViewById(R.id.web)).getLastLoadedUrl());
        ((ImageView) policy.findViewById(R.id.close)).performClick();
        // settle lets the language change applied on close run, which can replace the activity.
        settle();
        assertTrue(!policy.isShowing());
        // The screen is fetched again from the controller, since the previous instance may have
        // been replaced.
        create = c.get();

        EditText first = create.findViewById(R.id.fits_name);
        EditText last = create.findViewById(R.id.lastname);
        Button send = create.findViewById(R.id.btn);
        // Validation runs in order: first name, then last name, then the consent checkbox. Each
        // failing check stops the send.
        send.performClick();
        assertEquals(create.getString(R.string.fail_edit_firsname), first.getError().toString());
        first.setText("Malee");
        send.performClick();
        assertEquals(create.getString(R.string.fail_edit_lastname), last.getError().toString());
        last.setText("Sukjai");
        send.performClick();
        assertEquals(create.getString(R.string.detail), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Without consent, no member has been created on the server.
        assertNull(server.memberWithTel("0861112222"));

        ((CheckBox) create.findViewById(R.id.checkb)).setChecked(true);
        send.performClick();
        // create was reassigned above, so a final copy is needed for the lambda.
        final CreateData screen = create;
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent main = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, main.getFlags());
        JsonObject member = server.memberWithTel("0861112222");
        assertEquals("Malee", member.get("FName").getAsString());
        // The id saved locally is the one the server assigned to the new member.
        assertEquals(member.get("ID").getAsInt(), (int) Cookie.RetrievedUserProfile(create).getID());
        assertEquals("Sukjai", Cookie.RetrievedUserProfile(create).getLName());
        assertTrue(member.getAsJsonArray("PlayerIDs").toString().contains("player-test-2"));
        // The language stored in the app is the one sent to the server for the new member.
        assertEquals(Cookie.RetrievedLanguage(create), member.get("lang_id").getAsInt());
    }

    /** Register asks for a code for this phone and opens OTP the way the app does. */
    private OTP otpScreenFor(String phone) throws Exception {
        Register register = Robolectric.buildActivity(Register.class).setup().get();
        ((EditText) register.findViewById(R.id.phone)).setText(phone);
        // Submitting here makes the stub server record a code for this phone, which the caller
        // reads with lastOtp.
        register.findViewById(R.id.submit).performClick();
        waitFor(() -> shadowOf(register).peekNextStartedActivity() != null);
        // The OTP screen is built from the intent Register started, so it receives the phone extra
        // as the app passes it.
        return Robolectric.buildActivity(OTP.class, shadowOf(register).getNextStartedActivity()).setup().get();
    }
}
