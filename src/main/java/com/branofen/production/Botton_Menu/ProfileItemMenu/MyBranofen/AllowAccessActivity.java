/*
 * Lets the signed-in member grant another person access to a zone until a chosen date. onCreate
 * decodes the zone record passed as JSON in the launching Intent, shows the zone name and header
 * image, and wires a date picker, a contacts picker, a cancel button and a submit button. The date
 * picker stores zero-padded day, month and year strings. Submit checks those fields and the typed
 * phone number, refuses a date already past, then posts member id, zone id, phone and date through
 * BranofenApi and reports the response code in a dialog. A picked contact's numbers fill
 * dataInfos, which the shared adapter shows in a bottom sheet when there is more than one.
 */
package com.branofen.production.Botton_Menu.ProfileItemMenu.MyBranofen;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.branofen.production.API.BranofenApi;
import com.branofen.production.Adapter.PhoneNumberListAdapter;
import com.branofen.production.DataInfo.ReqAccessabilityInfo;
import com.branofen.production.DataInfo.UserProfile;
import com.branofen.production.Dialog.AlertDialog;
import com.branofen.production.Dialog.DayMonthYearPickerDialog;
import com.branofen.production.R;
import com.branofen.production.Utils.Cookie;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AllowAccessActivity extends AppCompatActivity {

    Button btnSelectDate, btnCancelAllow, btnSubmitAllow;
    EditText etInputPhone;
    ImageView imgContact;
    TextView tvDes, tvZoneName;

    /**
     * Set together by the date picker as zero-padded strings; all three stay null until a date is
     * picked, which the submit check relies on.
     */
    private String startDay, startMonth, startYear;

    PhoneNumberListAdapter adapter;
    /**
     * Shared with the adapter: onActivityResult clears and refills this same list, then notifies
     * the adapter.
     */
    List<String> dataInfos = new ArrayList<>();

    private MaterialDialog waitingDialog;

    // Strong reference so the header image target outlives the download.
    private Target headerTarget;

    LinearLayout bgHeader;

    UserProfile userProfile;
    /**
     * Holds -99 when Cookie returns no stored profile, and submit sends that value unchanged.
     */
    int memberId;
    /**
     * Zone record decoded from the Intent extra; its device name, image URL and zone id are read
     * from here.
     */
    ReqAccessabilityInfo data;
    String zoneName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_allow_access);

        data = getDataFromActivity();

        // get zone name.
        String[] temp = data.getDevice_name().split("\r\n");
        // The device name holds CRLF-separated lines and the zone name is the second one, e.g.
        // "Gate\r\nZone 3" gives "Zone 3".
        zoneName = temp[1];

        // get user profile.
        userProfile = Cookie.RetrievedUserProfile(getApplicationContext());
        memberId = -99;
        if (userProfile != null) {
            memberId = userProfile.getID();
        }

        // find view.
        btnSelectDate = findViewById(R.id.btnSelectDate);
        etInputPhone = findViewById(R.id.etInputPhone);
        imgContact = findViewById(R.id.imgContacts);
        tvDes = findViewById(R.id.tvDes);
        btnCancelAllow = findViewById(R.id.btnCancelAllow);
        btnSubmitAllow = findViewById(R.id.btnSubmitAllow);
        tvZoneName = findViewById(R.id.tvZoneName);
        bgHeader = findViewById(R.id.bgHeader);

        // init adapter.
        adapter = new PhoneNumberListAdapter(getApplicationContext(),dataInfos);

        // init dialog progress
        waitingDialog = new MaterialDialog.Builder(this)
                .content(R.string.text_waiting)
                .progress(true, 0)
                .autoDismiss(false)
                .build();
        // Back and outside taps cannot close the spinner, so every submit path must dismiss it
        // explicitly before showing a message.
        waitingDialog.setCancelable(false);
        waitingDialog.setCanceledOnTouchOutside(false);

        // Joins four string resources into HTML with the name in bold; Html.fromHtml below turns
        // the tags into styled text.
        String htmlDes = getResources().getString(R.string.allow_access_des1) +
                "<b> " + getResources().getString(R.string.allow_access_name) + " </b>" +
                getResources().getString(R.string.allow_access_des2) +
                " " + "<b>" + getResources().getString(R.string.allow_access_des3) + "<b>";

        // set text view
        tvDes.setText(Html.fromHtml(htmlDes));

        // set zone name.
        tvZoneName.setText(zoneName);

        // img to bg header
        Picasso.get().load(data.getImgUrl()).into(headerTarget = new Target() {
            // The download runs asynchronously and these callbacks set the header background once
            // it finishes.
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
        });

        // on click to show date picker dialog.
        btnSelectDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DayMonthYearPickerDialog dialog = new DayMonthYearPickerDialog();
                dialog.setListener(new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        String ds = null;
                        String ms = null;
                        // Day and month are padded to two digits so the same strings work in the
                        // dd/MM/yyyy check and the yyyy-MM-dd value sent on submit; e.g. day 5,
                        // month 3, year 2024 shows "05 / 03 / 2024".
                        if (dayOfMonth < 10) {
                            ds = "0" + dayOfMonth;
                        } else {
                            ds = String.valueOf(dayOfMonth);
                        }
                        if (month < 10) {
                            ms = "0" + month;
                        } else {
                            ms = String.valueOf(month);
                        }
                        btnSelectDate.setText(ds + " / " + ms + " / " + year);
                        startDay = ds;
                        startMonth = ms;
                        startYear = String.valueOf(year);
                    }
                });
                dialog.show(getSupportFragmentManager(), "DayMonthYearPickerDialog");
            }
        });

        // on click image to show contact list from phone.
        imgContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the system contact chooser with request code 1, which onActivityResult
                // matches.
                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                startActivityForResult(intent, 1);
            }
        });

        // on click close Activity.
        btnCancelAllow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the screen without sending anything.
                finish();
            }
        });

        // send data to server.
        btnSubmitAllow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The spinner is shown before validation, so each rejected input below dismisses
                // it before showing its message and returning.
                waitingDialog.show();
                // The picker sets all three parts at once, so this is true only when no date has
                // been picked yet.
                if(startDay==null&&startMonth==null&&startYear==null){
                    // close progress dialog.
                    waitingDialog.dismiss();

                    // alert can not submit include does not select date.
                    showDialogOK(getResources().getString(R.string.Error_Dont_Select_Date), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // showDialogOK adds only a positive button, so the negative case is
                            // never reached by that dialog.
                            switch (which){
                                case DialogInterface.BUTTON_POSITIVE:
                                    dialog.dismiss();
                                    break;
                                case DialogInterface.BUTTON_NEGATIVE:
                                    break;
                            }
                        }
                    });
                    return;
                }

                // check phone number must be 10 number and begin with 0
                if(etInputPhone.length() == 10 && etInputPhone.getText().toString().charAt(0)=='0'){

                    // check the day after the selected date has not already passed.
                    int getNextDay = Integer.parseInt(startDay); getNextDay += 1;
                    // The phone check above needs exactly ten characters with a leading 0, e.g.
                    // 0123456789 passes and 123456789 fails. The expiry is the day after the
                    // picked one; SimpleDateFormat is lenient by default, so a day past the month
                    // end such as 32/01/2024 rolls over to 01/02/2024.
                    String day = null;
                    if(getNextDay < 10){
                        day = "0"+getNextDay;
                    } else {
                        day = String.valueOf(getNextDay);
                    }
                    // E.g. picked 09/03/2024 gives 10/03/2024, parsed as midnight at its start, so
                    // a date picked for today still passes until the day ends.
                    String eDate = day + "/" + (startMonth) + "/" + (startYear);
                    final SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                    Date ExpirationDate = null;
                    try {
                        ExpirationDate = sdf.parse(eDate);
                        Date currDate = new Date();
                        // A picked day that has fully passed is refused with an error and nothing
                        // is sent.
                        if (currDate.after(ExpirationDate)) {
                            // close progress dialog.
                            waitingDialog.dismiss();

                            showDialogOK(getResources().getString(R.string.Member_Error_Time), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which){
                                        case DialogInterface.BUTTON_POSITIVE:
                                            dialog.dismiss();
                                            break;
                                        case DialogInterface.BUTTON_NEGATIVE:
                                            break;
                                    }
                                }
                            });
                            return;
                        }
                    } catch (ParseException e) {
                        // close progress dialog.
                        waitingDialog.dismiss();

                        // On a parse failure the spinner is closed, but execution falls through
                        // and the request below is still sent, without the spinner. That request
                        // carries the picked date in yyyy-MM-dd form.
                        Log.e("Register Member","Catch in check date. ");
                    }

                    // execute send data to server.
                    new BranofenApi().PostAllowFriend(getApplicationContext(),
                            memberId, data.getZone_id(), etInputPhone.getText().toString(),
                            startYear + "-" + startMonth + "-" + startDay, new BranofenApi.PostAllowFriendListener() {
                                @Override
                                public void onPostAllowFriendListener(String results, int responseCode) {
                                    // The spinner is closed first for every response code. 200
                                    // shows success and closes the screen once OK is pressed,
                                    // 0 (no answer from the server) is shown as a network
                                    // failure, and any other code as a server failure.
                                    waitingDialog.dismiss();
                                    // check response code.
                                    if(responseCode == 200){

                                        // Success is the only outcome that closes the screen, once
                                        // OK is pressed.
                                        showDialogOK(getResources().getString(R.string.Send_Server_Success), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                finish();
                                            }
                                        });
                                    } else if(responseCode == 0) {
                                        // The dialog gets the response code with a title and
                                        // message; its listeners do nothing, so the user stays on
                                        // this screen and can submit again.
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

                    // alert phone fail.
                    showDialogOK(getResources().getString(R.string.fail_phone), new DialogInterface.OnClickListener() {
                        // Phone rejected: the spinner is already closed and no request is made.
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which){
                                case DialogInterface.BUTTON_POSITIVE:
                                    dialog.dismiss();
                                    break;
                                case DialogInterface.BUTTON_NEGATIVE:
                                    break;
                            }
                        }
                    });

                    return;
                }
            }
        });


    }

    /**
     * Shows a framework AlertDialog with the message and a single OK button bound to the given
     * listener; that listener decides whether to dismiss or finish.
     */
    private void showDialogOK(String message, DialogInterface.OnClickListener onClickListener) {
        new android.app.AlertDialog.Builder(AllowAccessActivity.this)
                .setMessage(message)
                .setPositiveButton(getResources().getText(R.string.ok).toString(), onClickListener)
                .create()
                .show();
    }

    /**
     * Opens a non-cancelable bottom sheet listing dataInfos through the shared adapter. Picking a
     * number writes it into the phone field and closes the sheet; the cancel button closes it
     * unchanged. runOnUiThread makes the sheet get built on the UI thread.
     */
    private void showDialogPhoneNumber() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final BottomSheetDialog dialog = new BottomSheetDialog(AllowAccessActivity.this, R.style.TransparentDialog);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_select_phone_number);
                dialog.setCancelable(false);

                RecyclerView recycleView = dialog.findViewById(R.id.recycleView);
                recycleView.setLayoutManager(new LinearLayoutManager(dialog.getContext()));
                recycleView.setAdapter(adapter);

                // The listener is set again on each opening, so a pick always dismisses the sheet
                // that is currently shown.
                adapter.onSelectPhoneNumberListener(new PhoneNumberListAdapter.SelectPhoneNumberListener() {
                    @Override
                    public void onSelectPhoneNumberListener(String number) {
                        etInputPhone.setText(number);
                        dialog.dismiss();
                    }
                });

                Button btnCancel = dialog.findViewById(R.id.btnCancel);
                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                dialog.show();
            }
        });
    }

    /**
     * Decodes the ReqAccessAbilityInfo string extra with Gson into a zone record; returns null
     * when the extra is absent.
     */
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
        // Handles only the contact pick launched with request code 1 and a successful result.
        if(requestCode == 1 && resultCode == Activity.RESULT_OK){
            Uri contact = data.getData();
            ContentResolver resolver = getContentResolver();
            Cursor cursor = resolver.query(contact, null, null, null, null);
            if(cursor.getCount() > 0) {
                // Reads the first row of the picked contact to get its id, display name and phone
                // flag.
                if (cursor.moveToNext()) {
                    String id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                    String name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                    Log.i("Names", String.valueOf(name));

                    // HAS_PHONE_NUMBER is read as a string and parsed; only a value above zero
                    // leads to querying the phone rows for this contact id.
                    if (Integer.parseInt(cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER))) > 0) {
                        Cursor phoneCursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + id, null, null);

                        // Cleared first so numbers from an earlier pick do not remain in the list.
                        dataInfos.clear();
                        String getPhoneNumber = "";
                        while (phoneCursor.moveToNext()) {

                            String phoneNumber = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                            // Remembers the last number read, used when the contact has only one.
                            getPhoneNumber = phoneNumber;
                            dataInfos.add(phoneNumber);
                            Log.i("Number", phoneNumber);
                        }
                        adapter.notifyDataSetChanged();

                        // Two or more numbers open the chooser sheet; exactly one goes straight
                        // into the field, and zero rows write the empty string.
                        if (dataInfos.size() > 1) {
                            showDialogPhoneNumber();
                        } else {
                            etInputPhone.setText(getPhoneNumber);
                        }
                        phoneCursor.close();
                    }


                }
            }

            // Closes the contact cursor; the phone cursor is closed inside the branch above.
            cursor.close();

        }
    }





}
