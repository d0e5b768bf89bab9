/*
 * Shows the signed-in user's access list in three sections (private devices, normal member entries
 * and monthly zone subscriptions) and sends taps on them to other screens or to a delete request.
 * onCreate finds the views, attaches a RecyclerView adapter to each section and sets their click
 * listeners, then calls Request_AccessabilityData. That method fetches accessibility entries and,
 * only after a 200 status, the subscribed zones; it splits the entries into the private and member
 * lists by device id and type, and copies the zones into dataInfos. The same load runs again from
 * onResume and after a successful Delete_Device, which sends an HTTP DELETE off the main thread
 * and then posts two EventBus events. Data reaches other screens through the static fields of
 * global and through Intent extras that hold Gson JSON.
 */
package com.branofen.production.Botton_Menu.ProfileItemMenu.MyBranofen;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.branofen.production.API.BranofenApi;
import com.branofen.production.Adapter.BottomMenuListAdapter;
import com.branofen.production.Adapter.MemberListMyjudjodAdapter;
import com.branofen.production.Adapter.MemberNormalListAdapter;
import com.branofen.production.Adapter.PrivateListAdapter;
import com.branofen.production.Botton_Menu.Member.RegisterMemberActivity;
import com.branofen.production.Botton_Menu.ProfileItemMenu.Edit_Device_Activity;
import com.branofen.production.DataInfo.MonthlyMemberDataInfo;
import com.branofen.production.DataInfo.ReqAccessabilityInfo;
import com.branofen.production.DataInfo.UserProfile;
import com.branofen.production.EventBus.AccessabilityActionEvent;
import com.branofen.production.EventBus.PrivateDeviceActionEvent;
import com.branofen.production.R;
import com.branofen.production.Utils.Cookie;
import com.branofen.production.Utils.ReadJSON;
import com.branofen.production.Utils.UserLog;
import com.branofen.production.Utils.global;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class MyBranofenActivity extends AppCompatActivity {

    /**
     * Modal progress dialog. The user cannot cancel it by back or by an outside touch, so every
     * path through Request_AccessabilityData has to dismiss it, including the early return when no
     * profile is stored.
     */
    private MaterialDialog waitingDialog;
    UserProfile userProfile;
    /**
     * Holds -99 when Cookie has no stored profile. fetchPrivateDevice checks for that value and
     * returns early, and Delete_Device puts whatever value is here into its MemberID query
     * parameter.
     */
    Integer userId;
    ArrayList<HashMap<String, String>> ArAllList = new ArrayList<HashMap<String, String>>();
    /**
     * Rows for AdapterPrivateDevice. Each map is read with the string keys "DeviceID",
     * "DeviceTypeID", "ParkLotName", "PlaceName", "PlaceImageURL", "Description", "OpenTime" and
     * "CloseTime", and the adapter's click handlers index this list by row position.
     */
    ArrayList<HashMap<String, String>> ArPrivateDevice = new ArrayList<HashMap<String, String>>();
    /**
     * Rows for AdapterMemberZone. Each map must hold a "PlaceName" value with the place and zone
     * names joined by a CRLF pair.
     */
    ArrayList<HashMap<String, String>> ArMemberDevice = new ArrayList<HashMap<String, String>>();

    AdapterPrivateDevice adapterPrivateDevice;
    AdapterMemberZone adapterMemberZone;

    ListView listPrivateDevice;
    ListView listMemberZone;
    LinearLayout menu;
    LinearLayout layoutShowNoData;
    TextView title;
    Button back;

    TextView tvNoData;
    ImageView ivNoData;
    ScrollView layoutData;
    TextView tvRefresh;

    /**
     * Both lists are filled by the split in Request_AccessabilityData. They are handed to their
     * adapters once in onCreate and afterwards only changed in place with clear, add and remove,
     * each change followed by notifyDataSetChanged, so the adapters and this class keep working on
     * the same list objects.
     */
    List<ReqAccessabilityInfo> accessPrivate = new ArrayList<>();
    List<ReqAccessabilityInfo> accessMember = new ArrayList<>();
    /**
     * Monthly zone subscriptions shown by rvMemberList through the adapter field. Each reload
     * rebuilds it with clear and add, in the same way as the two lists above.
     */
    List<MonthlyMemberDataInfo> dataInfos = new ArrayList<>();

    LinearLayout layoutPrivate, layoutMemberMonthly,layoutMember;
    RecyclerView rvPrivateList,rvMemberNormalList,rvMemberList;
    MemberListMyjudjodAdapter adapter;
    PrivateListAdapter adapterPrivate;
    MemberNormalListAdapter adapterMember;

    List<String> menuDatainfo = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below; without it every lookup would
        // return null.
        setContentView(R.layout.activity_my_branofen2);


        // progress(true, 0) makes the dialog an indeterminate spinner. autoDismiss(false) keeps it
        // open until code dismisses it.
        waitingDialog = new MaterialDialog.Builder(this).content(R.string.text_waiting).progress(true, 0).autoDismiss(false).build();
        waitingDialog.setCancelable(false);
        waitingDialog.setCanceledOnTouchOutside(false);

        // A missing profile is not an error here: userId falls back to -99 and the screen still
        // builds, but Request_AccessabilityData will then stop before any network call.
        userProfile = Cookie.RetrievedUserProfile(this);
        if (userProfile == null) {
            userId = -99;
        } else {
            userId = userProfile.getID();
        }

        // These two ListView adapters are built over ArPrivateDevice and ArMemberDevice, which
        // start empty.
        adapterPrivateDevice = new AdapterPrivateDevice(MyBranofenActivity.this, ArPrivateDevice);
        adapterMemberZone = new AdapterMemberZone(MyBranofenActivity.this, ArMemberDevice);

        listPrivateDevice = findViewById(R.id.listPrivateDevice);
        listMemberZone = findViewById(R.id.listMemberZone);

        layoutShowNoData = findViewById(R.id.layoutShowNoData);
        title = findViewById(R.id.title);
        menu = findViewById(R.id.menu);
        tvNoData = findViewById(R.id.tvNoData);
        ivNoData = findViewById(R.id.ivNoData);
        back = findViewById(R.id.back);
        layoutData = findViewById(R.id.layoutData);
        tvRefresh = findViewById(R.id.tvRefresh);
        layoutPrivate = findViewById(R.id.layoutPrivate);
        layoutMemberMonthly = findViewById(R.id.layoutMemberMonthly);
        layoutMember = findViewById(R.id.layoutMember);


        rvMemberList = findViewById(R.id.rvMemberList);
        rvMemberList.setLayoutManager(new LinearLayoutManager(this));
        // Each RecyclerView gets a vertical LinearLayoutManager and an adapter built over one of
        // the shared lists; the adapters receive the application context, not the activity.
        adapter = new MemberListMyjudjodAdapter(getApplicationContext(), dataInfos);
        rvMemberList.setAdapter(adapter);


        rvPrivateList = findViewById(R.id.rvPrivateList);
        rvPrivateList.setLayoutManager(new LinearLayoutManager(this));
        adapterPrivate = new PrivateListAdapter(getApplicationContext(), accessPrivate);
        rvPrivateList.setAdapter(adapterPrivate);

        rvMemberNormalList = findViewById(R.id.rvMemberNormalList);
        rvMemberNormalList.setLayoutManager(new LinearLayoutManager(this));
        adapterMember = new MemberNormalListAdapter(getApplicationContext(), accessMember);
        rvMemberNormalList.setAdapter(adapterMember);


        // Placeholder state until the first load finishes: the "wait" text shows in the no-data
        // area, the data ScrollView is hidden and the refresh link is hidden until a request
        // fails.
        layoutShowNoData.setVisibility(View.VISIBLE);
        tvNoData.setText(getResources().getString(R.string.wait));
        tvNoData.setVisibility(View.VISIBLE);
        ivNoData.setVisibility(View.GONE);
        layoutData.setVisibility(View.GONE);

        tvRefresh.setVisibility(View.GONE);

        // Called only after all three adapters exist, because the request callbacks call
        // notifyDataSetChanged on them.
        Request_AccessabilityData(this);


        adapter.setOnSelectedMemberListMyjudjodListener(new MemberListMyjudjodAdapter.MemberListMyjudjodListener() {
            @Override
            public void onMemberListMyjudjodResult(MonthlyMemberDataInfo memberDataInfo) {
                Intent it = new Intent(getApplicationContext(), RegisterMemberActivity.class);

                //member selected
                String monthlyMemberDataInfo = new Gson().toJson(memberDataInfo, new TypeToken<MonthlyMemberDataInfo>() {
                }.getType());
                // The selected zone travels as a JSON string under "MemberSelected", built by Gson
                // from MonthlyMemberDataInfo; RegisterMemberActivity has to parse it back into the
                // same class.
                it.putExtra("MemberSelected", monthlyMemberDataInfo);
                startActivity(it);
            }
        });

        //user click at private device
        adapterPrivate.setOnSelectedPrivateListListener(new PrivateListAdapter.PrivateListListener() {
            @Override
            public void onPrivateListResult(ReqAccessabilityInfo reqAccessabilityInfo) {
                // A tap on a private device copies its id, type, name and image URL into the
                // static fields of global and also into Intent extras. PlaceName is set from the
                // device name, the same as ParkLotName. The layout edit path and
                // AdapterPrivateDevice's row tap set the same fields.
                global.DeviceID = String.valueOf(reqAccessabilityInfo.getDevice_id());
                global.DeviceTypeID = String.valueOf(reqAccessabilityInfo.getDevice_type());
                global.ParkLotName = reqAccessabilityInfo.getDevice_name();
                global.PlaceName = reqAccessabilityInfo.getDevice_name();
                global.PlaceImageURL = reqAccessabilityInfo.getImgUrl();
                global.swift_layout = 2;
                Intent it = new Intent(getApplication(), Edit_Device_Activity.class);
                it.putExtra("DeviceID", global.DeviceID);
                it.putExtra("DeviceTypeID", global.DeviceTypeID);
                it.putExtra("ParkLotName", global.ParkLotName);
                it.putExtra("PlaceName", global.PlaceName);
                it.putExtra("PlaceImageURL", global.PlaceImageURL);
                startActivity(it);
                // finish() takes this activity off the back stack once the edit screen starts, so
                // this list is not resumed from there.
                finish();
            }
        });



        //user click at member normal
        adapterMember.setOnSelectMemberListMemberNormalListener(new MemberNormalListAdapter.MemberListMemberNormalListener() {
            @Override
            public void onMemberListMemberNormalListener(ReqAccessabilityInfo reqAccessabilityInfo) {
                // The tapped member entry is serialized by Gson and sent under the key
                // "ReqAccessAbilityInfo". The stamp listener below uses the same key for
                // StampActivity.
                Intent it = new Intent(getApplication(), AllowAccessActivity.class);

                String reqAccessabilityInfo1 = new Gson().toJson(reqAccessabilityInfo, new TypeToken<ReqAccessabilityInfo>() {
                }.getType());
                it.putExtra("ReqAccessAbilityInfo", reqAccessabilityInfo1);

                startActivity(it);
            }
        });
        //onSelectedStampMemberListListener
        adapterMember.setOnSelectedStampMemberListListener(new MemberNormalListAdapter.SelectedStampMemberListListener() {
            @Override
            public void onSelectedStampMemberListListener(ReqAccessabilityInfo reqAccessabilityInfo) {
                // The same JSON extra as the member tap, but it opens StampActivity.
                Intent it = new Intent(getApplication(), StampActivity.class);

                String reqAccessabilityInfo1 = new Gson().toJson(reqAccessabilityInfo, new TypeToken<ReqAccessabilityInfo>() {
                }.getType());
                it.putExtra("ReqAccessAbilityInfo", reqAccessabilityInfo1);

                startActivity(it);
            }
        });

        //for delete private device
        adapterPrivate.setOnSelectedDeletePrivateListListener(new PrivateListAdapter.DeletePrivateListListener() {
            @Override
            public void onDeletePrivateListResult(int position, ReqAccessabilityInfo reqAccessabilityInfo) {
                // Opens an options card for one private device, whose layout has delete, edit and
                // close areas. The AlertDialog returned by show() is kept so that each option can
                // close it.
                AlertDialog.Builder dialog = new AlertDialog.Builder(MyBranofenActivity.this);
                // A null parent is passed because the view goes into the dialog through setView;
                // no root layout params apply to it.
                View view = getLayoutInflater().inflate(R.layout.myjudjod_more_conntent_set, null);
                dialog.setView(view);
                Dialog dialogMoreContent = dialog.show();

                TextView choy1 = view.findViewById(R.id.choy1);
                TextView choy2 = view.findViewById(R.id.choy2);

                // The card's two labels are set here in code to the delete and edit strings.
                choy1.setText(getResources().getText(R.string.text_delete));
                choy2.setText(getResources().getText(R.string.text_edit));

                //delete private device
                view.findViewById(R.id.layoutDelete).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Delete asks for confirmation first, using the listener shared by both
                        // buttons of showDialogConfirmOrCancel.
                        showDialogConfirmOrCancel(getResources().getText(R.string.ConfirmToDeleteThisDevice).toString(), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // -1 is DialogInterface.BUTTON_POSITIVE (confirm) and -2 is
                                // BUTTON_NEGATIVE (cancel), matching the two buttons that
                                // showDialogConfirmOrCancel adds.
                                switch (i) {
                                    case -1:
                                        // The position comes from PrivateListAdapter.
                                        // Delete_Device's constructor looks up the entry at that
                                        // index in accessPrivate right away, on the main thread,
                                        // before the task runs.
                                        new Delete_Device(position).execute();
                                        dialogInterface.dismiss();
                                        break;
                                    case -2:
                                        dialogInterface.dismiss();
                                        break;
                                }
                            }
                        });
                        // The options card closes as soon as the confirmation opens, so only the
                        // confirmation stays on screen.
                        dialogMoreContent.dismiss();

                    }
                });


                //edit device
                view.findViewById(R.id.layoutEdit).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Edit does the same as tapping a private row: it fills global and the
                        // extras, opens Edit_Device_Activity and finishes this activity.
                        global.DeviceID = String.valueOf(reqAccessabilityInfo.getDevice_id());
                        global.DeviceTypeID = String.valueOf(reqAccessabilityInfo.getDevice_type());
                        global.ParkLotName = reqAccessabilityInfo.getDevice_name();
                        global.PlaceName = reqAccessabilityInfo.getDevice_name();
                        global.PlaceImageURL = reqAccessabilityInfo.getImgUrl();
                        global.swift_layout = 2;
                        Intent it = new Intent(getApplication(), Edit_Device_Activity.class);
                        it.putExtra("DeviceID", global.DeviceID);
                        it.putExtra("DeviceTypeID", global.DeviceTypeID);
                        it.putExtra("ParkLotName", global.ParkLotName);
                        it.putExtra("PlaceName", global.PlaceName);
                        it.putExtra("PlaceImageURL", global.PlaceImageURL);


                        // The card is dismissed before startActivity and finish, so no dialog is
                        // left attached to the finishing activity.
                        dialogMoreContent.dismiss();
                        startActivity(it);
                        finish();
                    }
                });


                //close menu card
                view.findViewById(R.id.closeSetting).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The close area only dismisses the card; no data changes.
                        if (dialogMoreContent != null)
                            dialogMoreContent.dismiss();
                    }
                });

                // dialogMoreContent was already shown by dialog.show() above; this call leaves it
                // on screen.
                if (dialogMoreContent != null) {
                    dialogMoreContent.show();

                }
            }
        });



    }

    //bottom popup
    private void showDialogMenu(ReqAccessabilityInfo reqAccessabilityInfo) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final BottomSheetDialog dialog = new BottomSheetDialog(MyBranofenActivity.this, R.style.TransparentDialog);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_select_phone_number);

                RecyclerView rvMenuList = dialog.findViewById(R.id.recycleView);
                BottomMenuListAdapter bottomMenuListAdapter = new BottomMenuListAdapter(getApplicationContext(), menuDatainfo);
                rvMenuList.setLayoutManager(new LinearLayoutManager(dialog.getContext()));
                rvMenuList.setAdapter(bottomMenuListAdapter);


                bottomMenuListAdapter.onSelectMenuListener(new BottomMenuListAdapter.SelectMenuListener() {
                    @Override
                    public void onSelectMenu(String s) {
                        if (s.equals(getResources().getString(R.string.allow_access_name))) {

                        } else if (s.equals("eStamp")) {
                            Intent it = new Intent(getApplication(), AllowAccessActivity.class);

                            String reqAccessabilityInfo1 = new Gson().toJson(reqAccessabilityInfo, new TypeToken<ReqAccessabilityInfo>() {
                            }.getType());
                            it.putExtra("ReqAccessAbilityInfo", reqAccessabilityInfo1);

                            dialog.dismiss();
                            startActivity(it);
                        }
                    }
                });


                Button btn_cancel_ok = dialog.findViewById(R.id.btnCancel);
                btn_cancel_ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });

                dialog.show();
            }
        });


    }

    /**
     * Loads the screen's data in two chained requests: first the user's accessibility entries,
     * then, only if that status is 200, the subscribed zones. The second callback rebuilds the
     * three lists and sets which sections are visible. A non-200 status from either request shows
     * the no-data text with a tappable refresh link that calls this method again.
     */
    private void Request_AccessabilityData(Context context) {
        // The spinner goes up before the profile check, so the early return below has to dismiss
        // it again.
        waitingDialog.show();

        // The profile is read again from Cookie on every call instead of using the field set in
        // onCreate. With no profile stored the method returns before any request, and the
        // placeholder text from onCreate stays.
        UserProfile userProfile = Cookie.RetrievedUserProfile(context);
        if (userProfile == null) {
            waitingDialog.dismiss();
            return;
        }
        Integer UserID = userProfile.getID();
        // The same user id and player id are sent with both requests.
        String PlayerID = Cookie.RetrievedPlayerId(context);
        new BranofenApi().Request_Accessability(context, UserID, PlayerID, new BranofenApi.AccessabilityListener() {
            @Override
            public void onAccessabilityDataResult(List<ReqAccessabilityInfo> reqAccessabilityInfos, Integer status) {
                // The spinner is dismissed as soon as the first answer arrives, whatever its
                // status, so no spinner shows while the zone request runs; the second callback
                // dismisses it again.
                waitingDialog.dismiss();
                if (status == 200) {
                    new BranofenApi().ReqSubscribedZone(context, UserID, PlayerID, new BranofenApi.ReqSubscribedZoneListener() {
                        @Override
                        public void onReqSubscribedZone(List<MonthlyMemberDataInfo> monthlyMemberDataInfos, int status) {
                            waitingDialog.dismiss();
                            if (status == 200) {
                                // Full rebuild path: both results are present, so all three lists
                                // are cleared and filled from this response.
                                if (reqAccessabilityInfos != null && monthlyMemberDataInfos != null) {
                                    //save data to prefrences
                                    UserLog.SaveMyAccessability(context, reqAccessabilityInfos);

                                    // Clearing first makes a reload replace the old entries
                                    // instead of adding to them; this matters because onResume and
                                    // Delete_Device call this method again.
                                    accessMember.clear();
                                    accessPrivate.clear();
                                    for (int i = 0; i < reqAccessabilityInfos.size(); i++) {
                                        // An entry whose device id or device type is 0 goes to the
                                        // member list; any other entry goes to the private list.
                                        // For example, id 0 with type 6 becomes a member entry,
                                        // while id 15 with type 6 becomes a private device. Each
                                        // entry is copied field by field through the
                                        // eight-argument constructor.
                                        if (reqAccessabilityInfos.get(i).getDevice_id() == 0 || reqAccessabilityInfos.get(i).getDevice_type() == 0) {
                                            accessMember.add(new ReqAccessabilityInfo(
                                                    reqAccessabilityInfos.get(i).getDevice_type(),
                                                    reqAccessabilityInfos.get(i).getDevice_id(),
                                                    reqAccessabilityInfos.get(i).getDevice_name(),
                                                    reqAccessabilityInfos.get(i).getZone_id(),
                                                    reqAccessabilityInfos.get(i).getKey(),
                                                    reqAccessabilityInfos.get(i).getAnti_passback(),
                                                    reqAccessabilityInfos.get(i).getImgUrl(),
                                                    reqAccessabilityInfos.get(i).getGrated()
                                            ));
                                        } else {
                                            accessPrivate.add(new ReqAccessabilityInfo(
                                                    reqAccessabilityInfos.get(i).getDevice_type(),
                                                    reqAccessabilityInfos.get(i).getDevice_id(),
                                                    reqAccessabilityInfos.get(i).getDevice_name(),
                                                    reqAccessabilityInfos.get(i).getZone_id(),
                                                    reqAccessabilityInfos.get(i).getKey(),
                                                    reqAccessabilityInfos.get(i).getAnti_passback(),
                                                    reqAccessabilityInfos.get(i).getImgUrl(),
                                                    reqAccessabilityInfos.get(i).getGrated()
                                            ));
                                        }

                                    }


                                    // Zones are copied field by field into new
                                    // MonthlyMemberDataInfo objects, in the same order as the
                                    // response.
                                    dataInfos.clear();
                                    for (int i = 0; i < monthlyMemberDataInfos.size(); i++) {
                                        dataInfos.add(new MonthlyMemberDataInfo(monthlyMemberDataInfos.get(i).getZone_id(),
                                                monthlyMemberDataInfos.get(i).getMonthly_fee(),
                                                monthlyMemberDataInfos.get(i).getDistance(),
                                                monthlyMemberDataInfos.get(i).getZone_name(),
                                                monthlyMemberDataInfos.get(i).getPlace_name(),
                                                monthlyMemberDataInfos.get(i).getAddress(),
                                                monthlyMemberDataInfos.get(i).getLat(),
                                                monthlyMemberDataInfos.get(i).getLon(),
                                                monthlyMemberDataInfos.get(i).getStartDate()));
                                    }

                                    // When all three lists are empty, the adapters are told, the
                                    // data area is hidden, the no-data state is shown and the
                                    // method returns before any section visibility changes.
                                    if (accessPrivate.size() == 0 && accessMember.size() == 0 && dataInfos.size() == 0) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                adapterPrivate.notifyDataSetChanged();
                                                adapterMember.notifyDataSetChanged();
                                                adapter.notifyDataSetChanged();
                                                layoutData.setVisibility(View.GONE);
                                                tvNoData.setText(getResources().getString(R.string.nodata));
                                                layoutShowNoData.setVisibility(View.VISIBLE);
                                                ivNoData.setVisibility(View.VISIBLE);
                                            }
                                        });
                                        return;
                                    }

                                    //--------------------------------------------//
                                    if (accessPrivate.size() > 0) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                layoutPrivate.setVisibility(View.VISIBLE);
                                                adapterPrivate.notifyDataSetChanged();
                                            }
                                        });
                                    } else {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                layoutPrivate.setVisibility(View.GONE);
                                            }
                                        });

                                    }
                                    //--------------------------------------------//

                                    //--------------------------------------------//
                                    if (accessMember.size() > 0) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                layoutMember.setVisibility(View.VISIBLE);
                                                adapterMember.notifyDataSetChanged();
                                            }
                                        });
                                    } else {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                layoutMember.setVisibility(View.GONE);
                                            }
                                        });
                                    }
                                    //--------------------------------------------//

                                    //--------------------------------------------//
                                    if (dataInfos.size() > 0) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                layoutMemberMonthly.setVisibility(View.VISIBLE);
                                                adapter.notifyDataSetChanged();
                                            }
                                        });
                                    } else {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                layoutMemberMonthly.setVisibility(View.GONE);

                                            }
                                        });

                                    }
                                    //--------------------------------------------//

                                    layoutData.setVisibility(View.VISIBLE);
                                    layoutShowNoData.setVisibility(View.GONE);

                                } else {

                                    // Partial path: at least one of the two results is null, so at
                                    // most one of them is rebuilt. If the accessibility list is
                                    // present, only the private and member lists are refilled and
                                    // dataInfos keeps its earlier contents. If only the zones are
                                    // present, only dataInfos is refilled. If both are null, all
                                    // three lists keep what they held before.
                                    if (reqAccessabilityInfos != null) {
                                        //save data to prefrences
                                        UserLog.SaveMyAccessability(context, reqAccessabilityInfos);

                                        accessMember.clear();
                                        accessPrivate.clear();
                                        for (int i = 0; i < reqAccessabilityInfos.size(); i++) {
                                            if (reqAccessabilityInfos.get(i).getDevice_id() == 0 || reqAccessabilityInfos.get(i).getDevice_type() == 0) {
                                                accessMember.add(new ReqAccessabilityInfo(
                                                        reqAccessabilityInfos.get(i).getDevice_type(),
                                                        reqAccessabilityInfos.get(i).getDevice_id(),
                                                        reqAccessabilityInfos.get(i).getDevice_name(),
                                                        reqAccessabilityInfos.get(i).getZone_id(),
                                                        reqAccessabilityInfos.get(i).getKey(),
                                                        reqAccessabilityInfos.get(i).getAnti_passback(),
                                                        reqAccessabilityInfos.get(i).getImgUrl(),
                                                        reqAccessabilityInfos.get(i).getGrated()
                                                ));
                                            } else {
                                                accessPrivate.add(new ReqAccessabilityInfo(
                                                        reqAccessabilityInfos.get(i).getDevice_type(),
                                                        reqAccessabilityInfos.get(i).getDevice_id(),
                                                        reqAccessabilityInfos.get(i).getDevice_name(),
                                                        reqAccessabilityInfos.get(i).getZone_id(),
                                                        reqAccessabilityInfos.get(i).getKey(),
                                                        reqAccessabilityInfos.get(i).getAnti_passback(),
                                                        reqAccessabilityInfos.get(i).getImgUrl(),
                                                        reqAccessabilityInfos.get(i).getGrated()
                                                ));
                                            }

                                        }
                                    } else if (monthlyMemberDataInfos != null) {
                                        // Reached only when the accessibility list is null; the
                                        // private and member lists are left as they are.
                                        dataInfos.clear();
                                        for (int i = 0; i < monthlyMemberDataInfos.size(); i++) {
                                            dataInfos.add(new MonthlyMemberDataInfo(monthlyMemberDataInfos.get(i).getZone_id(),
                                                    monthlyMemberDataInfos.get(i).getMonthly_fee(),
                                                    monthlyMemberDataInfos.get(i).getDistance(),
                                                    monthlyMemberDataInfos.get(i).getZone_name(),
                                                    monthlyMemberDataInfos.get(i).getPlace_name(),
                                                    monthlyMemberDataInfos.get(i).getAddress(),
                                                    monthlyMemberDataInfos.get(i).getLat(),
                                                    monthlyMemberDataInfos.get(i).getLon(),
                                                    monthlyMemberDataInfos.get(i).getStartDate()));
                                        }
                                    }

                                    // The emptiness check and the section visibility steps below
                                    // repeat those of the full path, but work on the mixed lists
                                    // this branch leaves behind.
                                    if (accessPrivate.size() == 0 && accessMember.size() == 0 && dataInfos.size() == 0) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                adapterPrivate.notifyDataSetChanged();
                                                adapterMember.notifyDataSetChanged();
                                                adapter.notifyDataSetChanged();
                                                layoutData.setVisibility(View.GONE);
                                                tvNoData.setText(getResources().getString(R.string.nodata));
                                                layoutShowNoData.setVisibility(View.VISIBLE);
                                                ivNoData.setVisibility(View.VISIBLE);
                                            }
                                        });
                                        return;
                                    }

                                    //--------------------------------------------//
                                    if (accessPrivate.size() > 0) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                layoutPrivate.setVisibility(View.VISIBLE);
                                                adapterPrivate.notifyDataSetChanged();
                                            }
                                        });
                                    } else {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                layoutPrivate.setVisibility(View.GONE);
                                            }
                                        });

                                    }
                                    //--------------------------------------------//

                                    //--------------------------------------------//
                                    if (accessMember.size() > 0) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                layoutMember.setVisibility(View.VISIBLE);
                                                adapterMember.notifyDataSetChanged();
                                            }
                                        });
                                    } else {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                layoutMember.setVisibility(View.GONE);
                                            }
                                        });
                                    }
                                    //--------------------------------------------//

                                    //--------------------------------------------//
                                    if (dataInfos.size() > 0) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                layoutMemberMonthly.setVisibility(View.VISIBLE);
                                                adapter.notifyDataSetChanged();
                                            }
                                        });
                                    } else {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                layoutMemberMonthly.setVisibility(View.GONE);

                                            }
                                        });

                                    }
                                    //--------------------------------------------//

                                    layoutData.setVisibility(View.VISIBLE);
                                    layoutShowNoData.setVisibility(View.GONE);

                                }

                            } else {
                                // The zone request failed: the no-data text changes, and the
                                // refresh link and no-data image appear. The visibility of
                                // layoutShowNoData and layoutData is left as it was.
                                tvNoData.setText(getResources().getString(R.string.nodata));

                                // The link text is the whole refresh string, wrapped so that a
                                // ClickableSpan can cover it.
                                SpannableString ss = new SpannableString(getResources().getText(R.string.refresh));
                                ClickableSpan clickableSpan = new ClickableSpan() {
                                    @Override
                                    public void onClick(@NonNull View widget) {
                                        // A tap hides the data area and calls the request method
                                        // again, which shows the spinner first.
                                        layoutData.setVisibility(View.GONE);
                                        Request_AccessabilityData(MyBranofenActivity.this);
                                    }

                                    @Override
                                    public void updateDrawState(@NonNull TextPaint ds) {
                                        super.updateDrawState(ds);
                                        // Keeps the default link color from super and adds an
                                        // underline so the text reads as a link.
                                        ds.setUnderlineText(true);
                                    }
                                };
                                // The span runs from 0 to the string's length, so every character
                                // can be tapped. For example, a 7-character string gets a span
                                // over 0..7. SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at
                                // either end outside the span.
                                ss.setSpan(clickableSpan, 0, getResources().getText(R.string.refresh).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                tvRefresh.setVisibility(View.VISIBLE);
                                // A ClickableSpan only receives taps when the TextView has
                                // LinkMovementMethod; a transparent highlight color hides the tap
                                // highlight.
                                tvRefresh.setMovementMethod(LinkMovementMethod.getInstance());
                                tvRefresh.setHighlightColor(Color.TRANSPARENT);
                                tvRefresh.setText(ss);
                                tvNoData.setVisibility(View.VISIBLE);
                                ivNoData.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                } else {
                    // The accessibility request itself returned a non-200 status, so the zone
                    // request never runs. The same refresh link is built as in the zone failure
                    // path above.
                    waitingDialog.dismiss();
                    tvNoData.setText(getResources().getString(R.string.nodata));

                    SpannableString ss = new SpannableString(getResources().getText(R.string.refresh));
                    ClickableSpan clickableSpan = new ClickableSpan() {
                        @Override
                        public void onClick(@NonNull View widget) {
                            layoutData.setVisibility(View.GONE);
                            Request_AccessabilityData(MyBranofenActivity.this);
                        }

                        @Override
                        public void updateDrawState(@NonNull TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setUnderlineText(true);
                        }
                    };
                    ss.setSpan(clickableSpan, 0, getResources().getText(R.string.refresh).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tvRefresh.setVisibility(View.VISIBLE);
                    tvRefresh.setMovementMethod(LinkMovementMethod.getInstance());
                    tvRefresh.setHighlightColor(Color.TRANSPARENT);
                    tvRefresh.setText(ss);
                    tvNoData.setVisibility(View.VISIBLE);
                    ivNoData.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * ListView adapter over ArMemberDevice maps; it shows one row per map with a place name and a
     * zone name.
     */
    class AdapterMemberZone extends BaseAdapter {
        Context context;
        ArrayList<HashMap<String, String>> array;

        public AdapterMemberZone(Context context, ArrayList<HashMap<String, String>> array) {
            this.context = context;
            this.array = array;
        }

        @Override
        public int getCount() {
            return array.size();
        }

        @Override
        public Object getItem(int i) {
            // getItem returns the position itself rather than the row data, and getItemId does the
            // same, so both equal the index.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            View rowView = view;
            // A recycled row is reused; a new row is inflated only when the ListView passes null.
            if (rowView == null) {
                LayoutInflater inflater = ((Activity) context).getLayoutInflater();
                rowView = inflater.inflate(R.layout.adapter_myjudjod_member, viewGroup, false);
            }
            TextView tvPlaceName = rowView.findViewById(R.id.tvPlaceName);
            TextView tvZoneName = rowView.findViewById(R.id.tvZoneName);

            String PlaceZoneName = array.get(i).get("PlaceName");

            // The "PlaceName" value must contain a CRLF pair, because index 1 is read without a
            // length check. For example, "North Hall\r\nZone B" puts "North Hall" in the place
            // field and "Zone B" in the zone field. A value without the pair gives a one-element
            // array and an ArrayIndexOutOfBoundsException.
            String[] NameArray = PlaceZoneName.split("\r\n");
            tvZoneName.setText(NameArray[1].trim());
            tvPlaceName.setText(NameArray[0].trim());

            return rowView;


        }
    }

    /**
     * ListView adapter for private device rows. It fills in the name, place, description, opening
     * hours and a type icon, and wires the row's delete button and row tap.
     */
    class AdapterPrivateDevice extends BaseAdapter {
        Context context;
        ArrayList<HashMap<String, String>> array;

        public AdapterPrivateDevice(Context context, ArrayList<HashMap<String, String>> array) {
            this.context = context;
            this.array = array;
        }

        @Override
        public int getCount() {
            return array.size();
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
        public View getView(int position, View view, ViewGroup viewGroup) {
            View rowView = view;
            if (rowView == null) {
                LayoutInflater inflater = ((Activity) context).getLayoutInflater();
                rowView = inflater.inflate(R.layout.adapter_private_device, viewGroup, false);
            }

            LinearLayout layout_myDevice = rowView.findViewById(R.id.layout_myDevice);
            ImageView image = rowView.findViewById(R.id.img);
            TextView Lot = rowView.findViewById(R.id.lot);
            TextView Place = rowView.findViewById(R.id.place);
            TextView Des = rowView.findViewById(R.id.des);
            TextView OpenTime = rowView.findViewById(R.id.time);
            ImageButton delete = rowView.findViewById(R.id.delete_mydevice);

            // The listeners are set again on every bind, so a recycled row always refers to its
            // current position.
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.d("debug", "Delete_Device=" + ArPrivateDevice.get(position).get("ParkLotName"));
                    showDialogConfirmOrCancel(getResources().getText(R.string.ConfirmToDeleteThisDevice).toString(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            switch (i) {
                                case -1:
                                    new Delete_Device(position).execute();
                                    dialogInterface.dismiss();
                                    break;
                                case -2:
                                    dialogInterface.dismiss();
                                    break;
                            }
                        }
                    });
                }
            });

            Lot.setText(array.get(position).get("ParkLotName"));
            // A description that is empty or is the literal string "null" shows as blank. The key
            // must be present, since isEmpty is called on the value directly.
            String descriptstring = "";
            descriptstring = array.get(position).get("Description");
            if (descriptstring.isEmpty() || descriptstring.equals("null")) {
                Des.setText("");
            } else {
                Des.setText(array.get(position).get("Description"));
            }
            // "00:00:00" is both the default and the marker for unset hours, which the check after
            // the try block relies on.
            String startat = "00:00:00";
            String endat = "00:00:00";
            String startShort;
            String endShort;
            String s = ": ";
            // Times are cut to their first five characters, "HH:mm": "08:30:00" becomes "08:30".
            // The string "null" falls back to midnight. A missing key, or a value shorter than
            // five characters, throws inside the try; the catch then sets both times to the
            // defaults and "00:00".
            try {
                if (array.get(position).get("OpenTime").equals("null")) {
                    startat = "00:00:00";
                } else {
                    startat = array.get(position).get("OpenTime");
                }

                if (array.get(position).get("CloseTime").equals("null")) {
                    endat = "00:00:00";
                } else {
                    endat = array.get(position).get("CloseTime");
                }
                startShort = startat.substring(0, 5);
                endShort = endat.substring(0, 5);
            } catch (Exception ex) {
                startShort = "00:00:00".substring(0, 5);
                endShort = "00:00:00".substring(0, 5);
                startat = "00:00:00";
                endat = "00:00:00";
            }
            // With 08:30 and 17:00 the text becomes ": 08:30-17:00"; it is only used when at least
            // one full time differs from "00:00:00".
            s = s + startShort + "-" + endShort;
            // no opening hours when both times are unset
            if (startat.equals("00:00:00") && endat.equals("00:00:00")) {
                OpenTime.setText(": -");
            } else {
                OpenTime.setText(s);
            }
            // The place name gets the same ": " prefix used for the time, with no null check.
            Place.setText(": " + array.get(position).get("PlaceName"));


            // The type id is read from ArPrivateDevice, not from the array field, and is parsed
            // with Integer.valueOf, which throws NumberFormatException on text that is not a
            // number. Types 6 and 12 to 17 share one icon, 8 and 9 share another, 20 has its own,
            // and any other value gets the default picture. For example, "9" shows the same icon
            // as "8".
            Integer DeviceTypeID = Integer.valueOf(ArPrivateDevice.get(position).get("DeviceTypeID"));
            switch (DeviceTypeID) {
                case 6:
                    image.setImageDrawable(getDrawable(R.drawable.smartpass_small));
                    break;
                case 8:
                case 9:
                    image.setImageDrawable(getDrawable(R.drawable.blogger_small));
                    break;
                case 12:
                case 13:
                case 14:
                case 15:
                case 16:
                case 17:
                    image.setImageDrawable(getDrawable(R.drawable.smartpass_small));
                    break;
                case 20:
                    image.setImageDrawable(getDrawable(R.drawable.hgs));
                    break;

                default:
                    image.setImageDrawable(getDrawable(R.drawable.parking_nopic));
            }


            // A row tap fills global and the extras from ArPrivateDevice, opens
            // Edit_Device_Activity and finishes this activity. PlaceName takes the ParkLotName
            // value.
            layout_myDevice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    global.DeviceID = ArPrivateDevice.get(position).get("DeviceID");
                    global.DeviceTypeID = ArPrivateDevice.get(position).get("DeviceTypeID");
                    global.ParkLotName = ArPrivateDevice.get(position).get("ParkLotName");
                    global.PlaceName = ArPrivateDevice.get(position).get("ParkLotName");
                    global.PlaceImageURL = ArPrivateDevice.get(position).get("PlaceImageURL");
                    global.swift_layout = 2;

                    Intent it = new Intent(getApplication(), Edit_Device_Activity.class);

                    it.putExtra("DeviceID", global.DeviceID);
                    it.putExtra("DeviceTypeID", global.DeviceTypeID);
                    it.putExtra("ParkLotName", global.ParkLotName);
                    it.putExtra("PlaceName", global.PlaceName);
                    it.putExtra("PlaceImageURL", global.PlaceImageURL);
                    startActivity(it);
                    finish();
                }
            });
            return rowView;

        }

    }

    /**
     * Deletes one private device through an HTTP DELETE on a worker thread, then updates the list
     * on the main thread. The result array is read as [status code, body], where the body is JSON
     * text with a "Message" field on failure.
     */
    public class Delete_Device extends AsyncTask<String, Void, String[]> {
        int position;

        /**
         * The entry to delete is captured once, so the request and the later remove both use this
         * object, even if the list changes before the task ends.
         */
        ReqAccessabilityInfo device;

        /**
         * An index outside 0..size-1 leaves device null. For example, position 3 with only 2
         * private entries gives null, and the task then reports failure without sending a request.
         */
        public Delete_Device(int position) {
            this.position = position;
            // Read here on the main thread, where the list is changed.
            this.device = position >= 0 && position < accessPrivate.size() ? accessPrivate.get(position) : null;
        }

        /**
         * Runs on a background thread, so it touches no views; it only builds the URL and makes
         * the request.
         */
        @Override
        protected String[] doInBackground(String... strings) {

            // A missing device skips the request and reports failure with the same {"0",
            // "null"} result used for exceptions.
            if (device != null) {
                // For example, device id 15, type 6 and user 42 give Base_url +
                // "MemberByQR?DeviceID=15&DeviceTypeID=6&MemberID=42".
                String url_ = global.Base_url + "MemberByQR?DeviceID=" + device.getDevice_id() + "&DeviceTypeID="
                        + device.getDevice_type() + "&MemberID=" + userId;
                Log.d("debug", "Delete_Device=url_=" + url_);
                ReadJSON readJSON = new ReadJSON();
                String[] json = new String[0];
                try {
                    // Any exception from the request becomes the {"0", "null"} result, so
                    // onPostExecute always receives an array with two elements on these paths.
                    json = readJSON.getHttpDelete(url_);
                } catch (Exception exception) {
                    return new String[]{"0", "null"};
                }
                return json;
            } else {
                return new String[]{"0", "null"};
            }
        }

        @Override
        protected void onPostExecute(String[] json) {
            // Runs on the main thread, where it is safe to change the list and the adapter.
            Log.d("debug", "Delete_Device=json[]=" + json[0]);

            // The status is compared as the string "200"; any other value, including the "0" from
            // the fallback, takes the error path.
            if (json[0].equals("200")) {
                if (accessPrivate.size() > 0) {

                    // remove(Object) drops the first entry equal to device. Since device was taken
                    // from this same list, it is found as long as the list has not been rebuilt
                    // since. The full reload that follows replaces the list anyway.
                    accessPrivate.remove(device);
                    adapterPrivate.notifyDataSetChanged();
                    Request_AccessabilityData(getApplicationContext());
                }

                // The events are posted after every 200, even when accessPrivate was already
                // empty.
                fetchPrivateDevice();
            } else {
                try {
                    // The error body is parsed as a JSON object to get "Message" for an OK-only
                    // dialog. The "null" fallback body is not JSON, so it throws a JSONException,
                    // which is caught; in that case the stack trace is printed and no dialog
                    // appears.
                    JSONObject jo = new JSONObject(json[1]);
                    showDialogOK(jo.getString("Message"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            switch (i) {
                                case -2:
                                    dialogInterface.dismiss();
                                    break;
                            }
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


        }
    }

    /**
     * Both buttons share one listener, so the caller tells them apart by the button value: -1 for
     * confirm, -2 for cancel.
     */
    private void showDialogConfirmOrCancel(String message, DialogInterface.OnClickListener listener) {
        AlertDialog alertDialog = new AlertDialog.Builder(this).setMessage(message)
                .setPositiveButton(getResources().getText(R.string.confirm), listener)
                .setNegativeButton(getResources().getText(R.string.cancel), listener).create();
        alertDialog.show();
    }

    /**
     * Only a negative button is added, labelled with the OK string, so listeners here react to -2.
     */
    private void showDialogOK(String message, DialogInterface.OnClickListener listener) {
        AlertDialog alertDialog = new AlertDialog.Builder(this).setMessage(message)
                .setNegativeButton(getResources().getText(R.string.ok), listener).create();
        alertDialog.show();
    }


    /**
     * Posts two EventBus events with the value true for any registered subscribers. Nothing is
     * posted while userId is the -99 value for "no profile".
     */
    private void fetchPrivateDevice() {
        if (userId == -99) {
            return;
        }

        EventBus.getDefault().post(new PrivateDeviceActionEvent(true));
        EventBus.getDefault().post(new AccessabilityActionEvent(true));
    }

    /**
     * Reloads the data each time the activity comes to the foreground, including the first start
     * right after onCreate and each return from a screen it opened without finishing.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Request_AccessabilityData(getApplicationContext());
    }
}
