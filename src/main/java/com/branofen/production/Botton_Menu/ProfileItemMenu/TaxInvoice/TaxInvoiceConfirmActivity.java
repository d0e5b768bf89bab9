/*
 * Shows the tax invoice details entered on the form for a last check, then submits them to the
 * server. onCreate requires a stored user profile and reads a TaxInvoiceDataInfos record from the
 * intent's JSON extra. It fills the name, phone, address and email views, taking the phone from
 * the profile and not from the record. Submit shows a blocking progress dialog and posts the
 * record through BranofenApi; on a success reply it stores the record locally as a
 * TaxInvoiceDataInfo and closes once the user confirms. The back layout and system back both
 * rebuild a TaxInvoiceDataInfo from the same record and reopen the form with it, so the entries
 * carry over.
 */
package com.branofen.production.Botton_Menu.ProfileItemMenu.TaxInvoice;

import android.app.AlertDialog;
import android.content.DialogInterface;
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
import com.branofen.production.API.BranofenApi;
import com.branofen.production.DataInfo.TaxInvoiceDataInfo;
import com.branofen.production.DataInfo.TaxInvoiceDataInfos;
import com.branofen.production.DataInfo.UserProfile;
import com.branofen.production.R;
import com.branofen.production.Register.Register;
import com.branofen.production.Utils.Cookie;

public class TaxInvoiceConfirmActivity extends AppCompatActivity implements View.OnClickListener {
    @BindView(R.id.tvName)
    TextView tvName;
    @BindView(R.id.tvTel)
    TextView tvTel;
    @BindView(R.id.tvAddress)
    TextView tvAddress;
    @BindView(R.id.tvEmail)
    TextView tvEmail;
    @BindView(R.id.btnSubmit)
    Button btnSubmit;
    @BindView(R.id.layoutBack)
    LinearLayout layoutBack;


    /**
     * Built once in onCreate and shown only while the submit request is pending; back presses and
     * outside touches cannot cancel it, so the user waits for the reply.
     */
    private MaterialDialog waitingDialog;

    UserProfile userProfile;
    /**
     * Parsed from the intent in onCreate, then reused by submit and by both back paths.
     */
    TaxInvoiceDataInfos dataInfo ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tax_invoice_confirm);
        ButterKnife.bind(this);
        btnSubmit.setOnClickListener(this);
        layoutBack.setOnClickListener(this);

        waitingDialog = new MaterialDialog.Builder(this)
                .content(R.string.text_waiting)
                .progress(true, 0)
                .autoDismiss(false)
                .build();
        waitingDialog.setCancelable(false);
        waitingDialog.setCanceledOnTouchOutside(false);

        userProfile= Cookie.RetrievedUserProfile(this);
        // Without a profile the screen closes and registration opens; returning early skips
        // reading the intent.
        if (userProfile == null) {
            finish();
            Intent intent = new Intent(this, Register.class);
            startActivity(intent);
            return;
        }
        Intent intent = getIntent();
        // The record arrives under the key TaxInvoiceDataInfos and is decoded into
        // TaxInvoiceDataInfos, a different class from the TaxInvoiceDataInfo that is sent back to
        // the form.
        dataInfo = new Gson().fromJson(intent.getStringExtra("TaxInvoiceDataInfos"), TaxInvoiceDataInfos.class);

        // The branch name is added only when it is present and non-empty: name A with branch B
        // shows "A B", and name A with an empty branch shows "A".
        if(dataInfo.getBranchName()!=null && !dataInfo.getBranchName().equals("")){
            tvName.setText(dataInfo.getName()+" "+ dataInfo.getBranchName());
        }else{
            tvName.setText(dataInfo.getName());
        }
        tvTel.setText(userProfile.getPhoneNumber());
        // Address, province and zip code are joined with single spaces; by Java string
        // concatenation, a null part shows as the text null.
        tvAddress.setText(dataInfo.getAddress()+" "+dataInfo.getProvince()+" "+dataInfo.getZipcode());
        tvEmail.setText(dataInfo.getEmail());

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btnSubmit:
                // Shown before the request starts; the listener dismisses it first in every case,
                // so no reply leaves it on screen.
                waitingDialog.show();
                BranofenApi api = new BranofenApi();
                // Sends the profile's user id along with the record's name, id, address, company
                // flag, branch name, province and zip code.
                api.PostTaxInvoiceInfo(getApplicationContext(), userProfile.getID(), dataInfo.getName(), dataInfo.getId(), dataInfo.getAddress(), dataInfo.isCompany(), dataInfo.getBranchName(), dataInfo.getProvince(), dataInfo.getZipcode(), new BranofenApi.PostTaxInvoiceInfoListener() {
                    @Override
                    public void onPostTaxInvoiceInfoResult(String result, int statusCode) {
                        waitingDialog.dismiss();
                        // The record counts as saved only for status 200 with the body Success.
                        // Status 200 with an empty body shows the Tax_Fail message; any other
                        // body, or any other status, shows the fail_json message.
                        if (statusCode == 200) {
                            if (result.equals("Success")) {
                                // Kept on the phone, as no call reads a saved profile back.
                                Cookie.SaveTaxInvoiceDataInfo(TaxInvoiceConfirmActivity.this, new TaxInvoiceDataInfo(userProfile.getID(), dataInfo.isCompany(),
                                        dataInfo.getName(), dataInfo.getBranchName(),
                                        String.valueOf(dataInfo.getId()),
                                        dataInfo.getAddress(),
                                        dataInfo.getProvince(),
                                        String.valueOf(dataInfo.getZipcode())));
                                // The screen closes only from this dialog's OK button, so the user
                                // sees the success message before it goes.
                                showDialogOK(getResources().getString(R.string.Tax_Success), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                dialog.dismiss();
                                                finish();
                                                break;
                                        }
                                    }
                                });
                            } else if (result.equals("")) {
                                // The failure dialogs only dismiss themselves and leave this
                                // screen open, so the user can submit again or go back.
                                showDialogOK(getResources().getString(R.string.Tax_Fail), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                dialog.dismiss();
                                                break;
                                        }
                                    }
                                });
                            } else {
                                showDialogOK(getResources().getString(R.string.fail_json), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                dialog.dismiss();
                                                break;
                                        }
                                    }
                                });
                            }
                        } else {
                            showDialogOK(getResources().getString(R.string.fail_json), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            dialog.dismiss();
                                            break;
                                    }
                                }
                            });
                        }
                    }
                });
                break;
            case R.id.layoutBack:
                // Rebuilds the form's record type from the confirmed data, turning the id and zip
                // code into strings with String.valueOf, and reopens the form under the
                // TaxInvoiceDataInfo key.
                TaxInvoiceDataInfo taxInvoiceDataInfo = new TaxInvoiceDataInfo(userProfile.getID(),dataInfo.isCompany(),
                        dataInfo.getName(), dataInfo.getBranchName(),
                        String.valueOf(dataInfo.getId()),
                        dataInfo.getAddress(),
                        dataInfo.getProvince(),
                        String.valueOf(dataInfo.getZipcode()));
                Intent intent = new Intent(getApplicationContext(), TaxInvoiceActivity.class);
                intent.putExtra("TaxInvoiceDataInfo",new Gson().toJson(taxInvoiceDataInfo));
                startActivity(intent);
                // Finishing closes this confirm screen, so leaving the reopened form does not land
                // here again.
                finish();
                break;

        }
    }
    /**
     * Shows a one-button AlertDialog whose OK behaviour is supplied by the caller's listener.
     */
    private void showDialogOK(String message, DialogInterface.OnClickListener onClickListener) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(getResources().getText(R.string.ok).toString(), onClickListener)
                .create()
                .show();
    }

    @Override
    public void onBackPressed() {
        // System back repeats the back layout's path: it rebuilds the record and reopens the form.
        // It does not call super.onBackPressed, so it never simply returns to the screen below.
        TaxInvoiceDataInfo taxInvoiceDataInfo = new TaxInvoiceDataInfo(userProfile.getID(),dataInfo.isCompany(),
                dataInfo.getName(), dataInfo.getBranchName(),
                String.valueOf(dataInfo.getId()),
                dataInfo.getAddress(),
                dataInfo.getProvince(),
                String.valueOf(dataInfo.getZipcode()));
        Intent intent = new Intent(getApplicationContext(), TaxInvoiceActivity.class);
        intent.putExtra("TaxInvoiceDataInfo",new Gson().toJson(taxInvoiceDataInfo));
        startActivity(intent);
        finish();
    }
}
