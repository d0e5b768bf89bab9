package com.branofen.production;

import android.bluetooth.BluetoothDevice;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.SensorEventListener;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LifecycleObserver;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.branofen.production.DataInfo.BleAdvertisementDataInfo;
import com.branofen.production.DataInfo.BleBarrierDataInfo;
import com.branofen.production.DataInfo.BleCheckPointDataInfo;
import com.branofen.production.DataInfo.BleDeviceInfo;
import com.branofen.production.DataInfo.DeviceInfo;
import com.branofen.production.DataInfo.MyBranofenDevice;
import com.branofen.production.DataInfo.PlaceInfoBrief2DataInfo;
import com.branofen.production.DataInfo.PlaceInfoBriefDetail;
import com.branofen.production.DataInfo.ReqAccessabilityInfo;
import com.branofen.production.DataInfo.UserProfile;
import com.branofen.production.DataInfo.VisitPlaceInfo;
import com.branofen.production.EventBus.DeviceViewActionEvent;
import com.branofen.production.Utils.Cookie;
import com.branofen.production.Utils.DateTime;
import com.branofen.production.Utils.SecurityController;
import com.branofen.production.Utils.UserLog;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MainActivity extends AppCompatActivity implements
        OnMapReadyCallback,
        SensorEventListener,
        LifecycleObserver {
    // map object
    private GoogleMap mMap;
    BluetoothDevice periperal;
    BleDeviceInfo ble_device_info;
    List<BleBarrierDataInfo> bleBarrierDataInfos;
    List<BleCheckPointDataInfo> bleCheckPointDataInfos;

    // support object
    private static final Integer VIEW_PLACE_INFO = 0;

    private final List<PlaceInfoBriefDetail> placeInfoBriefDetails = new ArrayList<>();
    private int placeIdGlobal;
    private PlaceInfoBriefDetail requestedPlaceInfo;
    private Integer mapViewType;
    private List<Marker> mapMarkers;
    private List<PlaceInfoBrief2DataInfo> placeInfoBrief2DataInfos;
    private Marker tapedMarker;
    private LatLng currentLatLng;
    UserProfile my_profile;

    // state handler
    boolean shakeActive;
    boolean manualShake;
    boolean openOnProcess;

    /**
     * Reconciles the place markers on the map with the latest place list: removes markers for
     * places that are gone, refreshes those whose vacant count changed, and adds markers for new
     * places.
     */
    private void handleUpdatePlaceMarker(List<PlaceInfoBrief2DataInfo> latestListPlaceInfoBrief2DataInfos) {
        List<Marker> checkPlaceMarkers = new ArrayList<>();

        boolean inLatestListFound;
        int indexOfPlaceInfoBrief2;
        String temp;

        //Checking obsolete place markers against latest recieved list.
        for (Marker oldCheckingMarker : mapMarkers) {
            inLatestListFound = false;
            // Marker titles carry the place data as "#"-separated fields, with the place id at
            // index 0 and the vacant lot count at index 6; every title in mapMarkers must start
            // with an integer or this throws.
            Integer markerPlaceId = Integer.valueOf(oldCheckingMarker.getTitle().split("#")[0]);

            for (PlaceInfoBrief2DataInfo placeInfoBrief2 : latestListPlaceInfoBrief2DataInfos) {
                if (markerPlaceId.equals(placeInfoBrief2.getPlaceID())) {
                    checkPlaceMarkers.add(oldCheckingMarker);
                    inLatestListFound = true;
                    break;
                }
            }

            //Remove the some markers from this current location, no need to keep them anymore.
            if (!inLatestListFound) {
                // Markers whose place is absent from the latest list are taken off the map and are
                // not carried into the new marker list.
                oldCheckingMarker.remove();
            }
        }

        //Checking latest recieved list against the current mapMarket if the markers have already been removed.
        for (PlaceInfoBrief2DataInfo placeInfoBrief2Checker : latestListPlaceInfoBrief2DataInfos) {
            indexOfPlaceInfoBrief2 = 0;
            inLatestListFound = false;
            temp = placeInfoBrief2Checker.getPlaceID() + "#nil#nil#nil#nil#group";

            for (Marker newChechingMarker : checkPlaceMarkers) {
                // New markers appended below are also scanned by later iterations, since
                // checkPlaceMarkers grows inside this loop.
                if (newChechingMarker.getTitle().contains(temp)) {
                    inLatestListFound = true;
                    break;
                }
                // When the loop ends without a match the index equals the list size, so it is only
                // used when a match was found.
                indexOfPlaceInfoBrief2++;
            }

            if (inLatestListFound) {
                int currentLot = Integer.parseInt(checkPlaceMarkers.get(indexOfPlaceInfoBrief2).getTitle().split("#")[6]); // In old List

                // The icon and title are rebuilt only when the vacant lot count changed; otherwise
                // the existing marker stays as it is.
                if (currentLot != placeInfoBrief2Checker.getPublicVacantLot()) {
                    boolean isTaped = false;

                    if (tapedMarker != null) {
                        // The tapped state is kept by comparing place ids, so the refreshed icon
                        // still shows the marker as tapped.
                        if (Integer.parseInt(checkPlaceMarkers.get(indexOfPlaceInfoBrief2).getTitle().split("#")[0]) ==
                                Integer.parseInt(tapedMarker.getTitle().split("#")[0])) {
                            isTaped = true;
                        }
                    }

                    String checkTitle = updatePlaceMarkerToMap(placeInfoBrief2Checker, checkPlaceMarkers.get(indexOfPlaceInfoBrief2), isTaped);
                    checkPlaceMarkers.get(indexOfPlaceInfoBrief2).setTitle(checkTitle);
                }
            } else {
                // Add new marker
                Marker mapMarker = addPlaceMarkerToMap(placeInfoBrief2Checker);
                checkPlaceMarkers.add(mapMarker);
            }
        }

        //Clear the old contents from the placeMarket object.
        mapMarkers.clear();

        //Assigning the latest fiddle up marker to mapMarkers.
        mapMarkers = checkPlaceMarkers;

        //Clear the old contents from the PlaceInfoBrief2 object.
        placeInfoBrief2DataInfos.clear();

        //Assgning the latest PlaceInfoBrief2 into the globla PlaceInfoBrief2 object.
        placeInfoBrief2DataInfos = latestListPlaceInfoBrief2DataInfos;
    }

    private String updateDeviceMarkerToMap(DeviceInfo dI, Marker oldMarker) {
        // Device titles have seven fields: place id, place name, lot name, device type, device id,
        // "nil" and the detected flag.
        String checkTitle = requestedPlaceInfo.getPlaceID() + "#" +
                requestedPlaceInfo.getPlaceName() + "#" +
                dI.getParkLotName() + "#" +
                dI.getDeviceTypeID() + "#" +
                dI.getDeviceID() + "#" +
                "nil" + "#" +
                dI.getDetected();

        // Only types 1, 2 and 3 and types 8, 9, 10, 11 and 18 get a new icon; other types keep
        // their icon and have only their title updated.
        if ((dI.getDeviceTypeID() == 1 || dI.getDeviceTypeID() == 3 || dI.getDeviceTypeID() == 2)) {
            if (dI.getDetected()) {
                oldMarker.setIcon(BitmapDescriptorFactory.fromBitmap(
                        Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.parkinglotoccupied), 60, 60, false)));
            }
            else {
                oldMarker.setIcon(BitmapDescriptorFactory.fromBitmap(
                        Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.parkinglotvacant), 60, 60, false)));
            }
        }
        else if ((dI.getDeviceTypeID() == 8 || dI.getDeviceTypeID() == 10 ||
                 dI.getDeviceTypeID() == 9  || dI.getDeviceTypeID() == 11 || dI.getDeviceTypeID() == 18)) {
            // Blogger
            if (dI.getDetected()) {
                oldMarker.setIcon(BitmapDescriptorFactory.fromBitmap(
                        Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.bloggeroccupied), 60, 60, false)));
            }
            else {
                oldMarker.setIcon(BitmapDescriptorFactory.fromBitmap(
                        Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.bloggeravaliable), 60, 60, false)));
            }
        }

        oldMarker.setTitle(checkTitle);
        return checkTitle;
    }

    private String updatePlaceMarkerToMap(PlaceInfoBrief2DataInfo placeInfoBrief2Checker,
                                          Marker oldMarker,
                                          Boolean isTaped) {
        // The vacant lot count must stay at field index 6, because handleUpdatePlaceMarker reads
        // it back from there.
        String checkTitle = placeInfoBrief2Checker.getPlaceID() + "#" +
                "nil" + "#" +
                "nil" + "#" +
                "nil" + "#" +
                "nil" + "#" +
                "group" + "#" +
                placeInfoBrief2Checker.getPublicVacantLot() + "#" +
                "false" + "#" +
                "true" +
                placeInfoBrief2Checker.isCan_Reserved();

        Bitmap updateMarker = createPlaceMarkerBitmap(placeInfoBrief2Checker.getPublicVacantLot(), true, isTaped);

        oldMarker.setTitle(checkTitle);
        oldMarker.setIcon(BitmapDescriptorFactory.fromBitmap(updateMarker));

        return checkTitle;
    }

    private Marker addDeviceMarkerToMap(DeviceInfo dI) {
        MarkerOptions markerOptions = new MarkerOptions();

        if ((dI.getDeviceTypeID() == 1 || dI.getDeviceTypeID() == 3 || dI.getDeviceTypeID() == 2)) {
            if (dI.getDetected()) {
                // Icons are scaled to 60 by 60 pixels without filtering.
                markerOptions.icon(BitmapDescriptorFactory.fromBitmap(
                        Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(),
                                R.drawable.parkinglotoccupied), 60, 60, false)));
            }
            else {
                markerOptions.icon(BitmapDescriptorFactory.fromBitmap(
                        Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(),
                                R.drawable.parkinglotvacant), 60, 60, false)));
            }
        }
        else if((dI.getDeviceTypeID() == 8 || dI.getDeviceTypeID() == 10 ||
                 dI.getDeviceTypeID() == 9 || dI.getDeviceTypeID() == 11  || dI.getDeviceTypeID() == 18)) {
            if (dI.getDetected()) {
                markerOptions.icon(BitmapDescriptorFactory.fromBitmap(
                        Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(),
                                R.drawable.bloggeroccupied), 60, 60, false)));
            }
            else {
                markerOptions.icon(BitmapDescriptorFactory.fromBitmap(
                        Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(),
                                R.drawable.bloggeravaliable), 60, 60, false)));
            }
        }
        else if (dI.getDeviceTypeID() == 20) {
                markerOptions.icon(BitmapDescriptorFactory.fromBitmap(
                        Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(),
                                R.drawable.homegate), 60, 60, false)));
        }
        else {
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(
                    Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(),
                            R.drawable.barrier), 60, 60, false)));
        }

        String checkTitle = requestedPlaceInfo.getPlaceID() + "#" +
                requestedPlaceInfo.getPlaceName() + "#" +
                dI.getParkLotName() + "#" +
                dI.getDeviceTypeID() + "#" +
                dI.getDeviceID() + "#" +
                "nil" + "#" +
                dI.getDetected();

        markerOptions.title(checkTitle);
        markerOptions.position(new LatLng(dI.getParkLotLatitude(), dI.getParkLotLongitude()));
        // The snippet holds the image URL of the requested place, not of the device.
        markerOptions.snippet(requestedPlaceInfo.getImageUrl());

        return mMap.addMarker(markerOptions);
    }

    private Marker addPlaceMarkerToMap(PlaceInfoBrief2DataInfo placeInfoBrief2Checker) {
        // Add new marker
        String checkTitle = placeInfoBrief2Checker.getPlaceID() + "#" +
                "nil" + "#" +
                "nil" + "#" +
                "nil" + "#" +
                "nil" + "#" +
                "group" + "#" +
                placeInfoBrief2Checker.getPublicVacantLot() + "#" +
                "false" + "#" +
                "true";

        // New place markers always start untapped.
        Bitmap addMarker = createPlaceMarkerBitmap(placeInfoBrief2Checker.getPublicVacantLot(), true, false);

        MarkerOptions new_marker = new MarkerOptions()
                .icon(BitmapDescriptorFactory.fromBitmap(addMarker))
                .position(new LatLng(placeInfoBrief2Checker.getPlaceLatitude(),
                        placeInfoBrief2Checker.getPlaceLongitude()))
                .title(checkTitle);

        return mMap.addMarker(new_marker);
    }

    private void handleOpenGoogleMap() {
        if (mapViewType.equals(VIEW_PLACE_INFO)) {
            Integer placeId;
            try {
                // Any failure here, such as no tapped marker or a title that does not start with
                // an integer, falls back to placeIdGlobal.
                placeId = Integer.valueOf(tapedMarker.getTitle().split("#")[0]);
            } catch (Exception e) {
                placeId = placeIdGlobal;
            }
            // If no place detail has that id, no map is opened.
            for (PlaceInfoBriefDetail pLF : placeInfoBriefDetails) {
                if (pLF.getPlaceID().equals(placeId)) {
                    LatLng latLng = new LatLng(pLF.getPlaceLatitude(), pLF.getPlaceLongitude());
                    openGoogleMap(currentLatLng, latLng);
                    break;
                }
            }
        }
    }

    private void handleReceivedAdvertisementData(BleAdvertisementDataInfo bleAdvertisementDataInfo,
                                                 Boolean isScanResponse,
                                                 int rssi,
                                                 Integer accessibilityCount) {

        // Decryption yields null for unusable data, and isUsableDevice yields null for devices not
        // in the user's list; either ends processing.
        ble_device_info  = SecurityController.DataDecription(bleAdvertisementDataInfo, isScanResponse, accessibilityCount);
        boolean isFound = true;
        if (ble_device_info == null) return;

        MyBranofenDevice myBranofenDevice = isUsableDevice(
                (int) ble_device_info.getDeviceType(),
                ble_device_info.getDeviceId(),
                ble_device_info);

        if (myBranofenDevice == null) return;

        /*
        * check reserve place
        *
        * */
        List<VisitPlaceInfo> visitPlaceInfos = Cookie.RetrivedVisitPlaceInfo(getApplicationContext());
        if (visitPlaceInfos != null) {
            for (VisitPlaceInfo visitPlaceInfo:visitPlaceInfos) {
                // Entries that do not match reset the reserve flag to false, so only a match stops
                // with true; a null or empty visit list leaves the flag as it came from
                // decryption.
                if (visitPlaceInfo.getDeviceId() == ble_device_info.getDeviceId() && visitPlaceInfo.getDeviceType() == ble_device_info.getDeviceType()) {
                    ble_device_info.setReserve(true);
                    break;
                } else {
                    ble_device_info.setReserve(false);
                }
            }
        }

        // Name, key, customer type and anti-passback come from the stored device record and must
        // be set before the device is listed.
        ble_device_info.setDesc(myBranofenDevice.getParkLotName());
        ble_device_info.setPassword(myBranofenDevice.getKey());
        ble_device_info.setCustomerType(myBranofenDevice.getCustomerType());
        ble_device_info.setAntiPassback((byte)myBranofenDevice.getAntiPassback());

        int rssi_digit = 0;
        if (ble_device_info.getDeviceType() == (byte) 0x06 ||
                ble_device_info.getDeviceType() == (byte) 0x0c ||   //Blogger
                ble_device_info.getDeviceType() == (byte) 0x0d ||   //Blogger
                ble_device_info.getDeviceType() == (byte) 0x0e ||   //Blogger
                ble_device_info.getDeviceType() == (byte) 0x0f ||   //Blogger
                ble_device_info.getDeviceType() == (byte) 0x10 ||   //Blogger
                ble_device_info.getDeviceType() == (byte) 0x11) {   //Blogger

            // The threshold is the negated error code, so an error code of 80 gives -80 and an
            // RSSI of -75 passes while -85 does not; an error code of 0 falls back to -95.
            rssi_digit = ble_device_info.getError_code();
            rssi_digit *= -1;
            if (rssi_digit == 0) {
                rssi_digit = -95;
            }

            // An RSSI of exactly 127 is always rejected, even though it would pass the threshold.
            if (rssi >= rssi_digit && rssi != (int)127) {
                //Check the barrier data info into the common list.
                int index = 0;
                isFound = false;
                for (BleBarrierDataInfo bldI : bleBarrierDataInfos) {
                    if (bldI.getDeviceType() == ble_device_info.getDeviceType() && bldI.getDeviceId() == ble_device_info.getDeviceId()) {
                        isFound = true;
                        break;
                    }
                    index++;
                }
                //If barrier data info is found in the common list, will check beacon rssi difference.
                if (isFound) {
                    // replace

                    bleBarrierDataInfos.get(index).setLastKnow(
                            DateTime.ConvertStringToDateTime(
                                    DateTime.GetCurrentDateTime("yy-MM-dd HH:mm:ss"),
                                    "yy-MM-dd HH:mm:ss"));
                    bleBarrierDataInfos.get(index).updateRssi(rssi);

                    if (bleBarrierDataInfos.get(index).getCanUseAverageRssiValue()) {
                        // Calculate the avarage bloger rssi value.
                        int averageRssi = bleBarrierDataInfos.get(index).getAverageRssi();

                        // Calculate the avarage checkpoint rssi value.
                        if (ble_device_info.isUseCheckPoint()) {
                            int index_cp = 0;
                            isFound = false;
                            for (BleCheckPointDataInfo bcpdI : bleCheckPointDataInfos) {
                                // Checkpoint types sit 0x0a above their barrier types, so
                                // checkpoint 0x16 pairs with barrier 0x0c (0x16 - 0x0a = 0x0c);
                                // type and id must both match.
                                if (bcpdI.getDeviceType() - (byte) 0x0a == ble_device_info.getDeviceType() && bcpdI.getDeviceId() == ble_device_info.getDeviceId()) {
                                    isFound = true;
                                    break;
                                }
                                index_cp++;
                            }

                            if (isFound) {
                                if (bleCheckPointDataInfos.get(index_cp).getCanUseAverageRssiValue()) {
                                    int averageCheckPointRssi = bleCheckPointDataInfos.get(index_cp).getAverageRssi();
                                    // With a barrier average of -60 and a checkpoint average of
                                    // -75 the difference is 15; if the checkpoint's diff threshold
                                    // is 20 the barrier is not listed.
                                    int range_diff_bloger_checkpoint = averageRssi - averageCheckPointRssi;

                                    if (range_diff_bloger_checkpoint < bleCheckPointDataInfos.get(index_cp).getDiffRssi()) {
                                        return;
                                    }
                                } else {
                                    return;
                                }
                            } else {
                                return;
                            }
                        }

                        updateDeviceListView(ble_device_info);
                    }
                } else {
                    // Add
                    bleBarrierDataInfos.add(new BleBarrierDataInfo(ble_device_info.getDeviceType(),
                            ble_device_info.getDeviceId(),
                            DateTime.ConvertStringToDateTime(
                                    DateTime.GetCurrentDateTime("yy-MM-dd HH:mm:ss"),
                                    "yy-MM-dd HH:mm:ss"),
                            rssi));
                }
            }
        } else if (ble_device_info.getDeviceType() == (byte) 0x14) {
            // Home gate
            rssi_digit = ble_device_info.getError_code();
            rssi_digit *= -1;
            if (rssi_digit == 0) {
                rssi_digit = -95;
            }

            if (rssi >= rssi_digit && rssi != (int)127) {
                updateDeviceListView(ble_device_info);

                // The shake flag is consumed by the first in-range home gate advertisement, even
                // when manual shake is off or no profile is loaded.
                if (shakeActive) {
                    shakeActive = false;
                    manualShake = Cookie.RetrievedManualShake(this);
                    if (!openOnProcess && manualShake) {
                        if (ble_device_info.getDeviceType() == (byte) 0x14) {
                            if (my_profile == null) return;
                            // Home Gate
                            openOnProcess = true;
                            periperal = ble_device_info.getPeriperal();

                            DeviceViewActionEvent deviceViewActionEvent = new DeviceViewActionEvent();
                            String currentDateTime = DateTime.GetCurrentDateTime("yy-MM-dd HH:mm:ss");
                            ble_device_info.seteDateTime(currentDateTime);
                            deviceViewActionEvent.setBleDeviceInfo(ble_device_info);
                            // Posts the open action for the home gate, stamped with the current
                            // time.
                            deviceViewActionEvent.setAction((byte) '1');
                            EventBus.getDefault().post(deviceViewActionEvent);
                        }
                    }
                }
            }
        }
        else if (ble_device_info.getDeviceType() == (byte) 0x09 ||
                 ble_device_info.getDeviceType() == (byte) 0x0a ||
                 ble_device_info.getDeviceType() == (byte) 0x0b ||
                 ble_device_info.getDeviceType() == (byte) 0x08 ||
                 ble_device_info.getDeviceType() == (byte) 0x12) {
            // Mainly beacon.
            // Low rssi, filter out.
            if (rssi < -95 || rssi == (int)127) return;

            updateDeviceListView(ble_device_info);
        } else if (ble_device_info.getDeviceType() == (byte) 0x16 ||    // Checkpoint software
                   ble_device_info.getDeviceType() == (byte) 0x17 ||    // Checkpoint software
                   ble_device_info.getDeviceType() == (byte) 0x18 ||    // Checkpoint software
                   ble_device_info.getDeviceType() == (byte) 0x19 ||    // Checkpoint software
                   ble_device_info.getDeviceType() == (byte) 0x1a ||    // Checkpoint software
                   ble_device_info.getDeviceType() == (byte) 0x1b) {    // Checkpoint software
            //Checkpoint software is mainly a beacon.
            //Check the checkpoint data info into the common list.
            int index_cp = 0;
            isFound = false;
            for (BleCheckPointDataInfo bcpdI : bleCheckPointDataInfos) {
                if (bcpdI.getDeviceType() == ble_device_info.getDeviceType() && bcpdI.getDeviceId() == ble_device_info.getDeviceId()) {
                    isFound = true;
                    break;
                }
                index_cp++;
            }

            //If checkpoint data info is found in the common list, will check.
            if (isFound) {
                // replace

                bleCheckPointDataInfos.get(index_cp).setLastKnow(
                        DateTime.ConvertStringToDateTime(
                                DateTime.GetCurrentDateTime("yy-MM-dd HH:mm:ss"),
                                "yy-MM-dd HH:mm:ss"));
                bleCheckPointDataInfos.get(index_cp).updateRssi(rssi);
            } else {
                // Add
                bleCheckPointDataInfos.add(new BleCheckPointDataInfo(ble_device_info.getDeviceType(),
                        ble_device_info.getDeviceId(),
                        DateTime.ConvertStringToDateTime(
                                DateTime.GetCurrentDateTime("yy-MM-dd HH:mm:ss"),
                                "yy-MM-dd HH:mm:ss"),
                        ble_device_info.getRssi_diff(),
                        rssi));
            }
        }
    }

    /**
     * Returns the position of the first entry with the same device type and id, or -1 if there is
     * none; type 0x06 is matched the same way as every other type.
     */
    private int indexOfDeviceList(BleDeviceInfo tempDevice, List<BleDeviceInfo> bleDeviceInfos) {
        int index = 0;
        boolean isFound = false;
        if (tempDevice.getDeviceType() == (byte) 0x06) {
            //Check the barrier data info into the common list.
            for (BleDeviceInfo bldI : bleDeviceInfos) {
                if (bldI.getDeviceType() == tempDevice.getDeviceType() && bldI.getDeviceId() == tempDevice.getDeviceId()) {
                    isFound = true;
                    break;
                }
                index++;
            }

            if (isFound) {
                return index;
            } else {
                return -1;
            }
        } else {
            for (BleDeviceInfo bdI : bleDeviceInfos) {
                if (bdI.getDeviceType() == tempDevice.getDeviceType() && bdI.getDeviceId() == tempDevice.getDeviceId()) {
                    isFound = true;
                    break;
                }
                index++;
            }

            if (isFound) {
                return index;
            } else {
                return -1;
            }
        }
    }

    /**
     * Only zone type 1 can return true; for any other zone type this returns false.
     */
    private boolean isUseCreditCard(BleDeviceInfo ble_device_info) {
        boolean valid = false;
        //Get my acessability.
        if (ble_device_info.getZonetype() == (byte) 1) {
            List<ReqAccessabilityInfo> getACL_forRFID = UserLog.RetrievedMyAccessability(this);
            if (getACL_forRFID.size() > 0) {
                for (ReqAccessabilityInfo rai : getACL_forRFID) {
                    // Only zone-wide entries count, those with device type 0 and device id 0, and
                    // a zone id of 0 never matches.
                    if (rai.getDevice_type().equals(0) && rai.getDevice_id().equals(0)) {
                        if (rai.getZone_id().equals(ble_device_info.getZoneID()) && !rai.getZone_id().equals(0)) {
                            //Setup the parameter object
                            ble_device_info.setPassword(rai.getKey());
                            ble_device_info.setAntiPassback((byte) rai.getAnti_passback().intValue());
                            // Zone access found, so no card is used.
                            return false;
                        }
                    }
                }
            }
            // No matching zone access.
            valid = true;
        }
        return valid;
    }

}
