/*
 * Lets the user search places by text and hand one choice back to the rest of the app. onCreate
 * wires the views, binds the adapter to searchPlaceDataInfos and starts a first search. Every text
 * change calls filter, which asks BranofenApi for matches and refills that same list in place when
 * the reply arrives. Picking a row posts a SelectedPlaceInfoActionEvent on the default EventBus
 * and closes the screen. onResume also closes it when the shared global.statusAppToGoMain flag is
 * set.
 */
package com.branofen.production.Search;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.branofen.production.API.BranofenApi;
import com.branofen.production.Adapter.SearchWithApiAdapter;
import com.branofen.production.DataInfo.PlaceInfoBriefDetail;
import com.branofen.production.DataInfo.SearchPlaceDataInfo;
import com.branofen.production.EventBus.SelectedPlaceInfoActionEvent;
import com.branofen.production.R;
import com.branofen.production.Utils.global;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SearchActivity extends AppCompatActivity {
    EditText etQueryText;
    Button btnBack;
    ImageView ivSearch;
    RecyclerView rvSearchItems;
    /**
     * The adapter receives this exact instance in onCreate, and filter only clears and refills it.
     * Reassigning the field would leave the adapter showing the old list.
     */
    List<SearchPlaceDataInfo> searchPlaceDataInfos = new ArrayList<>();
    List<PlaceInfoBriefDetail> placeInfoBriefDetailList = new ArrayList<>();
    private SearchWithApiAdapter adapter;
    LinearLayout layoutNoData;
    private MaterialDialog waitingDialog;

    @Override
    protected void onResume() {
        super.onResume();
        // Marks the app as back in the foreground in the shared global state each time this screen
        // resumes.
        global.appInBackground = false;
        // The flag is a one-shot request to leave. Closing and then resetting it means a later
        // resume does not act on the same request again.
        if (global.statusAppToGoMain) {
            finish();
            global.statusAppToGoMain = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        etQueryText = findViewById(R.id.etSearch);
        btnBack = findViewById(R.id.btnBack);
        ivSearch = findViewById(R.id.ivSearch);
        rvSearchItems = findViewById(R.id.rvSearchItem);
        layoutNoData = findViewById(R.id.layoutNoData);

        waitingDialog = new MaterialDialog.Builder(this)
                .content(R.string.text_waiting)
                .progress(true, 0)
                .autoDismiss(false)
                .build();
        waitingDialog.setCancelable(false);
        waitingDialog.setCanceledOnTouchOutside(false);

        rvSearchItems.setLayoutManager(new LinearLayoutManager(this));

        adapter = new SearchWithApiAdapter(getApplicationContext(), searchPlaceDataInfos);
        rvSearchItems.setAdapter(adapter);

        // Runs one search for the fixed text "in" so the list has rows before the user types. It
        // also sets latestQuery, so its reply is discarded once typing has started.
        filter("in");

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBack();
            }
        });

        etQueryText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Every change starts a new request, including deletions and the clear done by
                // ivSearch. Nothing waits between keystrokes, so fast typing sends one request per
                // key and relies on the latestQuery check in filter.
                filter(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        ivSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the field fires onTextChanged, so this also runs filter with an empty
                // query.
                etQueryText.setText("");
            }
        });

        adapter.setOnSelectedPlaceListener(new SearchWithApiAdapter.SelectedPlaceInfoListener() {
            @Override
            public void onSelectedPlace(SearchPlaceDataInfo selectedPlaceInfo) {
                Log.i("TAG", "onSelectedPlace: " +selectedPlaceInfo.getPlace_name());
                handleSelectedPlaceItem(selectedPlaceInfo);
            }
        });
    }

    private void handleBack() {
        finish();
    }

    /**
     * Holds the text of the most recent filter call; a reply whose own query differs is ignored.
     * For example, typing "ca" then "caf" sends two requests, and a late reply for "ca" is
     * dropped.
     */
    private String latestQuery;

    void filter(final String text) {
        latestQuery = text;
        new BranofenApi().SearchPlace(getApplicationContext(), 0, text, new BranofenApi.SearchPlaceListener() {
            @Override
            public void onSearchPlaceResult(List<SearchPlaceDataInfo> listSearchPlaceResult, int StatusCode) {
                // Only the answer to the latest query is shown: a late answer to an earlier query is dropped.
                if (!text.equals(latestQuery)) return;
                // The list is cleared before the status check, so earlier results never survive
                // any outcome. On a non-empty 200 reply, each result is copied field by field (id,
                // name, address, lat, lon) into a new item.
                searchPlaceDataInfos.clear();
                if (StatusCode == 200) {
                    if (listSearchPlaceResult.size() > 0) {
                        for (int x = 0; x < listSearchPlaceResult.size(); x++) {
                            searchPlaceDataInfos.add(new SearchPlaceDataInfo(
                                    listSearchPlaceResult.get(x).getPlace_id(),
                                    listSearchPlaceResult.get(x).getPlace_name(),
                                    listSearchPlaceResult.get(x).getAddress(),
                                    listSearchPlaceResult.get(x).getLat(),
                                    listSearchPlaceResult.get(x).getLon()
                                    ));
                        }
                        layoutNoData.setVisibility(View.GONE);
                        rvSearchItems.setVisibility(View.VISIBLE);
                        adapter.notifyDataSetChanged();
                    } else {
                        searchPlaceDataInfos.clear();
                        layoutNoData.setVisibility(View.VISIBLE);
                        rvSearchItems.setVisibility(View.GONE);
                        adapter.notifyDataSetChanged();
                    }


                } else {
                    // Any status other than 200 is shown the same way as an empty result: no rows
                    // and the no-data layout.
                    searchPlaceDataInfos.clear();
                    adapter.notifyDataSetChanged();
                    layoutNoData.setVisibility(View.VISIBLE);
                    rvSearchItems.setVisibility(View.GONE);
                }

            }
        });
    }

    private void handleSelectedPlaceItem(SearchPlaceDataInfo selectedPlaceInfo) {
        SelectedPlaceInfoActionEvent selectedPlaceInfoAction = new SelectedPlaceInfoActionEvent(selectedPlaceInfo);
        // The choice leaves this screen only through the default EventBus. The screen then closes
        // without setting a result.
        EventBus.getDefault().post(selectedPlaceInfoAction);
        finish();
    }
}
