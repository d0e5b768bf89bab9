/*
 * Shows a signed-in member two lists of places in one ListView: followed places (page 0) and most
 * frequently used parking (page 1), switched by the two top tabs. onCreate wires the bottom menu,
 * badges and locale, then either shows a login link for a guest or starts getFollow for a member.
 * getFollow and getHistory fetch JSON from endpoints under global.Base_url and refill ArrayFollow
 * or ArrayFrequenly, which AdapterFollow and AdapterFrequenly hold by reference, so each load ends
 * with notifyDataSetChanged. The page field is shared state read by the tab listeners, the link
 * spans and both adapters' getView. Tapping a row posts the place coordinates as a MessageEvent
 * over EventBus and closes the screen, while the follow tab's delete icon asks for confirmation
 * and then runs FavotiteApiDelete to remove the favourite on the server and locally.
 */
package com.branofen.production.Botton_Menu;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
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

import com.afollestad.materialdialogs.MaterialDialog;
import com.branofen.production.DataInfo.UserProfile;
import com.branofen.production.EventBus.BadgeNotificationEvent;
import com.branofen.production.EventBus.TicketActionEvent;
import com.branofen.production.R;
import com.branofen.production.Register.Register;
import com.branofen.production.Utils.Cookie;
import com.branofen.production.Utils.MessageEvent;
import com.branofen.production.Utils.ReadJSON;
import com.branofen.production.Utils.Utils;
import com.branofen.production.Utils.global;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;

import ru.nikartm.support.ImageBadgeView;

public class Follow extends AppCompatActivity {

    Intent intent;
    /**
     * refe holds the tappable underlined link inside the show panel, login for a guest and refresh
     * for a member; titlenoti is only looked up and filled for a guest.
     */
    TextView refe,titlenoti;
    ListView list;
    /**
     * One adapter per tab, both wrapping the outer row lists; only one is attached to the list
     * view at a time, the one for whichever tab last loaded rows.
     */
    AdapterFollow adapterFollow;
    AdapterFrequenly adapterFrequenly;
    LinearLayout followTop,historyTop;
    /**
     * Badge icons on the bottom menu; their counts come from Cookie at startup and are refreshed
     * by the two onEvent handlers.
     */
    ImageBadgeView imageBadgeView,imageBadgeParking;
    /**
     * Panel shown in place of the list when there is nothing to list: a guest, an empty result, a
     * parse error or a failed request.
     */
    LinearLayout show;
    ImageView img;

    /**
     * A fixed key/value pair written into every saved-state bundle in onSaveInstanceState.
     */
    private static final String WORKAROUND_FOR_BUG_19917_KEY = "WORKAROUND_FOR_BUG_19917_KEY";
    private static final String WORKAROUND_FOR_BUG_19917_VALUE = "WORKAROUND_FOR_BUG_19917_VALUE";

    LinearLayout menuTicket;

    //... list ...//
    ArrayList<HashMap<String,String>> ArrayFollow = new ArrayList<HashMap<String,String>>();
    /**
     * Row stores for the two tabs. Each adapter keeps a reference to the same list object, so
     * clearing or refilling these lists and then calling notifyDataSetChanged changes what the
     * list view shows; each map holds string values keyed by the names getView reads, such as
     * PlaceName, PlaceLatitude and PlaceDescription.
     */
    ArrayList<HashMap<String,String>> ArrayFrequenly = new ArrayList<HashMap<String,String>>();

    //... user info ...//
    UserProfile userProfile;
    /**
     * Member id put into request URLs; it is -99 when no profile is stored, though the fetch paths
     * in this class only run when a profile exists.
     */
    Integer userId;

    //... 0=Follow, 1=Frequenly ...//
    int page = 0;
    @Override
    protected void onPause() {
        super.onPause();

    }

    /**
     * Pairs with the register call in onCreate, so badge events stop reaching this screen's views
     * once it is destroyed.
     */
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    //... check activity on the top ...//
    @Override
    protected void onResume() {
        super.onResume();
        // Marks the app as in the foreground through the shared global flag each time this screen
        // returns to the top.
        global.appInBackground = false;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The fixed entry is added to outState before super.onSaveInstanceState, so the saved
        // bundle always carries at least this key.
        outState.putString(WORKAROUND_FOR_BUG_19917_KEY, WORKAROUND_FOR_BUG_19917_VALUE);
        super.onSaveInstanceState(outState);
    }

    /**
     * Without a call to super, the system back action does nothing here; the screen is left only
     * through the back button, the bottom menu or a row tap, each of which calls finish.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Builds the screen in a fixed order: views and default follow-tab styling, locale, EventBus
     * registration and badges, the stored profile, the tab and menu listeners, and finally the
     * guest or member branch that decides what the list area shows. The tab listeners use
     * adapterFollow and adapterFrequenly only when clicked, after this method has assigned both,
     * so the later assignments are in time.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_follow);

        intent = new Intent();

        //... title ...//
        TextView title = findViewById(R.id.title);

        show = findViewById(R.id.show);
        // show and refe start hidden; the guest branch below, or a load result in getFollow or
        // getHistory, decides when they become visible.
        show.setVisibility(View.INVISIBLE);

        title.setText(getResources().getText(R.string.follow));

        //... reference ...//
        refe = findViewById(R.id.refe);
        refe.setVisibility(View.INVISIBLE);

        //... top menu ...//
        followTop = findViewById(R.id.followTop);

        ImageView followmenutop = findViewById(R.id.followimgtop);
        ImageView hitorymenutop = findViewById(R.id.homeimgtop);

        // The follow tab starts highlighted in yellow, matching the initial page value of 0; the
        // history tab keeps its layout colours until it is tapped.
        followmenutop.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.yellow)));

        TextView followtxttop = findViewById(R.id.followtxttop);
        TextView historytxttop = findViewById(R.id.hometxttop);

        //... menu ...//
        menuTicket = findViewById(R.id.menuTicket);

        //... get locale language ...//
        try{
            // Reads the stored language and applies it through Utils.setLocale; any exception is
            // swallowed, leaving the current locale in place.
            String language = Cookie.RetrievedLanguageString(Follow.this);
            Log.d("debug", "language ="+language);
            Utils.setLocale(Follow.this, language);
        }catch(Exception ex){
        }

        // EventBus throws when the same subscriber is registered twice, so registration is guarded
        // by isRegistered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        imageBadgeView = findViewById(R.id.notiimg);
        // Initial badge counts are read from Cookie storage; later changes arrive as
        // BadgeNotificationEvent and TicketActionEvent.
        imageBadgeView.setBadgeValue(Cookie.RetrievedBadgeCount(this));

        imageBadgeParking = findViewById(R.id.parkingImg);
        imageBadgeParking.setBadgeValue(Cookie.RetrieveBadgeParking(this));

        //... get user profile ...//
        userProfile = Cookie.RetrievedUserProfile(Follow.this);
        // A missing stored profile means a guest: userId gets -99, and the guest branch at the end
        // of onCreate shows the login link instead of loading data.
        if(userProfile == null){
            userId = -99;
        }else{
            userId = userProfile.getID();
        }

        followtxttop.setTextColor(getResources().getColor(R.color.yellow));

        //... Follow ...//
        followTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching to the follow tab clears the other tab's rows and notifies its
                // adapter, so the list view drops the frequent rows if it still shows that adapter
                // before the new load arrives.
                page = 0;
                ArrayFrequenly.clear();
                adapterFrequenly.notifyDataSetChanged();

                followtxttop.setTextColor(getResources().getColor(R.color.yellow));
                historytxttop.setTextColor(getResources().getColor(R.color.gray));

                followmenutop.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.yellow)));
                hitorymenutop.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.gray)));

                // Guests only get the recolouring; no request is sent, so the list area keeps
                // showing the login panel.
                if(userProfile != null){
                    new getFollow().execute();
                }
            }
        });

        //... Top Frequenly ...//
        adapterFrequenly = new AdapterFrequenly(Follow.this,ArrayFrequenly);

        //... History ...//
        historyTop = findViewById(R.id.historyTop);
        historyTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirror of the follow tab: page becomes 1, the followed rows are cleared so
                // AdapterFollow reports zero rows, the colours swap, and a member gets a fresh
                // getHistory load.
                page = 1;
                ArrayFollow.clear();
                adapterFollow.notifyDataSetChanged();

                followtxttop.setTextColor(getResources().getColor(R.color.gray));
                historytxttop.setTextColor(getResources().getColor(R.color.yellow));

                hitorymenutop.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.yellow)));
                followmenutop.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.gray)));

                if(userProfile != null){
                    new getHistory().execute();
                }
            }
        });

        //... Follow adapter ...//
        adapterFollow = new AdapterFollow(Follow.this,ArrayFollow);

        //... Button back ...//
        Button back = findViewById(R.id.back);
        // The top back button and the home menu entry both only finish this activity, returning to
        // the previous screen in the back stack.
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Follow.this.finish();
            }
        });

        //... menu home ...//
        LinearLayout btn_home = findViewById(R.id.btn_home);
        btn_home.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Follow.this.finish();
            }
        });

        //... menu notification ...//
        LinearLayout noti = findViewById(R.id.noti);
        noti.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the notification screen and finishes this one so it is not left underneath
                // in the back stack; the profile and ticket entries below do the same.
                Intent i = new Intent(getApplication(),Noti.class);
                startActivity(i);
                Follow.this.finish();
            }
        });

        //... menu profile ...//
        LinearLayout profile = findViewById(R.id.profile);
        profile.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplication(),Profile2.class);
                startActivity(i);
                Follow.this.finish();
            }
        });


        //... menu ticket ...//
        menuTicket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Follow.this,TicketActivity.class));
                Follow.this.finish();
            }
        });

        //... list follow ...//
        list = findViewById(R.id.list);

        //... user register ...//
        if(userProfile == null){
            // Guest branch: the title explains that following needs registration, and the
            // underlined login link opens the Register screen.
            titlenoti = findViewById(R.id.titlenoti);
            titlenoti.setText(getResources().getText(R.string.followregister));

            SpannableString followString = new SpannableString(getResources().getText(R.string.login));
            followString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    // userProfile is only assigned in onCreate before this span is built, and this
                    // branch runs only when it was null, so a tap here opens Register.
                    if(userProfile == null){
                        startActivity(new Intent(getApplication(),Register.class));
                    }else{
                        if(page == 0){
                            new getFollow().execute();
                        }else if(page == 1){
                            new getHistory().execute();
                        }
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(true);
                }
            }, 0, getResources().getText(R.string.login).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            refe = findViewById(R.id.refe);
            refe.setMovementMethod(LinkMovementMethod.getInstance());
            refe.setHighlightColor(Color.TRANSPARENT);
            refe.setText(followString);

            // The list and image are removed from the layout and the show panel made visible, so a
            // guest sees only the message and the login link.
            list.setVisibility(View.GONE);

            img = findViewById(R.id.img);
            img.setVisibility(View.GONE);

            show.setVisibility(View.VISIBLE);
        }else{
            //... user logged ...//
            SpannableString followString = new SpannableString(getResources().getText(R.string.refresh));
            // Member branch: refe becomes an underlined refresh link that reloads whichever tab
            // page currently names (0 follow, 1 history); any other value does nothing.
            followString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    if(page == 0){
                        new getFollow().execute();
                    }else if(page == 1){
                        new getHistory().execute();
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(true);
                }
            }, 0, getResources().getText(R.string.refresh).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // LinkMovementMethod lets taps on the ClickableSpan reach onClick, and the transparent
            // highlight hides the selection colour after a tap.
            refe = findViewById(R.id.refe);
            refe.setMovementMethod(LinkMovementMethod.getInstance());
            refe.setHighlightColor(Color.TRANSPARENT);
            refe.setText(followString);

            // Members land on the follow tab, so its list is loaded straight away.
            new getFollow().execute();
        }
    }

    //... get Follow ...//
    public class getFollow extends AsyncTask<String, Void, String[]> {

        ProgressDialog progressDialog;
        int idZoom;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = new ProgressDialog(Follow.this);
            progressDialog.setMessage(getText(R.string.wait));
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
        }

        @Override
        protected String[] doInBackground(String... param) {

            // Fetches the member's followed places; userId was fixed in onCreate and is not
            // re-read here.
            String url = global.Base_url + "FavoriteApi?MemberId="+userId;
            ReadJSON readJSON = new ReadJSON();
            return readJSON.getHttpGetPeePrin(url);
        }

        @Override
        protected void onPostExecute(String[] data) {

            // The result is read as a pair: index 0 is compared with the status text "200" and
            // index 1 is parsed as the JSON body.
            Log.d("debug","Code="+data[0]);
            Log.d("debug","Data="+data[1]);

            if (data[0].equals("200")) {
                // Old rows are cleared only on a 200 reply, so after a failed request ArrayFollow
                // keeps its previous rows while the list itself is hidden.
                ArrayFollow.clear();
                try {

                    JSONArray places = new JSONArray(data[1]);

                    // Each server object is copied into a string map, renaming server keys to the
                    // shared row keys, for example Latitude becomes PlaceLatitude and Descripttion
                    // becomes PlaceDescription, so the row tap reads the same keys for both tabs;
                    // ParkLotName is filled with the literal text "null". A missing key makes
                    // getString throw into the catch below.
                    for (int i = 0; i < places.length(); i++) {
                        JSONObject c = places.getJSONObject(i);
                        HashMap<String,String> map = new HashMap<String,String>();

                        map.put("PlaceID",c.getString("PlaceID"));
                        map.put("PlaceName",c.getString("PlaceName"));
                        map.put("ImagePath",c.getString("ImagePath"));
                        map.put("PlaceLatitude",c.getString("Latitude"));
                        map.put("PlaceLongitude",c.getString("Longitude"));
                        map.put("PlaceDescription",c.getString("Descripttion"));
                        map.put("ParkLotName","null");

                        ArrayFollow.add(map);
                    }

                    // With rows, the list replaces the show panel and AdapterFollow is attached,
                    // since the same list view may still hold AdapterFrequenly from the other tab;
                    // with none, the panel is shown with the refresh link hidden.
                    if(ArrayFollow.size() != 0){
                        list.setVisibility(View.VISIBLE);
                        show.setVisibility(View.GONE);
                        list.setAdapter(null);
                        list.setAdapter(adapterFollow);
                        adapterFollow.notifyDataSetChanged();

                    }else{
                        list.setVisibility(View.GONE);
                        show.setVisibility(View.VISIBLE);
                        refe.setVisibility(View.INVISIBLE);
                    }
                }catch(Exception ex) {
                    // A body that is not a JSON array, or an object missing a key, shows the panel
                    // with the refresh link visible so the load can be retried.
                    list.setVisibility(View.GONE);
                    show.setVisibility(View.VISIBLE);
                    refe.setVisibility(View.VISIBLE);
                    Log.d("debug","error="+ex.getMessage());
                }
                //... get Error ...//
            } else {

                // Any other status shows the panel and refresh link, plus an alert with the body's
                // Message field when present; the alert's single button only closes it.
                list.setVisibility(View.GONE);
                show.setVisibility(View.VISIBLE);
                refe.setVisibility(View.VISIBLE);

                try {
                    JSONObject jsonobj = new JSONObject(data[1]);
                    showDialogAlert(jsonobj.getString("Message"), new DialogInterface.OnClickListener(){

                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                        }

                    });
                }catch(Exception ex) {
                    // If the body is not JSON or has no Message field, only the panel is shown,
                    // without an alert.
                    show.setVisibility(View.VISIBLE);
                }
            }
        }

        /**
         * Single-button alert whose button text comes from R.string.submit and whose listener is
         * the one passed in.
         */
        private void showDialogAlert(String msg,DialogInterface.OnClickListener listener){
            new AlertDialog.Builder(Follow.this)
                    .setMessage(msg)
                    .setNegativeButton(getResources().getText(R.string.submit), listener)
                    .create()
                    .show();
        }
    }

    //... get History ...//
    public class getHistory extends AsyncTask<String, Void, String[]> {

        ProgressDialog progressDialog;
        int idZoom;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = new ProgressDialog(Follow.this);
            progressDialog.setMessage(getText(R.string.wait));
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);

        }

        @Override
        protected String[] doInBackground(String... param) {

            // Fetches the member's most frequently used parking entries for page 1.
            String url = global.Base_url + "TopFrequenly?memberId="+userId;
            ReadJSON readJSON = new ReadJSON();
            return readJSON.getHttpGetPeePrin(url);
        }

        @Override
        protected void onPostExecute(String[] data) {

            if (data[0].equals("200")) {
                // As in getFollow, ArrayFrequenly is replaced only on a 200 reply.
                ArrayFrequenly.clear();
                try {

                    JSONArray places = new JSONArray(data[1]);

                    for (int i = 0; i < places.length(); i++) {
                        JSONObject c = places.getJSONObject(i);
                        // Unlike follow rows, these keep the park lot and device fields; the
                        // server's PlaceId is stored under PlaceID, and all ten keys must be
                        // present or getString throws into the catch below.
                        HashMap<String,String> map = new HashMap<String,String>();

                        map.put("PlaceID",c.getString("PlaceId"));
                        map.put("PlaceName",c.getString("PlaceName"));
                        map.put("PlaceImageURL",c.getString("PlaceImageURL"));
                        map.put("PlaceLatitude",c.getString("PlaceLatitude"));
                        map.put("PlaceLongitude",c.getString("PlaceLongitude"));
                        map.put("PlaceDescription",c.getString("PlaceDescription"));
                        map.put("ParkLotID",c.getString("ParkLotID"));
                        map.put("ParkLotName",c.getString("ParkLotName"));
                        map.put("DeviceID",c.getString("DeviceID"));
                        map.put("DeviceTypeID",c.getString("DeviceTypeID"));

                        ArrayFrequenly.add(map);
                    }

                    // Same visibility rules as getFollow, with AdapterFrequenly attached to the
                    // shared list view.
                    if(ArrayFrequenly.size() != 0){
                        list.setVisibility(View.VISIBLE);
                        show.setVisibility(View.GONE);
                        list.setAdapter(null);
                        list.setAdapter(adapterFrequenly);
                        adapterFrequenly.notifyDataSetChanged();
                    }else{
                        list.setVisibility(View.GONE);
                        show.setVisibility(View.VISIBLE);
                        refe.setVisibility(View.INVISIBLE);
                    }
                }catch(Exception ex) {
                    list.setVisibility(View.GONE);
                    show.setVisibility(View.VISIBLE);
                    refe.setVisibility(View.VISIBLE);
                    Log.d("debug","error="+ex.getMessage());
                }
                //... get Error ...//
            } else {

                // Error handling matches getFollow: panel and refresh link, plus an alert when the
                // body carries a Message.
                list.setVisibility(View.GONE);
                show.setVisibility(View.VISIBLE);
                refe.setVisibility(View.VISIBLE);

                try {
                    JSONObject jsonobj = new JSONObject(data[1]);
                    showDialogAlert(jsonobj.getString("Message"), new DialogInterface.OnClickListener(){

                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                        }

                    });
                }catch(Exception ex) {
                    show.setVisibility(View.VISIBLE);
                }
            }
        }

        private void showDialogAlert(String msg,DialogInterface.OnClickListener listener){
            new AlertDialog.Builder(Follow.this)
                    .setMessage(msg)
                    .setNegativeButton(getResources().getText(R.string.submit), listener)
                    .create()
                    .show();
        }
    }

    //... Adapter follow ...//
    class AdapterFollow extends BaseAdapter {
        /**
         * getView casts this context to Activity to get a layout inflater, so it must be an
         * Activity.
         */
        Context context;
        ArrayList<HashMap<String,String>> ArrayFollow = new ArrayList<>();
        /**
         * Keeps the caller's list object, so changes to the outer ArrayFollow show up after
         * notifyDataSetChanged; the empty list from the field initialiser is replaced here.
         */
        public AdapterFollow(Context context,ArrayList<HashMap<String,String>> ArrayFollow) {
            this.context = context;
            this.ArrayFollow = ArrayFollow;
        }

        @Override
        public int getCount() {
            return ArrayFollow.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the index itself, boxed as an Integer, not the row map; rows are read
            // straight from ArrayFollow in getView.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {

            // Row views are inflated only when the list passes none to reuse; because of reuse,
            // every listener and visibility below is set again on each call.
            if(view == null){
                LayoutInflater inflater = ((Activity) context).getLayoutInflater();
                view = inflater.inflate(R.layout.adapter_follow,parent,false);
            }

            LinearLayout click = view.findViewById(R.id.click);
            // Tapping a row posts its PlaceLatitude and PlaceLongitude strings as a MessageEvent
            // and closes this screen.
            click.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EventBus.getDefault().post(new MessageEvent(ArrayFollow.get(position).get("PlaceLatitude"),ArrayFollow.get(position).get("PlaceLongitude")));
                    Follow.this.finish();
                }
            });

            ImageView imgfollow = view.findViewById(R.id.imgfollow);
            // The delete icon is shown only on the follow tab; INVISIBLE keeps its space in the
            // row.
            if(page == 0){
                imgfollow.setVisibility(View.VISIBLE);
            }else{
                imgfollow.setVisibility(View.INVISIBLE);
            }

            imgfollow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The confirmation uses one listener for both buttons and tells them apart by
                    // which: positive starts the delete, negative only dismisses.
                    showDialogConfirmOrCancel(getResources().getText(R.string.ConfirmToDeleteThisList).toString(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case DialogInterface.BUTTON_POSITIVE:
                                    // The row index captured at bind time is passed in, and the
                                    // row with the same PlaceID is removed when the delete succeeds.
                                    new FavotiteApiDelete(Follow.this,ArrayFollow.get(position).get("PlaceID"),position).execute();
                                    dialog.dismiss();
                                    break;

                                case DialogInterface.BUTTON_NEGATIVE:
                                    dialog.dismiss();

                                    break;
                            }
                        }
                    });
                }
            });

            TextView name = view.findViewById(R.id.name);
            ImageView searchimg = view.findViewById(R.id.searchimg);
            TextView distant = view.findViewById(R.id.distant);

            // Row text and image are bound only while page is 0; ArrayFollow is cleared when the
            // history tab is chosen, so no follow rows exist to bind in that state.
            if(page == 0){
                name.setText(ArrayFollow.get(position).get("PlaceName"));

                String text = ArrayFollow.get(position).get("PlaceDescription");
                // Only the text before the first '#' is shown: "Open daily#Floor 2" shows "Open
                // daily", and text without '#' is shown whole. Text made only of '#' characters
                // splits into an empty array, which the length check turns into an empty line.
                String[] splitText = text.split("#");
                String placeDescriptionLine1 = "";
                //... check PlaceDescription has '#' ...//
                if (splitText.length > 0) {
                    placeDescriptionLine1 = splitText[0];
                }

                distant.setText(placeDescriptionLine1);

                // Picasso loads ImagePath into the row image and falls back to the parking_nopic
                // drawable when loading fails.
                Picasso.get().load(ArrayFollow.get(position).get("ImagePath")).error(R.drawable.parking_nopic).into(searchimg);
            }

            return view;
        }
    }

    //... Adapter Frequenly top ...//
    class AdapterFrequenly extends BaseAdapter {
        Context context;
        ArrayList<HashMap<String,String>> ArrayFrequenly = new ArrayList<>();
        /**
         * Holds the caller's list by reference, like AdapterFollow.
         */
        public AdapterFrequenly(Context context,ArrayList<HashMap<String,String>> ArrayFrequenly) {
            this.context = context;
            this.ArrayFrequenly = ArrayFrequenly;
        }

        @Override
        public int getCount() {
            return ArrayFrequenly.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {

            if(view == null){
                LayoutInflater inflater = ((Activity) context).getLayoutInflater();
                view = inflater.inflate(R.layout.adapter_topfrequenly,parent,false);
            }

            // Same row tap as AdapterFollow: post the coordinates, then finish.
            LinearLayout click = view.findViewById(R.id.click);
            click.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EventBus.getDefault().post(new MessageEvent(ArrayFrequenly.get(position).get("PlaceLatitude"),ArrayFrequenly.get(position).get("PlaceLongitude")));
                    Follow.this.finish();
                }
            });

            ImageView imgfollow = view.findViewById(R.id.imgfollow);
            // Binding happens only in the else branch, that is when page is not 0; ArrayFrequenly
            // is emptied when the follow tab is chosen.
            if(page == 0){
                imgfollow.setVisibility(View.VISIBLE);
            }else{
                imgfollow.setVisibility(View.INVISIBLE);

                TextView name = view.findViewById(R.id.name);
                ImageView searchimg = view.findViewById(R.id.searchimg);
                TextView placeName = view.findViewById(R.id.placeName);
                TextView placeDesc = view.findViewById(R.id.placeDesc);

                // The park lot name is the heading, and the place name follows the localized from
                // label, so a PlaceName of Riverside shows as the label, then " :Riverside".
                name.setText(ArrayFrequenly.get(position).get("ParkLotName"));
                placeName.setText(getResources().getText(R.string.from).toString() + " :" + ArrayFrequenly.get(position).get("PlaceName"));

                String text = ArrayFrequenly.get(position).get("PlaceDescription");
                // Same first-segment rule for the description as in AdapterFollow.
                String[] splitText = text.split("#");
                String placeDescriptionLine1 = "";
                //... check PlaceDescription has '#' ...//
                if (splitText.length > 0) {
                    placeDescriptionLine1 = splitText[0];
                }

                placeDesc.setText(placeDescriptionLine1);

                //... set other deviceType ...//
                String deviceTypeId = "0";
                // DeviceTypeID is stored as text and parsed to pick the fallback image below; for
                // example "20" becomes 20.
                try{
                    deviceTypeId = ArrayFrequenly.get(position).get("DeviceTypeID");
                }catch(Exception ex){
                }
                int deviceId = Integer.valueOf(deviceTypeId);
                // The load URL is PlaceImageURL with NoPic appended; when Picasso cannot load it,
                // the drawable chosen by device type below is shown.
                String imageUrl = ArrayFrequenly.get(position).get("PlaceImageURL")+"NoPic";

                //... fallback image depends on the device type ...//
                switch (deviceId){
                    // Fallback drawable by device type: 8 and 9 share blogger_small, 20 uses hgs,
                    // 6 uses smartpass_small, and any other value uses parking_nopic, so a row
                    // with type 20 shows hgs if its load fails.
                    case 8:
                        Picasso.get().load(imageUrl).error(R.drawable.blogger_small).into(searchimg);
                        break;
                    case 9:
                        Picasso.get().load(imageUrl).error(R.drawable.blogger_small).into(searchimg);
                        break;
                    case 20:
                        Picasso.get().load(imageUrl).error(R.drawable.hgs).into(searchimg);
                        break;
                    case 6:
                        Picasso.get().load(imageUrl).error(R.drawable.smartpass_small).into(searchimg);
                        break;
                    default:
                        Picasso.get().load(imageUrl).error(R.drawable.parking_nopic).into(searchimg);
                        break;
                }

            }

            return view;
        }
    }


    /////////////////////
    // Delete Favorite //
    /////////////////////

    public class FavotiteApiDelete extends AsyncTask<String, Void, String[]> {

        Context context;
        String id;
        int position;

        /**
         * id is the PlaceID to delete. position is the row index when the delete was requested.
         */
        public FavotiteApiDelete(Context context,String id,int position){
            // context is used only by the OK-dialog helper; id is the PlaceID sent to the server
            // and matched against rows on success.
            this.context = context;
            this.id = id;
            this.position = position;
        }

        @Override
        protected String[] doInBackground(String... param) {

            // The member id is read again from the stored profile here rather than from userId; a
            // stored profile is expected, and the delete icon is only reachable on follow rows,
            // which load only for a member.
            Integer id = Cookie.RetrievedUserProfile(Follow.this).getID();
            String url = global.Base_url + "FavoriteApi?MemberId="+id+"&PlaceID="+this.id;
            Log.d("debug",url);

            ReadJSON readJSON = new ReadJSON();
            // The delete goes out as an HTTP DELETE with MemberId and PlaceID as query parameters,
            // and its result uses the same status and body pair as the GET calls.
            return readJSON.getHttpDelete(url);
        }

        @Override
        protected void onPostExecute(String[] data) {

            Log.d("debug",data[0]);
            Log.d("debug",data[1]);

            //... get Ok ...//
            if (data[0].equals("200")) {
                // On 200 the first row whose PlaceID equals id is removed; matching by id rather
                // than the stored position removes the right row even if the list was reloaded or
                // shifted while the request ran. If no row matches, the list is only notified.
                for (int i = 0; i < ArrayFollow.size(); i++) {
                    if (this.id.equals(ArrayFollow.get(i).get("PlaceID"))) {
                        ArrayFollow.remove(i);
                        break;
                    }
                }
                adapterFollow.notifyDataSetChanged();
            } else if (data[0].equals("400")) {
                // Status 400 is reported as the place not being found; every other status gets the
                // connection and network message.
                showMessageBox(getResources().getText(R.string.CannotToDeleteThisList).toString(),
                        getResources().getText(R.string.DueTo_PlaceIdNotFound).toString(),getResources().getText(R.string.ok).toString());

            } else {
                showMessageBox(getResources().getText(R.string.ConnectServerFail).toString(),
                        getResources().getText(R.string.Pls_CheckNetwork).toString(),getResources().getText(R.string.ok).toString());
            }

        }

        private void showDialogOK(String msg, DialogInterface.OnClickListener listener){

            // Alert with a single OK button, built from the stored context.
            new AlertDialog.Builder(context)
                    .setMessage(msg)
                    .setNegativeButton(context.getResources().getText(R.string.ok), listener)
                    .create()
                    .show();
        }
    }

    /**
     * Shows a MaterialDialog with a title, content and one confirm button that only closes it.
     */
    private void showMessageBox(final String title, final String content, final String confirm){

        // runOnUiThread runs the block at once when called on the main thread, as from
        // onPostExecute, and posts it to the main thread otherwise.
        this.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                MaterialDialog dialogDataSend = new MaterialDialog.Builder(Follow.this)
                        .title(title)
                        .content(content)
                        .positiveText(confirm)
                        .show();
            }
        });
    }

    //... confirm or cancel ...//
    private void showDialogConfirmOrCancel(String msg, DialogInterface.OnClickListener listener){
        // Both buttons share the listener, which receives BUTTON_POSITIVE or BUTTON_NEGATIVE as
        // which.
        new AlertDialog.Builder(Follow.this)
                .setMessage(msg)
                .setPositiveButton(getResources().getText(R.string.confirm), listener)
                .setNegativeButton(getResources().getText(R.string.cancel), listener)
                .create()
                .show();
    }

    //... Receive Value Badge event bus ...//
    @Subscribe
    public void onEvent(BadgeNotificationEvent event){
        // Only the change flag is checked; the count is re-read from Cookie, and with the default
        // thread mode this handler runs on the thread that posted the event.
        if (event.isChange()) {
            imageBadgeView.setBadgeValue(Cookie.RetrievedBadgeCount(this));
        }
    }

    //... Receive Value Badge event bus ...//
    @Subscribe
    public void onEvent(TicketActionEvent event){
        // Same pattern for the parking badge, read from its own Cookie entry.
        if (event.isChange()) {
            imageBadgeParking.setBadgeValue(Cookie.RetrieveBadgeParking(this));
        }
    }
}
