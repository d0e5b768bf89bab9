/*
 * Lets a signed-in user edit a tax-invoice record passed in as JSON, then forwards the edited
 * record, again as JSON, to TaxInvoiceConfirmActivity. onCreate binds the views and fills the
 * province spinner from an inline JSON table. It then prefills the form from the incoming record
 * and picks the company layout or the personal layout by the record's company flag. The submit
 * handler checks the fields in a fixed order and stops at the first failure with an OK dialog; if
 * all pass, it builds a TaxInvoiceDataInfos whose name and branch text depend on the company flag
 * and the branch checkbox. The spinner listener keeps the province field in step with the
 * selection, and both the back key and the back image go through a discard confirmation before the
 * screen closes.
 */
package com.branofen.production.Botton_Menu.ProfileItemMenu.TaxInvoice;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.branofen.production.DataInfo.ProvinceDataInfo;
import com.branofen.production.DataInfo.TaxInvoiceDataInfo;
import com.branofen.production.DataInfo.TaxInvoiceDataInfos;
import com.branofen.production.DataInfo.UserProfile;
import com.branofen.production.Dialog.YesNoDialog;
import com.branofen.production.R;
import com.branofen.production.Register.Register;
import com.branofen.production.Utils.Cookie;

import java.lang.reflect.Type;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

/**
 * Form state shared across the callbacks: dataInfo is the incoming record, province is the last
 * selected province name, and infoProvince is the table whose order matches the spinner rows. The
 * submit handler reads all three when it builds the outgoing record.
 */
public class TaxInvoiceActivity extends AppCompatActivity {
    /**
     * Shown for company records while layoutOrdinary is hidden; initial() swaps the two by the
     * record's company flag, and the submit handler validates only the fields of the visible
     * layout.
     */
    @BindView(R.id.layoutCorporation)
    LinearLayout layoutCorporation;
    @BindView(R.id.layoutOrdinary)
    LinearLayout layoutOrdinary;
    /**
     * Ticked when a company record names a branch. Its listener enables the branch field, or
     * clears and disables it. The submit handler reads it to choose between adding the branch
     * prefix and adding the head-office suffix.
     */
    @BindView(R.id.cbBranch)
    CheckBox cbBranch;
    @BindView(R.id.etOfficeName)
    EditText etOfficeName;
    @BindView(R.id.etOfficeBranchName)
    EditText etOfficeBranchName;
    List<String> spinnerSelectList = new ArrayList<>();
    List<String> radioSelected = new ArrayList<>();
    /**
     * Replaced wholesale by setProvince(). Index i here is row i of the spinner, and both the
     * selection listener and initial() rely on that.
     */
    List<ProvinceDataInfo> infoProvince = new ArrayList<>();
    int taxSelect, userid;
    /**
     * Set only by the spinner listener, always to the PROVINCE_NAME column of the selected row,
     * whichever language the spinner displays. It is null until the spinner reports a selection.
     */
    String province;

    @BindView(R.id.etEmail)
    EditText etEmail;
    UserProfile userProfile;
    ImageView imgBack;
    TextView tvTaxNumber, tvTaxName;
    EditText etCitizenID, etAddress, etName, etBranch, etProvince, etPostalNumber;
    LinearLayout layoutPeopleTax, layoutButton,
            layoutName, layoutCitizenNumber, layoutAddress, layoutSelectBranch, layoutSpinnerTaxSelect;
    Button btnSubmit;
    /**
     * Record decoded from the launching intent. initial() strips the branch prefix or the
     * head-office suffix from it in place, and the submit handler reads its company flag.
     */
    TaxInvoiceDataInfo dataInfo;
    private MaterialDialog waitingDialog;
    Spinner spinnerProvince;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tax_invoice2);
        ButterKnife.bind(this);
        etCitizenID = findViewById(R.id.etCitizenID);
        etAddress = findViewById(R.id.etAddress);
        btnSubmit = findViewById(R.id.btnSubmit);
        imgBack = findViewById(R.id.imgBack);
        layoutPeopleTax = findViewById(R.id.layoutPeopleTax);
        layoutButton = findViewById(R.id.layoutButton);
        layoutName = findViewById(R.id.layoutName);
        layoutCitizenNumber = findViewById(R.id.layoutCitizenNumber);
        layoutAddress = findViewById(R.id.layoutAddress);
        etName = findViewById(R.id.etName);
        tvTaxNumber = findViewById(R.id.tvTaxNumber);
        tvTaxName = findViewById(R.id.tvTaxName);
        layoutSelectBranch = findViewById(R.id.layoutSelectBranch);
        etBranch = findViewById(R.id.etBranch);
        etProvince = findViewById(R.id.etProvince);
        etPostalNumber = findViewById(R.id.etPostalNumber);
        spinnerProvince = findViewById(R.id.spinnerProvince);
        layoutSpinnerTaxSelect = findViewById(R.id.layoutSpinnerTaxSelect);

        // setProvince() must run before initial(), because initial() searches infoProvince and
        // sets a spinner selection, and that needs the adapter already attached.
        setProvince();
        initial();

        // Runs after the form is filled. With no stored profile the screen closes and registration
        // opens, and the return skips all the listener and dialog setup below.
        userProfile = Cookie.RetrievedUserProfile(this);
        if (userProfile == null) {
            finish();
            startActivity(new Intent(this, Register.class));
            return;
        }
        userid = userProfile.getID();

        // Indeterminate progress dialog with autoDismiss off. It cannot be cancelled by back or by
        // an outside touch, so only code can close it.
        waitingDialog = new MaterialDialog.Builder(this)
                .content(R.string.text_waiting)
                .progress(true, 0)
                .autoDismiss(false)
                .build();
        waitingDialog.setCancelable(false);
        waitingDialog.setCanceledOnTouchOutside(false);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String
                    citizen = etCitizenID.getText().toString(),
                    address = etAddress.getText().toString();
                // -99 marks a value that did not parse. Both parses share one try, so when the
                // postal code fails the citizen number is not parsed at all. For example, postal
                // "1011A" leaves both postal and taxID at -99.
                int citizenLength = citizen.length(), postal = -99;
                BigInteger taxID = new BigInteger("-99");
                String PostalCode = etPostalNumber.getText().toString();
                try {
                    postal = Integer.parseInt(PostalCode);
                    taxID = new BigInteger(citizen);
                } catch (NumberFormatException exception) {
                    Log.e("TAG", exception.getMessage());
                }
                // Copied into the outgoing record, so the confirm screen receives the same company
                // flag that came in.
                boolean isCompany = dataInfo.isCompany();
                // Counts characters, not digits. Any 13-character text passes, while a 12-digit
                // number shows the incorrect-ID dialog and stops here.
                if (citizenLength != 13) {
                    Log.e("TAG", "!= 13");
                    // Each failed check shows one OK dialog and returns. Only the first problem is
                    // reported, in the order ID, address, name fields, postal code, email.
                    showDialogOK(getResources().getString(R.string.TaxInvoice_CitizenID)
                        + " / " + getResources().getString(R.string.TaxInvoice_TaxID)
                            + getResources().getString(R.string.text_incorrect), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                dialog.dismiss();
                            }
                        }
                    });
                    return;
                }
                // The address is compared trimmed, so an address of only spaces fails this
                // check.
                if (address.trim().equals("")) {
                    Log.e("TAG", "address empty");
                    showDialogOK(getResources().getString(R.string.text_please_fill)
                            + getResources().getString(R.string.address), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                dialog.dismiss();
                            }
                        }
                    });
                    return;
                }
                // Company records need both the office and branch names only when the branch box
                // is ticked; with it unticked, neither field is checked here. Personal records
                // need a non-blank name instead.
                if (dataInfo.isCompany()) {
                    if (cbBranch.isChecked()) {
                        if (etOfficeName.getText().toString().trim().equals("")) {
                            showDialogOK(getResources().getString(R.string.text_please_fill)
                                    + getResources().getString(R.string.text_office), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (which == DialogInterface.BUTTON_POSITIVE) {
                                        dialog.dismiss();
                                    }
                                }
                            });
                            return;
                        }
                        if (etOfficeBranchName.getText().toString().trim().equals("")) {
                            showDialogOK(getResources().getString(R.string.text_please_fill)
                                    + getResources().getString(R.string.text_branch), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (which == DialogInterface.BUTTON_POSITIVE) {
                                        dialog.dismiss();
                                    }
                                }
                            });
                            return;
                        }
                    }
                } else {
                    if (etName.getText().toString().trim().equals("")) {
                        showDialogOK(getResources().getString(R.string.text_please_fill)
                                + getResources().getString(R.string.name), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    dialog.dismiss();
                                }
                            }
                        });
                        return;
                    }
                }
                // Checks the raw text length rather than the parsed value. Five characters always
                // pass this test, and the record carries whatever postal holds after the try
                // above.
                if (PostalCode.length() != 5) {
                    Log.e("TAG", "postal != 5");
                    showDialogOK(getResources().getString(R.string.text_editzip)
                            + getResources().getString(R.string.text_incorrect), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                dialog.dismiss();
                            }
                        }
                    });
                    return;
                }
                // Only a non-blank check: any non-blank text is accepted as the email and sent as
                // typed, untrimmed.
                if (etEmail.getText().toString().trim().equals("")) {
                    showDialogOK(getResources().getString(R.string.text_please_fill)
                            + getResources().getString(R.string.title_email), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                dialog.dismiss();
                            }
                        }
                    });
                    return;
                }


                TaxInvoiceDataInfos dataInfos;
                // Name and branch text depend on the branch box. When it is ticked, the office
                // name goes as typed and the branch gets the prefix literal before the typed
                // branch name. When it is unticked, the head-office suffix is appended to the
                // office name and the branch field is sent as is; unticking cleared that field.
                // initial() strips both literals when the record comes back, so the literals here
                // must match the ones there exactly.
                if (dataInfo.isCompany()) {
                    if (cbBranch.isChecked()) {
                        dataInfos = new TaxInvoiceDataInfos(
                                etOfficeName.getText().toString(),
                                address,
                                "สาขา " + etOfficeBranchName.getText().toString(),
                                province,
                                taxID,
                                postal,
                                isCompany,
                                etEmail.getText().toString());
                    } else {
                        dataInfos = new TaxInvoiceDataInfos(
                                etOfficeName.getText().toString() + "(สำนักงานใหญ่)",
                                address,
                                etOfficeBranchName.getText().toString(),
                                province,
                                taxID,
                                postal,
                                isCompany,
                                etEmail.getText().toString());
                    }
                } else {
                    // Personal records always send an empty branch name, whatever the hidden
                    // company fields contain.
                    dataInfos = new TaxInvoiceDataInfos(
                            etName.getText().toString(),
                            address,
                            "",
                            province,
                            taxID,
                            postal,
                            isCompany,
                            etEmail.getText().toString());
                }
                // The record travels as a JSON string under the key TaxInvoiceDataInfos. This
                // screen finishes right after, so going back from the confirm screen does not
                // return here.
                Intent intent = new Intent(getApplicationContext(), TaxInvoiceConfirmActivity.class);
                intent.putExtra("TaxInvoiceDataInfos", new Gson().toJson(dataInfos));
                startActivity(intent);
                finish();
            }
        });

        // The back image and the back key share the same discard confirmation, so the screen never
        // closes silently while edits are pending.
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showYesNoDialogDiscard();
            }
        });

        // The position indexes infoProvince directly because setProvince() built the spinner rows
        // in the same order, one per province. The stored name is always PROVINCE_NAME, even while
        // English names are displayed.
        spinnerProvince.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                province = infoProvince.get(position).getPROVINCE_NAME();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Unticking clears the branch text as well as disabling the field. A later unticked submit
        // therefore sends an empty branch name, and a retick starts from an empty field.
        cbBranch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    etOfficeBranchName.setEnabled(true);
                } else {
                    etOfficeBranchName.setText("");
                    etOfficeBranchName.setEnabled(false);
                }
            }
        });
    }

    /**
     * Parses an inline JSON array of 77 provinces into infoProvince. A Gson TypeToken carries the
     * List element type, which a plain class literal cannot. It then builds the spinner rows in
     * the user's language and attaches the adapter.
     */
    private void setProvince() {
        Type collectionType = new TypeToken<List<ProvinceDataInfo>>() {
        }.getType();
        infoProvince = new Gson().fromJson("[\n" +
                "  { \"PROVINCE_ID\": 1, \"PROVINCE_CODE\": \"10\", \"PROVINCE_NAME\": \"กรุงเทพมหานคร\",\"PROVINCE_NAME_EN\": \"Bangkok\" },\n" +
                "  { \"PROVINCE_ID\": 2, \"PROVINCE_CODE\": \"11\", \"PROVINCE_NAME\": \"สมุทรปราการ\" ,\"PROVINCE_NAME_EN\": \"Samut Prakan\"},\n" +
                "  { \"PROVINCE_ID\": 3, \"PROVINCE_CODE\": \"12\", \"PROVINCE_NAME\": \"นนทบุรี\",\"PROVINCE_NAME_EN\": \"Nonthaburi\" },\n" +
                "  { \"PROVINCE_ID\": 4, \"PROVINCE_CODE\": \"13\", \"PROVINCE_NAME\": \"ปทุมธานี\" ,\"PROVINCE_NAME_EN\": \"Pathum Thani\"},\n" +
                "  { \"PROVINCE_ID\": 5, \"PROVINCE_CODE\": \"14\", \"PROVINCE_NAME\": \"พระนครศรีอยุธยา\" ,\"PROVINCE_NAME_EN\": \"Phra Nakhon Si Ayutthaya\"},\n" +
                "  { \"PROVINCE_ID\": 6, \"PROVINCE_CODE\": \"15\", \"PROVINCE_NAME\": \"อ่างทอง\",\"PROVINCE_NAME_EN\": \"Ang Thong\" },\n" +
                "  { \"PROVINCE_ID\": 7, \"PROVINCE_CODE\": \"16\", \"PROVINCE_NAME\": \"ลพบุรี\" ,\"PROVINCE_NAME_EN\": \"Lopburi \"},\n" +
                "  { \"PROVINCE_ID\": 8, \"PROVINCE_CODE\": \"17\", \"PROVINCE_NAME\": \"สิงห์บุรี\" ,\"PROVINCE_NAME_EN\": \"Sing Buri\"},\n" +
                "  { \"PROVINCE_ID\": 9, \"PROVINCE_CODE\": \"18\", \"PROVINCE_NAME\": \"ชัยนาท\" ,\"PROVINCE_NAME_EN\": \"Chai Nat\"},\n" +
                "  { \"PROVINCE_ID\": 10, \"PROVINCE_CODE\": \"19\", \"PROVINCE_NAME\": \"สระบุรี\" ,\"PROVINCE_NAME_EN\": \"Saraburi \"},\n" +
                "  { \"PROVINCE_ID\": 11, \"PROVINCE_CODE\": \"20\", \"PROVINCE_NAME\": \"ชลบุรี\" ,\"PROVINCE_NAME_EN\": \"Chonburi \"},\n" +
                "  { \"PROVINCE_ID\": 12, \"PROVINCE_CODE\": \"21\", \"PROVINCE_NAME\": \"ระยอง\" ,\"PROVINCE_NAME_EN\": \"Rayong \"},\n" +
                "  { \"PROVINCE_ID\": 13, \"PROVINCE_CODE\": \"22\", \"PROVINCE_NAME\": \"จันทบุรี\" ,\"PROVINCE_NAME_EN\": \"Chanthaburi \"},\n" +
                "  { \"PROVINCE_ID\": 14, \"PROVINCE_CODE\": \"23\", \"PROVINCE_NAME\": \"ตราด\" ,\"PROVINCE_NAME_EN\": \"Trat \"},\n" +
                "  { \"PROVINCE_ID\": 15, \"PROVINCE_CODE\": \"24\", \"PROVINCE_NAME\": \"ฉะเชิงเทรา\" ,\"PROVINCE_NAME_EN\": \"Chachoengsao \"},\n" +
                "  { \"PROVINCE_ID\": 16, \"PROVINCE_CODE\": \"25\", \"PROVINCE_NAME\": \"ปราจีนบุรี\" ,\"PROVINCE_NAME_EN\": \"Prachinburi \"},\n" +
                "  { \"PROVINCE_ID\": 17, \"PROVINCE_CODE\": \"26\", \"PROVINCE_NAME\": \"นครนายก\" ,\"PROVINCE_NAME_EN\": \"Nakhon Nayok \"},\n" +
                "  { \"PROVINCE_ID\": 18, \"PROVINCE_CODE\": \"27\", \"PROVINCE_NAME\": \"สระแก้ว\",\"PROVINCE_NAME_EN\": \"Sa Kaeo\" },\n" +
                "  { \"PROVINCE_ID\": 19, \"PROVINCE_CODE\": \"30\", \"PROVINCE_NAME\": \"นครราชสีมา\",\"PROVINCE_NAME_EN\": \"Nakhon Ratchasima\" },\n" +
                "  { \"PROVINCE_ID\": 20, \"PROVINCE_CODE\": \"31\", \"PROVINCE_NAME\": \"บุรีรัมย์\" ,\"PROVINCE_NAME_EN\": \"Buriram \"},\n" +
                "  { \"PROVINCE_ID\": 21, \"PROVINCE_CODE\": \"32\", \"PROVINCE_NAME\": \"สุรินทร์\" ,\"PROVINCE_NAME_EN\": \"Surin \"},\n" +
                "  { \"PROVINCE_ID\": 22, \"PROVINCE_CODE\": \"33\", \"PROVINCE_NAME\": \"ศรีสะเกษ\",\"PROVINCE_NAME_EN\": \"Sisaket \" },\n" +
                "  { \"PROVINCE_ID\": 23, \"PROVINCE_CODE\": \"34\", \"PROVINCE_NAME\": \"อุบลราชธานี\",\"PROVINCE_NAME_EN\": \"Ubon Ratchathani\" },\n" +
                "  { \"PROVINCE_ID\": 24, \"PROVINCE_CODE\": \"35\", \"PROVINCE_NAME\": \"ยโสธร\" ,\"PROVINCE_NAME_EN\": \"Yasothon \"},\n" +
                "  { \"PROVINCE_ID\": 25, \"PROVINCE_CODE\": \"36\", \"PROVINCE_NAME\": \"ชัยภูมิ\" ,\"PROVINCE_NAME_EN\": \"Chaiyaphum \"},\n" +
                "  { \"PROVINCE_ID\": 26, \"PROVINCE_CODE\": \"37\", \"PROVINCE_NAME\": \"อำนาจเจริญ\",\"PROVINCE_NAME_EN\": \"Amnat Charoen\" },\n" +
                "  { \"PROVINCE_ID\": 27, \"PROVINCE_CODE\": \"39\", \"PROVINCE_NAME\": \"หนองบัวลำภู\",\"PROVINCE_NAME_EN\": \"Nong Bua Lamphu\" },\n" +
                "  { \"PROVINCE_ID\": 28, \"PROVINCE_CODE\": \"40\", \"PROVINCE_NAME\": \"ขอนแก่น\",\"PROVINCE_NAME_EN\": \"Khon Kaen\" },\n" +
                "  { \"PROVINCE_ID\": 29, \"PROVINCE_CODE\": \"41\", \"PROVINCE_NAME\": \"อุดรธานี\",\"PROVINCE_NAME_EN\": \"Udon Thani\" },\n" +
                "  { \"PROVINCE_ID\": 30, \"PROVINCE_CODE\": \"42\", \"PROVINCE_NAME\": \"เลย\",\"PROVINCE_NAME_EN\": \"Loei \" },\n" +
                "  { \"PROVINCE_ID\": 31, \"PROVINCE_CODE\": \"43\", \"PROVINCE_NAME\": \"หนองคาย\",\"PROVINCE_NAME_EN\": \"Nong Khai\" },\n" +
                "  { \"PROVINCE_ID\": 32, \"PROVINCE_CODE\": \"44\", \"PROVINCE_NAME\": \"มหาสารคาม\",\"PROVINCE_NAME_EN\": \"Maha Sarakham\" },\n" +
                "  { \"PROVINCE_ID\": 33, \"PROVINCE_CODE\": \"45\", \"PROVINCE_NAME\": \"ร้อยเอ็ด\",\"PROVINCE_NAME_EN\": \"Roi Et\" },\n" +
                "  { \"PROVINCE_ID\": 34, \"PROVINCE_CODE\": \"46\", \"PROVINCE_NAME\": \"กาฬสินธุ์\" ,\"PROVINCE_NAME_EN\": \"Kalasin \"},\n" +
                "  { \"PROVINCE_ID\": 35, \"PROVINCE_CODE\": \"47\", \"PROVINCE_NAME\": \"สกลนคร\" ,\"PROVINCE_NAME_EN\": \"Sakon Nakhon\"},\n" +
                "  { \"PROVINCE_ID\": 36, \"PROVINCE_CODE\": \"48\", \"PROVINCE_NAME\": \"นครพนม\",\"PROVINCE_NAME_EN\": \"Nakhon Phanom\" },\n" +
                "  { \"PROVINCE_ID\": 37, \"PROVINCE_CODE\": \"49\", \"PROVINCE_NAME\": \"มุกดาหาร\" ,\"PROVINCE_NAME_EN\": \"Mukdahan \"},\n" +
                "  { \"PROVINCE_ID\": 38, \"PROVINCE_CODE\": \"50\", \"PROVINCE_NAME\": \"เชียงใหม่\",\"PROVINCE_NAME_EN\": \"Chiang Mai\" },\n" +
                "  { \"PROVINCE_ID\": 39, \"PROVINCE_CODE\": \"51\", \"PROVINCE_NAME\": \"ลำพูน\" ,\"PROVINCE_NAME_EN\": \"Lamphun \"},\n" +
                "  { \"PROVINCE_ID\": 40, \"PROVINCE_CODE\": \"52\", \"PROVINCE_NAME\": \"ลำปาง\" ,\"PROVINCE_NAME_EN\": \"Lampang \"},\n" +
                "  { \"PROVINCE_ID\": 41, \"PROVINCE_CODE\": \"53\", \"PROVINCE_NAME\": \"อุตรดิตถ์\" ,\"PROVINCE_NAME_EN\": \"Uttaradit \"},\n" +
                "  { \"PROVINCE_ID\": 42, \"PROVINCE_CODE\": \"54\", \"PROVINCE_NAME\": \"แพร่\" ,\"PROVINCE_NAME_EN\": \"Phrae \"},\n" +
                "  { \"PROVINCE_ID\": 43, \"PROVINCE_CODE\": \"55\", \"PROVINCE_NAME\": \"น่าน\" ,\"PROVINCE_NAME_EN\": \"Nan \"},\n" +
                "  { \"PROVINCE_ID\": 44, \"PROVINCE_CODE\": \"56\", \"PROVINCE_NAME\": \"พะเยา\" ,\"PROVINCE_NAME_EN\": \"Phayao \"},\n" +
                "  { \"PROVINCE_ID\": 45, \"PROVINCE_CODE\": \"57\", \"PROVINCE_NAME\": \"เชียงราย\",\"PROVINCE_NAME_EN\": \"Chiang Rai\" },\n" +
                "  { \"PROVINCE_ID\": 46, \"PROVINCE_CODE\": \"58\", \"PROVINCE_NAME\": \"แม่ฮ่องสอน\",\"PROVINCE_NAME_EN\": \"Mae Hong Son\" },\n" +
                "  { \"PROVINCE_ID\": 47, \"PROVINCE_CODE\": \"60\", \"PROVINCE_NAME\": \"นครสวรรค์\" ,\"PROVINCE_NAME_EN\": \"Nakhon Sawan\"},\n" +
                "  { \"PROVINCE_ID\": 48, \"PROVINCE_CODE\": \"61\", \"PROVINCE_NAME\": \"อุทัยธานี\" ,\"PROVINCE_NAME_EN\": \"Uthai Thani\"},\n" +
                "  { \"PROVINCE_ID\": 49, \"PROVINCE_CODE\": \"62\", \"PROVINCE_NAME\": \"กำแพงเพชร\" ,\"PROVINCE_NAME_EN\": \"Kamphaeng Phet\"},\n" +
                "  { \"PROVINCE_ID\": 50, \"PROVINCE_CODE\": \"63\", \"PROVINCE_NAME\": \"ตาก\" ,\"PROVINCE_NAME_EN\": \"Tak \"},\n" +
                "  { \"PROVINCE_ID\": 51, \"PROVINCE_CODE\": \"64\", \"PROVINCE_NAME\": \"สุโขทัย\" ,\"PROVINCE_NAME_EN\": \"Sukhothai \"},\n" +
                "  { \"PROVINCE_ID\": 52, \"PROVINCE_CODE\": \"65\", \"PROVINCE_NAME\": \"พิษณุโลก\" ,\"PROVINCE_NAME_EN\": \"Phitsanulok \"},\n" +
                "  { \"PROVINCE_ID\": 53, \"PROVINCE_CODE\": \"66\", \"PROVINCE_NAME\": \"พิจิตร\" ,\"PROVINCE_NAME_EN\": \"Phichit \"},\n" +
                "  { \"PROVINCE_ID\": 54, \"PROVINCE_CODE\": \"67\", \"PROVINCE_NAME\": \"เพชรบูรณ์\" ,\"PROVINCE_NAME_EN\": \"Phetchabun \"},\n" +
                "  { \"PROVINCE_ID\": 55, \"PROVINCE_CODE\": \"70\", \"PROVINCE_NAME\": \"ราชบุรี\" ,\"PROVINCE_NAME_EN\": \"Ratchaburi \"},\n" +
                "  { \"PROVINCE_ID\": 56, \"PROVINCE_CODE\": \"71\", \"PROVINCE_NAME\": \"กาญจนบุรี\" ,\"PROVINCE_NAME_EN\": \"Kanchanaburi \"},\n" +
                "  { \"PROVINCE_ID\": 57, \"PROVINCE_CODE\": \"72\", \"PROVINCE_NAME\": \"สุพรรณบุรี\",\"PROVINCE_NAME_EN\": \"Suphan Buri\" },\n" +
                "  { \"PROVINCE_ID\": 58, \"PROVINCE_CODE\": \"73\", \"PROVINCE_NAME\": \"นครปฐม\",\"PROVINCE_NAME_EN\": \"Nakhon Pathom\" },\n" +
                "  { \"PROVINCE_ID\": 59, \"PROVINCE_CODE\": \"74\", \"PROVINCE_NAME\": \"สมุทรสาคร\",\"PROVINCE_NAME_EN\": \"Samut Sakhon\" },\n" +
                "  { \"PROVINCE_ID\": 60, \"PROVINCE_CODE\": \"75\", \"PROVINCE_NAME\": \"สมุทรสงคราม\",\"PROVINCE_NAME_EN\": \"Samut Songkhram\" },\n" +
                "  { \"PROVINCE_ID\": 61, \"PROVINCE_CODE\": \"76\", \"PROVINCE_NAME\": \"เพชรบุรี\" ,\"PROVINCE_NAME_EN\": \"Phetchaburi \"},\n" +
                "  { \"PROVINCE_ID\": 62, \"PROVINCE_CODE\": \"77\", \"PROVINCE_NAME\": \"ประจวบคีรีขันธ์\",\"PROVINCE_NAME_EN\": \"Prachuap Khiri Khan\" },\n" +
                "  { \"PROVINCE_ID\": 63, \"PROVINCE_CODE\": \"80\", \"PROVINCE_NAME\": \"นครศรีธรรมราช\",\"PROVINCE_NAME_EN\": \"Nakhon Si Thammarat\" },\n" +
                "  { \"PROVINCE_ID\": 64, \"PROVINCE_CODE\": \"81\", \"PROVINCE_NAME\": \"กระบี่\",\"PROVINCE_NAME_EN\": \"Krabi \" },\n" +
                "  { \"PROVINCE_ID\": 65, \"PROVINCE_CODE\": \"82\", \"PROVINCE_NAME\": \"พังงา\",\"PROVINCE_NAME_EN\": \"Phang Nga\" },\n" +
                "  { \"PROVINCE_ID\": 66, \"PROVINCE_CODE\": \"83\", \"PROVINCE_NAME\": \"ภูเก็ต\",\"PROVINCE_NAME_EN\": \"Phuket \" },\n" +
                "  { \"PROVINCE_ID\": 67, \"PROVINCE_CODE\": \"84\", \"PROVINCE_NAME\": \"สุราษฎร์ธานี\",\"PROVINCE_NAME_EN\": \"Surat Thani\" },\n" +
                "  { \"PROVINCE_ID\": 68, \"PROVINCE_CODE\": \"85\", \"PROVINCE_NAME\": \"ระนอง\" ,\"PROVINCE_NAME_EN\": \"Ranong \"},\n" +
                "  { \"PROVINCE_ID\": 69, \"PROVINCE_CODE\": \"86\", \"PROVINCE_NAME\": \"ชุมพร\" ,\"PROVINCE_NAME_EN\": \"Chumphon \"},\n" +
                "  { \"PROVINCE_ID\": 70, \"PROVINCE_CODE\": \"90\", \"PROVINCE_NAME\": \"สงขลา\" ,\"PROVINCE_NAME_EN\": \"Songkhla \"},\n" +
                "  { \"PROVINCE_ID\": 71, \"PROVINCE_CODE\": \"91\", \"PROVINCE_NAME\": \"สตูล\" ,\"PROVINCE_NAME_EN\": \"Satun \"},\n" +
                "  { \"PROVINCE_ID\": 72, \"PROVINCE_CODE\": \"92\", \"PROVINCE_NAME\": \"ตรัง\" ,\"PROVINCE_NAME_EN\": \"Trang \"},\n" +
                "  { \"PROVINCE_ID\": 73, \"PROVINCE_CODE\": \"93\", \"PROVINCE_NAME\": \"พัทลุง\" ,\"PROVINCE_NAME_EN\": \"Phatthalung \"},\n" +
                "  { \"PROVINCE_ID\": 74, \"PROVINCE_CODE\": \"94\", \"PROVINCE_NAME\": \"ปัตตานี\" ,\"PROVINCE_NAME_EN\": \"Pattani \"},\n" +
                "  { \"PROVINCE_ID\": 75, \"PROVINCE_CODE\": \"95\", \"PROVINCE_NAME\": \"ยะลา\",\"PROVINCE_NAME_EN\": \"Yala \" },\n" +
                "  { \"PROVINCE_ID\": 76, \"PROVINCE_CODE\": \"96\", \"PROVINCE_NAME\": \"นราธิวาส\" ,\"PROVINCE_NAME_EN\": \"Narathiwat \"},\n" +
                "  { \"PROVINCE_ID\": 77, \"PROVINCE_CODE\": \"97\", \"PROVINCE_NAME\": \"บึงกาฬ\" ,\"PROVINCE_NAME_EN\": \"Bueng Kan\"}\n" +
                "]", collectionType);

        List<String> spinnerList = new ArrayList<>();
        // The stored language string picks the column: exactly "th" shows PROVINCE_NAME, and any
        // other value shows the English name. Either way there is one row per table entry, in
        // table order.
        if (Cookie.RetrievedLanguageString(getApplicationContext()).equals("th")) {
            for (int i = 0; i < infoProvince.size(); i++) {
                spinnerList.add(infoProvince.get(i).getPROVINCE_NAME());
            }
        } else {
            for (int i = 0; i < infoProvince.size(); i++) {
                spinnerList.add(infoProvince.get(i).getPROVINCE_NAME_EN());
            }
        }
        // Separate layouts are used for the closed spinner and for its drop-down rows.
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this, R.layout.adapter_spinner_list, spinnerList);
        spinnerArrayAdapter.setDropDownViewResource(R.layout.spinner_list_style);
        spinnerProvince.setAdapter(spinnerArrayAdapter);

    }


    /**
     * Builds a single-button alert with the given message. Every caller passes a listener that
     * dismisses the alert on the positive button, and there is no negative button.
     */
    private void showDialogOK(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(TaxInvoiceActivity.this)
                .setMessage(message)
                .setPositiveButton(getResources().getText(R.string.ok).toString(), okListener)
                .create()
                .show();
    }


    /**
     * Asks for confirmation. On OK it builds a record from the given values plus the current email
     * text and opens the confirm screen with the same extra key as the submit handler, but it
     * leaves this screen open. Cancel does nothing.
     */
    private void showYesNoDialog(String name, BigInteger citizenID, String address, boolean isOffice, String branch_name, String province, int poststal) {
        new YesNoDialog(getResources().getString(R.string.Tax_Invoice_Confirm),
                getResources().getString(R.string.ok),
                getResources().getString(R.string.cancel), new YesNoDialog.YesNoDialogListener() {
            @Override
            public void onPositive() {
                TaxInvoiceDataInfos taxData = new TaxInvoiceDataInfos(name, address, branch_name, province, citizenID, poststal, isOffice, etEmail.getText().toString());
                Intent intent = new Intent(getApplicationContext(), TaxInvoiceConfirmActivity.class);
                intent.putExtra("TaxInvoiceDataInfos", new Gson().toJson(taxData));
                startActivity(intent);
            }

            @Override
            public void onNegative() {

            }
        }).show(getSupportFragmentManager(), "yesno_dialog");
    }

    /**
     * OK finishes the screen and drops any unsubmitted edits. Cancel keeps the form as it is.
     * Shown under the fixed fragment tag yesno_dialog.
     */
    private void showYesNoDialogDiscard() {
        new YesNoDialog(getResources().getString(R.string.abandon_information),
                getResources().getString(R.string.ok),
                getResources().getString(R.string.cancel), new YesNoDialog.YesNoDialogListener() {
            @Override
            public void onPositive() {
                finish();
            }

            @Override
            public void onNegative() {

            }
        }).show(getSupportFragmentManager(), "yesno_dialog");
    }

    /**
     * Decodes the record from the intent extra TaxInvoiceDataInfo and copies its fields into the
     * form. Literals that the submit handler adds are stripped from the record so the fields show
     * bare names.
     */
    private void initial() {
        dataInfo = new Gson().fromJson(getIntent().getStringExtra("TaxInvoiceDataInfo"), TaxInvoiceDataInfo.class);
        etCitizenID.setText(dataInfo.getId_TaxId());
        etAddress.setText(dataInfo.getAddress());
        etPostalNumber.setText(dataInfo.getZipcode());
        // Matches the stored province against both name columns, so a record saved under either
        // language still selects its row. A null province throws inside the loop; the catch
        // swallows it and the spinner stays on its first row.
        try {
            for (int i = 0; i < infoProvince.size(); i++) {
                if (dataInfo.getProvince().equals(infoProvince.get(i).getPROVINCE_NAME())) {
                    spinnerProvince.setSelection(i);
                    break;
                } else if (dataInfo.getProvince().equals(infoProvince.get(i).getPROVINCE_NAME_EN())) {
                    spinnerProvince.setSelection(i);
                    break;
                }
            }
        } catch (Exception e) {

        }
        // Chooses the visible layout by the record's company flag. For a personal record only
        // etName is filled, and the company fields keep their layout defaults.
        if (dataInfo.isCompany()) {
            layoutCorporation.setVisibility(View.VISIBLE);
            layoutOrdinary.setVisibility(View.GONE);
            // A null or empty branch name means head office: the box is unticked and the branch
            // field is disabled. This happens before the checkbox listener is attached, so the
            // listener does not run for it.
            if (dataInfo.getBranch_name() == null || dataInfo.getBranch_name().equals("")) {
                cbBranch.setChecked(false);
                etOfficeBranchName.setEnabled(false);
                // Strips the head-office suffix that the submit handler appends when no branch is
                // ticked, so the office name field shows the bare name. Both places must use the
                // identical literal or the suffix will pile up on each edit. A new record
                // (AddTaxInvoice's) has no name yet.
                if (dataInfo.getName() != null) {
                    dataInfo.setName(dataInfo.getName().replace("(สำนักงานใหญ่)", ""));
                }
                etOfficeName.setText(dataInfo.getName());
            } else {
                // A non-empty branch name ticks the box. The listener is not attached yet, so the
                // field is enabled explicitly here.
                cbBranch.setChecked(true);
                etOfficeBranchName.setEnabled(true);
                // Removes the branch prefix literal that the submit handler adds, so the field
                // shows the bare branch name and a resubmit adds the prefix only once.
                dataInfo.setBranch_name(dataInfo.getBranch_name().replace("สาขา ", ""));
                etOfficeName.setText(dataInfo.getName());
                etOfficeBranchName.setText(dataInfo.getBranch_name());
            }
        } else {
            layoutCorporation.setVisibility(View.GONE);
            layoutOrdinary.setVisibility(View.VISIBLE);
            etName.setText(dataInfo.getName());
        }
    }

    /**
     * Does not call super, so the back key leaves only through OK in the discard dialog.
     */
    @Override
    public void onBackPressed() {
        showYesNoDialogDiscard();
    }
}
