package com.branofen.production;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.hardware.SensorEventListener;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LifecycleObserver;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.branofen.production.API.BranofenApi;
import com.branofen.production.Adapter.BuildingInfoDataAdapter;
import com.branofen.production.DataInfo.BuildingInfo;
import com.branofen.production.DataInfo.DeviceInfo;
import com.branofen.production.DataInfo.FavoriteDataInfo;
import com.branofen.production.DataInfo.MonthlyMemberDataInfo;
import com.branofen.production.DataInfo.PlaceInfoBriefDetail;
import com.branofen.production.DataInfo.PlaceInfoDetail;
import com.branofen.production.Dialog.AlertDialog;
import com.branofen.production.Utils.Cookie;
import com.branofen.production.Utils.ImageBox;
import com.branofen.production.Utils.Utils;
import com.branofen.production.Utils.global;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Map screen that shows place markers and device markers. Tapping a place marker fills the detail
 * panel (detailplace) from several API calls.
 */
public class MainActivity extends AppCompatActivity implements OnMapReadyCallback, SensorEventListener, LifecycleObserver {

    Integer userId;
    MaterialDialog waitingDialog;
    private List<Marker> mapMarkers;                                                                   // List of marker on map.
    private final List<PlaceInfoBriefDetail> placeInfoBriefDetails;                                     // List marker information object array.
    private PlaceInfoBriefDetail requestedPlaceInfo;                                                    // API request place info for display on panel.
    private Marker tapedMarker;                                                                        // Tapped marker for keeping main items for detect available marker is changed or not.


    /**
     * When mapViewType equals this value, a marker tap opens the place panel. Any other value
     * shows the marker's info window with its snippet image instead.
     */
    private static final Integer VIEW_PLACE_INFO = 0;
    private Integer mapViewType;
    private ScrollView detailplace;
    private TextView place_name, place_time, place_totalcar, place_freecar, place_description;

    private ImageView btn_favorite, place_img;
    private LinearLayout btnResearved;


    private TextView tvDistance;
    private TextView tvReservedText;
    private ImageView imgMenuReserve;
    private TextView tvParkingFee;
    private LinearLayout layoutParkingFee;
    private TextView tvMenuDevice;
    private ImageView imgMenuDivice;
    private LinearLayout menuDevice;
    private List<DeviceInfo> branoFenDeviceInfos;
    private final List<BuildingInfo> buildingInfos;
    private BuildingInfoDataAdapter buildingDataAdapter;
    private ImageView imgMenuMember;
    private TextView tvMenuMember;
    private LinearLayout layoutBuildingInfo;
    private LinearLayout menuMember;
    List<MonthlyMemberDataInfo> monthlyMemberDataInfos;


    @SuppressLint({"SetTextI18n", "NotifyDataSetChanged"})
    private void handleOnMapMarkerTap(Marker marker) {
        Log.d("debug", "handleOnMapMarkerClicked");

        if (mapViewType.equals(VIEW_PLACE_INFO)) {
            // In a place marker title, index 0 is the place id, 6 the net pass count and 8 the
            // building flag. Index 5 equal to "nil" marks a device marker (see the titles built in
            // handleUpdateDeviceMarker), which opens no panel.
            String[] markerTitle = marker.getTitle().split("#");

            if (markerTitle[5].equals("nil"))
                return;

            // Tapped check: stays true when the same place is tapped again.
            boolean isTapButton = true;
            // On the first tap the marker is redrawn with the last argument true. Tapping a
            // different place id does the same for the new marker and redraws the previous one
            // with false. Tapping the same place id leaves isTapButton true, so the method returns
            // after storing tapedMarker and sends no new request.
            if (tapedMarker == null) {
                marker.setIcon(BitmapDescriptorFactory.fromBitmap(createPlaceMarkerBitmap(Integer.valueOf(markerTitle[6]), Boolean.valueOf(markerTitle[8]), true)));
                isTapButton = false;
            } else {
                int placement_id = Integer.parseInt(markerTitle[0]);
                Integer net_pass_count = Integer.valueOf(markerTitle[6]);
                Boolean isTapBuilding = Boolean.valueOf(markerTitle[8]);
                String[] tapedMarkerTitle = tapedMarker.getTitle().split("#");
                int taped_placement_id = Integer.parseInt(tapedMarkerTitle[0]);
                Integer taped_net_pass_count = Integer.valueOf(tapedMarkerTitle[6]);
                if (placement_id != taped_placement_id) {
                    marker.setIcon(BitmapDescriptorFactory.fromBitmap(createPlaceMarkerBitmap(net_pass_count, isTapBuilding, true)));
                    Boolean isTapBuildingRef = Boolean.valueOf(tapedMarkerTitle[8]);
                    tapedMarker.setIcon(BitmapDescriptorFactory.fromBitmap(createPlaceMarkerBitmap(taped_net_pass_count, isTapBuildingRef, false)));
                    isTapButton = false;
                }
            }

            tapedMarker = marker;

            if (isTapButton)
                return;

            // The empty heart is set before the request. Only the RequestFavorite callback
            // switches it to the filled heart, so a place that is not a favorite, or a userId of
            // -99, keeps this icon.
            btn_favorite.setImageDrawable(getDrawable(R.drawable.heart_dis));

            String marker_title = marker.getTitle();
            Log.d("debug", "title = " + marker_title);
            String[] marker_title_temp = marker_title.split("#");
            int marker_id = Integer.parseInt(marker_title_temp[0]);

            waitingDialog.show();
            new BranofenApi().Request_SelectPlaceInfo(this.getApplicationContext(), marker_id, userId, Cookie.RetrievedLanguage(this), (place_body, status) -> {
                if (status == 200) {
                    if (place_body != null) {
                        // Results are appended and the list is never cleared here, so the lookup
                        // below returns the first stored entry with the marker's id. If no entry
                        // matches, the panel is not updated.
                        for (int ii = 0; ii < place_body.size(); ii++) {
                            PlaceInfoBriefDetail temp_mark = new PlaceInfoBriefDetail(place_body.get(ii).getPlaceID(), place_body.get(ii).getPlaceName(), place_body.get(ii).getPlaceLatitude(), place_body.get(ii).getPlaceLongitude(), place_body.get(ii).getOpenTime(), place_body.get(ii).getColseTime(), place_body.get(ii).getDescription(), place_body.get(ii).getImageUrl(), place_body.get(ii).getIconUrl(), place_body.get(ii).getTolalLot(), place_body.get(ii).getPublicVacantLot(), place_body.get(ii).getLotinformation(), place_body.get(ii).getCan_Reserved(), place_body.get(ii).getTotal_lot_for_reserved());
                            placeInfoBriefDetails.add(temp_mark);
                        }

                        PlaceInfoBriefDetail temp = null;
                        for (PlaceInfoBriefDetail value : placeInfoBriefDetails) {
                            if (marker_id == value.getPlaceID()) {
                                temp = value;
                                break;
                            }
                        }

                        // New UI panel info object.
                        if (temp != null) {
                            String name = temp.getPlaceName();
                            String free_car = String.valueOf(temp.getPublicVacantLot());
                            String total_car = String.valueOf(temp.getTolalLot());
                            String[] descriptions;
                            String openTime = " ";
                            String colseTime = " ";
                            Integer freeCar = temp.getPublicVacantLot();
                            Integer totalCar = temp.getTolalLot();
                            Boolean isReserved = temp.getCan_Reserved();
                            String imageurl = temp.getImageUrl();

                            try {
                                // The description holds "text#fee". For example, "Open lot#20/hr"
                                // splits into two parts and shows the fee row. A null description
                                // falls back to {""}. A description of "#" splits into a
                                // zero-length array, which the last branch below handles.
                                descriptions = temp.getDescription().split("#");
                            } catch (Exception e) {
                                descriptions = new String[]{""};
                            }

                            // Times arrive as HH:mm:ss and are shown as HH:mm, so "08:30:00"
                            // becomes "08:30". If neither time parses, the raw strings are shown.
                            // If both are empty, the panel shows " - " built from the single-space
                            // defaults.
                            if (!temp.getOpenTime().equals("") || !temp.getColseTime().equals("")) {
                                Date date_open = Utils.GetDateTimeWithStringFormat(temp.getOpenTime(), "HH:mm:ss");
                                Date date_close = Utils.GetDateTimeWithStringFormat(temp.getColseTime(), "HH:mm:ss");

                                if ((date_open != null) || (date_close != null)) {
                                    openTime = Utils.GetStringDateTimeWithFormat(date_open, "HH:mm");
                                    colseTime = Utils.GetStringDateTimeWithFormat(date_close, "HH:mm");
                                } else {
                                    openTime = temp.getOpenTime();
                                    colseTime = temp.getColseTime();
                                }
                            }
                            final Integer freecarFinal = freeCar;
                            final Integer totalcarFinal = totalCar;
                            final Boolean isReservedFinal = isReserved;
                            String open = openTime;
                            String close = colseTime;
                            final String[] discriptions = descriptions;


                            // The distance is divided by 1000 for kilometres and multiplied back
                            // for metres. For example, 0.4567 shows "456.70 m" and 12.3 shows
                            // "12.30 km". Anything above 99 shows "> 100 km". String.format uses
                            // the default locale, so the decimal separator may be a comma.
                            double distanceLenght = Utils.distanceBetween(new LatLng(temp.getPlaceLatitude(), temp.getPlaceLongitude()), global.currentLatLng) / 1000.0;
                            String displayDistance = String.format("%.2f", distanceLenght);
                            if (distanceLenght > 99) {
                                displayDistance = "> 100" + " km";
                            } else if (distanceLenght < 1) {
                                displayDistance = String.format("%.2f", (distanceLenght * 1000)) + " m";
                            } else {
                                displayDistance = displayDistance + " km";
                            }
                            String finalDisplayDistance = displayDistance;

                            // The view changes are posted with runOnUiThread because this
                            // callback's thread is not assumed to be the main thread.
                            runOnUiThread(() -> {
                                tvDistance.setText(finalDisplayDistance);
                                place_name.setText(name);
                                place_time.setText(open + " - " + close);

                                if (discriptions.length == 1) {

                                    place_description.setText(discriptions[0]);
                                    layoutParkingFee.setVisibility(View.GONE);
                                    tvParkingFee.setText("");

                                } else if (discriptions.length > 1) {

                                    place_description.setText(discriptions[0]);
                                    tvParkingFee.setText(discriptions[1]);
                                    layoutParkingFee.setVisibility(View.VISIBLE);

                                } else {
                                    place_description.setText("");
                                    layoutParkingFee.setVisibility(View.GONE);
                                    tvParkingFee.setText("");
                                }

                                // A negative lot count is shown as "-" instead of the number.
                                if (totalcarFinal >= 0) {
                                    place_totalcar.setText(total_car);
                                } else {
                                    place_totalcar.setText("-");
                                }

                                if (freecarFinal >= 0) {
                                    place_freecar.setText(free_car);
                                } else {
                                    place_freecar.setText("-");
                                }

                                int currentapiVersion = Integer.parseInt(Build.VERSION.SDK);
                                // The reserve button is enabled and drawn active only when the
                                // place can be reserved.
                                if (isReservedFinal) {
                                    btnResearved.setEnabled(true);
                                    try {
                                        if (currentapiVersion > Build.VERSION_CODES.LOLLIPOP_MR1) {
                                            tvReservedText.setTextColor(getResources().getColor(R.color.gray_700));
                                            imgMenuReserve.setImageDrawable(getResources().getDrawable(R.drawable.icon_parking_noborder));
                                            btnResearved.setBackgroundResource(R.drawable.menu_placeinfo_active);
                                        } else {
                                            tvReservedText.setTextColor(getResources().getColor(R.color.gray_700));
                                            imgMenuReserve.setImageDrawable(getResources().getDrawable(R.drawable.icon_parking_noborder));
                                            btnResearved.setBackgroundResource(R.drawable.menu_placeinfo_active);
                                        }
                                    } catch (Exception e) {
                                    }
                                } else {
                                    btnResearved.setEnabled(false);
                                    try {
                                        if (currentapiVersion > Build.VERSION_CODES.LOLLIPOP_MR1) {
                                            tvReservedText.setTextColor(getResources().getColor(R.color.gray_300));
                                            imgMenuReserve.setImageDrawable(getResources().getDrawable(R.drawable.icon_parking_unactive_noborder));
                                            btnResearved.setBackgroundResource(R.drawable.menu_placeinfo_unactive);
                                        } else {
                                            tvReservedText.setTextColor(getResources().getColor(R.color.gray_300));
                                            imgMenuReserve.setImageDrawable(getResources().getDrawable(R.drawable.icon_parking_unactive_noborder));
                                            btnResearved.setBackgroundResource(R.drawable.menu_placeinfo_unactive);
                                        }
                                    } catch (Exception e) {
                                    }
                                }

                                // The member menu starts out inactive for every newly tapped
                                // place. Only a non-empty ReqMonthlyZoneInPlace result enables it.
                                tvMenuMember.setTextColor(getResources().getColor(R.color.gray_300));
                                imgMenuMember.setImageDrawable(getResources().getDrawable(R.drawable.parked_car_gray));
                                menuMember.setBackgroundResource(R.drawable.menu_placeinfo_unactive);

                                detailplace.setVisibility(View.VISIBLE);

                                Picasso.get().load(imageurl).error(R.drawable.parking_nopic).into(place_img);
                            });

                            // The detail, monthly-zone and favorite requests are sent one after
                            // another without waiting on each other, so their callbacks can arrive
                            // in any order.
                            new BranofenApi().RequestPlaceInfoDetail(MainActivity.this, marker_id, (placeInfoDetail, status1) -> {
                                layoutBuildingInfo.setVisibility(View.GONE);
                                if (status1 == 200 && placeInfoDetail != null) {
                                    // Only the buildings of the first indoor PGS entry are listed.
                                    // The building section stays hidden unless that list is
                                    // non-empty.
                                    if (placeInfoDetail.getIndoorPGS().size() > 0) {
                                        buildingInfos.clear();
                                        buildingInfos.addAll(placeInfoDetail.getIndoorPGS().get(0).getBuilding());
                                        if (buildingInfos.size() > 0) {
                                            layoutBuildingInfo.setVisibility(View.VISIBLE);
                                        }
                                    } else {
                                        buildingInfos.clear();
                                    }

                                    // Only outdoor PGS, blocker and smart pass devices count here.
                                    // A place that has only home gates gets a disabled device
                                    // menu.
                                    if (placeInfoDetail.getOutdoorPGS().size() == 0 && placeInfoDetail.getBlocker().size() == 0 && placeInfoDetail.getSmartPass().size() == 0) {
                                        menuDevice.setEnabled(false);
                                        menuDevice.setBackgroundResource(R.drawable.menu_placeinfo_unactive);
                                        imgMenuDivice.setImageDrawable(getResources().getDrawable(R.drawable.placeinfo_menu_device_gray));
                                        tvMenuDevice.setTextColor(getResources().getColor(R.color.gray_300));
                                    } else {
                                        menuDevice.setEnabled(true);
                                        menuDevice.setBackgroundResource(R.drawable.menu_placeinfo_active);
                                        imgMenuDivice.setImageDrawable(getResources().getDrawable(R.drawable.placeinfo_menu_device));
                                        tvMenuDevice.setTextColor(getResources().getColor(R.color.gray_700));
                                    }


                                    runOnUiThread(() -> buildingDataAdapter.notifyDataSetChanged());
                                }
                            });


                            new BranofenApi().ReqMonthlyZoneInPlace(this.getApplicationContext(), userId, marker_id, (body, status1) -> {
                                // This is the only dismissal on the success path, so the waiting
                                // dialog closes when the monthly-zone reply arrives, whatever its
                                // status and regardless of the other two requests.
                                waitingDialog.dismiss();
                                if (status1 == 200 && body != null) {
                                    if (body.size() > 0) {
                                        monthlyMemberDataInfos.clear();
                                        for (int ii = 0; ii < body.size(); ii++) {
                                            MonthlyMemberDataInfo monthlyMemberDataInfo = new MonthlyMemberDataInfo(body.get(ii).getZone_id(), body.get(ii).getMonthly_fee(), body.get(ii).getDistance(), body.get(ii).getZone_name(), body.get(ii).getPlace_name(), body.get(ii).getAddress(), body.get(ii).getLat(), body.get(ii).getLon(), body.get(ii).getStartDate());
                                            monthlyMemberDataInfos.add(monthlyMemberDataInfo);
                                        }

                                        menuMember.setEnabled(true);
                                        menuMember.setBackgroundResource(R.drawable.menu_placeinfo_active);
                                        imgMenuMember.setImageDrawable(getResources().getDrawable(R.drawable.parked_car));
                                        tvMenuMember.setTextColor(getResources().getColor(R.color.gray_700));

                                    } else {
                                        menuMember.setEnabled(false);
                                        menuMember.setBackgroundResource(R.drawable.menu_placeinfo_unactive);
                                        imgMenuMember.setImageDrawable(getResources().getDrawable(R.drawable.parked_car_gray));
                                        tvMenuMember.setTextColor(getResources().getColor(R.color.gray_300));
                                    }
                                }
                            });


                            // Favorites are not requested when userId is -99.
                            if (userId != -99) {
                                //-- get favorite request from server
                                new BranofenApi().RequestFavorite(userId, (body2, status2) -> {
                                    if (body2 != null) {
                                        // Update favorite at current marker.
                                        for (FavoriteDataInfo favoriteDataInfo : body2) {
                                            // Only the tapped place's entry matters. The filled
                                            // heart is set on the UI thread.
                                            if (favoriteDataInfo.getPlaceID() == marker_id) {
                                                runOnUiThread(() -> btn_favorite.setImageDrawable(getDrawable(R.drawable.heart)));
                                                break;
                                            }
                                        }
                                    }
                                });
                            }
                        }


                    } else {
                        waitingDialog.dismiss();
                        // This alert is for a 200 status with a null body. Non-200 statuses show
                        // the same alert below.
                        new AlertDialog(this, status, getResources().getString(R.string.Server_fail),
                                getResources().getString(R.string.TryAgain), (dialog, which, returnType) -> {
                        }).show(getSupportFragmentManager(), "alert_dialog");
                    }
                } else {
                    waitingDialog.dismiss();
                    new AlertDialog(this, status, getResources().getString(R.string.Server_fail),
                            getResources().getString(R.string.TryAgain), (dialog, which, returnType) -> {
                    }).show(getSupportFragmentManager(), "alert_dialog");
                }
            });

        } else {
            // For other view types the snippet is used as an image URL. The bitmap is handed over
            // through the static ImageBox.image before the info window opens.
            tapedMarker = marker;
            Picasso.get().load(marker.getSnippet()).into(new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    ImageBox.image = bitmap;
                    marker.showInfoWindow();
                }

                @Override
                public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                    // ImageBox.image is cleared on failure so the info window is not given the
                    // previous marker's image.
                    ImageBox.image = null;
                    marker.showInfoWindow();
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {
                }
            });
        }
    }

    /**
     * Reconciles the device markers with the given detail. It removes markers whose device type
     * and id no longer appear, redraws those whose detected flag changed, and adds new ones. Null
     * device lists are skipped. requestedPlaceInfo must already be set, because the titles start
     * with its id and name.
     */
    private void handleUpdateDeviceMarker(PlaceInfoDetail obj) {
        List<DeviceInfo> deviceList = new ArrayList<>();

        if (obj.getOutdoorPGS() != null) {
            deviceList.addAll(obj.getOutdoorPGS());
        }
        if (obj.getBlocker() != null) {
            deviceList.addAll(obj.getBlocker());
        }
        if (obj.getHomeGate() != null) {
            deviceList.addAll(obj.getHomeGate());
        }
        if (obj.getSmartPass() != null) {
            deviceList.addAll(obj.getSmartPass());
        }


        // Markers that stay on the map.
        List<Marker> removablemarkList = new ArrayList<>();

        // cleanup outdate devices
        for (Marker eachMarker : mapMarkers) {
            // Markers marked "group" at index 5 are neither removed nor kept below. They stay on
            // the map but are left out of mapMarkers when it is replaced at the end.
            String[] eachMarkerTitle = eachMarker.getTitle().split("#");

            // Except group devices.
            if (eachMarkerTitle[5].equals("group"))
                continue;

            // Index 3 is the device type code and index 4 the device id. Both are parsed with
            // Integer.valueOf, so a non-numeric field throws NumberFormatException.
            Integer device_type_code = Integer.valueOf(eachMarkerTitle[3]);
            Integer device_code = Integer.valueOf(eachMarkerTitle[4]);
            boolean isHave = false;
            for (DeviceInfo deviceInfo : deviceList) {
                if (device_type_code.equals(deviceInfo.getDeviceTypeID()) && device_code.equals(deviceInfo.getDeviceID())) {
                    // Device still in the response list: keep its marker.
                    isHave = true;
                    removablemarkList.add(eachMarker);
                    break;
                }
            }

            // Remove device on map if not found in response list.
            if (!isHave) {
                Log.d("debug", "***** Remove device on map type = " + device_type_code + "id = " + device_code);
                eachMarker.remove();
            }
        }

        // Add or Update device on map.
        for (DeviceInfo deviceInfo : deviceList) {

            // This six-field prefix is matched with contains(). Fields a kept marker carries after
            // "nil", such as the detected flag at index 6, therefore do not prevent a match.
            String eachMarkerTitle = requestedPlaceInfo.getPlaceID() + "#" +
                    requestedPlaceInfo.getPlaceName() + "#" +
                    deviceInfo.getParkLotName() + "#" +
                    deviceInfo.getDeviceTypeID() + "#" +
                    deviceInfo.getDeviceID() + "#" +
                    "nil";

            // After the loop, index is the position of the matching kept marker. It is read only
            // when isModify is true.
            int index = 0;
            boolean isModify = false;
            for (Marker marker : removablemarkList) {
                if (marker.getTitle().contains(eachMarkerTitle)) {
                    isModify = true;
                    break;
                }
                index++;
            }

            if (isModify) {
                // Only for update device detected.
                if (deviceInfo.getDeviceTypeID() != 6) {
                    // Index 6 of a device marker title holds the last drawn detected state. The
                    // icon and title are rewritten only when the response differs from it. Device
                    // type 6 is never redrawn here, even when its detected state changes.
                    boolean prefixDetected = Boolean.parseBoolean(removablemarkList.get(index).getTitle().split("#")[6]);
                    if (prefixDetected != deviceInfo.getDetected()) {
                        Log.d("debug", "***** Update device on map type = " + deviceInfo.getDeviceTypeID() + "id = " + deviceInfo.getDeviceID());
                        String newTitle = updateDeviceMarkerToMap(deviceInfo, removablemarkList.get(index));
                        removablemarkList.get(index).setTitle(newTitle);
                    }
                }
            } else {
                Log.d("debug", "***** Add device on map type = " + deviceInfo.getDeviceTypeID() + " id = " + deviceInfo.getDeviceID());
                Marker newDevice = addDeviceMarkerToMap(deviceInfo);
                // A new marker joins the kept list so that it ends up in mapMarkers.
                removablemarkList.add(newDevice);
            }
        }

        // Update marker variable.
        mapMarkers.clear();
        // From here on, mapMarkers holds only the kept and newly added device markers.
        mapMarkers = removablemarkList;

        // Update device variable.
        branoFenDeviceInfos.clear();
        // The clear() above empties the previous list object itself, so anything still holding
        // that list sees it empty. The field now refers to deviceList.
        branoFenDeviceInfos = deviceList;
    }




}
