/*
 * Shows a searchable list of monthly member zones and sends the user to registration for a chosen
 * zone. The shared list dataInfos is filled by one of two server calls: a text search fired from
 * the search field, or a nearest-zone request made from the stored current location. Each result
 * handler refills the list and then shows either the list layout or the no-data layout. A zone can
 * also come from a QR scan, which returns text through onActivityResult; that text is parsed into
 * a zone and sent as JSON to RegisterMemberActivity, the same route a tapped row takes.
 */
package com.branofen.production.Botton_Menu.Member;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.branofen.production.API.BranofenApi;
import com.branofen.production.Adapter.MemberListAdapter;
import com.branofen.production.Botton_Menu.Noti;
import com.branofen.production.Botton_Menu.Profile2;
import com.branofen.production.Botton_Menu.ProfileItemMenu.ScanQRcodeActivity;
import com.branofen.production.Botton_Menu.TicketActivity;
import com.branofen.production.DataInfo.MonthlyMemberDataInfo;
import com.branofen.production.DataInfo.UserProfile;
import com.branofen.production.Dialog.AlertDialog;
import com.branofen.production.EventBus.BadgeNotificationEvent;
import com.branofen.production.R;
import com.branofen.production.Utils.Cookie;
import com.branofen.production.Utils.global;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import ru.nikartm.support.ImageBadgeView;

public class MemberListActivity extends AppCompatActivity {

    LinearLayout btnOnMap, home, ticket, noti,profile,layoutNoData,layout,btnNearest;
    ImageView imgMember,imgQrCode;
    UserProfile userProfile;
    LinearLayoutManager linearLayoutManager;
    RecyclerView rvMemberList;
    MemberListAdapter adapter;
    /**
     * Both server callbacks write into this list, and the adapter is built with it. Rows change
     * only when this list is cleared or filled and notifyDataSetChanged is then called.
     */
    List<MonthlyMemberDataInfo> dataInfos = new ArrayList<>();
    ImageBadgeView imageBadgeParking;
    ImageBadgeView imageBadgeView;
    /**
     * Holds -99 when no user profile is stored, and the user's ID otherwise. The same value goes
     * to both server calls, and the QR button checks it before it allows a scan.
     */
    int memberId;
    TextView tvHeaderMember;
    EditText etSearch;

    /**
     * Closes this screen when another part of the app has raised the go-to-main flag. The flag is
     * then reset so that later resumes do not close screens again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        global.appInBackground = false;
        if (global.statusAppToGoMain == true) {
            finish();
            global.statusAppToGoMain = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * The isRegistered guard stops EventBus from raising an error when it unregisters a subscriber
     * it never registered, so the badge events stop once this screen is gone.
     */
    @Override
    protected void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_list);

        btnOnMap = findViewById(R.id.btnOnMap);
        imgMember = findViewById(R.id.imgMember);

        home = findViewById(R.id.btn_home);
        ticket = findViewById(R.id.menuTicket);

        noti = findViewById(R.id.noti);
        profile = findViewById(R.id.profile);
        etSearch = findViewById(R.id.etSearch);
        tvHeaderMember = findViewById(R.id.tvHeaderMember);
        layout = findViewById(R.id.layout);
        layoutNoData = findViewById(R.id.layoutNoData);

        imgQrCode = findViewById(R.id.imgQrCode);
        btnNearest = findViewById(R.id.btnNearest);

        rvMemberList = findViewById(R.id.rvMemberList);
        linearLayoutManager = new LinearLayoutManager(this);
        rvMemberList.setLayoutManager(linearLayoutManager);
        // The adapter gets the same list instance that the callbacks below clear and refill.
        adapter = new MemberListAdapter(getApplicationContext(), dataInfos);
        rvMemberList.setAdapter(adapter);

        userProfile = Cookie.RetrievedUserProfile(getApplicationContext());
        // -99 is the marker for "no stored profile". The QR click handler compares memberId with
        // it to decide between showing an alert and opening the scanner.
        memberId = -99;
        if (userProfile != null) {
            memberId = userProfile.getID();
        }
        // The guard keeps this instance from being registered twice, and EventBus would reject a
        // second registration of the same subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        imageBadgeParking = findViewById(R.id.parkingImg);
        // Both badges start from the counts stored by Cookie. After this, only the notification
        // badge is refreshed, through onEvent.
        imageBadgeParking.setBadgeValue(Cookie.RetrieveBadgeParking(MemberListActivity.this));
        imageBadgeView = findViewById(R.id.notiimg);
        imageBadgeView.setBadgeValue(Cookie.RetrievedBadgeCount(MemberListActivity.this));

        // Marks the member tab as the active item in the bottom menu.
        imgMember.setImageDrawable(getResources().getDrawable(R.drawable.icon_member_active));
        // Closing this screen returns to whatever screen is below it on the back stack. The home
        // button does the same.
        btnOnMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // An empty field sends no request and shows the no-data panel. The list itself is
                // left unchanged and stays hidden.
                if (etSearch.length() > 0) {
                    // The header echoes the text being searched, for example the Member_Search
                    // string followed by a space and the typed text.
                    tvHeaderMember.setText(getResources().getString(R.string.Member_Search) + " " + charSequence.toString());
                    // The list is cleared before the request is sent. Each response clears it
                    // again before filling it, and a response for text no longer in the field is
                    // ignored.
                    dataInfos.clear();
                    adapter.notifyDataSetChanged();
                    // The text at send time is captured so the callback can compare it with what
                    // the field holds when the response arrives.
                    final String query = charSequence.toString();
                    BranofenApi branofenApi = new BranofenApi();
                    branofenApi.SearchMonthlyZone(getApplicationContext(), memberId, charSequence.toString(), new BranofenApi.SearchMonthlyZoneListener() {
                        @Override
                        public void onSearchMonthlyZoneResult(List<MonthlyMemberDataInfo> data, int status) {
                            if (!query.equals(etSearch.getText().toString())) {
                                return;
                            }
                            if (status == HttpURLConnection.HTTP_OK) {
                                if (data != null) {
                                    // A successful response with an empty list is treated the same
                                    // as a failure: the list layout is hidden and the no-data
                                    // layout is shown.
                                    if (data.size() > 0) {
                                        dataInfos.clear();
                                        layout.setVisibility(View.VISIBLE);
                                        layoutNoData.setVisibility(View.GONE);
                                        for (int index = 0; index < data.size(); index++) {
                                            // A fresh MonthlyMemberDataInfo is built from each
                                            // result's fields. The constructor takes them in this
                                            // order: zone id, fee, distance, zone name, place
                                            // name, address, lat, lon, start date.
                                            MonthlyMemberDataInfo dataInfo = new MonthlyMemberDataInfo(data.get(index).getZone_id(), data.get(index).getMonthly_fee(), data.get(index).getDistance(), data.get(index).getZone_name(), data.get(index).getPlace_name(), data.get(index).getAddress(), data.get(index).getLat(), data.get(index).getLon(), data.get(index).getStartDate());
                                            dataInfos.add(dataInfo);
                                            adapter.notifyDataSetChanged();
                                        }
                                    } else {
                                        layout.setVisibility(View.GONE);
                                        layoutNoData.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    layout.setVisibility(View.GONE);
                                    layoutNoData.setVisibility(View.VISIBLE);
                                }
                            } else {
                                layout.setVisibility(View.GONE);
                                layoutNoData.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                } else {
                    // Clearing the field goes back to the no-data layout. The header still shows
                    // the last search text.
                    layout.setVisibility(View.GONE);
                    layoutNoData.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // A user without a stored profile (memberId -99) gets an alert instead of the scanner.
        // Otherwise the scanner opens with request code 99, which onActivityResult checks for.
        imgQrCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //open QR Code activity
                if (memberId == -99) {
                    new com.branofen.production.Dialog.AlertDialog(MemberListActivity.this.getApplicationContext(), 0,
                            getResources().getString(R.string.alert_register_add_device), "",
                            new com.branofen.production.Dialog.AlertDialog.iDialogEventListener() {
                                @Override
                                public void onClose() {

                                }

                                @Override
                                public void onOK() {

                                }
                            }).show(getSupportFragmentManager(), "alert_dialog");
                } else {
                    Intent intent = new Intent(getApplicationContext(), ScanQRcodeActivity.class);
                    startActivityForResult(intent, 99);
                }
            }
        });
        // Home only closes this screen and returns to the one beneath it, with no new activity
        // started.
        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The ticket, notification and profile tabs each start their screen and then finish this
        // one, so it does not stay on the back stack behind them.
        ticket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent ticket = new Intent(getApplication(), TicketActivity.class);
                startActivity(ticket);
                finish();
            }
        });
        noti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplication(), Noti.class);
                startActivity(intent);
                finish();
            }
        });
        profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(getApplication(), Profile2.class);
                startActivity(intent);
                finish();
            } });
        // Tapping a row sends the zone to RegisterMemberActivity as a JSON string under the
        // MemberSelected extra. This screen stays open, so Back returns to the list.
        adapter.setOnSelectedMemberListListener(new MemberListAdapter.MemberListListener() {
            @Override
            public void onMemberListResult(MonthlyMemberDataInfo dataInfo) {
                Intent intent = new Intent(getApplicationContext(), RegisterMemberActivity.class);
                intent.putExtra("MemberSelected", new Gson().toJson(dataInfo, new TypeToken<MonthlyMemberDataInfo>() {
                }.getType()));
                startActivity(intent);
            }
        });
        // Swaps the current list for zones near the last known location.
        btnNearest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CallApiSuggest();
            }
        });
    }

    /**
     * Asks the server for zones near global.currentLatLng. With no known location it shows the
     * no-data layout and sends no request, leaving the list and header as they were.
     */
    private void CallApiSuggest() {
        LatLng latlng = global.currentLatLng;
        if (latlng == null) {
            layout.setVisibility(View.GONE);
            layoutNoData.setVisibility(View.VISIBLE);
            return;
        }
        // The list is emptied before the request goes out. Unlike the text search, the response is
        // not checked against a newer request before it is used.
        dataInfos.clear();
        adapter.notifyDataSetChanged();
        tvHeaderMember.setText(getResources().getString(R.string.Member_Nearest_Search));

        BranofenApi branofenApi = new BranofenApi();
        branofenApi.ReqNearestMonthlyZone(getApplicationContext(), memberId, latlng.latitude, latlng.longitude, new BranofenApi.ReqNearestMonthlyZoneListener() {
            @Override
            public void onReqNearestMonthlyZoneResult(List<MonthlyMemberDataInfo> data, int status) {
                // Rows are added in the server's order, and the adapter is notified once after the
                // loop.
                if (status == HttpURLConnection.HTTP_OK) {
                    if (data != null && data.size() > 0) {
                        dataInfos.clear();
                        layout.setVisibility(View.VISIBLE);
                        layoutNoData.setVisibility(View.GONE);
                        for (int index = 0; index < data.size(); index++) {
                            MonthlyMemberDataInfo dataInfo = new MonthlyMemberDataInfo(data.get(index).getZone_id(), data.get(index).getMonthly_fee(), data.get(index).getDistance(), data.get(index).getZone_name(), data.get(index).getPlace_name(), data.get(index).getAddress(), data.get(index).getLat(), data.get(index).getLon(), data.get(index).getStartDate());
                            dataInfos.add(dataInfo);
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        layout.setVisibility(View.GONE);
                        layoutNoData.setVisibility(View.VISIBLE);
                    }
                } else {
                    layout.setVisibility(View.GONE);
                    layoutNoData.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Turns scanned QR text into a zone and opens registration for it. Text that does not match
     * the expected format, or that has non-numeric id or fee fields, shows the qr_fail alert
     * instead.
     */
    private void handleTextFormQR(String text) {
        // The format is a leading '#' followed by five '#'-separated fields. For example
        // "#12#ZoneA#PlaceB#Addr#1500" splits into "", "12", "ZoneA", "PlaceB", "Addr" and "1500".
        String[] obj = text.split("#");
        String zoneId;
        String zoneName;
        String placeName;
        String address;
        int monthlyFee = 0;
        // String.split drops trailing empty strings, so text that ends in empty fields yields
        // fewer than six parts and lands in the failure branch.
        if (obj.length == 6) {
            // The first part is empty only when the text starts with '#'. Any other prefix is
            // rejected.
            if (obj[0].equals("")) {
                zoneId = obj[1];
                try {
                    // A NumberFormatException here, or in the fee parse below, is caught by the
                    // catch block and shown as the qr_fail alert. For example, an id of "12a"
                    // would fail here.
                    int zoneID = Integer.parseInt(zoneId);
                    zoneName = obj[2];
                    placeName = obj[3];
                    address = obj[4];
                    monthlyFee = Integer.parseInt(obj[5]);
                    // Distance, coordinates and start date are not in the QR text, so they are
                    // filled with 0, 0.0F and an empty string.
                    MonthlyMemberDataInfo dataInfo = new MonthlyMemberDataInfo(zoneID, monthlyFee, 0, zoneName, placeName, address, 0.0F, 0.0F, "");
                    Intent intent = new Intent(getApplicationContext(), RegisterMemberActivity.class);
                    intent.putExtra("MemberSelected", new Gson().toJson(dataInfo, new TypeToken<MonthlyMemberDataInfo>() {
                    }.getType()));
                    startActivity(intent);
                } catch (Exception ex) {
                    // Reached when the id or fee is not a valid int, for example a fee of "15.00"
                    // or one larger than Integer.MAX_VALUE.
                    new com.branofen.production.Dialog.AlertDialog(MemberListActivity.this, 0,
                            getResources().getString(R.string.qr_fail), getResources().getString(R.string.textEmpty), new com.branofen.production.Dialog.AlertDialog.iDialogEventListener() {
                        @Override
                        public void onClose() {
                        }

                        @Override
                        public void onOK() {
                        }
                    }).show(getSupportFragmentManager(), "alert_dialog");
                }
            } else {
                // Reached when the six parts do not start with an empty one, that is, when the
                // text has a prefix before the first '#'.
                new com.branofen.production.Dialog.AlertDialog(MemberListActivity.this, 0,
                        getResources().getString(R.string.qr_fail), getResources().getString(R.string.textEmpty), new com.branofen.production.Dialog.AlertDialog.iDialogEventListener() {
                    @Override
                    public void onClose() {
                    }

                    @Override
                    public void onOK() {
                    }
                }).show(getSupportFragmentManager(), "alert_dialog");
            }
        } else {
            // Reached when the text does not split into exactly six parts.
            new com.branofen.production.Dialog.AlertDialog(MemberListActivity.this, 0,
                    getResources().getString(R.string.qr_fail), getResources().getString(R.string.textEmpty), new com.branofen.production.Dialog.AlertDialog.iDialogEventListener() {
                @Override
                public void onClose() {
                }

                @Override
                public void onOK() {
                }
            }).show(getSupportFragmentManager(), "alert_dialog");
        }
    }

    /**
     * Reacts only to the scanner launched with request code 99 that finished with RESULT_OK. The
     * scanned text is read from the barcode_text extra.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 99) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    String barcode = data.getStringExtra("barcode_text");
                    handleTextFormQR(barcode);
                }
            }
        }
    }

    /**
     * Called by EventBus while this screen is registered. When the event reports a change, the
     * notification badge is reloaded from the count stored by Cookie.
     */
    @Subscribe
    public void onEvent(BadgeNotificationEvent event) {
        if (event.isChange()) {
            imageBadgeView.setBadgeValue(Cookie.RetrievedBadgeCount(this));
        }
    }
}
