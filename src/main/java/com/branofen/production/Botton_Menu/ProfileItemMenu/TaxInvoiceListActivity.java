/*
 * Lists the signed-in user's past transactions and lets them download one's tax invoice image or
 * open a blank tax invoice form. onCreate reads the stored profile, wires the adapter, buttons and
 * dialogs, then calls callApiReqTrans. That call shows the waiting panel, asks BranofenApi.ReqTran
 * for the user's transactions and appends reformatted rows to dataInfos before switching to the
 * list or the empty panel. Tapping a row asks for confirmation, fetches the invoice as Base64
 * through GetTaxIMG and saves the decoded bitmap to the shared image store through insertImage.
 * The three panel methods post their visibility changes to the UI thread so API callbacks can call
 * them.
 */
package com.branofen.production.Botton_Menu.ProfileItemMenu;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.branofen.production.API.BranofenApi;
import com.branofen.production.Adapter.TaxInvoiceListAdapter;
import com.branofen.production.Botton_Menu.ProfileItemMenu.TaxInvoice.TaxInvoiceActivity;
import com.branofen.production.DataInfo.TaxInvoiceDataInfo;
import com.branofen.production.DataInfo.TaxInvoiceListDataInfos;
import com.branofen.production.DataInfo.UserProfile;
import com.branofen.production.Dialog.AlertDialog;
import com.branofen.production.Dialog.YesNoDialog;
import com.branofen.production.R;
import com.branofen.production.Register.Register;
import com.branofen.production.Utils.Cookie;
import com.branofen.production.Utils.DateTime;
import com.branofen.production.Utils.Utils;
import com.google.gson.Gson;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class TaxInvoiceListActivity extends AppCompatActivity {

    /**
     * One of the no-data panel, the waiting panel or the scroll view holding the list is shown at
     * a time; layoutTaxInvoiceFull is the tap target that opens the form.
     */
    LinearLayout layoutNoData,
                layoutTaxInvoiceFull,
                layoutWaiting;
    RecyclerView rvTaxInvoiceList;
    Button btnBack;
    ScrollView scrollView;
    TextView tvRefresh;

    /**
     * Modal spinner for the invoice download; only the GetTaxIMG callback dismisses it.
     */
    private MaterialDialog waitingDialog;

    TaxInvoiceListAdapter adapter;
    /**
     * Handed to the adapter at creation; callApiReqTrans appends to this list and then calls
     * notifyDataSetChanged.
     */
    List<TaxInvoiceListDataInfos> dataInfos = new ArrayList<>();

    UserProfile userProfile;
    /**
     * Stays 0 when no profile is stored.
     */
    int userid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tax_invoice_list);

        userProfile = Cookie.RetrievedUserProfile(this);
        // Without a stored profile the screen finishes and opens Register, but onCreate keeps
        // going, so the views are set up and the transaction request below still runs with userid
        // 0.
        if (userProfile == null){
            finish();
            startActivity(new Intent(this, Register.class));
        }
        else userid = userProfile.getID();

        btnBack = findViewById(R.id.btnBack);
        layoutNoData = findViewById(R.id.layoutNoData);
        tvRefresh = findViewById(R.id.tvRefresh);
        scrollView = findViewById(R.id.scrollView);
        layoutTaxInvoiceFull = findViewById(R.id.layoutTaxInvoiceFull);
        layoutWaiting = findViewById(R.id.layoutShowWaiting);

        // Indeterminate spinner (progress(true, 0)); autoDismiss(false) keeps it open when its
        // buttons are pressed.
        waitingDialog = new MaterialDialog.Builder(this)
                .content(R.string.text_waiting)
                .progress(true,0)
                .autoDismiss(false)
                .build();
        //设置后按BACK键不取消Dialog
        waitingDialog.setCancelable(false);
        //设置点击屏幕Dialog不消失
        waitingDialog.setCanceledOnTouchOutside(false);

        rvTaxInvoiceList = findViewById(R.id.rvTaxInvoiceList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rvTaxInvoiceList.setLayoutManager(layoutManager);

        adapter = new TaxInvoiceListAdapter(this, dataInfos);
        rvTaxInvoiceList.setAdapter(adapter);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        adapter.TaxInvoiceSelectedListener(new TaxInvoiceListAdapter.TaxInvoiceSelectedListener() {
            @Override
            public void onTaxInvoiceSelectedResult(TaxInvoiceListDataInfos dataInfos) {

                // Final copy of the tapped row so the nested dialog and API callbacks can reach
                // it.
                final TaxInvoiceListDataInfos _dataInfos = dataInfos;

                new YesNoDialog(
                        getResources().getString(R.string.TaxInvoice_confirm_download),
                        getResources().getString(R.string.ok),
                        getResources().getString(R.string.cancel),
                        new YesNoDialog.YesNoDialogListener() {
                            @Override
                            public void onPositive() {
                                waitingDialog.show();
                                BranofenApi api = new BranofenApi();
                                // The invoice is fetched by the row's transaction reference, and
                                // waitingDialog stays up until this callback runs.
                                api.GetTaxIMG(TaxInvoiceListActivity.this, _dataInfos.getTransRef(), new BranofenApi.GetTaxImgListener() {
                                    @Override
                                    public void onGetTaxImgResult(String result, int responseCode) {

                                        waitingDialog.dismiss();
                                        if (responseCode ==  200){
                                            // On 200 the body is read as Base64 image data. If the
                                            // bytes don't decode, decodeByteArray gives null,
                                            // insertImage deletes its new row and returns null,
                                            // and the failure dialog below appears.
                                            byte[] imageBytes = Base64.decode(result, Base64.DEFAULT);
                                            final Bitmap decodedImage = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);

                                            // The saved image is titled TRANSACTION plus the
                                            // current time as yyyyMMddHHmmss, and the place name
                                            // becomes its description.
                                            String transactionNo = Utils.GetStringCurrentDateTimeWithFormat("yyyyMMddHHmmss");
                                            ContentResolver contentResolver = getContentResolver();
                                            String ssImg = insertImage(contentResolver, decodedImage, "TRANSACTION" + transactionNo, String.valueOf(_dataInfos.getPlace_Name()));
                                            if (ssImg != null){
                                                // After a successful save, pressing OK also closes
                                                // this list screen.
                                                new AlertDialog(TaxInvoiceListActivity.this, 0, getResources().getString(R.string.TaxInvoice_success_download), getResources().getString(R.string.textEmpty), new AlertDialog.iDialogEventListener() {
                                                    @Override
                                                    public void onOK() {
                                                        finish();
                                                    }

                                                    @Override
                                                    public void onClose() {

                                                    }
                                                }).show(getSupportFragmentManager(), "alert_dialog");
                                            }
                                            else{
                                                new AlertDialog(TaxInvoiceListActivity.this, 0, getResources().getString(R.string.TaxInvoice_fail_download), getResources().getString(R.string.textEmpty), new AlertDialog.iDialogEventListener() {
                                                    @Override
                                                    public void onOK() {
                                                        finish();
                                                    }

                                                    @Override
                                                    public void onClose() {

                                                    }
                                                }).show(getSupportFragmentManager(), "alert_dialog");
                                            }
                                        }
                                        else{
                                            // Any code other than 200 shows the empty-download
                                            // message and leaves the screen open.
                                            new AlertDialog(TaxInvoiceListActivity.this, 0, getResources().getString(R.string.TaxInvoice_empty_download), getResources().getString(R.string.textEmpty), new AlertDialog.iDialogEventListener() {
                                                @Override
                                                public void onOK() {

                                                }

                                                @Override
                                                public void onClose() {

                                                }
                                            }).show(getSupportFragmentManager(), "alert_dialog");
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onNegative() {

                            }
                        }
                ).show(getSupportFragmentManager(), "yesno_dialog");
            }
        });

        layoutTaxInvoiceFull.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Covers the case where no profile was found in onCreate; OK sends the user to
                // Register and closes this screen.
                if (userProfile == null){
                    new AlertDialog(TaxInvoiceListActivity.this, 0, getResources().getString(R.string.You_are_not_registered), getResources().getString(R.string.textEmpty), new AlertDialog.iDialogEventListener() {
                        @Override
                        public void onOK() {
                            startActivity(new Intent(TaxInvoiceListActivity.this, Register.class));
                            finish();
                        }

                        @Override
                        public void onClose() {

                        }
                    }).show(getSupportFragmentManager(), "alert_dialog");
                }
                else{
                    // The form needs a record: a blank ordinary one, as AddTaxInvoice passes.
                    TaxInvoiceDataInfo taxInvoiceDataInfo = new TaxInvoiceDataInfo(userid, false,
                            null, null, null, null, null,
                            null);
                    Intent intent = new Intent(getApplication(), TaxInvoiceActivity.class);
                    // The blank record is sent as Gson JSON under the "TaxInvoiceDataInfo" key.
                    intent.putExtra("TaxInvoiceDataInfo", new Gson().toJson(taxInvoiceDataInfo));
                    startActivity(intent);
                }
            }
        });

        callApiReqTrans();
    }

    /**
     * Shows the no-data panel and turns the refresh text into a link; tapping it hides the panel
     * and calls callApiReqTrans again, which brings up the waiting panel.
     */
    private void EmptyData(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                layoutNoData.setVisibility(View.VISIBLE);
                rvTaxInvoiceList.setVisibility(View.GONE);
                scrollView.setVisibility(View.GONE);
                layoutWaiting.setVisibility(View.GONE);

                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View view) {
                        layoutNoData.setVisibility(View.GONE);
                        callApiReqTrans();
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setUnderlineText(true);
                    }
                };

                SpannableString ss = new SpannableString(getResources().getText(R.string.refresh));
                // The span runs from 0 to the full length of the refresh string, so a tap anywhere
                // on the text triggers the reload.
                ss.setSpan(clickableSpan, 0, getResources().getText(R.string.refresh).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                tvRefresh.setVisibility(View.VISIBLE);
                // A ClickableSpan gets no taps without LinkMovementMethod, and the transparent
                // highlight hides the press colour.
                tvRefresh.setMovementMethod(LinkMovementMethod.getInstance());
                tvRefresh.setHighlightColor(Color.TRANSPARENT);
                tvRefresh.setText(ss);
            }
        });
    }

    private void HaveData(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                layoutNoData.setVisibility(View.GONE);
                rvTaxInvoiceList.setVisibility(View.VISIBLE);
                scrollView.setVisibility(View.VISIBLE);
                layoutWaiting.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Hides the scroll view and with it the list, while rvTaxInvoiceList's own visibility is left
     * as it was; HaveData sets both visible again.
     */
    private void showWaiting(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                layoutNoData.setVisibility(View.GONE);
                scrollView.setVisibility(View.GONE);
                layoutWaiting.setVisibility(View.VISIBLE);
            }
        });
    }

    private void callApiReqTrans(){

        showWaiting();
        BranofenApi api = new BranofenApi();
        api.ReqTran(TaxInvoiceListActivity.this, userid, new BranofenApi.ReqTranListener() {
            @Override
            public void onReqTranResult(List<TaxInvoiceListDataInfos> tranInfo, final int responseCode) {

                // A non-200 code, a null list and an empty list all end in the empty panel.
                if (responseCode == 200){
                    if (tranInfo != null){
                        if (tranInfo.size() > 0){
                            // Rows are appended without clearing dataInfos first, so each
                            // successful call adds to whatever is already listed.
                            for (int i=0; i<tranInfo.size(); i++){
                                String Date_Entrance="", Date_Exit;
                                // Both dates go from "yyyy-MM-dd'T'HH:mm:ss" to "dd/MM/yyyy",
                                // dropping the time. If the entrance conversion throws, both dates
                                // stay empty; if only the exit conversion throws, the entrance
                                // date is kept and the exit date is empty.
                                try{
                                    Date_Entrance = DateTime.ConvertToStringDateTime(tranInfo.get(i).getDate_Entrance(), "yyyy-MM-dd'T'HH:mm:ss", "dd/MM/yyyy");
                                    Date_Exit = DateTime.ConvertToStringDateTime(tranInfo.get(i).getDate_Exit(), "yyyy-MM-dd'T'HH:mm:ss", "dd/MM/yyyy");
                                }
                                catch (Exception e){
                                    Date_Exit = "";
                                }
                                // Each row is rebuilt with the reformatted dates; transaction
                                // reference, place name, image and price are passed through from
                                // the API row.
                                TaxInvoiceListDataInfos _dataInfos = new TaxInvoiceListDataInfos(tranInfo.get(i).getTransRef(), tranInfo.get(i).getPlace_Name(), Date_Entrance, Date_Exit, tranInfo.get(i).getPlace_IMG(), tranInfo.get(i).getPrice());
                                dataInfos.add(_dataInfos);
                            }
                            adapter.notifyDataSetChanged();
                            HaveData();
                        }
                        else{
                            EmptyData();
                        }
                    }
                    else{
                        EmptyData();
                    }
                }
                else
                {
                    EmptyData();
                }
            }
        });
    }

    /**
     * Adds a JPEG entry to the shared external images collection and returns its content URI as a
     * string, or null when nothing was saved; the caller treats null as a failed download.
     */
    public static final String insertImage(ContentResolver cr
            , Bitmap source
            , String title
            , String description
    ) {

        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, title);
        values.put(MediaStore.Images.Media.DISPLAY_NAME, title);
        values.put(MediaStore.Images.Media.DESCRIPTION, description);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // Add the date meta data
        values.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
        // DATE_ADDED above is in seconds and DATE_TAKEN in milliseconds, so 5000 ms becomes 5 for
        // the first and stays 5000 for the second.
        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());

        Uri url = null;
        String stringUrl = null;    /* value to be returned */

        try {
            // The row is created first and the image bytes are then written into it through the
            // returned URI.
            url = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

            if (source != null) {
                OutputStream imageOut = cr.openOutputStream(url);
                try {
                    // JPEG quality 50 out of 100; the finally block closes the stream even if
                    // compress throws.
                    source.compress(Bitmap.CompressFormat.JPEG, 50, imageOut);
                } finally {
                    imageOut.close();
                }

                // The row id parsed from the URI is what the thumbnail lookup needs; the thumbnail
                // bitmap it returns is not kept.
                long id = ContentUris.parseId(url);
                // Wait until MINI_KIND thumbnail is generated.
                MediaStore.Images.Thumbnails.getThumbnail(cr, id, MediaStore.Images.Thumbnails.MINI_KIND, null);
            } else {
                // A null bitmap leaves no empty row behind: the inserted row is deleted and null
                // is returned.
                cr.delete(url, null, null);
                url = null;
            }
        } catch (Exception e) {
            // Any failure after the insert deletes the partial row. If insert itself returned
            // null, the write fails, nothing is deleted and null is returned.
            if (url != null) {
                cr.delete(url, null, null);
                url = null;
            }
        }

        if (url != null) {
            stringUrl = url.toString();
        }

        return stringUrl;
    }
}
