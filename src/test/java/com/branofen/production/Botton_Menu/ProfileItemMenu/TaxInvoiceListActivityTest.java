/*
 * Tests TaxInvoiceListActivity. When signed in, the screen loads one transaction into a recycler
 * view. Tapping its row opens a yes/no DialogFragment; agreeing saves an image of the invoice into
 * MediaStore through the content resolver and shows the app's alert with a success message. The
 * full-invoice button starts TaxInvoiceActivity with the member's record as JSON. Two more tests
 * cover a question dialog that is dropped when the screen is recreated, and a guest with no
 * sign-in being sent to Register.
 */
package com.branofen.production.Botton_Menu.ProfileItemMenu;

import android.content.ContentUris;
import android.content.Intent;
import android.provider.MediaStore;

import androidx.recyclerview.widget.RecyclerView;

import com.branofen.production.Botton_Menu.ProfileItemMenu.TaxInvoice.TaxInvoiceActivity;
import com.branofen.production.DataInfo.TaxInvoiceDataInfo;
import com.branofen.production.R;
import com.branofen.production.Register.Register;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The tax-invoice list shows my transactions and saves a transaction's tax invoice to the gallery. */
public class TaxInvoiceListActivityTest extends ProfileItemScreens {

    @Test
    public void listsTransactionsAndSavesAnInvoice() throws Exception {
        signIn();
        // The phone's gallery takes the image written to the row it makes.
        ByteArrayOutputStream image = new ByteArrayOutputStream();
        // Registered before the screen opens so the bytes the app writes land in this buffer; id 1
        // is the row the first gallery insert returns, so the save must be the first insert of the
        // test.
        shadowOf(context.getContentResolver()).registerOutputStream(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), image);
        Intent intent = fromProfile(R.id.menuTaxInvoice);
        assertEquals(TaxInvoiceListActivity.class.getName(), target(intent));
        TaxInvoiceListActivity a = Robolectric.buildActivity(TaxInvoiceListActivity.class, intent).setup().get();
        RecyclerView list = a.findViewById(R.id.rvTaxInvoiceList);
        // Polls until the single row is loaded and the scroll view holding the content is visible.
        waitFor(() -> list.getAdapter().getItemCount() == 1 && shown(a.findViewById(R.id.scrollView)));
        assertEquals("Branofen Plaza", text(row(list, 0), R.id.tvPlaceName));
        // A substring check, since the cell holds more than the date.
        assertTrue(text(row(list, 0), R.id.tvDateEntrance).contains("01/05/2024"));

        row(list, 0).findViewById(R.id.layout).performClick();
        // Idling the main looper runs the fragment transaction that shows the dialog, so
        // fragmentDialog can find it by tag.
        ShadowLooper.idleMainLooper();
        fragmentDialog(a, "yesno_dialog").findViewById(R.id.btnPositive).performClick();
        waitFor(() -> alertText(a) != null);
        assertEquals(context.getString(R.string.TaxInvoice_success_download), alertText(a));
        // The first insert statement is the gallery row for the image, and its values must carry
        // the place name as the description.
        ShadowContentResolver.InsertStatement saved = shadowOf(context.getContentResolver()).getInsertStatements().get(0);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, saved.getUri());
        assertEquals("Branofen Plaza", saved.getContentValues().getAsString(MediaStore.Images.Media.DESCRIPTION));
        // A non-empty buffer shows that image bytes were written, not just that the row was made.
        assertTrue(image.size() > 0);

        // The full tax invoice opens the form with a record of mine.
        a.findViewById(R.id.layoutTaxInvoiceFull).performClick();
        Intent form = next(a);
        assertEquals(TaxInvoiceActivity.class.getName(), target(form));
        // The record is passed as JSON under TaxInvoiceDataInfo and parsed back with Gson; it must
        // belong to member 1001 and not be a company record.
        TaxInvoiceDataInfo record = new Gson().fromJson(form.getStringExtra("TaxInvoiceDataInfo"), TaxInvoiceDataInfo.class);
        assertEquals(1001, record.getMember_id());
        assertFalse(record.isCompany());
    }

    /**
     * Recreating the screen while the question is up must leave no fragment under yesno_dialog, so
     * the dialog does not come back with the new activity.
     */
    @Test
    public void aQuestionUpWhenTheScreenIsRecreatedCloses() throws Exception {
        signIn();
        ActivityController<TaxInvoiceListActivity> c = Robolectric.buildActivity(TaxInvoiceListActivity.class).setup();
        RecyclerView list = c.get().findViewById(R.id.rvTaxInvoiceList);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        row(list, 0).findViewById(R.id.layout).performClick();
        // Idled before the recreate so the dialog fragment is really added, and idled again after
        // so its removal has run before the check.
        ShadowLooper.idleMainLooper();
        c.recreate();
        ShadowLooper.idleMainLooper();
        assertNull(c.get().getSupportFragmentManager().findFragmentByTag("yesno_dialog"));
    }

    /**
     * Without signIn, opening the list must start Register at once and finish the list screen.
     */
    @Test
    public void sendsAGuestToRegister() throws Exception {
        TaxInvoiceListActivity a = Robolectric.buildActivity(TaxInvoiceListActivity.class).setup().get();
        assertEquals(Register.class.getName(), target(next(a)));
        assertTrue(a.isFinishing());
    }
}
