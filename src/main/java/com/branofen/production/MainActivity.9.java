package com.branofen.production;

import android.annotation.SuppressLint;
import android.hardware.SensorEventListener;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LifecycleObserver;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.branofen.production.API.BranofenApi;
import com.branofen.production.Adapter.BuildingInfoDataAdapter;
import com.branofen.production.AppConfig.BranofenKey;
import com.branofen.production.DataInfo.ApiCallSuccess;
import com.branofen.production.DataInfo.BuildingInfo;
import com.branofen.production.DataInfo.FavoriteDataInfo;
import com.branofen.production.DataInfo.MonthlyMemberDataInfo;
import com.branofen.production.DataInfo.PlaceInfoBriefDetail;
import com.branofen.production.DataInfo.SearchPlaceDataInfo;
import com.branofen.production.Dialog.AlertDialog;
import com.branofen.production.EventBus.AccessabilityActionEvent;
import com.branofen.production.EventBus.BadgeNotificationEvent;
import com.branofen.production.EventBus.NotificationEvent;
import com.branofen.production.EventBus.PlaceInfoBriefActionEvent;
import com.branofen.production.EventBus.PlaceInfoDetailActionEvent;
import com.branofen.production.EventBus.PrivateDeviceActionEvent;
import com.branofen.production.EventBus.SelectedPlaceInfoActionEvent;
import com.branofen.production.EventBus.TicketActionEvent;
import com.branofen.production.Utils.Cookie;
import com.branofen.production.Utils.UserLog;
import com.branofen.production.Utils.Utils;
import com.branofen.production.Utils.global;
import com.squareup.picasso.Picasso;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import ru.nikartm.support.ImageBadgeView;

public class MainActivity extends AppCompatActivity implements OnMapReadyCallback, SensorEventListener, LifecycleObserver {

    /**
     * Boxed, so mapViewType is compared with equals(); mapViewType must be set before a selection
     * event arrives or the comparison throws.
     */
    private static final Integer VIEW_PLACE_INFO = 0;
    private final List<PlaceInfoBriefDetail> placeInfoBriefDetails;
    // Detail place info
    private final List<BuildingInfo> buildingInfos;
    private final ApiCallSuccess apiCallSuccess;
    List<MonthlyMemberDataInfo> monthlyMemberDataInfos;
    Integer userId;
    private GoogleMap mMap;
    private Marker tapedMarker;
    private ScrollView detailplace;
    private ImageView place_img;
    private TextView place_name;
    private TextView place_time;
    private TextView place_description;
    private TextView place_freecar;
    private TextView place_totalcar;
    private TextView tvDistance;
    private ImageView btn_favorite;
    private Integer mapViewType;
    private LinearLayout layoutBuildingInfo;
    private LinearLayout layoutParkingFee;
    private ImageBadgeView imageBadgeView;
    private TextView tvParkingFee;
    private TextView tvReservedText;
    private int placeIdGlobal;
    private BuildingInfoDataAdapter buildingDataAdapter;
    private PlaceInfoBriefDetail requestedPlaceInfo;
    private LinearLayout btnResearved;
    private LinearLayout menuMember;
    private LinearLayout menuDevice;
    private ImageView imgMenuReserve,imgMenuMember,imgMenuDivice;
    private TextView tvMenuMember,tvMenuDevice;
    MaterialDialog waitingDialog;

    @Subscribe
    public void onEvent(PlaceInfoBriefActionEvent event) {
        Log.d("debug","i am PlaceInfoBriefActionEvent");
        if (event.isChange()) {
            // Reloads the brief list around the fixed default point with the km_3000 radius, not
            // around the user's position.
            new BranofenApi().RequestPlaceInfoBrief2(getApplicationContext(), BranofenKey.DefaultLatitude, BranofenKey.DefaultLontitude, BranofenKey.km_3000, (responseData, statusCode) -> {
                // setPlaceInfoBrief gets 2 on a 200 reply and 3 on any other status; markers
                // update only when the body is non-null.
                if (statusCode == 200) {
                    apiCallSuccess.setPlaceInfoBrief(2);
                    if(responseData != null)
                        handleUpdatePlaceMarker(responseData);
                }else{
                    apiCallSuccess.setPlaceInfoBrief(3);
                }
            });
        }
    }

    @Subscribe
    public void onEvent(PlaceInfoDetailActionEvent event) {
        Log.d("debug","i am PlaceInfoDetailActionEvent");
        if (event.isChange()) {
            Log.d("debug","RequestPlaceInfoDetail");
            // requestedPlaceInfo must be non-null when this event is posted, or this line throws.
            new BranofenApi().RequestPlaceInfoDetail(this,requestedPlaceInfo.getPlaceID(), (responseData, statusCode) -> {
                if (statusCode == 200) {
                    apiCallSuccess.setPlaceInfoDetail(2);
                    if(responseData != null){
                        handleUpdateDeviceMarker(responseData);
                    }
                }else{
                    apiCallSuccess.setPlaceInfoDetail(3);
                }
            });
        }
    }

    @Subscribe
    public void onEvent(PrivateDeviceActionEvent event) {
        Log.d("debug","i am PrivateDeviceActionEven");
        if (event.isChange()) {
            // -99 marks a user who is not logged in
            if(this.userId == -99) return;
            Log.d("debug","RequestPrivateDevice");
            // On success the device list is stored with UserLog.SavePermanentDevice; a null body
            // leaves the stored list unchanged.
            new BranofenApi().RequestPrivateDevice(userId , (responseData, statusCode) -> {
                if (statusCode == 200) {
                    apiCallSuccess.setPrivateDevice(2);
                    if(responseData != null){
                        UserLog.SavePermanentDevice(this,responseData);
                    }
                }else{
                    apiCallSuccess.setPrivateDevice(3);
                }
            });
        }
    }

    @SuppressLint({"SetTextI18n", "NotifyDataSetChanged"})
    @Subscribe
    public void onEvent(SelectedPlaceInfoActionEvent event) {
        Log.d("debug", "***i am SelectedPlaceInfoActionEvent***");
        SearchPlaceDataInfo searchPlaceDataInfo = event.getInfo();
        // With EventBus's default mode a subscriber runs on the posting thread, so the whole
        // handler is moved to the main thread before it touches the map and views.
        runOnUiThread(() -> {
            // In place-info view this loads the full panel for the chosen place; in any other view
            // it only switches back to place-info view and zooms.
            if (this.mapViewType.equals(VIEW_PLACE_INFO)) {
                EventBus.getDefault().post(new PlaceInfoBriefActionEvent(true));
                zoomGoogleMapto(mMap, searchPlaceDataInfo.getLat(), searchPlaceDataInfo.getLon(), 20);
                // The heart starts unset for every new selection and turns on only if the
                // favourites reply lists this place.
                btn_favorite.setImageDrawable(getDrawable(R.drawable.heart_dis));
                int placeId = searchPlaceDataInfo.getPlace_id();
                this.placeIdGlobal = searchPlaceDataInfo.getPlace_id();
                // The waiting dialog stays up until the monthly-zone reply arrives or a failure
                // dialog replaces it.
                waitingDialog.show();
                Log.i("TAG", "Place ID" + placeId);
                new BranofenApi().Request_SelectPlaceInfo(this.getApplicationContext(), placeId, this.userId, Cookie.RetrievedLanguage(this), (responseData, statusCode) -> {
                    if (statusCode == 200) {
                        if(responseData != null){
                            for(int i = 0 ; i < responseData.size(); i++){
                                // Entries are appended without clearing the list, so the lookup
                                // below takes the first entry whose id matches.
                                placeInfoBriefDetails.add(
                                        new PlaceInfoBriefDetail(
                                                responseData.get(i).getPlaceID(),
                                                responseData.get(i).getPlaceName(),
                                                responseData.get(i).getPlaceLatitude(),
                                                responseData.get(i).getPlaceLongitude(),
                                                responseData.get(i).getOpenTime(),
                                                responseData.get(i).getColseTime(),
                                                responseData.get(i).getDescription(),
                                                responseData.get(i).getImageUrl(),
                                                responseData.get(i).getIconUrl(),
                                                responseData.get(i).getTolalLot(),
                                                responseData.get(i).getPublicVacantLot(),
                                                responseData.get(i).getLotinformation(),
                                                responseData.get(i).getCan_Reserved(),
                                                responseData.get(i).getTotal_lot_for_reserved()));
                            }
                            PlaceInfoBriefDetail item = null;
                            for (PlaceInfoBriefDetail brief : placeInfoBriefDetails) {
                                if (placeId == brief.getPlaceID()) {
                                    item = brief;
                                    break;
                                }
                            }
                            if (item != null) {
                                String placeName = item.getPlaceName();
                                String min_freecar = String.valueOf(item.getPublicVacantLot());
                                String max_totalcar = String.valueOf(item.getTolalLot());
                                // Description and parking fee are separated by '#'
                                String[] place_desc = {""};
                                try {
                                    // A null description throws here and falls back to one empty
                                    // string. "Open 24h#20/hr" gives ["Open 24h", "20/hr"], ""
                                    // gives [""], and "#" gives an empty array.
                                    place_desc = item.getDescription().split("#");
                                }catch (Exception ex){
                                   place_desc = new String[]{""};
                                }
                                Integer min_freecar_int = item.getPublicVacantLot();
                                Integer max_totalcar_int = item.getTolalLot();
                                Boolean can_reserved = item.getCan_Reserved();
                                String opentime = " ";
                                String colseTime = " ";

                                // Times are reformatted from "HH:mm:ss" to "HH:mm", e.g.
                                // "08:30:00" becomes "08:30". If neither value parses, the raw
                                // strings are shown. If both are empty, the single-space
                                // placeholders stay.
                                if (!item.getOpenTime().equals("") || !item.getColseTime().equals("")) {
                                    Date OpenTime = Utils.GetDateTimeWithStringFormat(item.getOpenTime(), "HH:mm:ss");
                                    Date CloseTime = Utils.GetDateTimeWithStringFormat(item.getColseTime(), "HH:mm:ss");
                                    if (OpenTime == null && CloseTime == null) {
                                        opentime = item.getOpenTime();
                                        colseTime = item.getColseTime();
                                    } else {
                                        opentime = Utils.GetStringDateTimeWithFormat(OpenTime, "HH:mm");
                                        colseTime = Utils.GetStringDateTimeWithFormat(CloseTime, "HH:mm");
                                    }
                                }
                                String img_url = item.getImageUrl();
                                double pin_lat = item.getPlaceLatitude();
                                double pin_lon = item.getPlaceLongitude();
                                // The distance is divided by 1000 to get kilometres. For example,
                                // 0.4567 km shows "456.70 m", 12.345 km shows "12.35 km", and
                                // anything over 99 km shows "> 100 km".
                                double distance_in_km = Utils.distanceBetween(new LatLng(pin_lat, pin_lon), global.currentLatLng) / 1000;
                                String distance_km = String.format("%.2f", distance_in_km);
                                String distance_m = "";
                                if (distance_in_km > 99) {
                                    distance_m = "> 100 km";
                                } else if (distance_in_km < 1.0) {
                                    distance_m = String.format("%.2f", (distance_in_km * 1000)) + " m";
                                } else {
                                    distance_m = distance_km + " km";
                                }

                                // Copies into effectively final locals so the UI lambda can
                                // capture them.
                                String finalOpentime = opentime;
                                String finalColseTime = colseTime;
                                final String[] finalPlace_desc = place_desc;
                                String finalDistance_m = distance_m;
                                runOnUiThread(() -> {
                                    tvDistance.setText(finalDistance_m);
                                    place_name.setText(placeName);
                                    place_time.setText(finalOpentime + " - " + finalColseTime);
                                    // One part is a description with no fee, so the fee row is
                                    // hidden. Two or more parts show the second part as the fee.
                                    // An empty array (from "#") clears both.
                                    if (finalPlace_desc.length ==1) {
                                        place_description.setText(finalPlace_desc[0]);
                                        layoutParkingFee.setVisibility(View.GONE);
                                        tvParkingFee.setText("");
                                    }else if (finalPlace_desc.length >1) {
                                        place_description.setText(finalPlace_desc[0]);
                                        tvParkingFee.setText(finalPlace_desc[1]);
                                        layoutParkingFee.setVisibility(View.VISIBLE);
                                    }else{
                                        place_description.setText("");
                                        layoutParkingFee.setVisibility(View.GONE);
                                        tvParkingFee.setText("");
                                    }
                                    // A negative lot count is shown as "-" instead of the number.
                                    if (max_totalcar_int >= 0) {
                                        place_totalcar.setText(max_totalcar);
                                    } else {
                                        place_totalcar.setText("-");
                                    }
                                    if(min_freecar_int >= 0) {
                                        place_freecar.setText(min_freecar);
                                    }else{
                                        place_freecar.setText("-");
                                    }
                                    int version = Integer.parseInt(android.os.Build.VERSION.SDK);
                                    // Reservation is enabled and styled as active only when the
                                    // place reports can_reserved, otherwise it is disabled and
                                    // greyed.
                                    if (can_reserved == true) {
                                        btnResearved.setEnabled(true);
                                        try {
                                            if (version > 22) {
                                                tvReservedText.setTextColor(this.getResources().getColor(R.color.gray_700));
                                                imgMenuReserve.setImageDrawable(getResources().getDrawable(R.drawable.icon_parking_noborder));
                                                btnResearved.setBackgroundResource(R.drawable.menu_placeinfo_active);
                                            } else {
                                                tvReservedText.setTextColor(this.getResources().getColor(R.color.gray_700));
                                                imgMenuReserve.setImageDrawable(getResources().getDrawable(R.drawable.icon_parking_noborder));
                                                btnResearved.setBackgroundResource(R.drawable.menu_placeinfo_active);
                                            }
                                        }catch (Exception ex){

                                        }
                                    } else {
                                        btnResearved.setEnabled(false);
                                        try {
                                            if (version > 22) {
                                                tvReservedText.setTextColor(this.getResources().getColor(R.color.gray_300));
                                                imgMenuReserve.setImageDrawable(getResources().getDrawable(R.drawable.icon_parking_unactive_noborder));
                                                btnResearved.setBackgroundResource(R.drawable.menu_placeinfo_unactive);
                                            } else {
                                                tvReservedText.setTextColor(this.getResources().getColor(R.color.gray_300));
                                                imgMenuReserve.setImageDrawable(getResources().getDrawable(R.drawable.icon_parking_unactive_noborder));
                                                btnResearved.setBackgroundResource(R.drawable.menu_placeinfo_unactive);
                                            }
                                        }catch (Exception ex){

                                        }
                                    }
                                    // The member menu always starts greyed and is re-enabled by
                                    // the monthly-zone reply below.
                                    tvMenuMember.setTextColor(this.getResources().getColor(R.color.gray_300));
                                    imgMenuMember.setImageDrawable(getResources().getDrawable(R.drawable.parked_car_gray));
                                    menuMember.setBackgroundResource(R.drawable.menu_placeinfo_unactive);
                                    detailplace.setVisibility(View.VISIBLE);
                                    Picasso.get()
                                            .load(img_url)
                                            .error(R.drawable.parking_nopic)
                                            .into(place_img);
                                });
                                // The building section is hidden first and shown only when the
                                // first indoor entry has at least one building; entries after the
                                // first are not read.
                                new BranofenApi().RequestPlaceInfoDetail(this,placeId, (responseData1, statusCode1) -> {
                                        layoutBuildingInfo.setVisibility(View.GONE);
                                        if (statusCode1 == 200) {
                                            if(responseData1!=null) {
                                                if (responseData1.getIndoorPGS().size() > 0) {
                                                    buildingInfos.clear();
                                                    // buildingInfos is refilled in place and then the
                                                    // adapter is notified on the main thread.
                                                    buildingInfos.addAll(responseData1.getIndoorPGS().get(0).getBuilding());
                                                    if (buildingInfos.size() > 0) {
                                                        layoutBuildingInfo.setVisibility(View.VISIBLE);
                                                    }
                                                } else {
                                                    buildingInfos.clear();
                                                }
                                                // The device menu is enabled when the place has any
                                                // outdoor, blocker or smart-pass entry.
                                                if(responseData1.getOutdoorPGS().size() >0 || responseData1.getBlocker().size() >0 || responseData1.getSmartPass().size() >0){
                                                    menuDevice.setEnabled(true);
                                                    menuDevice.setBackgroundResource(R.drawable.menu_placeinfo_active);
                                                    imgMenuDivice.setImageDrawable(getResources().getDrawable(R.drawable.placeinfo_menu_device));
                                                    tvMenuDevice.setTextColor(getResources().getColor(R.color.gray_700));
                                                }else{
                                                    menuDevice.setEnabled(false);
                                                    menuDevice.setBackgroundResource(R.drawable.menu_placeinfo_unactive);
                                                    imgMenuDivice.setImageDrawable(getResources().getDrawable(R.drawable.placeinfo_menu_device_gray));
                                                    tvMenuDevice.setTextColor(getResources().getColor(R.color.gray_300));
                                                }
                                                runOnUiThread(() -> {
                                                    buildingDataAdapter.notifyDataSetChanged();
                                                });
                                            }
                                        }
                                });

                                // This reply is the one that closes the waiting dialog, whatever
                                // its status, even if the other requests are still pending.
                                new BranofenApi().ReqMonthlyZoneInPlace(this.getApplicationContext(), this.userId, placeId, (responseData1, statusCode1) -> {
                                    waitingDialog.dismiss();
                                    if (statusCode1 == 200) {
                                        if(responseData1 != null) {
                                            // An empty reply leaves monthlyMemberDataInfos as it
                                            // was and only disables the member menu.
                                            if (responseData1.size() > 0) {
                                                monthlyMemberDataInfos.clear();
                                                for (int i = 0; i < responseData1.size(); i++) {
                                                    monthlyMemberDataInfos.add(new MonthlyMemberDataInfo(
                                                            responseData1.get(i).getZone_id(),
                                                            responseData1.get(i).getMonthly_fee(),
                                                            responseData1.get(i).getDistance(),
                                                            responseData1.get(i).getZone_name(),
                                                            responseData1.get(i).getPlace_name(),
                                                            responseData1.get(i).getAddress(),
                                                            responseData1.get(i).getLat(),
                                                            responseData1.get(i).getLon(),
                                                            responseData1.get(i).getStartDate()
                                                    ));
                                                }
                                                menuMember.setEnabled(true);
                                                menuMember.setBackgroundResource(R.drawable.menu_placeinfo_active);
                                                imgMenuMember.setImageDrawable(getResources().getDrawable(R.drawable.parked_car));
                                                tvMenuMember.setTextColor(this.getResources().getColor(R.color.gray_700));
                                            }else{
                                                menuMember.setEnabled(false);
                                                menuMember.setBackgroundResource(R.drawable.menu_placeinfo_unactive);
                                                imgMenuMember.setImageDrawable(getResources().getDrawable(R.drawable.parked_car_gray));
                                                tvMenuMember.setTextColor(this.getResources().getColor(R.color.gray_300));
                                            }
                                        }
                                    }
                                });
                                // Favourites are fetched only for a logged-in user; a guest keeps
                                // the unset heart.
                                if(userId != -99){
                                    new BranofenApi().RequestFavorite(this.userId,(responseData2, statusCode2) -> {
                                        if (responseData2 != null) {
                                            for (FavoriteDataInfo favoriteDataInfo : responseData2) {
                                                // The scan stops at the first match, and only a
                                                // match changes the icon.
                                                if (favoriteDataInfo.getPlaceID() == placeId) {
                                                    runOnUiThread(() -> {
                                                        btn_favorite.setImageDrawable(getDrawable(R.drawable.heart));
                                                    });
                                                    break;
                                                }
                                            }
                                        }
                                    });
                                }
                            } else {
                                waitingDialog.dismiss();
                                // No entry matched the selected id, so the screen shows the
                                // failure dialog, and confirming it finishes the activity.
                                AlertDialog dialog = new AlertDialog(this, 0,getResources().getString(R.string.Server_fail),getResources().getString(R.string.TryAgain),() -> {
                                    finish();
                                    return null;
                                });
                                dialog.show(getSupportFragmentManager(), "alert_dialog");
                            }
                        }
                        else{
                            waitingDialog.dismiss();
                            // A 200 with a null body takes the same path as the case with no
                            // match.
                            AlertDialog dialog = new AlertDialog(this, 0,getResources().getString(R.string.Server_fail),getResources().getString(R.string.TryAgain),() -> {
                                finish();
                                return null;
                            });
                            dialog.show(getSupportFragmentManager(), "alert_dialog");
                        }
                    } else {
                        waitingDialog.dismiss();
                        // Only this failure path passes the real HTTP status to the dialog; the
                        // other two pass 0.
                        AlertDialog dialog = new AlertDialog(this, statusCode,getResources().getString(R.string.Server_fail),getResources().getString(R.string.TryAgain),() -> {
                            finish();
                            return null;
                        });
                        dialog.show(getSupportFragmentManager(), "alert_dialog");
                    }
                });
            } else {
                // Clearing the map removes every marker, so the tapped-marker reference is dropped
                // with it before the briefs are reloaded.
                mMap.clear();
                    tapedMarker = null;
                EventBus.getDefault().post(new PlaceInfoBriefActionEvent(true));
                mapViewType = VIEW_PLACE_INFO;
                zoomGoogleMapto(mMap, searchPlaceDataInfo.getLat(), searchPlaceDataInfo.getLon(), 20);
            }
        });
    }

    @Subscribe
    public void onEvent(TicketActionEvent event) {
        if (event.isChange()) {
            // Ticket data is requested only for a logged-in user.
            if(this.userId == -99) return;
            Request_CurrentTicketData(this);
        }
    }

    @Subscribe
    public void onEvent(AccessabilityActionEvent event) {
        Log.d("debug","i am AccessabilityActionEvent");
        if (event.isChange()) {
            // Accessibility data is requested only for a logged-in user.
            if(this.userId == -99) return;
            Log.d("debug","RequestAccessability");
            Request_AccessabilityData(this);
        }
    }

    @Subscribe
    public void onEvent(NotificationEvent event) {
        if (event.isChange()) {
            int userID;
            // The user id comes from the stored profile, not from the userId field; with no
            // profile the handler returns without a request.
            if(Cookie.RetrievedUserProfile(MainActivity.this) != null)
                userID = Objects.requireNonNull(Cookie.RetrievedUserProfile(this)).getID();
            else
                userID = -99;
            if (userID == -99) return;
            new BranofenApi().ReqNotiMsg(this.getApplicationContext(), userID, Cookie.RetrievedLanguage(this), (responseData1, statusCode1) -> {
                if (statusCode1 == 200) {
                    // A 200 reply sets 0 here; any other status sets 3.
                    apiCallSuccess.setNotiMsg(0);
                    if(responseData1 != null){
                        // Count unread notifications for the badge
                        int count = 0;
                        for (int i = 0; i < responseData1.size(); i++) {
                            if (responseData1.get(i).isRead_status() == false) {
                                count++;
                            }
                        }
                        // The badge reads back the stored count, so the badge and the stored value
                        // always agree before BadgeNotificationEvent is posted.
                        Cookie.SaveBadgeCount(this, count);
                        imageBadgeView.setBadgeValue(Cookie.RetrievedBadgeCount(MainActivity.this));
                        EventBus.getDefault().post(new BadgeNotificationEvent(true));
                    }
                }else{
                    apiCallSuccess.setNotiMsg(3);
                }
            });
        }
    }
}
