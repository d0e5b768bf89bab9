/*
 * Lets the signed-in user hand one booked ticket to another user identified by phone number.
 * onCreate reads the ticket as JSON from the "info" or "infoMain" intent extra, loads the stored
 * profile (or sends the user to Register), and wires the phone field, the transfer button and the
 * contact picker. Entering exactly 10 characters triggers a receiver lookup whose result is kept
 * in reqUserInfo. The transfer button checks that result before confirming and calling
 * ConfirmTransferTicket. Numbers from a picked contact fill the field directly or through a
 * bottom-sheet list backed by dataInfos.
 */
package com.branofen.production.Botton_Menu;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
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
import com.branofen.production.API.BranofenApi;
import com.branofen.production.Adapter.PhoneNumberListAdapter;
import com.branofen.production.BlurBuilder;
import com.branofen.production.DataInfo.BookingCurrentTicket;
import com.branofen.production.DataInfo.BookingInfo;
import com.branofen.production.DataInfo.ReqUserInfo;
import com.branofen.production.DataInfo.UserProfile;
import com.branofen.production.Dialog.YesNoDialog;
import com.branofen.production.EventBus.TicketActionEvent;
import com.branofen.production.R;
import com.branofen.production.Register.Register;
import com.branofen.production.Utils.Cookie;
import com.branofen.production.Utils.DateTime;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class TicketTransferActivity extends AppCompatActivity {

    /**
     * Indeterminate progress dialog that cannot be cancelled; it is shown just before the transfer
     * request and dismissed first thing in its callback.
     */
    private MaterialDialog waitingDialog;
    TextView tvMyName, tvYourName;
    ImageView img;
    EditText etInputPhone;
    LinearLayout layoutBlur;
    Button btnTransfer;
    /**
     * Ticket parsed from the "info" extra, or null when that extra is absent; showYesNoDialog
     * prefers it over bInfoMain.
     */
    BookingInfo bInfo;
    /**
     * Ticket parsed from the "infoMain" extra, or null when absent; used only when bInfo is null.
     */
    BookingCurrentTicket bInfoMain;
    /**
     * Receiver returned by the last accepted lookup for the current field text; null whenever the
     * text is not 10 characters or the lookup did not return 200, and the transfer button refuses
     * to proceed while it is null.
     */
    ReqUserInfo reqUserInfo;
    UserProfile userProfile;
    /**
     * Request code for the contact picker, matched in onActivityResult.
     */
    private final int PICK_CONTACT = 1;
    ImageView imgContacts;
    PhoneNumberListAdapter adapter;
    /**
     * Shared by reference with the adapter, so onActivityResult refills this list and then
     * notifies the adapter instead of passing a new list.
     */
    List<String> dataInfos = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ticket_transfer);

        layoutBlur = findViewById(R.id.bgBlur);
        // Background is a blurred copy of the banner drawable, applied to the bgBlur layout.
        Bitmap blurBitmap = BlurBuilder.blur(
                TicketTransferActivity.this, BitmapFactory.decodeResource(getResources(), R.drawable.parking_banner));
        Drawable bitmap = new BitmapDrawable(getResources(), blurBitmap);
        layoutBlur.setBackground(bitmap);

        waitingDialog = new MaterialDialog.Builder(TicketTransferActivity.this)
                .content(R.string.text_waiting)
                .progress(true, 0)
                .autoDismiss(false)
                .build();
        waitingDialog.setCancelable(false);
        waitingDialog.setCanceledOnTouchOutside(false);

        // The adapter is created over the still-empty list; numbers arrive later from a picked
        // contact.
        adapter = new PhoneNumberListAdapter(getApplicationContext(), dataInfos);

        img = findViewById(R.id.imageView);
        tvMyName = findViewById(R.id.tvMyName);
        tvYourName = findViewById(R.id.tvYourName);
        etInputPhone = findViewById(R.id.etInputPhone);
        btnTransfer = findViewById(R.id.btnTransfer);
        imgContacts = findViewById(R.id.imgContacts);

        bInfo = new BookingInfo();
        // The placeholder object is replaced by the parsed extra, so bInfo is null when "info" is
        // missing.
        bInfo = getDataFormActivity();

        bInfoMain = new BookingCurrentTicket();
        // Likewise null when "infoMain" is missing.
        bInfoMain = getDataFormMainActivity();

        userProfile = Cookie.RetrievedUserProfile(TicketTransferActivity.this);
        // Without a stored profile the screen cannot identify the sender, so it closes, opens
        // Register, and returns before any listener that reads userProfile is attached.
        if (userProfile == null) {
            finish();
            startActivity(new Intent(TicketTransferActivity.this, Register.class));
            return;
        }
        tvMyName.setText(userProfile.getFName() + " " + userProfile.getLName());

        etInputPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Look up the receiver once a full 10-digit phone number is entered
                if (etInputPhone.length() == 10) {
                    // Captured so the asynchronous callback can tell whether its response still
                    // matches the field.
                    final String userTel = etInputPhone.getText().toString();
                    int userID = userProfile.getID();
                    new BranofenApi().RequserInfo(getApplicationContext(), userID, userTel, new BranofenApi.ReqUserInfoListener() {
                        @Override
                        public void onReqUserResult(ReqUserInfo infoUser, int resopnseCode) {
                            // If the field changed while the request was in flight, this response
                            // belongs to an older number; discarding it keeps reqUserInfo matching
                            // what is shown. For example, typing a number and then editing its
                            // last digit sends two lookups, and the first reply is dropped.
                            if (!userTel.equals(etInputPhone.getText().toString())) {
                                return;
                            }
                            // Only status 200 accepts the receiver; any other code hides the name
                            // and clears the receiver so the button reports nodata.
                            if (resopnseCode == 200) {
                                reqUserInfo = infoUser;
                                tvYourName.setText(reqUserInfo.getUser_name());
                                tvYourName.setVisibility(View.VISIBLE);
                            } else {
                                tvYourName.setVisibility(View.INVISIBLE);
                                if (reqUserInfo != null) {
                                    reqUserInfo = null;
                                }
                            }
                        }
                    });
                } else {
                    // length() counts characters, so 9 or 11 characters both clear the receiver
                    // and hide the name.
                    tvYourName.setVisibility(View.INVISIBLE);
                    if (reqUserInfo != null) {
                        reqUserInfo = null;
                    }
                }
            }
        });

        // Shows the user's saved picture, if any, in the top image view.
        setPickImage();

        btnTransfer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Two checks run before confirming: a receiver must be known, and the typed number
                // must differ from the user's own.
                if (reqUserInfo != null) {
                    // Plain string equality: the transfer is refused only when the field text
                    // matches the stored phone number character for character.
                    if (userProfile.getPhoneNumber().equals(etInputPhone.getText().toString())) {
                        showDialogOK(getResources().getString(R.string.Transfer_Own), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        dialog.dismiss();
                                        break;
                                    case DialogInterface.BUTTON_NEGATIVE:
                                        break;
                                }
                            }
                        });
                    } else {
                        showYesNoDialog();
                    }
                } else {
                    // No receiver resolved yet, because the number is incomplete or the lookup
                    // failed.
                    showDialogOK(getResources().getString(R.string.nodata), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case DialogInterface.BUTTON_POSITIVE:
                                    dialog.dismiss();
                                    break;
                                case DialogInterface.BUTTON_NEGATIVE:
                                    break;
                            }
                        }
                    });
                }
            }
        });

        imgContacts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the system contact picker; the chosen contact URI comes back in
                // onActivityResult under PICK_CONTACT.
                Intent contactPickerIntent = new Intent(
                        Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                // onActivityResult handles the PICK_CONTACT case.
                startActivityForResult(contactPickerIntent, PICK_CONTACT);
            }
        });
    }


    @Override
    protected void onActivityResult(int reqCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        // Only the contact-picker request is handled; other request codes are passed to super and
        // otherwise ignored.
        switch (reqCode) {
            case PICK_CONTACT:
                if (resultCode == RESULT_OK) {
                    Uri contactData = data.getData();
                    Cursor c = getContentResolver().query(contactData, null, null, null, null);
                    // Only the first row of the picked contact is read.
                    if (c.getCount() > 0 && c.moveToNext()) {
                        String contactID = c.getString(c.getColumnIndex(ContactsContract.Contacts._ID));
                        String name = c.getString(c.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                        Log.i("Names", String.valueOf(name));
                        // HAS_PHONE_NUMBER is read as a string and parsed; zero means the contact
                        // has no phone rows, and the field is left unchanged.
                        int hasNumber = Integer.parseInt(c.getString(c.getColumnIndex(
                                ContactsContract.Contacts.HAS_PHONE_NUMBER)));

                        if (hasNumber > 0) {
                            // Fetches every phone row whose CONTACT_ID equals the picked contact's
                            // id.
                            Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactID, null, null);
                            // Previous contact's numbers are cleared so the list shows only this
                            // contact's numbers.
                            dataInfos.clear();
                            String number = "";
                            while (cursor.moveToNext()) {
                                number = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                                dataInfos.add(number);
                                Log.i("Number", number);
                            }
                            adapter.notifyDataSetChanged();
                            // Two or more numbers open the selection sheet; with one, number holds
                            // it; with no rows, number stays empty and the field is cleared.
                            // Setting the text fires the watcher, which looks up the receiver only
                            // when the stored string is exactly 10 characters long, formatting
                            // included.
                            if (dataInfos.size() > 1) {
                                showDialogPhoneNumber();
                            } else {
                                etInputPhone.setText(number);
                            }
                            cursor.close();
                        }
                    }
                    c.close();
                }
                break;
        }
    }

    public void setPickImage() {
        // Reads the "img" entry from the private "member" preferences; the "noImage" default marks
        // that no picture is stored, and the view keeps its layout image.
        SharedPreferences sh = getApplication().getSharedPreferences("member", Context.MODE_PRIVATE);
        String value = sh.getString("img", "noImage");
        if (!value.equals("noImage")) {
            // The stored value is Base64 text of encoded image bytes, decoded into a bitmap.
            final byte[] imageAsBytes = Base64.decode(value, Base64.DEFAULT);
            Bitmap bm = BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.length);
            img.setImageBitmap(bm);
        }
    }

    private void showYesNoDialog() {
        // Snapshot of the receiver so the confirmation and result dialogs use the name that was
        // confirmed, even if the field changes and reqUserInfo is cleared meanwhile.
        final ReqUserInfo receiver = reqUserInfo;
        YesNoDialog yesNoDialog = new YesNoDialog(getResources().getString(R.string.Transfer_Confirm) + receiver.getUser_name(), getResources().getString(R.string.ok), getResources().getString(R.string.cancel), new YesNoDialog.YesNoDialogListener() {
            @Override
            public void onPositive() {
                int userFromNo;
                String userToTel;
                int deviceTypeID;
                int deviceID;
                String enterDateTime;
                // Request fields come from bInfo when present, else from bInfoMain; both convert
                // the entry time from the pattern with a 'T' separator to one with a space.
                if (bInfo != null) {
                    userFromNo = (userProfile.getID());
                    userToTel = (etInputPhone.getText().toString());
                    deviceTypeID = bInfo.getDevice_type();
                    deviceID = bInfo.getDevice_id();
                    enterDateTime = DateTime.ConvertToStringDateTime(bInfo.getEnter_time(), "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss");
                } else if (bInfoMain != null) {
                    userFromNo = (userProfile.getID());
                    userToTel = (etInputPhone.getText().toString());
                    deviceTypeID = bInfoMain.getDevice_type_id();
                    deviceID = bInfoMain.getDevice_id();
                    enterDateTime = DateTime.ConvertToStringDateTime(bInfoMain.getEnterDateTime(), "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss");
                } else {
                    // With neither ticket available nothing is sent and no message is shown.
                    return;
                }

                waitingDialog.show();

                new BranofenApi().ConfirmTransferTicket(getApplicationContext(), userFromNo, userToTel, deviceTypeID, deviceID, enterDateTime, new BranofenApi.ConfirmTransferTicketListener() {
                    @Override
                    public void onConfirmTransferTicketResult(String responseBody, int responseCode) {
                        waitingDialog.dismiss();
                        // Status 200 alone does not mean success: the body must be exactly "Fail"
                        // or "Success", and any other body shows no dialog and is only logged
                        // below.
                        if (responseCode == 200) {
                            if (responseBody.equals("Fail")) {
                                showDialogOK(receiver.getUser_name() + " " + getResources().getString(R.string.Transfer_UnSuccess), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                dialog.dismiss();
                                                break;
                                            case DialogInterface.BUTTON_NEGATIVE:
                                                break;
                                        }
                                    }
                                });
                            } else if (responseBody.equals("Success")) {
                                // Posted before the dialog so subscribers can refresh their ticket
                                // lists while the message is still on screen.
                                EventBus.getDefault().post(new TicketActionEvent(true));
                                showDialogOK(getResources().getString(R.string.Transfer_Success), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                dialog.dismiss();
                                                // Confirming closes this screen and opens
                                                // TicketActivity.
                                                Intent intent = new Intent(getApplicationContext(), TicketActivity.class);
                                                finish();
                                                startActivity(intent);
                                                break;
                                            case DialogInterface.BUTTON_NEGATIVE:
                                                break;
                                        }
                                    }
                                });
                            }
                        } else {
                            // Any non-200 status shows the generic failure message without the
                            // receiver's name.
                            showDialogOK(getResources().getString(R.string.Transfer_UnSuccess), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            dialog.dismiss();
                                            break;
                                        case DialogInterface.BUTTON_NEGATIVE:
                                            break;
                                    }
                                }
                            });
                        }
                        // Every response, successful or not, is logged with its code and body.
                        Log.e("TAG", "response code : " + responseCode + "\nresponse : " + responseBody);
                    }
                });
            }

            @Override
            public void onNegative() {
            }
        });
        // The confirmation dialog is shown through the fragment manager under the "yesno_dialog"
        // tag.
        yesNoDialog.show(getSupportFragmentManager(), "yesno_dialog");
    }

    /**
     * Parses the "info" extra with Gson into a BookingInfo; returns null when the extra is absent.
     */
    private BookingInfo getDataFormActivity() {
        BookingInfo myBookingInfo;
        String infoStr = getIntent().getStringExtra("info");

        if (infoStr == null)
            return null;

        Gson gson = new Gson();
        myBookingInfo = gson.fromJson(infoStr, BookingInfo.class);
        return myBookingInfo;
    }

    /**
     * Same as above for the "infoMain" extra, parsed into a BookingCurrentTicket.
     */
    private BookingCurrentTicket getDataFormMainActivity() {
        BookingCurrentTicket myBookingInfo;
        String infoStr = getIntent().getStringExtra("infoMain");

        if (infoStr == null)
            return null;

        Gson gson = new Gson();
        myBookingInfo = gson.fromJson(infoStr, BookingCurrentTicket.class);
        return myBookingInfo;
    }

    /**
     * Only a positive button is set, so okListener is called with BUTTON_POSITIVE when the user
     * presses OK.
     */
    private void showDialogOK(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(TicketTransferActivity.this)
                .setMessage(message)
                .setPositiveButton(getResources().getText(R.string.ok).toString(), okListener)
                .create()
                .show();
    }

    /**
     * Bottom sheet listing the picked contact's numbers through the shared adapter; it closes only
     * by choosing a number or pressing Cancel, since it is not cancelable.
     */
    private void showDialogPhoneNumber() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final BottomSheetDialog dialog = new BottomSheetDialog(TicketTransferActivity.this, R.style.TransparentDialog);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_select_phone_number);
                dialog.setCancelable(false);

                RecyclerView recyclerView = dialog.findViewById(R.id.recycleView);
                LinearLayoutManager layoutManager = new LinearLayoutManager(dialog.getContext());
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setAdapter(adapter);

                // The selection listener is set again each time the sheet opens, so it always
                // dismisses the current sheet; setting the text also starts the receiver lookup.
                adapter.onSelectPhoneNumberListener(new PhoneNumberListAdapter.SelectPhoneNumberListener() {
                    @Override
                    public void onSelectPhoneNumberListener(String phoneNumber) {
                        etInputPhone.setText(phoneNumber);
                        dialog.dismiss();
                    }
                });

                // Cancel closes the sheet and leaves the phone field as it was.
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
}
