/*
 * Shows the signed-in user's houses in a vertical list. On create it reads the stored user
 * profile, puts up a progress dialog the user cannot close, and asks BranofenApi.HouseApi for the
 * houses of that user's ID. The listener closes the dialog on every answer. Only on status 200
 * does it give the RecyclerView a layout manager and a VillageAdapter filled with the returned
 * list. A tap on a row starts VillageDetailActivity.
 */
package com.branofen.production.Botton_Menu.ProfileItemMenu.Village;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.branofen.production.API.BranofenApi;
import com.branofen.production.Adapter.VillageAdapter;
import com.branofen.production.DataInfo.HouseApiModel;
import com.branofen.production.DataInfo.UserProfile;
import com.branofen.production.R;
import com.branofen.production.Utils.Cookie;

import java.util.List;

public class VillageActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Filled by ButterKnife.bind in onCreate, so neither view may be touched before that call.
     */
    @BindView(R.id.rv)
    RecyclerView rv;
    @BindView(R.id.imgHome)
    ImageView imgHome;

    private UserProfile userProfile;

    private VillageAdapter adapter;
    /**
     * Built once in onCreate and shared with the HouseApi callback, which is the only place it is
     * dismissed.
     */
    private MaterialDialog waitingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_village);
        ButterKnife.bind(this);

        // progress(true, 0) makes an indeterminate spinner, and autoDismiss(false) keeps it up.
        // With the two cancel flags below, the user cannot close it, so only the dismiss in the
        // callback ends it.
        waitingDialog = new MaterialDialog.Builder(this)
                .content(R.string.text_waiting)
                .progress(true, 0)
                .autoDismiss(false)
                .build();
        waitingDialog.setCancelable(false);
        waitingDialog.setCanceledOnTouchOutside(false);

        // Read before the request because its ID is the only user value sent with HouseApi.
        userProfile = Cookie.RetrievedUserProfile(this);

        imgHome.setOnClickListener(this);

        waitingDialog.show();
        BranofenApi api = new BranofenApi();
        api.HouseApi(getApplicationContext(), userProfile.getID(), new BranofenApi.HouseApiListener() {
            @Override
            public void onHouseApiResult(int statusCode, List<HouseApiModel> responseBody) {
                // Dismissed before the status check so the spinner also goes away on a failed
                // call. On any code other than 200 the list gets no adapter and stays empty.
                waitingDialog.dismiss();
                if (statusCode == 200) {
                    rv.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                    adapter = new VillageAdapter(getApplicationContext(), responseBody);
                    rv.setAdapter(adapter);
                    adapter.setOnItemClickListener(new VillageAdapter.ItemClickListener() {
                        @Override
                        public void onItemClick(int position, HouseApiModel houseApiModel) {
                            startActivity(new Intent(VillageActivity.this, VillageDetailActivity.class));
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }
}
