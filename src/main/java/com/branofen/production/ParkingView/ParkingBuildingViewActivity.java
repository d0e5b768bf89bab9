/*
 * Shows the buildings of one parking place and lets the user pick one to see which zones can be
 * reserved. onCreate rebuilds the place and its building summary from the JSON extras "placeInfo"
 * and "buildingInfos". It copies each Building into a ParkingBuildingInfo row and hands the rows
 * to the list adapter. Tapping a row calls handleSelectFloor, which shows a blocking wait dialog
 * and asks BranofenApi for reservation availability for that place, building and user. It then
 * either opens ParkingZoneViewActivity with the results or shows an alert for a full lot, a
 * network failure or a server error.
 */
package com.branofen.production.ParkingView;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.branofen.production.API.BranofenApi;
import com.branofen.production.Adapter.ParkingBuildingInfoDataAdapter;
import com.branofen.production.DataInfo.BookingFloorInfo;
import com.branofen.production.DataInfo.BookingResvAvailable;
import com.branofen.production.DataInfo.Building;
import com.branofen.production.DataInfo.BuildingInfos;
import com.branofen.production.DataInfo.ParkingBuildingInfo;
import com.branofen.production.DataInfo.PlaceInfoBriefDetail;
import com.branofen.production.DataInfo.UserProfile;
import com.branofen.production.Dialog.AlertDialog;
import com.branofen.production.R;
import com.branofen.production.Utils.Cookie;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ParkingBuildingViewActivity extends AppCompatActivity {

    /**
     * Placeholder replaced in onCreate by the object parsed from the "placeInfo" extra; its place
     * ID is sent with each availability request.
     */
    private PlaceInfoBriefDetail placeInfo = new PlaceInfoBriefDetail();
    /**
     * Rows for the adapter. The list is passed to it in onCreate while still empty and filled
     * afterwards.
     */
    private List<ParkingBuildingInfo> parkingBuildingInfo = new ArrayList<>();
    /**
     * Placeholder replaced in onCreate by the "buildingInfos" extra; only its building list is
     * read.
     */
    private BuildingInfos buildingInfos = new BuildingInfos();
    private RecyclerView rvBuilding;

    private ParkingBuildingInfoDataAdapter adapter;

    /**
     * The logged-in user's ID, or -99 when no profile is stored; sent with every availability
     * request.
     */
    Integer userId;
    private MaterialDialog waitingDialog;
    @Override
    public void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_parking_building_view);

        // Spinner shown during the availability request. With autoDismiss off and both cancel
        // flags false, only the dismiss in the API callback closes it.
        waitingDialog = new MaterialDialog.Builder(this)
                .content(R.string.text_waiting)
                .progress(true, 0)
                .autoDismiss(false)
                .build();
        waitingDialog.setCancelable(false);
        waitingDialog.setCanceledOnTouchOutside(false);

        Intent intent = getIntent();
        // Kept as the raw string so it can be forwarded unchanged to the zone screen; final so the
        // row listener can capture it.
        final String sPlaceInfo = intent.getStringExtra("placeInfo");
        placeInfo = new Gson().fromJson(sPlaceInfo, PlaceInfoBriefDetail.class);
        String stringdata = intent.getStringExtra("buildingInfos");
        // Both extras are required: Gson returns null for a missing string, and the calls on
        // placeInfo and buildingInfos below would then throw.
        buildingInfos = new Gson().fromJson(stringdata, BuildingInfos.class);

        UserProfile userProfile = Cookie.RetrievedUserProfile(this);
        if (userProfile == null){
            userId = -99;
        }else {
            userId = userProfile.getID();
        }
        TextView tvPlaceName = findViewById(R.id.tvPlaceName);
        rvBuilding = findViewById(R.id.rvBuildingList);
        ImageView ivClose = findViewById(R.id.ivClose);
        ImageView ivPlaceImage = this.findViewById(R.id.ivPlaceImage);

        tvPlaceName.setText(placeInfo.getPlaceName());
        // Picasso loads the place image asynchronously and shows the fallback drawable if loading
        // fails.
        Picasso.get().load(placeInfo.getImageUrl()).error(R.drawable.judjodactive).into(ivPlaceImage);

        rvBuilding.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ParkingBuildingInfoDataAdapter(this, parkingBuildingInfo);
        rvBuilding.setAdapter(adapter);

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        adapter.setOnClickZoneListener(new ParkingBuildingInfoDataAdapter.ParkingBuildingInfoDataListener() {
            @Override
            public void onSelectedParkingBuildingInfo(ParkingBuildingInfo buildingInfo) {
                handleSelectFloor(ParkingBuildingViewActivity.this, sPlaceInfo, buildingInfo);
            }
        });

        // Only the building list is null-checked, so getPlaceInfoSumary() must return an object.
        // Each Building contributes its ID, name and availability value to one row, in list order.
        List<Building> buildingInfo = buildingInfos.getPlaceInfoSumary().getBuilding();
        if (buildingInfo != null){
            if (buildingInfo.size() > 0){
                for (Building building : buildingInfo){
                    ParkingBuildingInfo buildingData = new ParkingBuildingInfo();
                    buildingData.setID(building.getID());
                    buildingData.setName(building.getName());
                    buildingData.setAvailable(building.getAvailable());
                    parkingBuildingInfo.add(buildingData);
                }
            }
        }

        // Rows were added after the adapter was attached, so this asks the RecyclerView to redraw
        // them.
        adapter.notifyDataSetChanged();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Does nothing for a null row. Otherwise it issues the availability request, and the callback
     * decides the next screen; every status path dismisses the wait dialog first.
     */
    private void handleSelectFloor(Context context, String sPlaceInfo, ParkingBuildingInfo buildingInfo){
        if (buildingInfo != null){

            // Copy of the tapped row that the callback reads back, where a local of the same name
            // holds it.
            ParkingBuildingInfo pivotInfo = buildingInfo;

            // runOnUiThread runs the show at once when called on the main thread and posts it to
            // the main thread otherwise.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    waitingDialog.show();
                }
            });
            BranofenApi api = new BranofenApi();
            api.Request_ResvAvailable(context, placeInfo.getPlaceID(), buildingInfo.getID(), userId, new BranofenApi.ResvAvailableListener() {
                @Override
                public void onResvAvailableDataResult(List<BookingResvAvailable> infos, Integer statusCode) {

                    waitingDialog.dismiss();
                    // Status 200 with at least one entry opens the zone screen. Status 200 with a
                    // null or empty list is reported as full, with code 0 given to the alert.
                    if (statusCode == 200){
                        if (infos != null){
                            if (infos.size() > 0){

                                ParkingBuildingInfo buildingInfo = pivotInfo;

                                Intent intent = new Intent(ParkingBuildingViewActivity.this, ParkingZoneViewActivity.class);
                                String stringCustomerData = new Gson().toJson(buildingInfo, ParkingBuildingInfo.class);
                                String jsonFloorInfo = new Gson().toJson(infos, new TypeToken<List<BookingFloorInfo>>() {}.getType());
                                String jsonUseInfoList = new Gson().toJson(infos, new TypeToken<List<BookingResvAvailable>>() {}.getType());

                                // The zone screen reads these three keys: the untouched place
                                // JSON, the tapped building as ParkingBuildingInfo JSON, and the
                                // availability list as BookingResvAvailable JSON.
                                intent.putExtra("placeInfo", sPlaceInfo);
                                intent.putExtra("buildingInfo", stringCustomerData);
                                intent.putExtra("resvAvailables", jsonUseInfoList);

                                startActivity(intent);
                            }else {
                                String title = getResources().getString(R.string.Parking_for_reservation_is_full);
                                String mess = getResources().getString(R.string.textEmpty);
                                // Both listener methods are empty, so closing the alert only
                                // dismisses it and the user stays on this screen to pick another
                                // building.
                                AlertDialog.iDialogEventListener listener = new AlertDialog.iDialogEventListener() {
                                    @Override
                                    public void onClose() {
                                    }
                                    @Override
                                    public void onOK() {
                                    }
                                };
                                AlertDialog alertDialog = new AlertDialog(ParkingBuildingViewActivity.this, 0, title, mess, listener);
                                alertDialog.show(getSupportFragmentManager(), "alert_dialog");
                            }
                        }else {
                            String title = getResources().getString(R.string.Parking_for_reservation_is_full);
                            String mess = getResources().getString(R.string.textEmpty);
                            AlertDialog.iDialogEventListener listener = new AlertDialog.iDialogEventListener() {
                                @Override
                                public void onClose() {
                                }
                                @Override
                                public void onOK() {
                                }
                            };
                            AlertDialog alertDialog = new AlertDialog(ParkingBuildingViewActivity.this, 0, title, mess, listener);
                            alertDialog.show(getSupportFragmentManager(), "alert_dialog");
                        }
                    }else if (statusCode == 0){
                        String title = getResources().getString(R.string.Network_fail);
                        String mess = getResources().getString(R.string.Please_check_your_network);
                        AlertDialog.iDialogEventListener listener = new AlertDialog.iDialogEventListener() {
                            @Override
                            public void onClose() {
                            }
                            @Override
                            public void onOK() {
                            }
                        };
                        AlertDialog alertDialog = new AlertDialog(ParkingBuildingViewActivity.this, statusCode, title, mess, listener);
                        alertDialog.show(getSupportFragmentManager(), "alert_dialog");
                    }else {
                        String title = getResources().getString(R.string.Server_fail);
                        String mess = getResources().getString(R.string.TryAgain);
                        AlertDialog.iDialogEventListener listener = new AlertDialog.iDialogEventListener() {
                            @Override
                            public void onClose() {
                            }
                            @Override
                            public void onOK() {
                            }
                        };
                        AlertDialog alertDialog = new AlertDialog(ParkingBuildingViewActivity.this, statusCode, title, mess, listener);
                        alertDialog.show(getSupportFragmentManager(), "alert_dialog");
                    }
                }
            });
        }
    }
}
