/*
 * Notification screen. It loads the member's messages with BranofenApi.ReqNotiMsg, rewrites each
 * timestamp and lists them. After a load it calls ReadNotification, and a 200 reply clears the
 * stored badge count and the badge icon. call_NotiMsgApi switches between three views (loading,
 * list, and no-data with a refresh link) and runs from onCreate, from swipe-to-refresh and from
 * the refresh link. While the activity lives it is registered on EventBus: a NotificationEvent
 * reloads the list, and a TicketActionEvent rereads the parking badge from Cookie. The bottom menu
 * buttons open other screens and close this one.
 */
package com.branofen.production.Botton_Menu;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.afollestad.materialdialogs.MaterialDialog;
import com.branofen.production.API.BranofenApi;
import com.branofen.production.Adapter.NotificationInfoAdapter;
import com.branofen.production.Botton_Menu.Member.MemberListActivity;
import com.branofen.production.DataInfo.NotificationDataInfo;
import com.branofen.production.DataInfo.UserProfile;
import com.branofen.production.EventBus.NotificationEvent;
import com.branofen.production.EventBus.TicketActionEvent;
import com.branofen.production.R;
import com.branofen.production.Utils.Cookie;
import com.branofen.production.Utils.Utils;
import com.branofen.production.Utils.global;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.nikartm.support.ImageBadgeView;

public class Noti extends AppCompatActivity {

    /**
     * Modal progress dialog used for swipe refresh and one of the refresh links. The first load in
     * onCreate shows only layoutLoading.
     */
    private MaterialDialog waitingDialog;

    //Adapter data
    RecyclerView recyclerView;
    List<NotificationDataInfo> dataInfos = new ArrayList<>();
    NotificationInfoAdapter adapter;
    ArrayList<HashMap<String, String>> ArrayMarker = new ArrayList<>();
    /**
     * Starts at -99 and is replaced in onCreate when a profile exists. All loads and read calls
     * send this value.
     */
    int memberId = -99;
    ImageBadgeView imageBadgeParking;


    @Override
    protected void onResume() {
        super.onResume();

        // Marks the app as in the foreground each time this screen resumes.
        global.appInBackground = false;

        // When the shared flag is set, this screen closes and clears it, so a later resume does
        // not close again.
        if (global.statusAppToGoMain) {
            this.finish();
            global.statusAppToGoMain = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate. After this, no events reach this instance.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
        super.onSaveInstanceState(outState);
    }

    ImageBadgeView imageBadgeView;
    LinearLayout layoutLoading, layoutNoData;
    TextView tvRefresh;
    SwipeRefreshLayout swipeRefreshLayout;
    UserProfile userProfile;

    private LinearLayout menuTicket;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_noti);

        imageBadgeParking = findViewById(R.id.parkingImg);
        // Read from Cookie once here. After that only TicketActionEvent changes it.
        imageBadgeParking.setBadgeValue(Cookie.RetrieveBadgeParking(this));

        waitingDialog = new MaterialDialog.Builder(Noti.this)
                .content(R.string.text_waiting)
                .progress(true, 0)
                .autoDismiss(false)
                .build();

        waitingDialog.setCancelable(false);
        waitingDialog.setCanceledOnTouchOutside(false);

        // The stored language is applied to this activity's locale. Any exception while reading or
        // applying it is ignored, and the screen opens as it is.
        try {
            String lang = Cookie.RetrievedLanguageString(this);
            Log.d("debug", "language =" + lang);
            Utils.setLocale(this, lang);
        } catch (Exception ex) {

        }
        
        menuTicket = findViewById(R.id.menuTicket);

        TextView title = findViewById(R.id.title);

        Button imgbackbtn = findViewById(R.id.back);

        layoutNoData = findViewById(R.id.layoutNoData);
        tvRefresh = findViewById(R.id.tvRefresh);

        imageBadgeView = findViewById(R.id.notiimg);
        layoutLoading = findViewById(R.id.showWaiting);
        swipeRefreshLayout = findViewById(R.id.refreshPage);

        userProfile = Cookie.RetrievedUserProfile(this);

        memberId = -99;
        if (userProfile != null) {
            memberId = userProfile.getID();
        }

        title.setText(getResources().getText(R.string.alertnoti));

        //ประกาศ
        recyclerView = findViewById(R.id.recycleView);
        //โชว์
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        //เรียก adapter
        adapter = new NotificationInfoAdapter(this, dataInfos);
        recyclerView.setAdapter(adapter);

        // EventBus throws if the same subscriber registers twice, so registration is checked
        // first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        imgbackbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // This is the same view as imageBadgeView (notiimg). The notib drawable marks the
        // notification tab as the current one.
        final ImageView home2 = findViewById(R.id.notiimg);
        home2.setImageDrawable(getResources().getDrawable(R.drawable.notib));

        //เมื่อคลิ๊ก Home
        LinearLayout menuHome = findViewById(R.id.btn_home);
        // Home only finishes this screen, which returns to whatever activity started it.
        menuHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });

        // Each of the other menu buttons starts its screen and then finishes this one, so this
        // screen is not left behind it in the back stack.
        menuTicket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Noti.this, TicketActivity.class));
                finish();
            }
        });

        //เมื่อคลิ๊ก Follow
        LinearLayout menuFollow = findViewById(R.id.follow);
        menuFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplication(), MemberListActivity.class);
                startActivity(i);
                finish();
            }
        });

        //เมื่อคลิ๊ก Profile
        LinearLayout menuProfile = findViewById(R.id.profile);
        menuProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplication(), Profile2.class);
                startActivity(i);
                finish();
            }
        });

        // Shows the wait dialog and reloads. The reply stops the swipe spinner.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                waitingDialog.show();
                call_NotiMsgApi(Noti.this, memberId);
            }
        });

        call_NotiMsgApi(this, memberId);
    }

    /**
     * Hides the list and no-data views, shows loading, and sends memberId with the stored
     * language. A 200 reply with a list rebuilds dataInfos and then marks messages read. A 200
     * reply with a null list, or any non-200 reply, shows no-data with a refresh link. A 200 reply
     * with an empty list shows an empty list, not the no-data view.
     */
    private void call_NotiMsgApi(Context context, int memberId) {
        layoutLoading.setVisibility(View.VISIBLE);
        layoutNoData.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        BranofenApi api2 = new BranofenApi();

        api2.ReqNotiMsg(context, memberId, Cookie.RetrievedLanguage(this), new BranofenApi.ReqNotiMsgListener() {
            @Override
            public void onReqNotiMsgResult(List<NotificationDataInfo> infoList, int code) {
                // Both progress indicators are stopped first, whatever the reply.
                waitingDialog.dismiss();
                swipeRefreshLayout.setRefreshing(false);

                if (code == 200) {
                    if (infoList != null) {
                        recyclerView.setVisibility(View.VISIBLE);
                        layoutNoData.setVisibility(View.GONE);
                        dataInfos.clear();
                        for (int i = 0; i < infoList.size(); i++) {
                            // The timestamp is parsed in yyyy-MM-dd'T'HH:mm:ss form and rewritten
                            // as day/month/year, two spaces, then hours:minutes. The seconds are
                            // dropped.
                            String str = infoList.get(i).geteDateTime();

                            Date d = Utils.GetDateTimeWithStringFormat(str, "yyyy-MM-dd'T'HH:mm:ss");

                            String date = Utils.GetStringDateTimeWithFormat(d, "dd/MM/yyyy  HH:mm");

                            dataInfos.add(new NotificationDataInfo(
                                    infoList.get(i).getMsg_type(),
                                    infoList.get(i).getMsg_header(),
                                    infoList.get(i).getMsg(),
                                    date,
                                    infoList.get(i).isRead_status())
                            );
                        }
                        layoutLoading.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        adapter.notifyDataSetChanged();

                        //Read Notification API
                        BranofenApi api = new BranofenApi();
                        // The read call runs only after a successful load. Only its 200 reply
                        // clears both the stored count and the tab badge.
                        api.ReadNotification(context, memberId, new BranofenApi.ReadNotificationListener() {
                            @Override
                            public void onReadNotificationResult(int code) {
                                if (code == 200) {
                                    Cookie.ClearBadgeCount(Noti.this);
                                    imageBadgeView.clearBadge();
                                }
                            }
                        });
                    } else {
                        layoutNoData.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                        layoutLoading.setVisibility(View.GONE);
                        SpannableString content = new SpannableString(getResources().getText(R.string.refresh));
                        content.setSpan(new ClickableSpan() {
                            @Override
                            public void onClick(@NonNull View widget) {
                                layoutNoData.setVisibility(View.GONE);

                                // This link shows the wait dialog before retrying. The link built
                                // for non-200 replies below retries without it.
                                waitingDialog.show();
                                call_NotiMsgApi(context, memberId);
                            }

                            @Override
                            public void updateDrawState(@NonNull TextPaint ds) {
                                super.updateDrawState(ds);
                                ds.setUnderlineText(true);
                            }
                        }, 0, getResources().getText(R.string.refresh).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tvRefresh.setVisibility(View.VISIBLE);
                        tvRefresh.setMovementMethod(LinkMovementMethod.getInstance());
                        tvRefresh.setHighlightColor(Color.TRANSPARENT);
                        tvRefresh.setText(content);
                    }

                } else {
                    layoutNoData.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    layoutLoading.setVisibility(View.GONE);
                    SpannableString content = new SpannableString(getResources().getText(R.string.refresh));
                    content.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(@NonNull View widget) {
                            layoutNoData.setVisibility(View.GONE);
                            call_NotiMsgApi(context, memberId);
                        }

                        @Override
                        public void updateDrawState(@NonNull TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setUnderlineText(true);
                        }
                    }, 0, getResources().getText(R.string.refresh).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tvRefresh.setVisibility(View.VISIBLE);
                    tvRefresh.setMovementMethod(LinkMovementMethod.getInstance());
                    tvRefresh.setHighlightColor(Color.TRANSPARENT);
                    tvRefresh.setText(content);

                }
            }
        });
    }

    /**
     * Views change here, and MainActivity posts this event from its worker thread, so it is
     * delivered on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NotificationEvent event) {
        // Events whose isChange is false are ignored.
        if (event.isChange()) {
            recyclerView.setVisibility(View.GONE);
            layoutLoading.setVisibility(View.VISIBLE);
            //เรียก Noti
            // The member id is the one read in onCreate (-99 without a stored profile), and the
            // language type the one call_NotiMsgApi sends (1 for "th", 2 for "en").
            int type = Cookie.RetrievedLanguage(this);

            // This request uses the application context and does not touch the swipe spinner.
            BranofenApi api2 = new BranofenApi();
            api2.ReqNotiMsg(this.getApplicationContext(), memberId, type, new BranofenApi.ReqNotiMsgListener() {
                @Override
                public void onReqNotiMsgResult(List<NotificationDataInfo> infoList, int code) {
                    waitingDialog.dismiss();

                    // A non-200 reply brings the list back as it was, and the swipe spinner is not
                    // reset on this path.
                    if (code == 200) {
                        if (infoList != null) {
                            dataInfos.clear();
                            for (int i = 0; i < infoList.size(); i++) {
                                String str = infoList.get(i).geteDateTime();
                                Date d = Utils.GetDateTimeWithStringFormat(str, "yyyy-MM-dd'T'HH:mm:ss");
                                String date = Utils.GetStringDateTimeWithFormat(d, "dd/MM/yyyy  HH:mm");

                                dataInfos.add(new NotificationDataInfo(
                                        infoList.get(i).getMsg_type(),
                                        infoList.get(i).getMsg_header(),
                                        infoList.get(i).getMsg(),
                                        date,
                                        infoList.get(i).isRead_status())
                                );
                            }
                            // Only the loading and list views are switched on this path.
                            // layoutNoData keeps whatever visibility it had before.
                            layoutLoading.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                            adapter.notifyDataSetChanged();
                        } else {
                            layoutNoData.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                            layoutLoading.setVisibility(View.GONE);
                        }

                        //Read Notification API
                        BranofenApi api = new BranofenApi();
                        api.ReadNotification(getApplicationContext(), memberId, new BranofenApi.ReadNotificationListener() {
                            @Override
                            public void onReadNotificationResult(int code) {
                                if (code == 200) {
                                    Cookie.ClearBadgeCount(Noti.this);
                                    imageBadgeView.clearBadge();
                                }
                            }
                        });
                    } else {
                        layoutLoading.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                    }
                }
            });

        }
    }

    /**
     * Event Bus for Ticket Event
     */
    @Subscribe
    public void onEvent(TicketActionEvent event) {
        if (event.isChange()) {
            imageBadgeParking.setBadgeValue(Cookie.RetrieveBadgeParking(this));
        }
    }

}
