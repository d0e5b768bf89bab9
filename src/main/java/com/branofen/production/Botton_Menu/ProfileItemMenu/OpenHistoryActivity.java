/*
 * Shows the signed-in member's history in a RecyclerView, fetched from the server through
 * BranofenApi. onCreate builds a waiting dialog that cannot be cancelled and reads the stored
 * profile to get the member id, which stays -99 when there is no profile. It then wires the back
 * button, swipe-to-refresh and the adapter over dataInfos, and makes the first request.
 * call_HistoryApi shows the loading panel and asks for history in the stored language. On a 200
 * reply with a non-null list, the callback rebuilds dataInfos with reformatted timestamps and
 * notifies the adapter. Any other outcome shows the no-data panel with an underlined, tappable
 * refresh text that sends the same request again.
 */
package com.branofen.production.Botton_Menu.ProfileItemMenu;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.afollestad.materialdialogs.MaterialDialog;
import com.branofen.production.API.BranofenApi;
import com.branofen.production.Adapter.HistoryInfoAdapter;
import com.branofen.production.DataInfo.HistoryDataInfo;
import com.branofen.production.DataInfo.UserProfile;
import com.branofen.production.EventBus.NotificationEvent;
import com.branofen.production.R;
import com.branofen.production.Utils.Cookie;
import com.branofen.production.Utils.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class OpenHistoryActivity extends AppCompatActivity {

    /**
     * Rows the adapter displays; each successful reply clears and refills this list in place.
     */
    List<HistoryDataInfo> dataInfos = new ArrayList<>();
    HistoryInfoAdapter adapter;
    LinearLayout layoutNoData,layoutLoading;
    TextView tvRefresh;
    SwipeRefreshLayout swipeRefreshLayout;
    RecyclerView recyclerView;
    UserProfile userProfile;
    private MaterialDialog waitingDialog;
    /**
     * -99 is the member id sent when no user profile is stored.
     */
    int memberId = -99;
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Adds a fixed key-value pair to the outgoing state before the superclass saves its own
        // entries.
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_history2);

        // The dialog is shown only by swipe-to-refresh; every server reply dismisses it, including
        // the reply to the first request made from onCreate.
        waitingDialog = new MaterialDialog.Builder(this)
                .content(R.string.text_waiting)
                .progress(true, 0)
                .autoDismiss(false)
                .build();
        waitingDialog.setCancelable(false);
        waitingDialog.setCanceledOnTouchOutside(false);

        Button btnBack = findViewById(R.id.btnBack);
        layoutNoData = findViewById(R.id.layoutNoData);
        tvRefresh = findViewById(R.id.tvRefresh);
        layoutLoading = findViewById(R.id.showWaiting);
        swipeRefreshLayout = findViewById(R.id.refreshPage);
        userProfile = Cookie.RetrievedUserProfile(OpenHistoryActivity.this);
        // Reset to the sentinel so that a missing profile always requests with -99.
        memberId = -99;
        if (userProfile != null){
            memberId = userProfile.getID();
            // The notification event is posted only when a profile exists.
            EventBus.getDefault().post(new NotificationEvent(true));
        }

        recyclerView = findViewById(R.id.recycleView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new HistoryInfoAdapter(this,dataInfos);
        recyclerView.setAdapter(adapter);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The blocking dialog covers the list until the callback dismisses it; the refresh
                // uses the memberId captured when onCreate ran.
                waitingDialog.show();
                call_HistoryApi(OpenHistoryActivity.this,memberId);
            }
        });
        call_HistoryApi(OpenHistoryActivity.this,memberId);
    }

    private void call_HistoryApi(final Context context, final int memberId) {
        // Shows the loading panel and hides both result views, so the screen never shows stale
        // rows or the no-data panel while the request is in flight.
        layoutLoading.setVisibility(View.VISIBLE);
        layoutNoData.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        new BranofenApi().ReqHistoryController(context, memberId, Cookie.RetrievedLanguage(OpenHistoryActivity.this), new BranofenApi.ReqHistoryControllerListener() {
            @Override
            public void onReqHistoryControllerResult(List<HistoryDataInfo> result, int responeCode) {
                waitingDialog.dismiss();
                // Clears the swipe spinner whichever branch follows, so a pull-to-refresh never
                // stays spinning.
                swipeRefreshLayout.setRefreshing(false);
                if (responeCode == 200){
                    // An empty but non-null list also takes this branch: the recycler becomes
                    // visible with no rows and the no-data panel stays hidden.
                    if (result != null){
                        recyclerView.setVisibility(View.VISIBLE);
                        layoutNoData.setVisibility(View.GONE);
                            dataInfos.clear();
                            for (int i=0;i<result.size();i++){
                                // Parses the server timestamp with the ISO-style pattern and
                                // renders it as day/month/year, then two spaces, then hour:minute.
                                // Only the formatted string is kept in the new row; type, header
                                // and message are copied unchanged.
                                Date date = Utils.GetDateTimeWithStringFormat(result.get(i).geteDateTime(),"yyyy-MM-dd'T'HH:mm:ss");
                                String tempDatetime = Utils.GetStringDateTimeWithFormat(date,"dd/MM/yyyy  HH:mm");
                                dataInfos.add(new HistoryDataInfo(result.get(i).getHist_type(),result.get(i).getHist_header(),
                                        result.get(i).getHist_msg(),tempDatetime));
                            }
                            layoutLoading.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                            // The adapter redraws only after the whole list has been rebuilt.
                            adapter.notifyDataSetChanged();

                    }else {

                        layoutNoData.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                        layoutLoading.setVisibility(View.GONE);
                        // A null list with status 200 is treated like a failed request: the
                        // no-data panel appears with a retry link.
                        SpannableString ss = new SpannableString(getResources().getText(R.string.refresh));
                        ClickableSpan clickableSpan = new ClickableSpan() {
                            @Override
                            public void onClick(@NonNull View widget) {
                                layoutNoData.setVisibility(View.GONE);
                                // Retries with the same context and member id captured by the
                                // failed call; call_HistoryApi shows the loading panel again.
                                call_HistoryApi(context,memberId);
                            }

                            @Override
                            public void updateDrawState(@NonNull TextPaint ds) {
                                super.updateDrawState(ds);
                                ds.setUnderlineText(true);
                            }
                        };
                        // The span covers the whole refresh string, so any tap on the text
                        // triggers the retry.
                        ss.setSpan(clickableSpan,0,getResources().getText(R.string.refresh).length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tvRefresh.setVisibility(View.VISIBLE);
                        // LinkMovementMethod is what routes taps on the TextView to the
                        // ClickableSpan; without it the link would not respond.
                        tvRefresh.setMovementMethod(LinkMovementMethod.getInstance());
                        // A transparent highlight keeps the text from being tinted while it is
                        // pressed.
                        tvRefresh.setHighlightColor(Color.TRANSPARENT);
                        tvRefresh.setText(ss);
                    }
                }else {
                    // Any status other than 200 builds the same retry link as the null-list case.
                    layoutNoData.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    layoutLoading.setVisibility(View.GONE);
                    SpannableString ss = new SpannableString(getResources().getText(R.string.refresh));
                    ClickableSpan clickableSpan = new ClickableSpan() {
                        @Override
                        public void onClick(@NonNull View widget) {
                            layoutNoData.setVisibility(View.GONE);
                            call_HistoryApi(context,memberId);
                        }

                        @Override
                        public void updateDrawState(@NonNull TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setUnderlineText(true);
                        }
                    };
                    ss.setSpan(clickableSpan,0,getResources().getText(R.string.refresh).length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tvRefresh.setVisibility(View.VISIBLE);
                    tvRefresh.setMovementMethod(LinkMovementMethod.getInstance());
                    tvRefresh.setHighlightColor(Color.TRANSPARENT);
                    tvRefresh.setText(ss);
                }
            }
        });
    }
}
