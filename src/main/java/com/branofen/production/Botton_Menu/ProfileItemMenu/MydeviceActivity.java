/*
 * Lists the signed-in user's private devices and lets the user delete one or open it for editing.
 * onCreate loads the saved profile, then CallAPI_ParkLotLocationApi requests places and turns
 * every private park lot into one string map in ArrayMarker, copying its place's fields into that
 * row. AdapterList_Myjudjod draws rows straight from that shared list. A confirmed delete runs
 * Delete_Device, which sends an HTTP DELETE and, on status 200, removes the row and posts EventBus
 * events. Tapping a row copies its fields into global and opens Edit_Device_Activity. Mydevices
 * builds the same kind of rows from a raw JSON GET response.
 */
package com.branofen.production.Botton_Menu.ProfileItemMenu;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.branofen.production.AppConfig.BranofenKey;
import com.branofen.production.API.BranofenApi;
import com.branofen.production.DataInfo.ParkLotLocationApiInfo;
import com.branofen.production.DataInfo.ParkLotsInfo;
import com.branofen.production.DataInfo.UserProfile;
import com.branofen.production.EventBus.AccessabilityActionEvent;
import com.branofen.production.EventBus.PrivateDeviceActionEvent;
import com.branofen.production.R;
import com.branofen.production.Utils.Cookie;
import com.branofen.production.Utils.ReadJSON;
import com.branofen.production.Utils.global;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MydeviceActivity extends AppCompatActivity {
    AdapterList_Myjudjod adapterList_myjudjod;
    /**
     * Coordinate strings set from global.lat and global.lnt in onCreate. Of the code here, only
     * Mydevices reads them, when it builds its URL.
     */
    String lat = "0";
    String lon = "0";
    ListView list;
    TextView title;
    Button back;
    LinearLayout show;
    UserProfile userProfile;
    double latitude = 0;
    double longitude = 0;
    /**
     * Holds the profile ID, or -99 when no profile is saved. CallAPI_ParkLotLocationApi and
     * fetchPrivateDevice return early on -99. Delete_Device sends the value as MemberID and
     * Mydevices sends it as RegisterID.
     */
    Integer userId;
    LinearLayout btn_home,menu;
    /**
     * Shared row list: each map is one private park lot, with its place's fields stored as
     * strings. The adapter holds this same reference, so clearing it or adding to it changes what
     * the list shows once the adapter is reset or notified.
     */
    ArrayList<HashMap<String, String>> ArrayMarker = new ArrayList<>();
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_device);

        getIntent();
        // The adapter is built before any data arrives and gets the field list itself. It is
        // attached to the ListView only after a successful load.
        adapterList_myjudjod = new AdapterList_Myjudjod(this, ArrayMarker);
        btn_home = findViewById(R.id.btn_home);
        btn_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        show = findViewById(R.id.show);
        title = findViewById(R.id.title);
        title.setText(getResources().getText(R.string.MyBranofen));
        menu = findViewById(R.id.menu);
        menu.setVisibility(View.GONE);
        lat =  "" + global.lat;
        lon =  "" + global.lnt;
        back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        list = findViewById(R.id.list);
        // A null profile becomes the -99 sentinel, so later checks compare against a number
        // instead of handling a null userId.
        userProfile = Cookie.RetrievedUserProfile(this);
        if(userProfile == null){
            userId = -99;
        } else {
            userId = userProfile.getID();
        }
        // The search is centred on global.CenterMap, not on the lat and lon strings above, with
        // radius BranofenKey.km_1000000 and private_only true. With userId -99 this call returns
        // at once and the list stays empty.
        CallAPI_ParkLotLocationApi(this,global.CenterMap.latitude,global.CenterMap.longitude,BranofenKey.km_1000000,userId,true);

    }

    /**
     * Asks BranofenApi for places near (lat, lng) and rebuilds ArrayMarker from the answer. The
     * lat parameter shadows the lat field, so inside this method lat is the double argument. The
     * listener acts only when statusCode is 200 and places is not null; any other answer leaves
     * the list and the show view as they were.
     */
    public void CallAPI_ParkLotLocationApi( Context context,double lat,double lng,Integer radius,Integer regid,boolean private_only){
        if(userId==-99)
        {
            return;
        }
        BranofenApi branofenApi = new BranofenApi();
        branofenApi.RequestParkLotLocationApi(context, lat, lng, radius, regid, private_only, new BranofenApi.ParkLotLocationApiListener() {
            @Override
            public void onParkLotLocationApiResult(List<ParkLotLocationApiInfo> places,int statusCode) {
                if (statusCode == 200) {
                    if (places != null) {
                        list.setVisibility(View.VISIBLE);
                        // The list is cleared and the show view hidden before filtering, so a 200
                        // answer with no private lots leaves an empty list on screen.
                        ArrayMarker.clear();
                        show.setVisibility(View.GONE);
                        try {
                            for (ParkLotLocationApiInfo  s : places) {
                                // A place with no park lots adds nothing. A null lot list throws
                                // here instead, and the catch below swallows it.
                                if(s.getParkLots().size()>0) {
                                    for (ParkLotsInfo parks : s.getParkLots()) {

                                        // Only private lots become rows. One place with three
                                        // private lots yields three rows, each repeating that
                                        // place's name, times and image URL.
                                        if (parks.isPrivate()) {
                                            HashMap<String, String> map = new HashMap<>();

                                            // Values are built with "" + value, so a null field is
                                            // stored as the text "null". getView relies on this
                                            // when it checks Description, OpenTime and CloseTime.
                                            map.put("OpenTime", "" + s.getOpenTime());
                                            map.put("CloseTime", "" + s.getCloseTime());
                                            map.put("Description", "" + s.getDescription());
                                            map.put("PlaceName", "" + s.getPlaceName());
                                            map.put("PlaceLatitude", "" + s.getPlaceLatitude());
                                            map.put("PlaceLongitude", "" + s.getPlaceLongitude());
                                            map.put("PlaceID", "" + s.getPlaceID());
                                            map.put("PlaceImageURL", "" + s.getPlaceImageURL());

                                            map.put("ParkLotName", "" + parks.getParkLotName());
                                            map.put("ParkLotLatitude", "" + parks.getParkLotLatitude());
                                            map.put("ParkLotLongitude", "" + parks.getParkLotLongitude());
                                            map.put("DeviceTypeID", "" + parks.getDeviceTypeID());
                                            map.put("DeviceID", "" + parks.getDeviceID());
                                            map.put("Detected", "" + parks.isPrivate());
                                            map.put("AutoOpen", "" + parks.isAutoOpen());
                                            map.put("IsPrivate", "" + parks.isPrivate());
                                            ArrayMarker.add(map);

                                        }
                                    }
                                }



                            }
                            // setAdapter is reached only when the whole loop finishes. If any lot
                            // throws, the rows already added stay in ArrayMarker but this call is
                            // skipped.
                            list.setAdapter(adapterList_myjudjod);

                        } catch (Exception e) {
                        }


                    }
                }
            }
        });
    }

    /**
     * Adapter over the activity's ArrayMarker rows. getItem returns the position itself, not the
     * row map, so code that needs a row reads ArrayMarker by index.
     */
    class AdapterList_Myjudjod extends BaseAdapter{
        Context context;
        ArrayList<HashMap<String, String>> ArrayMarker;

        public AdapterList_Myjudjod(Context context, ArrayList<HashMap<String, String>> ArrayMarker) {
            this.context = context;
            this.ArrayMarker = ArrayMarker;
        }

        @Override
        public int getCount() {
            return ArrayMarker.size();
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            // A recycled row view is reused, and a view is inflated only when none is passed in.
            // Every child view and listener is looked up and set again on each bind, so the
            // listeners capture the current position i.
            View MyView = view;
            if (MyView == null) {
                LayoutInflater inflater = ((Activity)context).getLayoutInflater();
                MyView = inflater.inflate(R.layout.adapter_mydevice, viewGroup, false);
            }
            LinearLayout lay_mydevice = MyView.findViewById(R.id.layout_myDevice);
            ImageView img = MyView.findViewById(R.id.img);
            TextView lot = MyView.findViewById(R.id.lot);
            TextView place = MyView.findViewById(R.id.place);
            TextView des = MyView.findViewById(R.id.des);
            TextView time = MyView.findViewById(R.id.time);
            ImageButton delete_mydevice = MyView.findViewById(R.id.delete_mydevice);

            delete_mydevice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Log.d("debug", "Delete_Device=" + ArrayMarker.get(i).get("ParkLotName"));
                    showDialogConfirmOrCancel(getResources().getText(R.string.ConfirmToDeleteThisDevice).toString(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            switch (whichButton) {
                                case DialogInterface.BUTTON_POSITIVE:
                                    // Delete_Device receives the row position, not the device ID.
                                    // It takes the row at position i when created and reads
                                    // DeviceID and DeviceTypeID from that row when it runs.
                                    Delete_Device delete_device = new Delete_Device(i);
                                    delete_device.execute();
                                    dialog.dismiss();
                                    break;
                                case DialogInterface.BUTTON_NEGATIVE:
                                    //CANCEL
                                    dialog.dismiss();
                                    break;
                            }
                        }
                    });
                }
            });
            lot.setText(ArrayMarker.get(i).get("ParkLotName"));
            String Description = ArrayMarker.get(i).get("Description");
            // Description holds "null" when the server value was null, as built in
            // CallAPI_ParkLotLocationApi. Both that text and an empty string show as a blank
            // description.
            if(Description.isEmpty()||Description.equals("null")) {
                des.setText("");
            }else {
                des.setText(ArrayMarker.get(i).get("Description"));
            }

            String openTime = "", closeTime = "";
            String open = "", close = "";
            // Times are cut to hours and minutes, so "08:30:00" gives "08:30". A "null" time
            // counts as "00:00:00". A value shorter than five characters, or a missing key,
            // throws, and the catch resets both times to "00:00:00".
            try {
                if (ArrayMarker.get(i).get("OpenTime").equals("null")) {
                    openTime = "00:00:00";
                } else {
                    openTime = ArrayMarker.get(i).get("OpenTime");
                }
                if (ArrayMarker.get(i).get("CloseTime").equals("null")) {
                    closeTime = "00:00:00";
                } else {
                    closeTime = ArrayMarker.get(i).get("CloseTime");
                }
                open = openTime.substring(0, 5);
                close = closeTime.substring(0, 5);
            } catch (Exception e) {
                open = "00:00:00".substring(0, 5);
                close = "00:00:00".substring(0, 5);
                openTime = "00:00:00";
                closeTime = "00:00:00";
            }

            // When both times are "00:00:00" the row shows ": -" instead of ": 00:00-00:00". An
            // open time of "08:30" and a close time of "17:00" give ": 08:30-17:00".
            String time1 = ": " + open + "-" + close;
            if (openTime.equals("00:00:00") && closeTime.equals("00:00:00")) {
                time1 = ": -";
            }
            time.setText(time1);
            place.setText(": " + ArrayMarker.get(i).get("PlaceName"));
            int dtid = Integer.valueOf(ArrayMarker.get(i).get("DeviceTypeID"));
            // The image URL gets a fixed suffix appended before loading. If Picasso cannot load
            // it, the error drawable chosen below is shown instead.
            String pic = ArrayMarker.get(i).get("PlaceImageURL") + "Used_LocalPic";
            // The placeholder drawable depends on the device type
            switch (dtid) {
                case 6:
                    Picasso.get().load(pic).error(R.drawable.smartpass_small).into(img);
                    break;
                case 20:
                    Picasso.get().load(pic).error(R.drawable.hgs).into(img);
                    break;
                case 8:
                    Picasso.get().load(pic).error(R.drawable.blogger_small).into(img);
                    break;
                case 9:
                    Picasso.get().load(pic).error(R.drawable.blogger_small).into(img);
                    break;
                default:
                    Picasso.get().load(pic).error(R.drawable.parking_nopic).into(img);
                    break;

            }
            // Tapping a row copies its fields into global, passes the same values as extras and
            // sets global.swift_layout to 2 before opening Edit_Device_Activity. finish() then
            // removes this screen from the back stack.
            lay_mydevice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    global.DeviceID = ArrayMarker.get(i).get("DeviceID");
                    global.DeviceTypeID = ArrayMarker.get(i).get("DeviceTypeID");
                    global.ParkLotName = ArrayMarker.get(i).get("ParkLotName");
                    global.PlaceName = ArrayMarker.get(i).get("ParkLotName");

                    global.PlaceImageURL = ArrayMarker.get(i).get("PlaceImageURL");

                    global.swift_layout = 2;
                    Intent intent = new Intent(getApplication(), Edit_Device_Activity.class);
                    intent.putExtra("DeviceID", global.DeviceID);
                    intent.putExtra("DeviceTypeID", global.DeviceTypeID);
                    intent.putExtra("ParkLotName", global.ParkLotName);
                    intent.putExtra("PlaceName", global.PlaceName);
                    intent.putExtra("PlaceImageURL", global.PlaceImageURL);
                    startActivity(intent);
                    finish();
                }
            });
            return MyView;
        }
    }
    /**
     * Runs the delete request off the UI thread and returns a two-element array: the status code
     * as text at index 0 and the response body at index 1. onPostExecute handles that array on the
     * UI thread.
     */
    public class Delete_Device extends AsyncTask<String, Void,  String[]> {
        int i;
        HashMap<String, String> row;
        public Delete_Device(int i) {
            this.i =i;
            // The row map is captured at construction, so remove(row) later targets this device
            // even if positions shift while the request runs.
            this.row = ArrayMarker.get(i);
        }

        @Override
        protected  String[] doInBackground(String... strings) {
            // With an empty list no request is sent, and the same {"0", "null"} pair as a failed
            // request is returned.
            if (ArrayMarker.size() > 0) {
                // The DELETE goes to the MemberByQR endpoint with the row's DeviceID and
                // DeviceTypeID, and with the user's ID as MemberID.
                String url = global.Base_url + "MemberByQR?" + "DeviceID=" + row.get("DeviceID") + "&DeviceTypeID=" + row.get("DeviceTypeID")+ "&MemberID=" + userId;
                Log.d("debug", "Delete_Device=url_=" + url);
                ReadJSON readJSON = new ReadJSON();
                 String[] jsonString;
                try {
                    jsonString = readJSON.getHttpDelete(url);
                } catch (Exception e) {
                    // Any exception from the request becomes status "0" with body "null", which
                    // onPostExecute treats as a failure.
                    jsonString = new  String[]{"0", "null"};
                }
                return jsonString;
            } else {
                return new  String[]{"0", "null"};

            }
        }

        @Override
        protected void onPostExecute( String[] json) {
            Log.d("debug", "Delete_Device=json[]=" + json[0]);
            // Only the exact text "200" counts as success. Any other code, including "0", goes to
            // the error branch.
            if (json[0].equals("200")) {

                if (ArrayMarker.size() > 0) {
                    // remove(Object) drops the first map equal to row. HashMap equality compares
                    // contents, so of two identical rows only the first is removed.
                    ArrayMarker.remove(row);
                    adapterList_myjudjod.notifyDataSetChanged();
                }
                 // Listeners elsewhere are told about the change. fetchPrivateDevice then posts
                 // PrivateDeviceActionEvent and another AccessabilityActionEvent, unless userId is
                 // -99.
                 EventBus.getDefault().post(new AccessabilityActionEvent(true));
                 fetchPrivateDevice();
            } else {
                try {
                    // The body must be a JSON object with "Message". For the {"0", "null"}
                    // fallback, the constructor throws JSONException and the fail_api text is shown.
                    JSONObject jsonObj = new JSONObject(json[1]);
                    String message = jsonObj.getString("Message");
                    // The server's Message text is shown in a one-button dialog. That button is
                    // the negative one, which this listener dismisses.
                    showDialogOK(message, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            switch (whichButton) {
                                case DialogInterface.BUTTON_NEGATIVE:
                                    dialog.dismiss();
                                    break;
                            }
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                    // With a null listener, the OK button still closes the dialog by the default
                    // AlertDialog behaviour.
                    showDialogOK(getResources().getText(R.string.fail_api).toString(), null);
                }

            }
        }
    }

    /**
     * Shows message with confirm as the positive button and cancel as the negative one. Both
     * buttons share onClickListener, which reads whichButton to tell them apart.
     */
    private void showDialogConfirmOrCancel(String message, DialogInterface.OnClickListener onClickListener) {
        new  AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(getResources().getText(R.string.confirm), onClickListener)
                .setNegativeButton(getResources().getText(R.string.cancel), onClickListener)
                .create()
                .show();
    }
    /**
     * Single-button dialog whose ok button is the negative button, so listeners must check
     * BUTTON_NEGATIVE.
     */
    private void showDialogOK(String message, DialogInterface.OnClickListener onClickListener) {
        new  AlertDialog.Builder(this)
                .setMessage(message)
                .setNegativeButton(getResources().getText(R.string.ok), onClickListener)
                .create()
                .show();
    }

    /**
     * The positive button is labelled cancel and the negative one ok, so for a listener here
     * BUTTON_POSITIVE means cancel.
     */
    private void showDialogOKCancel(String message, DialogInterface.OnClickListener onClickListener) {
        new  AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(getResources().getText(R.string.cancel), onClickListener)
                .setNegativeButton(getResources().getText(R.string.ok), onClickListener)
                .create()
                .show();
    }

    /**
     * Single-button dialog whose submit button is the negative button.
     */
    private void showDialogAlert(String message, DialogInterface.OnClickListener onClickListener) {
        new  AlertDialog.Builder(this)
                .setMessage(message)
                .setNegativeButton(getResources().getText(R.string.submit), onClickListener)
                .create()
                .show();
    }

    /**
     * Posts the refresh events only for a known user; with userId -99 nothing is posted.
     */
    private void fetchPrivateDevice() {
        if(userId==-99)
        {
            return;
        }
        EventBus.getDefault().post(new PrivateDeviceActionEvent(true));
        EventBus.getDefault().post(new AccessabilityActionEvent(true));
    }

    /**
     * Loads the private devices with a raw GET and builds ArrayMarker rows from the JSON directly.
     * A non-cancellable progress dialog covers the screen from onPreExecute until onPostExecute.
     */
    public class Mydevices extends AsyncTask<String, Void,  String[]> {
        int idZoom;
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = new ProgressDialog(MydeviceActivity.this);
            progressDialog.setMessage(getText(R.string.wait));
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        @Override
        protected  String[] doInBackground(String... strings) {
            // The URL uses the lat and lon strings set in onCreate, a fixed radius of 1000000,
            // PrivateOnly true, and the user ID as RegisterID.
            String url = global.Base_url + "ParkLotLocationApi?" + "Latitude=" + lat + "&" + "Longitude=" + lon + "&" + "Radius=" + "1000000" + "&" + "RegisterID=" + userId + "&" + "PrivateOnly=" + "true";
            Log.d("MarkermapApi", url);
            ReadJSON readJSON = new ReadJSON();
             // onPostExecute reads index 0 as the status code and index 1 as the body, so the
             // result needs at least two elements.
             String[] jsonString = readJSON.getHttpGetPeePrin(url);
            return jsonString;
        }

        @Override
        protected void onPostExecute( String[] json) {
            Log.d("MarkermapApi", json[0]);
            Log.d("MarkermapApi", json[1]);
            // The progress dialog is dismissed before any branch runs, so it closes on success and
            // on every error code.
            progressDialog.dismiss();
            if (json[0].equals("200")) {
                list.setVisibility(View.VISIBLE);
                ArrayMarker.clear();
                show.setVisibility(View.GONE);
                try {
                    JSONArray obj = new JSONArray(json[1]);
                    for (int i = 0; i < obj.length(); i++) {
                        JSONObject s = obj.getJSONObject(i);
                        String PlaceName = s.getString("PlaceName");
                        String PlaceLatitude = s.getString("PlaceLatitude");
                        String PlaceLongitude = s.getString("PlaceLongitude");
                        String PlaceID = s.getString("PlaceID");
                        // status puts "1," in front of the image URL. Only this builder stores a
                        // status key; the rows from CallAPI_ParkLotLocationApi have none.
                        String status = "1," + s.getString("PlaceImageURL");
                        Log.d("MarkermapApi", "PlaceName=" + PlaceName);

                        String OpenTime = s.getString("OpenTime");
                        String CloseTime = s.getString("CloseTime");
                        String Description = s.getString("Description");
                        // ParkLots is read as a string and parsed again as a JSON array. A place
                        // whose ParkLots is missing or not an array throws and ends the loop.
                        JSONArray parkLots = new JSONArray(s.getString("ParkLots"));
                        if (parkLots.length() != 0) {
                            for (int k = 0; k < parkLots.length(); k++) {
                                JSONObject parkLot = parkLots.getJSONObject(k);
                                // IsPrivate is compared as the text "true", so both a JSON boolean
                                // true and the string "true" match.
                                if (parkLot.getString("IsPrivate").equals("true")) {
                                    HashMap<String, String> map = new HashMap<>();

                                    map.put("OpenTime", "" + OpenTime);
                                    map.put("CloseTime", "" + CloseTime);
                                    map.put("Description", "" + Description);
                                    map.put("PlaceName", "" + PlaceName);
                                    map.put("PlaceLatitude", "" + PlaceLatitude);
                                    map.put("PlaceLongitude", "" + PlaceLongitude);
                                    map.put("PlaceID", "" + PlaceID);
                                    map.put("status", "" + status);

                                    map.put("ParkLotName", "" + parkLot.getString("ParkLotName"));
                                    map.put("ParkLotLatitude", "" + parkLot.getString("ParkLotLatitude"));
                                    map.put("ParkLotLongitude", "" + parkLot.getString("ParkLotLongitude"));
                                    map.put("DeviceTypeID", "" + parkLot.getString("DeviceTypeID"));
                                    map.put("PlaceImageURL", "" + s.getString("PlaceImageURL"));
                                    map.put("DeviceID", "" + parkLot.getString("DeviceID"));
                                    // Detected is copied from the lot here. This builder stores no
                                    // AutoOpen or IsPrivate keys.
                                    map.put("Detected", "" + parkLot.getString("Detected"));
                                    ArrayMarker.add(map);
                                }
                            }
                            Log.d("MarkermapApi", String.valueOf(ArrayMarker.size()));
                        }
                    }
                    // As in CallAPI_ParkLotLocationApi, any exception in the loop skips setAdapter
                    // and keeps the rows added so far.
                    list.setAdapter(adapterList_myjudjod);
                } catch (Exception e) {
                }
            } else if (json[0].equals("999")) {
                showDialogAlert(getResources().getText(R.string.fail_api).toString(),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                            }
                        });
            } else {
                try {
                    JSONObject jsonObj = new JSONObject(json[1]);
                    String message = jsonObj.getString("Message");
                    showDialogAlert(message, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
    }

}
