/*
 * Displays a user's saved tax invoice record and offers to edit it or switch its type. onCreate
 * requires a stored profile, decodes a TaxInvoiceDataInfo from the intent's JSON extra, and fills
 * the name, phone, address and tax id views. Both edit paths send the same record on to
 * TaxInvoiceActivity under the same key and close this screen; the change path may first flip the
 * record's company flag. The back layout only closes the screen.
 */
package com.branofen.production.Botton_Menu.ProfileItemMenu.TaxInvoice;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.branofen.production.DataInfo.TaxInvoiceDataInfo;
import com.branofen.production.DataInfo.UserProfile;
import com.branofen.production.Dialog.TwoChoiceNoPicDialog;
import com.branofen.production.R;
import com.branofen.production.Register.Register;
import com.branofen.production.Utils.Cookie;

public class TaxInvoiceDetailActivity extends AppCompatActivity implements View.OnClickListener {
    @BindView(R.id.tvName)
    TextView tvName;
    @BindView(R.id.tvTel)
    TextView tvTel;
    @BindView(R.id.tvAddress)
    TextView tvAddress;
    @BindView(R.id.tvEmail)
    TextView tvEmail;

    @BindView(R.id.btnEditTaxInvoice)
    Button btnEditTaxInvoice;
    @BindView(R.id.tvTaxId)
    TextView tvTaxId;

    @BindView(R.id.layoutBack)
    LinearLayout layoutBack;
    @BindView(R.id.btnChangeTaxInvoice)
    Button btnChangeTaxInvoice;


    private MaterialDialog waitingDialog;

    UserProfile userProfile;
    /**
     * Decoded once in onCreate; the change-type path changes it in place before passing it on.
     */
    TaxInvoiceDataInfo dataInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tax_invoice_detail);
        ButterKnife.bind(this);
        btnChangeTaxInvoice.setOnClickListener(this);
        btnEditTaxInvoice.setOnClickListener(this);
        layoutBack.setOnClickListener(this);

        waitingDialog = new MaterialDialog.Builder(this)
                .content(R.string.text_waiting)
                .progress(true, 0)
                .autoDismiss(false)
                .build();
        waitingDialog.setCancelable(false);
        waitingDialog.setCanceledOnTouchOutside(false);

        userProfile = Cookie.RetrievedUserProfile(this);
        // No profile: close, open registration, and stop before the intent is read.
        if (userProfile == null) {
            finish();
            Intent intent = new Intent(this, Register.class);
            startActivity(intent);
            return;
        }

        Intent intent = getIntent();
        dataInfo = new Gson().fromJson(intent.getStringExtra("TaxInvoiceDataInfo"), TaxInvoiceDataInfo.class);

        // Same name rule as the confirm screen: the branch is added after a space only when it is
        // non-null and non-empty.
        if (dataInfo.getBranch_name() != null && !dataInfo.getBranch_name().equals("")) {
            tvName.setText(dataInfo.getName() + " " + dataInfo.getBranch_name());
        } else {
            tvName.setText(dataInfo.getName());
        }
        // The phone number comes from the stored profile, not from the record.
        tvTel.setText(userProfile.getPhoneNumber());
        tvAddress.setText(dataInfo.getAddress() + " " + dataInfo.getProvince() + " " + dataInfo.getZipcode());
        // The tax id view shows the value returned by getId_TaxId.
        tvTaxId.setText(dataInfo.getId_TaxId());

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnChangeTaxInvoice:
                // The title and both options come from string resources; the listener runs once
                // the user picks one.
                TwoChoiceNoPicDialog twoChoiceNoPicDialog = new TwoChoiceNoPicDialog(getResources().getString(R.string.Add_TaxInvoice_SelectType),
                        getResources().getString(R.string.TaxInvoice_Ordinary),
                        getResources().getString(R.string.Tax_Corporation), new TwoChoiceNoPicDialog.TwoChoiceDialogListener() {
                    @Override
                    public void onSelectedItem(int index) {
                        // Index 0, the first option, clears the company flag, and any other index
                        // sets it; picking index 1 sends the record with company true. All other
                        // fields pass through unchanged.
                        dataInfo.setCompany(index != 0);
                        Intent intent = new Intent(getApplicationContext(), TaxInvoiceActivity.class);
                        intent.putExtra("TaxInvoiceDataInfo", new Gson().toJson(dataInfo));
                        startActivity(intent);
                        finish();
                    }
                });
                twoChoiceNoPicDialog.show(getSupportFragmentManager(), "");
                break;

            case R.id.btnEditTaxInvoice:
                // Edit sends the record unchanged, so the form opens prefilled with the saved
                // values and the current type.
                Intent intent = new Intent(getApplicationContext(), TaxInvoiceActivity.class);
                intent.putExtra("TaxInvoiceDataInfo", new Gson().toJson(dataInfo));
                startActivity(intent);
                finish();

                break;

            case R.id.layoutBack:
                // Only closes this screen; no record is passed anywhere.
                finish();
                break;
        }
    }

}
