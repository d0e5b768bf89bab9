/*
 * Holds app-wide mutable state as public static fields: the server base address, mode flags,
 * device and parking-place identifiers, map positions and version strings. Other classes read and
 * write these fields directly, with no synchronization. The static block sets the version fields
 * and a starting map position when the class loads.
 */
package com.branofen.production.Utils;

import com.branofen.production.AppConfig.BranofenKey;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

public class global {
    public static String Base_url = AppURL.Root("https://api.app.example/ParkingAPI/api/");
    public static boolean ProductionMode = true;
    public static boolean TestMode = false;
    public static final String TAG="debug";
    // Broadcast action of each RSSI reading; its extra "RSSI" holds a BleRssiDataInfo as JSON.
    public static final String SAFETY_RSSI = "com.branofen.production.SAFETY_RSSI";
    public static double lnt,lat;
    /**
     * These doubles are separate from the String fields ElockerLat and ElockerLon below, whose
     * names differ only in case.
     */
    public static double ELockerLat,ELockerLon;
    public static String phone;
    /**
     * These are Boolean wrappers that default to null, so unboxing them before any assignment
     * throws a NullPointerException.
     */
    public static Boolean statusAppToGoMain;
    public static Boolean appInBackground;
    public static boolean resenting = true;
    /**
     * Only status and playerid start at "0"; mod starts null.
     */
    public static String mod,status = "0", playerid = "0",versionApp;

    public static ArrayList<String> Debug = new ArrayList<>();
    public static int looprefmap = 0;
    public static String follow = "true";
    public static String version,versionUpdate;
    public static String startNoti = "0";
    public static String ElockerLat = "";
    public static String ElockerLon = "";
    public static String DeviceID = "";
    public static String DeviceTypeID = "";
    public static String ParkLotName = "";
    public static String PlaceName = "";
    public static String PlaceImageURL = "";
    public static LatLng currentLatLng;
    public static LatLng CenterMap;
    public static double mapRadiusMetres;
    public static int lagu_status;
    public static int swift_layout;
    static {
        versionApp = "versionPR 1.0.35.vc.35";
        version = "";
        versionUpdate = "3.2.5";
        // Until something else assigns currentLatLng, it holds the BranofenKey defaults, while
        // CenterMap stays null.
        currentLatLng = new LatLng(BranofenKey.DefaultLatitude, BranofenKey.DefaultLontitude);
    }


    public static String privacy_policy = "http://www.app.example/legal/terms.html";
    public static String howto = "http://www.app.example/docs/start.html";
}
