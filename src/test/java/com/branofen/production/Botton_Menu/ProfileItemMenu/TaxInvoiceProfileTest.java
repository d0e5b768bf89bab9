/*
 * Drives the tax-invoice profile screens under Robolectric, building each activity from the intent
 * the previous one produced. The type picker AddTaxInvoice leads to the form TaxInvoiceActivity,
 * whose submit leads to TaxInvoiceConfirmActivity, which saves the profile to the test server.
 * Once a profile is saved, the same profile menu entry opens TaxInvoiceDetailActivity instead of
 * the picker. Each test signs in first, then checks which views are shown, what is passed on in
 * the "TaxInvoiceDataInfo" extra, and what the server stored. Dialogs are read through the
 * platformAlert and fragmentDialog helpers.
 */
package com.branofen.production.Botton_Menu.ProfileItemMenu;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import com.branofen.production.Botton_Menu.ProfileItemMenu.TaxInvoice.AddTaxInvoice;
import com.branofen.production.Botton_Menu.ProfileItemMenu.TaxInvoice.TaxInvoiceActivity;
import com.branofen.production.Botton_Menu.ProfileItemMenu.TaxInvoice.TaxInvoiceConfirmActivity;
import com.branofen.production.Botton_Menu.ProfileItemMenu.TaxInvoice.TaxInvoiceDetailActivity;
import com.branofen.production.DataInfo.TaxInvoiceDataInfo;
import com.branofen.production.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The tax-invoice profile: pick a type, fill the form, confirm and save; view a saved one, edit it or switch its type. */
public class TaxInvoiceProfileTest extends ProfileItemScreens {
    /**
     * Written with single quotes for readability; the third test swaps them for double quotes
     * before use, so the extra is valid JSON. isCompany false marks a personal profile, and
     * branch_name is empty.
     */
    static final String SAVED = "{'member_id':1001,'isCompany':false,'Name':'Somchai Jaidee','branch_name':'','Id_TaxId':'1234567890123',"
            + "'Address':'99 Phahonyothin Rd','province':'Bangkok','zipcode':'10900'}";

    /**
     * Casts the view found by id to EditText, so an id naming a view of another type throws
     * ClassCastException.
     */
    static void fill(TaxInvoiceActivity f, int id, String text) {
        ((EditText) f.findViewById(id)).setText(text);
    }

    @Test
    public void savesACompanyProfile() throws Exception {
        signIn();
        Intent start = fromProfile(R.id.menuTaxProfile);
        // With no saved profile yet, the tax menu leads to the type picker; after the save further
        // down, the same entry leads to the details screen.
        assertEquals(AddTaxInvoice.class.getName(), target(start));
        AddTaxInvoice pick = Robolectric.buildActivity(AddTaxInvoice.class, start).setup().get();
        // Choosing the corporation type makes the form show its corporation section and hide the
        // ordinary one.
        pick.findViewById(R.id.layoutCorporation).performClick();
        Intent intent = next(pick);
        assertEquals(TaxInvoiceActivity.class.getName(), target(intent));
        TaxInvoiceActivity form = Robolectric.buildActivity(TaxInvoiceActivity.class, intent).setup().get();
        assertTrue(shown(form.findViewById(R.id.layoutCorporation)));
        assertFalse(shown(form.findViewById(R.id.layoutOrdinary)));

        // Twelve digits, one short of the thirteen accepted later, so the first submit raises an
        // alert starting with the TaxInvoice_CitizenID text.
        fill(form, R.id.etCitizenID, "310123456789");
        fill(form, R.id.etAddress, "1 Silom Rd");
        fill(form, R.id.etOfficeName, "Branofen Co.");
        ((Spinner) form.findViewById(R.id.spinnerProvince)).setSelection(0);
        // Lets queued main-thread work run, such as the spinner's selection callback, so the
        // province choice is registered before submit.
        ShadowLooper.idleMainLooper();
        fill(form, R.id.etPostalNumber, "10500");
        fill(form, R.id.etEmail, "tax@branofen.example");
        form.findViewById(R.id.btnSubmit).performClick();
        assertTrue(platformAlert().startsWith(context.getString(R.string.TaxInvoice_CitizenID)));
        // The positive button dismisses the alert; the ID is then corrected to thirteen digits and
        // submitted again.
        platformButton(DialogInterface.BUTTON_POSITIVE);
        fill(form, R.id.etCitizenID, "3101234567890");
        form.findViewById(R.id.btnSubmit).performClick();

        Intent confirm = next(form);
        assertEquals(TaxInvoiceConfirmActivity.class.getName(), target(confirm));
        TaxInvoiceConfirmActivity c = Robolectric.buildActivity(TaxInvoiceConfirmActivity.class, confirm).setup().get();
        // The office name comes back with the head-office suffix appended. The phone number was
        // never typed into the form, so it comes from the signed-in member.
        assertEquals("Branofen Co.(สำนักงานใหญ่)", text(c.findViewById(android.R.id.content), R.id.tvName));
        assertEquals("0812345678", text(c.findViewById(android.R.id.content), R.id.tvTel));
        c.findViewById(R.id.btnSubmit).performClick();
        // Saving goes to the server, so the test polls until the success alert appears.
        waitFor(() -> context.getString(R.string.Tax_Success).equals(platformAlert()));
        JsonObject tax = server.memberWithTel("0812345678").getAsJsonObject("tax");
        assertEquals("Branofen Co.(สำนักงานใหญ่)", tax.get("Name").getAsString());
        assertEquals("3101234567890", tax.get("Id_TaxId").getAsString());
        assertTrue(tax.get("isCompany").getAsBoolean());
        // Province index 0 is stored as the Thai province name, not as an index.
        assertEquals("กรุงเทพมหานคร", tax.get("province").getAsString());
        platformButton(DialogInterface.BUTTON_POSITIVE);
        // Confirming the success alert finishes the confirm screen.
        assertTrue(c.isFinishing());

        // The saved profile now opens in its details screen.
        Intent details = fromProfile(R.id.menuTaxProfile);
        assertEquals(TaxInvoiceDetailActivity.class.getName(), target(details));
        TaxInvoiceDetailActivity d = Robolectric.buildActivity(TaxInvoiceDetailActivity.class, details).setup().get();
        assertEquals("Branofen Co.(สำนักงานใหญ่)", text(d.findViewById(android.R.id.content), R.id.tvName));
        assertEquals("3101234567890", text(d.findViewById(android.R.id.content), R.id.tvTaxId));
    }

    @Test
    public void discardingTheFormAsksFirst() throws Exception {
        signIn();
        AddTaxInvoice pick = Robolectric.buildActivity(AddTaxInvoice.class, fromProfile(R.id.menuTaxProfile)).setup().get();
        pick.findViewById(R.id.layoutOrdinary).performClick();
        TaxInvoiceActivity form = Robolectric.buildActivity(TaxInvoiceActivity.class, next(pick)).setup().get();
        assertTrue(shown(form.findViewById(R.id.layoutOrdinary)));
        // Back does not close the form at once; it queues a yes/no dialog fragment, and the looper
        // is idled so that fragment is committed before it is looked up.
        form.findViewById(R.id.imgBack).performClick();
        ShadowLooper.idleMainLooper();
        android.app.Dialog ask = fragmentDialog(form, "yesno_dialog");
        assertEquals(context.getString(R.string.abandon_information), text(ask.getWindow().getDecorView(), R.id.tvMessage));
        assertFalse(form.isFinishing());
        // Only the positive answer finishes the form.
        ask.findViewById(R.id.btnPositive).performClick();
        assertTrue(form.isFinishing());
    }

    @Test
    public void showsASavedProfileAndSwitchesItsType() throws Exception {
        signIn();
        // The detail screen takes its profile from this extra, so no saved profile on the server
        // is needed.
        Intent saved = new Intent(context, TaxInvoiceDetailActivity.class).putExtra("TaxInvoiceDataInfo", SAVED.replace('\'', '"'));
        TaxInvoiceDetailActivity d = Robolectric.buildActivity(TaxInvoiceDetailActivity.class, saved).setup().get();
        assertEquals("Somchai Jaidee", text(d.findViewById(android.R.id.content), R.id.tvName));
        // The address line joins address, province and zipcode with single spaces.
        assertEquals("99 Phahonyothin Rd Bangkok 10900", text(d.findViewById(android.R.id.content), R.id.tvAddress));

        d.findViewById(R.id.btnEditTaxInvoice).performClick();
        // Edit passes the same profile on as JSON under the same extra key, keeping its tax ID and
        // isCompany false.
        TaxInvoiceDataInfo edit = new Gson().fromJson(next(d).getStringExtra("TaxInvoiceDataInfo"), TaxInvoiceDataInfo.class);
        assertEquals("1234567890123", edit.getId_TaxId());
        assertFalse(edit.isCompany());

        ActivityController<TaxInvoiceDetailActivity> c = Robolectric.buildActivity(TaxInvoiceDetailActivity.class, saved).setup();
        c.get().findViewById(R.id.btnChangeTaxInvoice).performClick();
        ShadowLooper.idleMainLooper();
        // Recreated, the screen comes back without the choice, whose listener is gone.
        c.recreate();
        TaxInvoiceDetailActivity e = c.get();
        assertNull(fragmentDialog(e, ""));
        e.findViewById(R.id.btnChangeTaxInvoice).performClick();
        ShadowLooper.idleMainLooper();
        // The second choice switches the type to company; the profile is passed on with isCompany
        // flipped and the person's name kept, and the form pre-fills that name as the office name.
        fragmentDialog(e, "").findViewById(R.id.btnChoice2).performClick();
        Intent switched = next(e);
        assertEquals(TaxInvoiceActivity.class.getName(), target(switched));
        TaxInvoiceDataInfo company = new Gson().fromJson(switched.getStringExtra("TaxInvoiceDataInfo"), TaxInvoiceDataInfo.class);
        assertTrue(company.isCompany());
        assertEquals("Somchai Jaidee", company.getName());
        TaxInvoiceActivity form = Robolectric.buildActivity(TaxInvoiceActivity.class, switched).setup().get();
        assertEquals("Somchai Jaidee", ((EditText) form.findViewById(R.id.etOfficeName)).getText().toString());
    }
}
