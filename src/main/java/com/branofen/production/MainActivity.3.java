package com.branofen.production;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.lifecycle.LifecycleObserver;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.VisibleRegion;
import com.branofen.production.API.BranofenApi;
import com.branofen.production.AppConfig.BranofenKey;
import com.branofen.production.DataInfo.FavoriteDataInfo;
import com.branofen.production.DataInfo.PlaceInfoBriefDetail;
import com.branofen.production.EventBus.PlaceInfoBriefActionEvent;
import com.branofen.production.Module.Shake.Shake;
import com.branofen.production.Utils.Cookie;
import com.branofen.production.Utils.ImageBox;
import com.branofen.production.Utils.global;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import ru.nikartm.support.ImageBadgeView;

public class MainActivity extends AppCompatActivity implements
        OnMapReadyCallback, SensorEventListener, LifecycleObserver {

    private static final Integer VIEW_PLACE_INFO = 0;
    private static final Integer VIEW_DEVICE_INFO = 1;

    /**
     * Shares the value 1 with VIEW_DEVICE_INFO; it must match the request code passed when
     * permissions are requested.
     */
    private static final Integer REQUEST_PERMISSION = VIEW_DEVICE_INFO;
    private Marker tapedMarker = null;
    private final List<PlaceInfoBriefDetail> placeInfoBriefDetails;

    private int placeIdGlobal;
    private Integer mapViewType;
    private PlaceInfoBriefDetail requestedPlaceInfo;
    private Boolean closeApp;
    private LatLng currentLatLng;

    private GoogleMap mMap;
    private ScrollView detailplace;
    private ImageView btn_favorite;
    Integer userId;

    private ImageBadgeView imageBadgeView;
    private ImageBadgeView imageBadgeParking;
    boolean foreground;

    //shake
    private SensorManager senSensorManager;
    private Sensor senAccelerometer;
    long shake_sec = System.currentTimeMillis() / 1000;
    boolean shakeActive = false;

    private final GoogleMap.OnMyLocationChangeListener myLocationChangeListener;

    public void onSensorChanged(SensorEvent sensorEvent) {
        if (sensorEvent.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            float x = sensorEvent.values[0];  float y = sensorEvent.values[1];  float z = sensorEvent.values[2];
            long current = System.currentTimeMillis();
            // shakeActive stays true for 1000 ms after the last detected shake and is cleared on
            // the next accelerometer event after that.
            if ((current - shake_sec) > 1000) shakeActive = false;
            // Each detected shake restarts the 1000 ms window and vibrates for 600 ms.
            if(Shake.dochecking(x, y, z)){
                shake_sec = System.currentTimeMillis();
                Log.d("_TAG", "shakeActive = true");
                shakeActive = true;
                DoVibrator(600);

            }
        }
    }
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) { Log.e("debug"," Shake_onAccuracyChanged--------------------"); }

    @SuppressLint("MissingPermission")
    public void DoVibrator(Integer second){
        try {
            Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            if (Build.VERSION.SDK_INT >= 26) {
                v.vibrate(VibrationEffect.createOneShot(second, VibrationEffect.DEFAULT_AMPLITUDE));
                Log.d("debug","1");
            } else {
                v.vibrate(second);
                Log.d("debug","2");
            }
        } catch (Exception e){ }
    }

    @SuppressLint("MissingPermission")
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSION.intValue()) {
            int internetPermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
            int internetPermission2 = ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
            int scanPermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_SCAN);

            // Fine and coarse location must both be granted before the my-location layer is
            // enabled and the camera moves to the default point at zoom 20.
            if (internetPermission == PackageManager.PERMISSION_GRANTED && internetPermission2 == PackageManager.PERMISSION_GRANTED) {
                MainActivity.this.runOnUiThread(() -> {
                    mMap.setMyLocationEnabled(true);
                    zoomGoogleMapto(mMap, BranofenKey.DefaultLatitude, BranofenKey.DefaultLontitude, 20);
                });
            }
            // The BLE scan is stopped and started again once scan permission exists; the sleep
            // holds the calling thread for 2000 ms in between.
            if (scanPermission == PackageManager.PERMISSION_GRANTED) {
                stopBleScan();
                SystemClock.sleep(2000);
                startBleScan();
            }
        }
    }

    /**
     * True only when all twelve listed permissions are granted; any single denial gives false.
     */
    private boolean checkRunTimePermission() {
        int internetPermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        int internetPermission2 = ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
        int internetPermission3 = ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH);
        int internetPermission4 = ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_ADMIN);
        int internetPermission5 = ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        int internetPermission6 = ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_NETWORK_STATE);
        int internetPermission7 = ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_WIFI_STATE);

        int write = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int read = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);

        int read4 = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS);
        int bluetooth_scan = ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_SCAN);


        int bluetooth_connect = ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT);

        PackageManager packageManager = getPackageManager();
        if (internetPermission == PackageManager.PERMISSION_GRANTED &&
                internetPermission2 == PackageManager.PERMISSION_GRANTED &&
                internetPermission3 == PackageManager.PERMISSION_GRANTED &&
                internetPermission4 == PackageManager.PERMISSION_GRANTED &&
                internetPermission6 == PackageManager.PERMISSION_GRANTED &&
                internetPermission7 == PackageManager.PERMISSION_GRANTED &&
                write == PackageManager.PERMISSION_GRANTED &&
                read == PackageManager.PERMISSION_GRANTED &&
                internetPermission5 == PackageManager.PERMISSION_GRANTED &&
                read4 == PackageManager.PERMISSION_GRANTED &&
                bluetooth_scan == PackageManager.PERMISSION_GRANTED &&
                bluetooth_connect == PackageManager.PERMISSION_GRANTED) {
            return true;
        }

        return false;
    }

    @Override
    public void onBackPressed() {
        // In place view, back asks before leaving, and only the negative button finishes the
        // activity.
        if(mapViewType.equals(VIEW_PLACE_INFO)){
            showDialogOK(getResources().getText(R.string.out_app).toString(),(dialog, which) -> {
                switch (which) {
                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        finish();
                        break;
                }
            });
        }else{
            MainActivity.this.runOnUiThread(() -> {
                mMap.clear();
                Log.d("debug","***** clear google map in palce view");
            });
            // A null tapedMarker throws here, so the camera falls back to global.currentLatLng at
            // zoom 8.
            try {
                zoomGoogleMapto(mMap,tapedMarker.getPosition().latitude,tapedMarker.getPosition().longitude,8);
            }catch (Exception e){
                zoomGoogleMapto(mMap, global.currentLatLng.latitude, global.currentLatLng.longitude,8);
            }
            tapedMarker = null;
            EventBus.getDefault().post(new PlaceInfoBriefActionEvent(true));
            // The mode is switched back after the event is posted, so place view is restored
            // together with the cleared map.
            mapViewType = VIEW_PLACE_INFO;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        foreground = true;
        // Set on every resume; onDestroy ends the whole process while this is true.
        closeApp = true;
        global.appInBackground=false;
        senSensorManager.registerListener(this, senAccelerometer, SensorManager.SENSOR_DELAY_FASTEST);
        imageBadgeView.setBadgeValue(Cookie.RetrievedBadgeCount(this));
        imageBadgeParking.setBadgeValue(Cookie.RetrieveBadgeParking(this));
    }

    @Override
    public void onPause() {
        super.onPause();
        foreground = false;
        Log.d("debug","I am onPause()");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d("debug","I am onDestroy()");
        if(closeApp) {
            // Kills this app's own process rather than just finishing the activity.
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        }
    }

    @SuppressLint("MissingPermission")
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        mMap.clear();
        mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        mMap.setOnMyLocationChangeListener(myLocationChangeListener);
        mMap.getUiSettings().setMyLocationButtonEnabled(true);
        mMap.getUiSettings().setZoomGesturesEnabled(true);
        try {
            // Without location permission this throws, and the exception is ignored so the rest of
            // the map setup still runs; the layer is enabled later in onRequestPermissionsResult.
            mMap.setMyLocationEnabled(true);
        } catch (Exception e) {

        }
        // move the my-location button to the top right corner
        View fragmentContainer = findViewById(Integer.parseInt("1"));
        View hView = (View) fragmentContainer.getParent();
        View sView = hView.findViewById(Integer.parseInt("2"));
        RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) sView.getLayoutParams();
        // Passing 0 as the anchor clears the left and bottom rules, so they cannot combine with
        // the top and right rules just added.
        lParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
        lParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        lParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
        float scale = this.getResources().getDisplayMetrics().density;
        // Margins are 60 dp top and 10 dp right converted to pixels; adding 0.5 rounds. At density
        // 2.0 this gives 120 px and 20 px.
        lParams.setMargins(0, (int) (60 * scale + 0.5f), (int) (10 * scale + 0.5f), 0);

        mMap.setOnMapClickListener(latLng -> handleOnMapClicked());

        // The listener returns true, so the map does not do its own marker handling.
        mMap.setOnMarkerClickListener(marker -> {
            handleOnMapMarkerTap(marker);
            return true; // return true prevents showing the infowindow when a marker is clicked
        });
        mMap.setOnCameraChangeListener(arg -> {
            VisibleRegion visibleRegion = mMap.getProjection().getVisibleRegion();
            LatLng farRight = visibleRegion.farRight;
            LatLng farLeft = visibleRegion.farLeft;
            global.CenterMap = mMap.getProjection().getVisibleRegion().latLngBounds.getCenter();

            float[] distanceInWidth = new float[1];
            // Width is measured across the top edge, using the latitude halfway between the top
            // and the centre.
            Location.distanceBetween((farLeft.latitude + global.CenterMap.latitude) / 2, farLeft.longitude, (farRight.latitude + global.CenterMap.latitude) / 2, farRight.longitude, distanceInWidth);

            float[] distanceInHeight = new float[1];
            Location.distanceBetween(farRight.latitude, (farRight.longitude + farLeft.longitude) / 2, global.CenterMap.latitude, (global.CenterMap.longitude + global.CenterMap.longitude) / 2, distanceInHeight);

            // Sets global.radianMap to half the hypotenuse of the two measured distances in
            // metres, e.g. 3000 m and 4000 m give 2500.
            global.radianMap = Math.sqrt(Math.pow(distanceInWidth[0], 2) + Math.pow(distanceInHeight[0], 2)) / 2;

        });
        mMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

            // Use default InfoWindow frame
            @Override
            public View getInfoWindow(Marker arg0) {
                return null;
            }

            // Defines the contents of the InfoWindow
            @Override
            public View getInfoContents(Marker arg0) {

                // Place view keeps the default info window; any other mode shows the name from
                // title field 2 and ImageBox.image when it is set.
                if (mapViewType.equals(VIEW_PLACE_INFO)) {
                    // use the default infowindow contents
                    return null;
                } else {
                    View v = getLayoutInflater().inflate(R.layout.custom_infowindow, null);
                    TextView namewinTxt = v.findViewById(R.id.nameTxt);
                    ImageView clientPic = v.findViewById(R.id.clientPic);
                    namewinTxt.setText(arg0.getTitle().split("#")[2]);
                    if (ImageBox.image != null) {
                        clientPic.setImageBitmap(ImageBox.image);
                    }
                    return v;
                }

            }
        });


    }

    /**
     * Builds a 100x100 px marker icon with the free parking count drawn in the middle. Counts
     * above 999 show "99+", -1 shows a blank, and non-parking markers never get text. For example
     * 1500 gives "99+" and 42 gives "42".
     */
    private Bitmap createPlaceMarkerBitmap(Integer countfreepark, Boolean parking, Boolean onclick) {
        Resources resources = getResources();
        float scale = resources.getDisplayMetrics().density;

        Bitmap markerImage;
        String fontString=" ";
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        if (onclick) {
            if (parking) {
                markerImage = BitmapFactory.decodeResource(resources, R.drawable.branofen_markerclick_hpark);
                if(countfreepark.intValue()>999){
                    fontString = "99+";
                }else if (countfreepark.intValue()!=-1) {
                    fontString = countfreepark.toString();
                }
            } else {
                markerImage = BitmapFactory.decodeResource(resources, R.drawable.judjodmarker_clicknopark);
            }
        } else {
            if (parking) {
                if(countfreepark.intValue()>999){
                    fontString = "99+";
                }else if (countfreepark.intValue()!=-1) {
                    fontString = countfreepark.toString();
                }
                markerImage = BitmapFactory.decodeResource(resources, R.drawable.parkingicon);
            } else {
                markerImage = BitmapFactory.decodeResource(resources, R.drawable.judjodactive);
            }
        }

        // Fixed pixel size, not scaled by density, while the text size below is.
        int height = 100;
        int width = 100;

        Bitmap bitmap = Bitmap.createScaledBitmap(markerImage, width, height, true);

        Bitmap.Config bitmapConfig = bitmap.getConfig();
        // getConfig can return null for some bitmap formats, so ARGB_8888 is used as the fallback
        // for the mutable copy.
        if (bitmapConfig == null) {
            bitmapConfig = Bitmap.Config.ARGB_8888;
        }

        // resource bitmaps are immutable,
        // so we need to convert it to a mutable one
        bitmap = bitmap.copy(bitmapConfig, true);

        Canvas canvas = new Canvas(bitmap);
        paint.setColor(Color.rgb(0, 0, 0));
        paint.setTextSize((int) (11 * scale));

        // draw text to the Canvas center
        Rect bounds = new Rect();
        paint.getTextBounds(fontString, 0, fontString.length(), bounds);
        // Centres the text box. With 20x8 bounds, x = 40 and the baseline y = 54; it is then drawn
        // at 38, 44.
        int x = (bitmap.getWidth() - bounds.width()) / 2;
        int y = (bitmap.getHeight() + bounds.height()) / 2;

        canvas.drawText(fontString, x - 2, y - 10, paint);

        return bitmap;

    }

    /**
     * Builds driving directions between the two points. Because the package is fixed to Google
     * Maps, startActivity throws ActivityNotFoundException when that app is absent.
     */
    private void openGoogleMap(LatLng FromLocation, LatLng ToLocation) {
        Uri uri = null;
        uri = Uri.parse("http://maps.google.com/maps?"
                + "saddr=" + FromLocation.latitude + "," + FromLocation.longitude
                + "&daddr=" + ToLocation.latitude + "," + ToLocation.longitude
                + "&mode=driving");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage("com.google.android.apps.maps");
        startActivity(intent);
    }

    private void zoomGoogleMapto(GoogleMap map, double lat, double lot, int zoom) {
        CameraUpdate camera = CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lot), zoom);
        map.animateCamera(camera);
    }

    /**
     * Takes the place id from title field 0, or placeIdGlobal when there is no tapped marker or
     * the field is not a number. It switches to device view only when a matching place is found;
     * otherwise nothing changes.
     */
    private void handleOnPlaceImageClicked() {
        int placeid;
        boolean foundAle = false;
        try {
            placeid = Integer.parseInt(tapedMarker.getTitle().split("#")[0]); // place id taken from the tapped marker
        } catch (Exception e) {
            placeid = placeIdGlobal;
        }
        // The first place with a matching id wins.
        for (PlaceInfoBriefDetail p : placeInfoBriefDetails) {
            if (placeid == p.getPlaceID().intValue()) {
                foundAle = true;
                requestedPlaceInfo = p;
                break;
            }
        }
        if (foundAle) {
            mapViewType = VIEW_DEVICE_INFO;
            detailplace.setVisibility(View.GONE);
            zoomGoogleMapto(mMap, requestedPlaceInfo.getPlaceLatitude(), requestedPlaceInfo.getPlaceLongitude(), 20);

        }
    }

    /**
     * Toggles the favorite. It fetches the user's favorites, then removes the place if present or
     * adds it if absent. The heart icon changes only when the server reports success.
     */
    private void handleOnFavoriteClicked()
    {
        Integer placeid;
        try {
            placeid = Integer.parseInt(tapedMarker.getTitle().split("#")[0]); // place id taken from the tapped marker
        } catch (Exception e) {
            placeid = placeIdGlobal;
        }
        // -99 means no user, and then no request is sent.
        if (userId != -99) {
            Integer favoritePlaceId = placeid;
            new BranofenApi().RequestFavorite(userId, (list, err) -> {
                // A null list makes the click do nothing.
                if (list != null) {
                    boolean checkFavorite = false;
                    for (FavoriteDataInfo f : list) {
                        if (f.getPlaceID().equals(favoritePlaceId)) {
                            checkFavorite = true;
                            break;
                        }
                    }
                    if (checkFavorite) {
                        new BranofenApi().Favorite(userId, favoritePlaceId, false, (result, errorMessage) -> {
                            if (result) {
                                btn_favorite.setImageDrawable(getDrawable(R.drawable.heart_dis));
                            }
                        });
                    } else {
                        new BranofenApi().Favorite(userId, favoritePlaceId, true, (result, errorMessage) -> {
                            if (result) {
                                btn_favorite.setImageDrawable(getDrawable(R.drawable.heart));
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * In place view, a tap on empty map turns the tapped marker back to its unclicked icon and
     * forgets it. The detail panel is hidden in either mode.
     */
    private void handleOnMapClicked() {
        MainActivity.this.runOnUiThread(() -> {
            detailplace.setVisibility(View.GONE);
            if (tapedMarker != null && mapViewType.equals(VIEW_PLACE_INFO)) {
                String[] markerInfo = tapedMarker.getTitle().split("#");
                // Marker titles are '#'-separated: field 0 is the place id, 2 the name, 6 the free
                // parking count, 8 the parking flag. Too few fields throws
                // ArrayIndexOutOfBoundsException.
                Bitmap m = createPlaceMarkerBitmap(Integer.valueOf(markerInfo[6]), Boolean.valueOf(markerInfo[8]), false);
                tapedMarker.setIcon(BitmapDescriptorFactory.fromBitmap(m));
                tapedMarker = null;
            }
        });

    }

}
