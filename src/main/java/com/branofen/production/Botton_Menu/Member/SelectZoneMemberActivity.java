/*
 * Lists the monthly membership zones of one place and hands the tapped zone on to
 * RegisterMemberActivity. Both the zone list and the place list come in as JSON intent extras. The
 * place image and name come from the first place entry, with a fallback image if loading fails.
 */
package com.branofen.production.Botton_Menu.Member;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.branofen.production.Adapter.MemberListFeeAdapter;
import com.branofen.production.BlurBuilder;
import com.branofen.production.DataInfo.MonthlyMemberDataInfo;
import com.branofen.production.DataInfo.PlaceInfoBriefDetail;
import com.branofen.production.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class SelectZoneMemberActivity extends AppCompatActivity {
    RecyclerView rvZoneList;
    LinearLayout layoutBlur;
    TextView tvCompany;
    ImageView imgCompany;
    MemberListFeeAdapter adapter;
    /**
     * Both lists start empty but are replaced in onCreate by the parsed extras, which are null
     * when an extra is absent.
     */
    List<MonthlyMemberDataInfo> dataInfo = new ArrayList<>();
    List<PlaceInfoBriefDetail> placeInfoBriefDetails = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_zone_member);

        layoutBlur = findViewById(R.id.bgBlur);
        Bitmap rawBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.parking_banner);
        Bitmap blurredBitmap = BlurBuilder.blur(this, rawBitmap);
        layoutBlur.setBackground(new BitmapDrawable(getResources(), blurredBitmap));

        dataInfo = getDataFromActivityMember();
        placeInfoBriefDetails = getDataFromActivityPlace();
        tvCompany = findViewById(R.id.tvCompany);
        imgCompany = findViewById(R.id.imgCompany);

        rvZoneList = findViewById(R.id.rvZoneList);
        rvZoneList.setLayoutManager(new LinearLayoutManager(this));
        // The adapter gets the parsed list as it is, with no copy or filtering.
        adapter = new MemberListFeeAdapter(getApplicationContext(), dataInfo);
        rvZoneList.setAdapter(adapter);

        // Requires at least one place entry; only the first one is used.
        String companyLogo = placeInfoBriefDetails.get(0).getImageUrl();
        String companyName = placeInfoBriefDetails.get(0).getPlaceName();

        Picasso.get()
                .load(companyLogo)
                .error(R.drawable.parking_nopic)
                .into(imgCompany);

        tvCompany.setText(companyName);

        adapter.setOnSelectedMemberListFeeListener(new MemberListFeeAdapter.MemberListFeeListener() {
            @Override
            public void onMemberListFeeResult(MonthlyMemberDataInfo monthlyMemberDataInfo) {
                Intent selectZoneMonthly = new Intent(getApplicationContext(), RegisterMemberActivity.class);
                // Serializes the single tapped entry under "MemberSelected", the key that
                // RegisterMemberActivity parses as one object rather than a list.
                selectZoneMonthly.putExtra("MemberSelected",new Gson().toJson(monthlyMemberDataInfo,new TypeToken<MonthlyMemberDataInfo>(){}.getType()));
                startActivity(selectZoneMonthly);
            }
        });
    }
    /**
     * Parses "MemberSelected" as a list here, unlike the single object that RegisterMemberActivity
     * reads under that key; returns null without the extra.
     */
    private List<MonthlyMemberDataInfo> getDataFromActivityMember(){
        Intent intent = getIntent();
        String strObj = intent.getStringExtra("MemberSelected");
        if (strObj == null) {
            return null;
        }
        return new Gson().fromJson(strObj,
                new TypeToken<List<MonthlyMemberDataInfo>>() {
                }.getType());
    }
    /**
     * Returns the place list parsed from "PlaceInfo", or null when that extra is absent.
     */
    private List<PlaceInfoBriefDetail> getDataFromActivityPlace(){
        Intent intent = getIntent();
        String strObj = intent.getStringExtra("PlaceInfo");
        if (strObj == null) {
            return null;
        }
        return new Gson().fromJson(strObj,
                new TypeToken<List<PlaceInfoBriefDetail>>() {
                }.getType());
    }

}
