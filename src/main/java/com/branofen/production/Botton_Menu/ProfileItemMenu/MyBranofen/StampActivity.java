/*
 * Sends a scanned QR ticket to the server as a stamp request for the zone passed in by the
 * launching Intent. onCreate decodes the zone record, shows its name and header image, and makes
 * the scan button start ScanQRcodeActivity with request code 99. onActivityResult takes the
 * barcode_text extra from a successful scan, shows a blocking spinner and passes the text to
 * handleTextFormQR. That method splits the text into pipe-separated fields, builds one
 * StampTicketlessDataInfos from exactly seventeen of them, posts it through BranofenApi and
 * reports the response code. Text with any other field count gets a QR error dialog instead.
 */
package com.branofen.production.Botton_Menu.ProfileItemMenu.MyBranofen;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.branofen.production.API.BranofenApi;
import com.branofen.production.Botton_Menu.ProfileItemMenu.ScanQRcodeActivity;
import com.branofen.production.DataInfo.ReqAccessabilityInfo;
import com.branofen.production.DataInfo.StampTicketlessDataInfos;
import com.branofen.production.DataInfo.UserProfile;
import com.branofen.production.Dialog.AlertDialog;
import com.branofen.production.R;
import com.branofen.production.Utils.Cookie;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.List;

public class StampActivity extends AppCompatActivity {

    TextView tvZoneName;
    LinearLayout bgHeader, btnScanQr;

    ReqAccessabilityInfo data;
    String zoneName;

    UserProfile userProfile;
    /**
     * Holds -99 when Cookie returns no stored profile.
     */
    int memberId;

    /**
     * Holds the single record sent for the latest scan; handleTextFormQR clears it before each
     * add.
     */
    List<StampTicketlessDataInfos> stampTicketlessDataInfosList = new ArrayList<>();

    private MaterialDialog waitingDialog;

    // Strong reference so the header image target outlives the download.
    private Target headerTarget;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stamp);

        data = getDataFromActivity();

        // get zone name.
        String[] temp = data.getDevice_name().split("\r\n");
        // The zone name is the second CRLF-separated line of the device name, e.g. "Gate\r\nZone
        // 3" gives "Zone 3".
        zoneName = temp[1];

        // get user profile.
        userProfile = Cookie.RetrievedUserProfile(getApplicationContext());
        memberId = -99;
        if (userProfile != null) {
            memberId = userProfile.getID();
        }

        // init dialog progress
        waitingDialog = new MaterialDialog.Builder(this)
                .content(R.string.text_waiting)
                .progress(true, 0)
                .autoDismiss(false)
                .build();
        // Back and outside taps cannot close the spinner, so each path in handleTextFormQR
        // dismisses it itself.
        waitingDialog.setCancelable(false);
        waitingDialog.setCanceledOnTouchOutside(false);

        // find view.
        tvZoneName = findViewById(R.id.tvZoneName);
        bgHeader = findViewById(R.id.bgHeader);
        btnScanQr = findViewById(R.id.btnScanQr);

        tvZoneName.setText(zoneName);
        // img to bg header
        headerTarget = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                bgHeader.setBackground(new BitmapDrawable(getResources(), bitmap));
            }

            @Override
            public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                // A failed download falls back to the bundled parking banner drawable.
                bgHeader.setBackground(getDrawable(R.drawable.parking_banner));
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
                Log.d("TAG", "onPrepareLoad: ");
            }
        };
        Picasso.get().load(data.getImgUrl()).into(headerTarget);

        btnScanQr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), ScanQRcodeActivity.class);
                // Request code 99 is what onActivityResult checks for.
                startActivityForResult(i, 99);
            }
        });
    }

    private ReqAccessabilityInfo getDataFromActivity() {
        Intent intent = getIntent();

        String response = intent.getStringExtra("ReqAccessAbilityInfo");
        if(response == null){
            return null;
        } else {
            Gson gson = new Gson();
            ReqAccessabilityInfo reqAccessabilityInfo = gson.fromJson(response, new TypeToken<ReqAccessabilityInfo>(){}.getType());

            return reqAccessabilityInfo;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful scan with a result Intent is handled; a cancelled scan leaves the
        // screen unchanged and shows no spinner.
        if(requestCode  == 99 && resultCode == Activity.RESULT_OK && data != null){
            String qrText = data.getStringExtra("barcode_text");

            waitingDialog.show();
            handleTextFormQR(qrText);

        }

    }

    private void handleTextFormQR(String qrText) {
        // The pipe is wrapped in a character class because split takes a regex, where a bare |
        // means alternation. split also drops trailing empty strings, so text ending in empty
        // fields yields fewer parts and is rejected below.
        String[] result = qrText.split("[|]");

        // Exactly 17 parts are required, e.g. text with 16 pipes and a non-empty last field.
        if(result.length == 17){
            long memberName = 0; long memberID = 0;
            int YYYY = 0;
            String hh_mm = null;
            int numberMember = 0; int x = 0; int tableNo = 0;
            int adultCount = 0, childCount = 0; int dayLimit = 0;

            // Each numeric field is parsed on its own, and one that fails keeps its default of 0
            // instead of rejecting the scan; text fields are taken as they are.
            try {
                memberName = Long.parseLong(result[0]);
            } catch (Exception e){}

            String restaurantID = result[1];

            try {
                memberID = Long.parseLong(result[2]);
            } catch (Exception e) {}

            try {
                YYYY = Integer.parseInt(result[3]);
            } catch (Exception e) {}
            String DDMM = result[4];
            hh_mm = result[5];
            try {
                numberMember = Integer.parseInt(result[6]);
            } catch (Exception e) {}
            String x_EngChar = result[7];
            try {
                tableNo = Integer.parseInt(result[8]);
            } catch (Exception e) {}
            String yyyyMMddHHmm = result[9];
            try {
                x = Integer.parseInt(result[10]);
            } catch (Exception e) {}
            String deviceID = result [11];
            try {
                adultCount = Integer.parseInt(result[12]);
            } catch (Exception e) {}
            try {
                childCount = Integer.parseInt(result[13]);
            } catch (Exception e) {}
            try {
                dayLimit = Integer.parseInt(result[14]);
            } catch (Exception e) {}
            String facilityTypeID = result[15];
            String device_Key = result[16];

            // Cleared and then filled with one record so the request carries only this scan; the
            // constructor takes the numeric fields first, then the strings.
            stampTicketlessDataInfosList.clear();
            stampTicketlessDataInfosList.add(new StampTicketlessDataInfos(memberName, memberID, YYYY, numberMember, tableNo, x, adultCount, childCount, dayLimit,
                    restaurantID, DDMM, hh_mm, x_EngChar, yyyyMMddHHmm, deviceID, facilityTypeID, device_Key));

            new BranofenApi().TicketlessEStampApi(getApplicationContext(), stampTicketlessDataInfosList, new BranofenApi.TicketlessEStampApiListener() {
                @Override
                public void onTicketlessEStampApiListener(String results, int responseCode) {
                    // The spinner is closed first for every response code.
                    waitingDialog.dismiss();
                    // check response code.
                    if(responseCode == 200){

                        showDialogOK(getResources().getString(R.string.Send_Server_Success), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Success closes the screen once OK is pressed.
                                finish();
                                dialog.dismiss();
                            }
                        });
                    } else if(responseCode == 0) {
                        // 0: no answer from the server (BranofenApi's transport failure).
                        AlertDialog dialog = new AlertDialog(getApplicationContext(), responseCode,
                                getResources().getString(R.string.Network_fail),
                                getResources().getString(R.string.Please_check_your_network),
                                new AlertDialog.iDialogEventListener() {
                                    @Override
                                    public void onOK() {

                                    }

                                    @Override
                                    public void onClose() {

                                    }
                                });
                        dialog.show(getSupportFragmentManager(), "alert_dialog");
                    } else {
                        // server fail.
                        AlertDialog dialog = new AlertDialog(getApplicationContext(), responseCode,
                                getResources().getString(R.string.Server_fail),
                                getResources().getString(R.string.TryAgain),
                                new AlertDialog.iDialogEventListener() {
                                    @Override
                                    public void onOK() {

                                    }

                                    @Override
                                    public void onClose() {

                                    }
                                });
                        dialog.show(getSupportFragmentManager(), "alert_dialog");
                    }
                }
            });
        } else {
            // close progress dialog.
            waitingDialog.dismiss();

            // qr not correct
            showDialogOK(getResources().getString(R.string.qr_fail), new DialogInterface.OnClickListener() {
                // Malformed QR: nothing is sent and the screen stays open for another scan.
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            return;
        }
    }

    /**
     * Shows a framework AlertDialog with the message and a single OK button bound to the given
     * listener, which decides whether to dismiss or finish.
     */
    private void showDialogOK(String message, DialogInterface.OnClickListener onClickListener) {
        new android.app.AlertDialog.Builder(StampActivity.this)
                .setMessage(message)
                .setPositiveButton(getResources().getText(R.string.ok).toString(), onClickListener)
                .create()
                .show();
    }



}
