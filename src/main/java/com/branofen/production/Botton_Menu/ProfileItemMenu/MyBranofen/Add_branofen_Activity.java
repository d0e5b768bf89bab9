/*
 * Registers a device whose QR code has the form "typeId,deviceId" under a user-entered name by
 * posting JSON to the MemberByQR endpoint. onCreate reads the "barcode_text" and "name" extras,
 * shows the device ID and a type-specific image through Image_type, and locks the name field when
 * a name is supplied. The add button requires a non-blank name and a comma in the code, then runs
 * PostAdd_Device. PostAdd_Device builds and sends the request in the background and handles the
 * reply on the main thread. A "200" status closes the screen and posts EventBus refresh events;
 * any other status shows the returned message in a dialog.
 */
package com.branofen.production.Botton_Menu.ProfileItemMenu.MyBranofen;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.branofen.production.DataInfo.UserProfile;
import com.branofen.production.EventBus.AccessabilityActionEvent;
import com.branofen.production.EventBus.PrivateDeviceActionEvent;
import com.branofen.production.R;
import com.branofen.production.Utils.Cookie;
import com.branofen.production.Utils.ReadJSON;
import com.branofen.production.Utils.global;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class Add_branofen_Activity extends AppCompatActivity {
    private static final String TAG = "debug" ;
    TextView id,latss,lngss;

    TextView title;
    ImageView img_device,mapchange;
    Button cancle;
    EditText Edit_Name;
    Button regButton;
    String QRcode,name;

    boolean  deleteme=true;

    Integer userId;
    UserProfile userProfile;

    String positonUser;

    ArrayList<HashMap<String, String>> Array = new ArrayList<>();
    ArrayList<Integer> checks = new ArrayList<>();

    // QR code format is "typeId,deviceId"
    void Image_type(String QRcode){
        String type =null;
        if(QRcode.contains(",")){

            String qr =QRcode;
            String[] values = qr.split(",");

            // Parsing and re-formatting the number drops leading zeros, which makes the string
            // comparisons below match "07" as "7". Non-numeric text throws NumberFormatException
            // here.
            Long typeid=Long.valueOf( values[0]);
            id.setText(getResources().getText(R.string.device_id)+": "+values[1]);
            type =typeid+"";
            Log.d(TAG,"ID=" + type);
        }

        if(type.equals("7")){
            img_device.setImageDrawable(getResources().getDrawable(R.drawable.blogeron));
        }else if(type.equals("8")){
            img_device.setImageDrawable(getResources().getDrawable(R.drawable.blogeron));
        }else if(type.equals("9")){
            img_device.setImageDrawable(getResources().getDrawable(R.drawable.blogeron));
        }else if(type.equals("10")){
            img_device.setImageDrawable(getResources().getDrawable(R.drawable.blogeron));
        }else if(type.equals("20")){
            img_device.setImageDrawable(getResources().getDrawable(R.drawable.hgs));
        }else if(type.equals("25")){
            img_device.setImageDrawable(getResources().getDrawable(R.drawable.smartpass_small));
        }else{
            img_device.setImageDrawable(getResources().getDrawable(R.drawable.noimage));
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_device_content);

        Intent intent=getIntent();
        cancle=findViewById(R.id.cancle);
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
       id=findViewById(R.id.id);
        img_device=findViewById(R.id.img_device);
        QRcode=intent.getStringExtra("barcode_text");
        name=intent.getStringExtra("name");

        // Anything Image_type throws is only logged, so the ID text and image keep their layout
        // defaults and the screen still opens.
        try{
            Image_type(QRcode);
        }catch (Exception e){
            Log.d(TAG,"e=" + e.getMessage());
        }
        userProfile = Cookie.RetrievedUserProfile(this);
        if (userProfile == null) {
            userId = -99;
        } else {
            userId = userProfile.getID();
        }
        Button add= findViewById(R.id.add);
        Edit_Name=findViewById(R.id.Edit_Name);

        // When a real name arrives, the field is made non-focusable, so that fixed name is what
        // gets sent.
        if(!name.equals("null")){
            Edit_Name.setFocusable(false);
            Edit_Name.setText(name);
        }
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!Edit_Name.getText().toString().trim().isEmpty() ){
                    // This comma check matches the split done in doInBackground; without a comma
                    // the user sees the qr_fail toast and no request is made.
                    if(!QRcode.contains(",")){
                        Toast.makeText(getApplication(),getResources().getText(R.string.qr_fail),Toast.LENGTH_LONG).show();
                    }else{
                        new PostAdd_Device(Add_branofen_Activity.this).execute();
                    }
                }else{
                    Edit_Name.setError(getResources().getText(R.string.text_null));
                }

            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Only request code 1000 is handled. lat and lng are read from getIntent(), the intent that
     * started this screen, not from data.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1000)
        {
            mapchange.setVisibility(View.VISIBLE);
            Intent intent=getIntent();
            String lat=intent.getStringExtra("lat");
            String lng=intent.getStringExtra("lng");
            latss.setText(lat);
            lngss.setText(lng);
        }
    }

    /**
     * The OK button is placed on the negative slot, which is why the listener in onPostExecute
     * tests for BUTTON_NEGATIVE.
     */
    private void showDialogOK(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setNegativeButton(getResources().getText(R.string.ok), okListener)
                .create()
                .show();
    }
    private void  fetchPrivateDevice() {
        if (userId == -99) {
            return;
        }
        EventBus.getDefault().post(new PrivateDeviceActionEvent(true));
        EventBus.getDefault().post(new AccessabilityActionEvent(true));
    }

    /**
     * An inner, non-static task that reads QRcode, Edit_Name and userId straight from the
     * enclosing activity while it runs.
     */
    public class PostAdd_Device extends AsyncTask<String, Void, String[]> {
        Context context;

        public PostAdd_Device(Context _context) {
            super();
            this.context=_context;
        }
        @Override
        protected String[] doInBackground(String... params) {
            String Get_URL=global.Base_url+ "MemberByQR";
            ReadJSON json= new ReadJSON();
            JSONObject results = new JSONObject();
            JSONObject member = new JSONObject();
            try {
                // execute() is called without arguments, and params is ignored; all input comes
                // from the activity's fields.
                String qr =QRcode;
                String[] values = qr.split(",");

                // For "7,123", DeviceID is "123" and DeviceTypeID is "7", both sent as strings.
                // MenberID is sent as the number userId, which is -99 when no profile was stored
                // at onCreate.
                Long typeid=Long.parseLong( values[0]);
                Long deviceid=Long.parseLong( values[1]);
                member.put("DeviceID",deviceid+"");
                member.put("DeviceTypeID",typeid+"");
                member.put("ParkLotName",Edit_Name.getText().toString());
                member.put("MenberID",userId);
                Log.d("debug", String.valueOf(member));
                // The returned array is read by onPostExecute as a status code followed by a
                // message.
                return json.PostTransaction(Get_URL,member);
            }catch (Exception e){
                return new String[]{"999","null"};
            }
        }

        @Override
        protected void onPostExecute(String[] Result) {
            Log.d("debug", Result[0]);
            Log.d("debug", Result[1]);
            // Success means exactly the string "200"; every other code goes to the dialog branch.
            if(Result[0].equals("200")){
                finish();
                // The toast uses the application context, so it stays visible after finish()
                // closes this activity.
                Toast.makeText(getApplication(),getResources().getText(R.string.add_device) +""+ getResources().getText(R.string.add_device),Toast.LENGTH_LONG).show();
                fetchPrivateDevice();
            }else{
                // Showing a dialog can throw once the activity window is gone, for example after
                // the user has left the screen; such errors are only printed.
                try {
                    showDialogOK(Result[1], new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == DialogInterface.BUTTON_NEGATIVE) {
                                dialog.dismiss();
                            }
                        }
                    });
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }
}
