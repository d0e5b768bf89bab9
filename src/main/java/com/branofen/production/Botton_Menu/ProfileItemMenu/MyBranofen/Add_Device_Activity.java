/*
 * Links a scanned device to the signed-in user under a name the user types, through
 * BranofenApi.MapMember. onCreate reads the "barcode_text" and "ParkLotName" extras, fills in the
 * name field and wires the add button. The add button checks that the name is not blank and then
 * calls handleAddMember. handleAddMember shows a blocking progress dialog while the request runs.
 * When the listener reports back, the UI work is moved onto the main thread, the result is shown
 * in a dialog, and its OK button opens Profile2 and closes this screen. On success, EventBus
 * refresh events are also posted, except when no profile is stored.
 */
package com.branofen.production.Botton_Menu.ProfileItemMenu.MyBranofen;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.afollestad.materialdialogs.MaterialDialog;
import com.branofen.production.API.BranofenApi;
import com.branofen.production.Botton_Menu.Profile2;
import com.branofen.production.DataInfo.UserProfile;
import com.branofen.production.EventBus.AccessabilityActionEvent;
import com.branofen.production.EventBus.PrivateDeviceActionEvent;
import com.branofen.production.R;
import com.branofen.production.Utils.Cookie;

import org.greenrobot.eventbus.EventBus;

public class Add_Device_Activity extends AppCompatActivity {
    TextView id;

    ImageView img_device;
    Button back;
    EditText Edit_Name;
    MaterialDialog waitingDialog;

    /**
     * Holds -99 when no stored profile exists; fetchPrivateDevice checks for that value and then
     * posts nothing.
     */
    Integer userId;
    UserProfile userProfile;

    String QRcode;
    String ParkLotName;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_device_content);

        Intent intent=getIntent();

        back=findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Passed to MapMember exactly as received; this screen never splits or checks the code.
        QRcode =intent.getStringExtra("barcode_text");
        ParkLotName =intent.getStringExtra("ParkLotName");
        Button add= findViewById(R.id.add);
        Edit_Name=findViewById(R.id.Edit_Name);

        // The indeterminate progress dialog has autoDismiss off and is made non-cancelable below,
        // so the user cannot close it while the request runs. Only the dismiss calls in
        // handleAddMember's result handlers close it.
        waitingDialog = new MaterialDialog.Builder(this)
                .content(R.string.text_waiting)
                .progress(true, 0)
                .autoDismiss(false)
                .build();
        waitingDialog.setCancelable(false);
        waitingDialog.setCanceledOnTouchOutside(false);

        userProfile = Cookie.RetrievedUserProfile(this);
        if (userProfile == null) {
            userId = -99;
        } else {
            userId = userProfile.getID();
        }

        // Compared against the literal text "null", so callers send that string when there is no
        // name; any other value prefills the field.
        if(!ParkLotName.equals("null")){
            Edit_Name.setText(ParkLotName);
        }
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!Edit_Name.getText().toString().trim().isEmpty()){
                    // The profile is read again at click time instead of using the userId field,
                    // so the ID sent matches what is stored at that moment, or -99 when nothing is
                    // stored.
                    final UserProfile clickProfile = Cookie.RetrievedUserProfile(Add_Device_Activity.this);
                    final Integer userID = clickProfile == null ? -99 : clickProfile.getID();
                    // The untrimmed text is sent; trim is only used for the blank check above, so
                    // " Lot A " goes out with its spaces.
                    final String ParkLotName = Edit_Name.getText().toString();
                    handleAddMember(QRcode, ParkLotName, userID);
                }else{
                    Edit_Name.setError(getResources().getText(R.string.text_null));
                }
            }
        });

        // Exactly "en" selects the submit image; every other language string gets btn_confirm_th.
        // add_device is the same view as add.
        String language =Cookie.RetrievedLanguageString(this);
        Button add_device=findViewById(R.id.add);
        if(language.equals("en")){
            add_device.setBackgroundResource(R.drawable.submit);
        }else {
            add_device.setBackgroundResource(R.drawable.btn_confirm_th);
        }
    }
    /**
     * Both the success and failure paths dismiss the progress dialog before showing the result
     * dialog. runOnUiThread keeps that dialog work on the main thread whichever thread calls the
     * listener.
     */
    private void handleAddMember(String qrCode, String parkLotName, Integer memberID) {
        waitingDialog.show();
        BranofenApi branofenApi = new BranofenApi();
        branofenApi.MapMember(qrCode, parkLotName, memberID, new BranofenApi.ApiResultListener() {
            @Override
            public void onApiResult(Boolean success, Integer responseCode) {
                if (success) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            waitingDialog.dismiss();
                            showDialogOK( getResources().getText(R.string.AddDeviceSuccess).toString(), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (which == DialogInterface.BUTTON_POSITIVE) {
                                        dialog.dismiss();
                                        // Profile2 is started and this activity finished before
                                        // the refresh events are posted, so subscribers receive
                                        // them after navigation has begun.
                                        startActivity(new Intent(getApplication(),Profile2.class));
                                        finish();
                                        fetchPrivateDevice();

                                    }
                                }
                            });
                        }
                    });

                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            waitingDialog.dismiss();
                            showDialogOK( getResources().getText(R.string.AddDeviceFail).toString(), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (which == DialogInterface.BUTTON_POSITIVE) {
                                        dialog.dismiss();
                                        startActivity(new Intent(getApplication(),Profile2.class));
                                        finish();
                                    }
                                }
                            });
                        }
                    });
                }
            }
        });
    }

    /**
     * Identical to showDialogOK except for setCancelable(false). With showDialogOK, pressing back
     * can close the dialog without calling okListener, so no navigation happens.
     */
    private void showDialogOKUpdate(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(getResources().getText(R.string.ok), okListener)
                .setCancelable(false)
                .create()
                .show();
    }

    private void showDialogOK(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(getResources().getText(R.string.ok), okListener)
                .create()
                .show();
    }
    /**
     * Posts two events carrying true on the default EventBus so that subscribers reload device and
     * accessibility data; it is skipped for the -99 "no profile" ID.
     */
    private void  fetchPrivateDevice() {
        if (userId == -99) {
            return;
        }
        EventBus.getDefault().post(new PrivateDeviceActionEvent(true));
        EventBus.getDefault().post(new AccessabilityActionEvent(true));
    }
}
