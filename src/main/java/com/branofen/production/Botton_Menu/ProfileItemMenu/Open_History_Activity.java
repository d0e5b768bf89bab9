/*
 * Lists the places the member visits most, loaded from the server's TopFrequenly endpoint, in a
 * ListView. onCreate wires the views, hides the menu, resolves the member id (-99 when no profile
 * is stored) and starts the getHistory task. That task shows a blocking progress dialog and runs
 * an HTTP GET through ReadJSON off the main thread. Back on the main thread it parses the JSON
 * array into string maps held in ArrayListHistory. The adapter holds a reference to that same
 * list, so refilling the list and notifying the adapter refreshes the rows. AdapterList_History
 * renders each map and picks a fallback image from its DeviceTypeID.
 */
package com.branofen.production.Botton_Menu.ProfileItemMenu;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.branofen.production.DataInfo.UserProfile;
import com.branofen.production.R;
import com.branofen.production.Utils.Cookie;
import com.branofen.production.Utils.ReadJSON;
import com.branofen.production.Utils.global;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class Open_History_Activity extends AppCompatActivity{

    LinearLayout btn_home , show , menu;
    TextView title;
    Button back;
    ListView list;
    AdapterList_History adapterList_History;
    String lat = "0" , lnt = "0" ;
    /**
     * Shared with adapterList_History, which keeps this same reference; each successful response
     * clears and refills it.
     */
    ArrayList<HashMap<String,String>> ArrayListHistory = new ArrayList<>();
    Integer userId;
    UserProfile userProfile;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_history);
        getIntent();

        // The adapter is created before any data arrives and is attached to the ListView only
        // after a non-empty parse.
        adapterList_History = new AdapterList_History(this , ArrayListHistory);

        btn_home = findViewById(R.id.btn_home);
        btn_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        show = findViewById(R.id.show);
        title = findViewById(R.id.title);
        title.setText(getResources().getText(R.string.history));
        menu = findViewById(R.id.menu);
        // The shared header's menu is hidden on this screen.
        menu.setVisibility(View.GONE);

        lat = "" + global.lat;
        lnt = "" + global.lnt;

        userProfile = Cookie.RetrievedUserProfile(Open_History_Activity.this);
        if (userProfile == null){
            // -99 is sent as memberId when no user profile is stored.
            userId = -99;
        }
        else {
            userId = userProfile.getID();
        }

        back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        list = findViewById(R.id.listHistory);

        // Runs once per activity creation; nothing on this screen starts a reload.
        new getHistory().execute();
    }

    public class getHistory extends AsyncTask<String, Void, String[]>{

        ProgressDialog progressDialog;
        int idZoom;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The dialog cannot be dismissed by back or outside taps; onPostExecute always closes
            // it.
            progressDialog = new ProgressDialog(Open_History_Activity.this);
            progressDialog.setMessage(getText(R.string.wait));
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();

        }

        @Override
        protected String[] doInBackground(String... strings) {
            // For example, member id 42 produces Base_url followed by TopFrequenly?memberId=42,
            // and a signed-out user produces memberId=-99.
            String s = global.Base_url + "TopFrequenly?memberId=" + userId;
            Log.d("debug" , s);

            ReadJSON readJSON = new ReadJSON();

            // onPostExecute reads element 0 as the status code text and element 1 as the body, so
            // this call must return at least two elements.
            return readJSON.getHttpGetPeePrin(s);
        }

        @Override
        protected void onPostExecute(String[] s) {

            Log.d("debug" , s[0]);
            Log.d("debug" , s[1]);

            // Only a "200" status is parsed; every other status leaves the current list and views
            // as they are.
            if (s[0].equals("200")) {

                // Cleared before parsing. If parsing fails partway, the list is cleared again and
                // the no-data view is shown.
                ArrayListHistory.clear();

                try {

                    // The body must be a top-level JSON array of place objects.
                    JSONArray jsonArray = new JSONArray(s[1]);

                    for (int i=0 ; i<jsonArray.length() ; i++){

                        JSONObject object = jsonArray.getJSONObject(i);

                        HashMap<String,String> data = new HashMap<>();
                        // Map keys match the JSON names except PlaceId, which is stored as
                        // PlaceID. getString throws if any field is missing, and that jumps to the
                        // catch below.
                        data.put("PlaceID", object.getString("PlaceId"));
                        data.put("PlaceName", object.getString("PlaceName"));
                        data.put("PlaceImageURL", object.getString("PlaceImageURL"));
                        data.put("PlaceLatitude", object.getString("PlaceLatitude"));
                        data.put("PlaceLongitude", object.getString("PlaceLongitude"));
                        data.put("PlaceDescription", object.getString("PlaceDescription"));
                        data.put("ParkLotID", object.getString("ParkLotID"));
                        data.put("ParkLotName", object.getString("ParkLotName"));
                        data.put("DeviceID", object.getString("DeviceID"));
                        data.put("DeviceTypeID", object.getString("DeviceTypeID"));
                        ArrayListHistory.add(data);
                    }

                    if (ArrayListHistory.size() != 0) {

                        list.setVisibility(View.VISIBLE);
                        show.setVisibility(View.GONE);
                        // Detaching and reattaching the adapter makes the ListView rebuild its
                        // rows from scratch.
                        list.setAdapter(null);
                        list.setAdapter(adapterList_History);
                        adapterList_History.notifyDataSetChanged();
                    }
                    else {
                        // An empty array shows the "show" layout in place of the list.
                        list.setVisibility(View.GONE);
                        show.setVisibility(View.VISIBLE);
                    }

                } catch (Exception e) {
                    // Any exception in parsing or binding lands here, so a partial parse never
                    // stays on screen.
                    Log.d("debug" , "history parse failed: " + e);
                    ArrayListHistory.clear();
                    adapterList_History.notifyDataSetChanged();
                    list.setVisibility(View.GONE);
                    show.setVisibility(View.VISIBLE);
                }
            }
            else if (s[0].equals("401")){

            }

            // The dialog is dismissed whatever the status was.
            if (progressDialog != null){
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Reads rows straight from the shared list of string maps.
     */
    class AdapterList_History extends BaseAdapter{

        Context context;
        ArrayList<HashMap<String,String>> arrayList;

        public AdapterList_History(Context context , ArrayList<HashMap<String,String>> arrayList){
            this.context = context;
            this.arrayList = arrayList;
        }

        @Override
        public int getCount() {
            return arrayList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position index itself rather than the row's map.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // The cast requires that the context passed in is an Activity; onCreate passes the
                // activity itself.
                LayoutInflater inflater = ((Activity) context).getLayoutInflater();
                convertView = inflater.inflate(R.layout.adapter_history, parent, false);
            }

            LinearLayout layout_myDevice = convertView.findViewById(R.id.layout_myDevice);

            ImageView img = convertView.findViewById(R.id.img);
            TextView lot = convertView.findViewById(R.id.lot);
            TextView place = convertView.findViewById(R.id.place);
            TextView des = convertView.findViewById(R.id.des);
            TextView time = convertView.findViewById(R.id.time);
            LinearLayout layout_svTime = convertView.findViewById(R.id.layout_svTime);

            lot.setText(arrayList.get(position).get("ParkLotName"));
            // The place name is shown after a ": " prefix, next to the lot name.
            place.setText(": " + arrayList.get(position).get("PlaceName"));

            String dataDes = arrayList.get(position).get("PlaceDescription");
            des.setText(arrayList.get(position).get("Description"));

            // org.json returns a JSON null as the text "null", so both that text and an empty
            // string clear the description.
            if (dataDes.isEmpty() ||  dataDes.equals("null")) {
                des.setText("");
            }
            else {
                des.setText(dataDes);
            }

            // INVISIBLE hides the time row but keeps its space in the layout.
            layout_svTime.setVisibility(View.INVISIBLE);
            time.setText("");

            // A DeviceTypeID that is not numeric, including the text "null", falls through to the
            // default image.
            int deviceTypeId;
            try {
                deviceTypeId = Integer.valueOf(arrayList.get(position).get("DeviceTypeID"));
            } catch (NumberFormatException e) {
                deviceTypeId = -1;
            }

            // The fixed suffix is appended to every image URL before loading.
            String pic = (arrayList.get(position).get("PlaceImageURL")) + "Used_LocalPic";

            // The drawable chosen here is shown only if Picasso fails to load the URL. For
            // example, type "6" falls back to smartpass_small, "8" or "9" to blogger_small, "20"
            // to hgs, and anything else, including -1, to parking_nopic.
            switch (deviceTypeId) {
                case 6:
                    Picasso.get().load(pic).error(R.drawable.smartpass_small).into(img);
                    break;
                case 8:
                    Picasso.get().load(pic).error(R.drawable.blogger_small).into(img);
                    break;
                case 9:
                    Picasso.get().load(pic).error(R.drawable.blogger_small).into(img);
                    break;
                case 20:
                    Picasso.get().load(pic).error(R.drawable.hgs).into(img);
                    break;
                default:
                    Picasso.get().load(pic).error(R.drawable.parking_nopic).into(img);
                    break;
            }

            return convertView;
        }
    }
}
