/*
 * Lets a signed-in user choose one of two tax invoice types and then opens the entry form for that
 * type. onCreate binds the three views and registers this activity as their click listener. It
 * then reads the stored user profile, and sends the user to registration when none is found.
 * onClick builds a nearly empty record holding the user id and a company flag, passes it to
 * TaxInvoiceActivity as a JSON extra, and closes this chooser.
 */
package com.branofen.production.Botton_Menu.ProfileItemMenu.TaxInvoice;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.branofen.production.DataInfo.TaxInvoiceDataInfo;
import com.branofen.production.DataInfo.UserProfile;
import com.branofen.production.R;
import com.branofen.production.Register.Register;
import com.branofen.production.Utils.Cookie;

public class AddTaxInvoice extends AppCompatActivity implements View.OnClickListener {

    /**
     * ButterKnife.bind in onCreate fills these fields; they stay null until that call.
     */
    @BindView(R.id.layoutOrdinary)
    LinearLayout layoutOrdinary;
    @BindView(R.id.layoutCorporation)
    LinearLayout layoutCorporation;
    @BindView(R.id.btnBack)
    Button btnBack;

    UserProfile userProfile ;
    /**
     * Read from the stored profile in onCreate, and used as the owner id of each record this
     * screen builds.
     */
    int userid;
    private MaterialDialog waitingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_tax_invoice);
        // Must come after setContentView, because binding searches the window's view tree; the
        // listener calls below would otherwise hit null fields.
        ButterKnife.bind(this);
        layoutOrdinary.setOnClickListener(this);
        layoutCorporation.setOnClickListener(this);
        btnBack.setOnClickListener(this);

        userProfile = Cookie.RetrievedUserProfile(getApplicationContext());
        // With no stored profile the screen closes and registration opens; the return stops the
        // rest of setup from reading the missing profile.
        if (userProfile == null) {
            finish();
            Intent intent = new Intent(getApplicationContext(), Register.class);
            startActivity(intent);
            return;
        }
        userid = userProfile.getID();

        waitingDialog = new MaterialDialog.Builder(this)
                .content(R.string.text_waiting)
                .progress(true, 0)
                .autoDismiss(false)
                .build();
        waitingDialog.setCancelable(false);
        waitingDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layoutOrdinary:
                // Ordinary type: company flag false and the other six fields null, so the form
                // opens empty; user 42 gives a record with only id 42 and false set.
                TaxInvoiceDataInfo taxInvoiceDataInfo = new TaxInvoiceDataInfo(userid, false,
                        null, null, null, null, null,
                        null);
                Intent intent = new Intent(getApplicationContext(), TaxInvoiceActivity.class);
                // Uses the same extra key under which the detail and confirm screens also hand a
                // record to the form.
                intent.putExtra("TaxInvoiceDataInfo", new Gson().toJson(taxInvoiceDataInfo));
                startActivity(intent);
                // Closing after the start removes this chooser from the back stack.
                finish();
                break;
            case R.id.layoutCorporation:
                // Same as the ordinary case, but with the company flag true.
                TaxInvoiceDataInfo taxInvoiceDataInfoC = new TaxInvoiceDataInfo(userid, true,
                        null, null, null, null, null,
                        null);
                Intent intentC = new Intent(getApplicationContext(), TaxInvoiceActivity.class);
                intentC.putExtra("TaxInvoiceDataInfo", new Gson().toJson(taxInvoiceDataInfoC));
                startActivity(intentC);
                finish();
                break;
            case R.id.btnBack:
                finish();
                break;
        }
    }


}
