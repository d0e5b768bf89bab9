/*
 * Shows one device's settings: an editable name, read-only coordinates and address fields, and a
 * checkbox list of the members linked to the device. onCreate reads the device ids from the
 * launching intent and starts GetBranofenUserMap, which loads the members and the park-lot id and
 * hands the rows to the setAccess adapter, whose checkboxes write into the shared checks list. The
 * save button sends the trimmed name with EditParklotData, which needs the ParkLotID from that
 * earlier load. The delete button queues one DeleteUserMapping per ticked member, and
 * pendingDeletes with anyDeleteOk decide when the batch is done and which screen opens next. Each
 * task reads element 0 of the ReadJSON result as status text and element 1 as the body, with "200"
 * as success and "406" leading to an app update prompt.
 */
package com.branofen.production.Botton_Menu.ProfileItemMenu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.afollestad.materialdialogs.MaterialDialog;
import com.branofen.production.Botton_Menu.Profile2;
import com.branofen.production.Botton_Menu.ProfileItemMenu.MyBranofen.MyBranofenActivity;
import com.branofen.production.DataInfo.UserProfile;
import com.branofen.production.EventBus.AccessabilityActionEvent;
import com.branofen.production.EventBus.PrivateDeviceActionEvent;
import com.branofen.production.R;
import com.branofen.production.Utils.Cookie;
import com.branofen.production.Utils.ExpandableHeightGridView;
import com.branofen.production.Utils.ReadJSON;
import com.branofen.production.Utils.global;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Edit_Device_Activity extends AppCompatActivity {

    ImageView mapchange;
    ProgressBar progressBarHolder;
    /**
     * DeviceID and DeviceTypeID come from the intent and go into every request URL. ParkLotID
     * stays null until GetBranofenUserMap parses a 200 response.
     */
    String DeviceID, DeviceTypeID, ParkLotID, ParkLotName;
    EditText parkLotNameEditText;
    TextView lngss;
    TextView latss;
    /**
     * Holds -99 when no profile is stored. fetchPrivateDevice then posts nothing, and
     * currentUserId becomes "-99".
     */
    Integer userId;
    UserProfile userProfile;
    EditText editaddressEditText;
    EditText editstreetEditText;
    EditText editcityEditText;
    EditText editcountryEditText;
    EditText editzipEditText;
    Button regButton, delete;
    String PlaceName, PlaceImageURL;
    EditText elocation;
    TextView latandlnt;
    TextView tv_UserPermission;
    Button back;
    ExpandableHeightGridView list;
    AlphaAnimation inAnimation;
    AlphaAnimation outAnimation;
    LinearLayout layout_UserPermission;
    LinearLayout layout_confirm;
    /**
     * The signed-in member's id as text, read with Integer.parseInt. It is set in onCreate and
     * never equals the 0 that marks an unticked row.
     */
    String currentUserId = "";
    /**
     * Text of the signed-in member's id when that member's row is ticked. The delete click sets it
     * and the confirm callback reads it.
     */
    String finalUser = "";
    private static final String TAG = "debug";
    /**
     * Recomputed in DeleteUserMapping.onPostExecute from checks before it is read, so its starting
     * value only matters when checks is empty.
     */
    boolean deleteme = true;
    /**
     * Number of DeleteUserMapping tasks created but not yet finished. The constructor raises it
     * and onPostExecute lowers it.
     */
    int pendingDeletes = 0;
    /**
     * Set to true by any removal that returns 200 with a body. Nothing in this class sets it back
     * to false.
     */
    boolean anyDeleteOk = false;
    /**
     * One map per listed member with the keys "MenberID" and "MemberName", filled by
     * GetBranofenUserMap.
     */
    ArrayList<HashMap<String, String>> Array = new ArrayList<HashMap<String, String>>();
    /**
     * One entry per row of Array at the same index: 0 when the row is unticked, otherwise that
     * member's id as an int. The setAccess constructor fills it with zeros and checkbox clicks
     * update it.
     */
    ArrayList<Integer> checks = new ArrayList<Integer>();

    @Override
    protected void onCreate(final android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_device_content);
        final Intent intent = getIntent();
        DeviceID = intent.getStringExtra("DeviceID");
        DeviceTypeID = intent.getStringExtra("DeviceTypeID");
        ParkLotName = intent.getStringExtra("ParkLotName");
        PlaceName = intent.getStringExtra("PlaceName");
        PlaceImageURL = intent.getStringExtra("PlaceImageURL");

        // -99 marks a missing stored profile and is checked again in fetchPrivateDevice.
        userProfile = Cookie.RetrievedUserProfile(this);
        if (userProfile == null) {
            userId = -99;
        } else {
            userId = userProfile.getID();
        }
        currentUserId = String.valueOf(userId);

        mapchange = findViewById(R.id.mapchange);
        progressBarHolder = findViewById(R.id.ProgressBar);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        parkLotNameEditText = findViewById(R.id.ParkLotName);
        parkLotNameEditText.setText(ParkLotName);

        latss = findViewById(R.id.lat);
        lngss = findViewById(R.id.lng);
        editaddressEditText = findViewById(R.id.editaddressEditText);
        editstreetEditText = findViewById(R.id.editstreetEditText);
        editcityEditText = findViewById(R.id.editcityEditText);
        editcountryEditText = findViewById(R.id.editcountryEditText);
        editzipEditText = findViewById(R.id.editzipEditText);

        // The address fields are display-only and are given the "unknown" text below.
        editaddressEditText.setFocusable(false);
        editstreetEditText.setFocusable(false);
        editcityEditText.setFocusable(false);
        editcountryEditText.setFocusable(false);
        editzipEditText.setFocusable(false);

        latandlnt = findViewById(R.id.latandlnt);

        elocation = findViewById(R.id.elocation);
        // The coordinates come from global, not from the intent. The same text goes into both
        // elocation and latandlnt.
        String s = global.ElockerLat+",\n"+global.ElockerLon;
        elocation.setText(s);
        elocation.setFocusable(false);
        editaddressEditText.setText(getResources().getText(R.string.unknown).toString());
        editstreetEditText.setText(getResources().getText(R.string.unknown).toString());
        editcityEditText.setText(getResources().getText(R.string.unknown).toString());
        editcountryEditText.setText(getResources().getText(R.string.unknown).toString());
        editzipEditText.setText(getResources().getText(R.string.unknown).toString());

        list = findViewById(R.id.list);
        list.setExpanded(true);
        list.setFocusable(false);

        tv_UserPermission = findViewById(R.id.tv_UserPermission);
        delete = findViewById(R.id.delete);
        // The check below parses DeviceTypeID with Integer.valueOf, so the intent must carry
        // decimal text; null or any other text throws and stops onCreate.
        layout_UserPermission = findViewById(R.id.layout_UserPermission);

        // These device types have no user permission section
        if (Integer.valueOf(DeviceTypeID) == 6 || Integer.valueOf(DeviceTypeID) == 12 || Integer.valueOf(DeviceTypeID) == 13
        || Integer.valueOf(DeviceTypeID) == 14 || Integer.valueOf(DeviceTypeID) == 15|| Integer.valueOf(DeviceTypeID) == 16
                || Integer.valueOf(DeviceTypeID) == 17) {
            layout_UserPermission.setVisibility(View.GONE);
            tv_UserPermission.setVisibility(View.GONE);
            list.setVisibility(View.GONE);
            delete.setVisibility(View.GONE);
        }

        latandlnt.setText(s);

        // Row taps do nothing; ticking is handled only by each row's checkbox listener in
        // setAccess.
        android.widget.AdapterView.OnItemClickListener listener =
                new android.widget.AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(
                            AdapterView<?> parent, View view, final int position, long id) {
                    }

                };
        list.setOnItemClickListener(listener);
        // The load starts as soon as the views exist, because saving the name needs the ParkLotID
        // it fills in.
        new GetBranofenUserMap().execute();


        back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // This button always goes to MyBranofenActivity, while the system back key follows
                // global.swift_layout.
                android.content.Intent intent = new android.content.Intent(getApplication(), MyBranofenActivity.class);
                startActivity(intent);
                finish();
            }

        });



        regButton = findViewById(R.id.regButton);
        regButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                ParkLotName = parkLotNameEditText.getText().toString();
                // A name of only spaces, such as "   ", trims to empty, so it shows the message
                // and sends nothing.
                if (ParkLotName.trim().isEmpty() == false) {
                    new EditParklotData(ParkLotName).execute();
                } else {
                    showMessageBox(getResources().getText(R.string.DeviceNameEmpty).toString(), getResources().getText(R.string.PlsInputDeviceName).toString(), "OK");
                }
            }
        });

        String ln = Cookie.RetrievedLanguageString(this);

        layout_confirm = findViewById(R.id.layout_confirm);

        // "th" selects the Thai confirm image; any other language code uses the default one.
        if (ln.equals("th")) {
            layout_confirm.setBackgroundResource(R.drawable.btn_confirm_th);
        } else {
            layout_confirm.setBackgroundResource(R.drawable.submit);
        }


        delete.setOnClickListener(new android.widget.Button.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Reset on every click so that an id from an earlier click is not reused.
                finalUser = "";
                boolean isUser = false;

                // isUser is set when any checks entry equals currentUserId as an int. finalUser then
                // holds that value as text.
                for(int i = 0; i < checks.size(); i++){
                    if(Integer.parseInt(currentUserId) == checks.get(i)){
                        String usercheck = ""+String.valueOf(checks.get(i));
                        finalUser=usercheck;
                        isUser = true;
                        break;
                    }
                }

                // Only when the user's own row is ticked is confirmation asked. For example, with
                // own id 42 and checks [42, 0, 9], the dialog opens; with checks [0, 0, 9], member
                // 9 is removed at once.
                if(isUser){
                    Log.d(TAG, "userid1="+finalUser);
                    showDialogConfirmOrCancel(getResources().getText(R.string.ConfirmForDeleteUser).toString(), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        // showDialogConfirmOrCancel puts the cancel text on the
                                        // positive slot and the confirm text on the negative slot,
                                        // which is why these cases are mapped this way.
                                        case DialogInterface.BUTTON_POSITIVE:
                                            // Cancel
                                            dialog.dismiss();
                                            break;

                                        case DialogInterface.BUTTON_NEGATIVE:
                                            // Confirm: remove the current user first, then the other checked users
                                            new DeleteUserMapping(finalUser).execute();
                                            // The loop skips the user's own id, so with checks
                                            // [42, 0, 9] and own id 42 exactly two tasks are
                                            // queued: "42" first, then "9".
                                            for(int k = 0; k < checks.size(); k++){
                                                if(checks.get(k) != 0){
                                                    String usercheck2 = ""+String.valueOf(checks.get(k));
                                                    Log.d(TAG, "userid2="+usercheck2);
                                                    if(Integer.parseInt(currentUserId) != checks.get(k)){
                                                        Log.d(TAG, "userid3="+usercheck2);
                                                        new DeleteUserMapping(usercheck2).execute();
                                                    }
                                                }
                                            }
                                            dialog.dismiss();
                                            break;
                                    }
                                }
                            }
                    );
                }else{
                    // If nothing is ticked, no task is created, and the click has no visible
                    // effect.
                    for(int m = 0; m < checks.size(); m++){
                        if(checks.get(m) != 0){
                            String usercheck3 = ""+String.valueOf(checks.get(m));
                            Log.d(TAG, "userid4="+usercheck3);
                            if(Integer.parseInt(currentUserId) != checks.get(m)){
                                Log.d(TAG, "userid5="+usercheck3);
                                new DeleteUserMapping(usercheck3).execute();
                            }
                        }
                    }
                }
            }
        });
        }

    @Override
    public void onBackPressed() {
        // The destination depends on global.swift_layout: 1 returns to Profile2, anything else to
        // MyBranofenActivity.
        super.onBackPressed();
        // super.onBackPressed runs first, then the destination chosen here is started and this
        // activity finishes.
        if(global.swift_layout == 1){
            Intent intent = new Intent(getApplication(), Profile2.class);
            startActivity(intent);
            finish();
        }else{
            Intent intent = new Intent(getApplication(), MyBranofenActivity.class);
            startActivity(intent);
            finish();
        }
    }

    private void fetchPrivateDevice() {
        // Without a stored profile, neither event is posted.
        if(userId == -99){
            return;
        }

        EventBus.getDefault().post(new PrivateDeviceActionEvent(true));
        EventBus.getDefault().post(new AccessabilityActionEvent(true));
    }


    /**
     * Writes contents[index] into the field. A null array or an index past the end throws inside
     * the try and leaves the field unchanged, because every exception is swallowed.
     */
    void setTextData(String[] contents, EditText editText, int index) {
        try {
            editText.setText(contents[index]);
        } catch (Exception e) {
        }
    }

    /**
     * The single OK button sits in the negative slot and the dialog can't be cancelled, so the
     * listener only ever sees BUTTON_NEGATIVE.
     */
    private void showDialogOKUpdate(String msg, DialogInterface.OnClickListener click) {
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setMessage(msg)
                .setNegativeButton(getResources().getText(R.string.ok), click)
                .setCancelable(false)
                .create();
        alertDialog.show();
    }

    /**
     * Wrapped in runOnUiThread so it can be called from any thread. No callback is attached to the
     * button.
     */
    private void showMessageBox(final String strTitle, final String strDes, final String btn) {
        runOnUiThread(new Runnable() {
            public void run() {
                new MaterialDialog.Builder(Edit_Device_Activity.this)
                        .title(strTitle)
                        .content(strDes)
                        .positiveText(btn)
                        .show();
            }
        });
    }

    /**
     * The cancel label is on the positive button and the confirm label on the negative one, so
     * listeners treat BUTTON_NEGATIVE as confirmation.
     */
    private void showDialogConfirmOrCancel(String msg, DialogInterface.OnClickListener click) {
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setMessage(msg)
                .setPositiveButton(getResources().getText(R.string.cancel), click)
                .setNegativeButton(getResources().getText(R.string.confirm), click)
                .create();
        alertDialog.show();
    }

    /**
     * Same button layout as showDialogConfirmOrCancel, with the OK label in the negative slot.
     */
    private void showDialogOKCancel(String msg, DialogInterface.OnClickListener click) {
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setMessage(msg)
                .setPositiveButton(getResources().getText(R.string.cancel), click)
                .setNegativeButton(getResources().getText(R.string.ok), click)
                .create();
        alertDialog.show();
    }

    /**
     * Same as showDialogOKUpdate: a non-cancellable dialog whose only button reports
     * BUTTON_NEGATIVE.
     */
    private void showDialogOKUpdata(String msg, DialogInterface.OnClickListener click) {
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setMessage(msg)
                .setNegativeButton(getResources().getText(R.string.ok), click)
                .setCancelable(false)
                .create();
        alertDialog.show();
    }


    /**
     * Binds each member map to a row holding a name field and a checkbox. It shares checks with
     * the activity, so ticks made here are what the delete button reads.
     */
    class setAccess extends BaseAdapter {

        Context context;
        ArrayList<HashMap<String, String>> array;

        public setAccess(Context context, ArrayList<HashMap<String, String>>array) {
            this.context = context;
            this.array = array;
            // add(i, 0) on the empty checks list gives exactly one zero per row, so
            // checks.get(position) lines up with array.get(position).
            for(int i=0; i<array.size(); i++){
                checks.add(i, 0);
            }
        }

        @Override
        public int getCount() {
            return array.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the member map.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View row = convertView;
            // Recycled rows keep their old views, so every field and the checkbox state are set
            // again below.
            if (convertView == null) {
                row = ((Activity) context).getLayoutInflater().inflate(R.layout.adapter_list_user_access, parent, false);
            }
            ImageView user = row.findViewById(R.id.user);
            final EditText user1 = row.findViewById(R.id.user1);
            final CheckBox ch_user1 = row.findViewById(R.id.ch_user1);

            // MemberName is never null, because the map stores it as "" plus the JSON value; an
            // empty name shows the no-name text.
            if (array.get(position).get("MemberName").isEmpty()) {
                user1.setText(getResources().getText(R.string.text_noname));
            } else {
                user1.setText(array.get(position).get("MemberName"));
            }

            String rowMemberId = array.get(position).get("MenberID");
            // The user's own row holds the same id that onCreate put in currentUserId.
            if (rowMemberId.equals(String.valueOf(userId))) {
                currentUserId = array.get(position).get("MenberID");
            }
            // Checked rows hold the member id, unchecked rows hold 0
            ch_user1.setChecked(checks.get(position) != 0);
            // A click listener is used rather than a checked-change one, so the setChecked call
            // above doesn't write into checks. It is replaced on each bind to use the current
            // position. For example, ticking row 2 with member id "9" sets checks[2] to 9, and
            // unticking it sets 0.
            ch_user1.setOnClickListener(new android.widget.Button.OnClickListener() {
                @Override
                public void onClick(View arg0) {

                    if (((CheckBox) arg0).isChecked()) {
                        // Integer.valueOf needs MenberID to be decimal text, or the click throws.
                        checks.set(position, Integer.valueOf(array.get(position).get("MenberID")));
                    } else {
                        checks.set(position, 0);
                    }
                }
            });

            return row;
        }

    }




    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is handled here with the same swift_layout choice as onBackPressed.
        // Returning true keeps it from going to super.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            if(global.swift_layout == 1){
                Intent intent = new Intent(getApplication(), Profile2.class);
                startActivity(intent);
                finish();
            }else{
                Intent intent = new Intent(getApplication(), MyBranofenActivity.class);
                startActivity(intent);
                finish();
            }
            return true;
        }
        // Other keys still go to super.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1000 refreshes only elocation, from the global coordinates; latandlnt keeps
        // the text set in onCreate.
        if (requestCode == 1000) {

            final Intent intent = getIntent();

            String loc = global.ElockerLat+",\n"+global.ElockerLon;

            elocation.setText(loc);

        }
    }


    /**
     * Loads the device's park lot and its owners, then fills Array and attaches the setAccess
     * adapter to the list.
     */
    private class GetBranofenUserMap extends AsyncTask<String, Void, String[]> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBarHolder.setVisibility(ProgressBar.VISIBLE);
        }

        @Override
        protected String[] doInBackground(String... urls) {
            String url;
            // Plain GET with the device and type ids in the query string.
            url = global.Base_url + "MobileParkLotApi?deviceId=" + DeviceID + "&TypeID=" + DeviceTypeID;
            String[] toReturn = new ReadJSON().getHttpGet(url);
            return toReturn;
        }

        @Override
        protected void onPostExecute(String[] returnValue) {
            // Array is cleared first so that a second load would not repeat rows.
            Array.clear();
            outAnimation = new AlphaAnimation(1f, 0f);
            outAnimation.setDuration(200);
            progressBarHolder.setVisibility(ProgressBar.GONE);
            if (returnValue[0].equals("200")) {
                try {
                    String response = returnValue[1];
                    JSONArray jsonArray = new JSONArray(response);

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject json = jsonArray.getJSONObject(i);
                        // Each element overwrites ParkLotID, so with several park lots the last
                        // one is the id that EditParklotData sends.
                        ParkLotID = json.getString("ParkLotID");

                        // org.json getString returns the JSON text even when "Owners" is a nested
                        // array, so both a nested array and a string holding an array parse here.
                        String jsonArr = json.getString("Owners");
                        JSONArray jsonArr2 = new JSONArray(jsonArr);
                        for (int j = 0; j < jsonArr2.length(); j++) {
                            JSONObject json2 = jsonArr2.getJSONObject(j);
                            HashMap<String, String> map = new HashMap<String, String>();

                            map.put("MenberID", "" + json2.getString("MenberID"));
                            map.put("MemberName", "" + json2.getString("MemberName"));
                            Array.add(map);
                        }
                    }

                    // The adapter is built only after every owner is added. On a JSONException no
                    // adapter is set and only the stack trace is printed.
                    android.widget.ListAdapter setacc = new setAccess(Edit_Device_Activity.this, Array);

                    list.setAdapter(setacc);
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            } else if(returnValue[0].equals("406")){
                showDialogOKUpdata(getResources().getText(R.string.low_version).toString(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            // No positive button is shown, so this case is never reached.
                            case DialogInterface.BUTTON_POSITIVE:
                                break;
                            case DialogInterface.BUTTON_NEGATIVE:
                                // Open the store page so the user can update the app
                                dialog.dismiss();
                                // Tries the store app first and falls back to the web store page
                                // if no app handles that link. The activity then finishes.
                                String appPackageName = getPackageName();
                                try {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                                } catch (ActivityNotFoundException anfe) {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                                }
                                Edit_Device_Activity.this.finish();
                                break;
                        }
                    }
                });
            }else {
                // Any other status, including an empty one, shows the network failure message.
                showMessageBox(getResources().getText(R.string.ConnectServerFail).toString(), getResources().getText(R.string.Pls_CheckNetwork).toString(), getResources().getText(R.string.ok).toString());
            }
        }
    }


    /**
     * Sends the new name for ParkLotID and, on success, leaves this screen.
     */
    private class EditParklotData extends AsyncTask<String, Void, String[]> {
        String parkLotName = "";

        public EditParklotData(String parkLotName) {
            // The name is trimmed here; the click handler has already checked that the trimmed
            // text is not empty.
            this.parkLotName = parkLotName.trim();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBarHolder.setVisibility(ProgressBar.VISIBLE);
        }

        @Override
        protected String[] doInBackground(String... urls) {
            String url;
            // Without a loaded ParkLotID, no request is sent. The "" status then falls through to
            // the network failure message in onPostExecute.
            if (ParkLotID == null) {
                return new String[]{"", ""};
            }
            // The name is free text (Thai, spaces), so it is encoded for the query string.
            url = global.Base_url + "MobileParkLotApi?ParkLotID=" + ParkLotID + "&ParkLotName=" + Uri.encode(parkLotName);
            // The body is an empty JSON object; the id and the name travel only in the query
            // string.
            JSONObject pData = new JSONObject();
            Log.d("debug", "url=" + url);
            String[] toReturn = new ReadJSON().getHttpPost(url, pData);
            return toReturn;
        }

        @Override
        protected void onPostExecute(String[] returnValue) {
            progressBarHolder.setVisibility(ProgressBar.GONE);
            if (returnValue[0].equals("200")) {
                // After a successful save, the screen named by global.swift_layout opens and this
                // activity finishes.
                if(global.swift_layout == 1){
                    android.content.Intent intent = new android.content.Intent(getApplication(), Profile2.class);
                    startActivity(intent);
                    finish();
                }else{
                    android.content.Intent intent = new android.content.Intent(getApplication(), MyBranofenActivity.class);
                    startActivity(intent);
                    finish();
                }
            } else if(returnValue[0].equals("406")){
                showDialogOKUpdate(getResources().getText(R.string.low_version).toString(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                break;
                            case DialogInterface.BUTTON_NEGATIVE:
                                // Open the store page so the user can update the app
                                dialog.dismiss();
                                String appPackageName = getPackageName();
                                try {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                                } catch (ActivityNotFoundException anfe) {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                                }
                                Edit_Device_Activity.this.finish();
                                break;
                        }
                    }
                });
            }else {
                showMessageBox(getResources().getText(R.string.ConnectServerFail).toString(), getResources().getText(R.string.Pls_CheckNetwork).toString(), getResources().getText(R.string.ok).toString());
            }
        }
    }


    /**
     * Removes one member from this device with an HTTP DELETE. There is no progress bar for these
     * tasks.
     */
    private class DeleteUserMapping extends AsyncTask<String, Void, String[]> {

        String memberID = "";

        public DeleteUserMapping(String memberID) {
            this.memberID = memberID;
            // The constructor runs in the delete click handler on the main thread, and
            // onPostExecute also runs there. So every task in a batch is counted before any of
            // them can lower the count.
            pendingDeletes++;
        }

        @Override
        protected String[] doInBackground(String... urls) {
            String url;
            // The device id, the type id and one member id go in the query string.
            url = global.Base_url + "MemberByQR?DeviceID=" + DeviceID + "&DeviceTypeID=" + DeviceTypeID + "&MemberID=" + this.memberID;
            Log.d("debug", "url=" + url);
            String[] toReturn = new ReadJSON().getHttpDelete(url);
            return toReturn;

        }

        @Override
        protected void onPostExecute(String[] returnValue) {
            Log.d("debug", "StatusCode=" + returnValue[0]);
            Log.d("debug", "Content=" + returnValue[1]);
            pendingDeletes--;
            if (returnValue[0].equals("200") && !returnValue[1].isEmpty()) {
                anyDeleteOk = true;
            }
            // Success needs status 200 and a non-empty body. The screen changes only once every
            // queued removal has finished and at least one succeeded; otherwise it stays as it is,
            // with no message.
            if (pendingDeletes == 0 && anyDeleteOk) {


                // deleteme ends true as soon as an entry equals currentUserId. Each earlier
                // non-matching entry sets it false.
                for (int i = 0; i < checks.size(); i++) {
                    if(Integer.parseInt(currentUserId) == checks.get(i)){
                        deleteme=true;
                        break;
                    }else{
                        deleteme=false;
                    }
                }
                // deleteme is true when the user's own id was ticked. For example, with own id 42,
                // checks [42, 0, 9] matches at index 0, while [0, 0, 9] ends false. In that case
                // the user goes to MyBranofenActivity and fetchPrivateDevice posts its events.
                if(deleteme){
                    EventBus.getDefault().post(new AccessabilityActionEvent(true));
                    Intent intent = new Intent(getApplication(), MyBranofenActivity.class);
                    startActivity(intent);
                    finish();
                    fetchPrivateDevice();
                }else {
                    // Reload this screen with the device data kept in global
                    Log.d("debug", "Go3");
                    // Reopens this screen with the global device values instead of this activity's
                    // fields, so the list is loaded again without the removed members.
                    Intent intent = new Intent(getApplication(), Edit_Device_Activity.class);
                    intent.putExtra("DeviceID", global.DeviceID);
                    intent.putExtra("DeviceTypeID", global.DeviceTypeID);
                    intent.putExtra("ParkLotName", global.ParkLotName);
                    intent.putExtra("PlaceName", global.PlaceName);
                    intent.putExtra("PlaceImageURL", global.PlaceImageURL);
                    startActivity(intent);
                    finish();
                }
            }
        }
    }


}
