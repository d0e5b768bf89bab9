/*
 * Persists app settings and cached data in private SharedPreferences, one preferences file per
 * item. Most items have Save, Retrieve and Clear methods that share a file name and key. Objects
 * and lists are stored as Gson JSON strings, and a TypeToken supplies the generic list type so
 * elements read back as their real class. Writes use apply, so the in-memory value changes at once
 * and the disk write follows in the background. Missing data reads back as a per-method default:
 * an empty list, null, an empty string, 0, 1 or a fixed boolean.
 */
package com.branofen.production.Utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.branofen.production.DataInfo.LogTransactionModel;
import com.branofen.production.DataInfo.MyPermanentDevice;
import com.branofen.production.DataInfo.MyTempDevice;
import com.branofen.production.DataInfo.PlaceInfoBriefDetail;
import com.branofen.production.DataInfo.TaxInvoiceDataInfo;
import com.branofen.production.DataInfo.UserProfile;
import com.branofen.production.DataInfo.VisitPlaceInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class Cookie {

    /**
     * Overwrites the whole stored list as one JSON string. There is no per-entry append, so adding
     * one entry means loading the list, changing it and saving it all back.
     */
    public static void SaveLogTransactionDataInfo(Context context, List<LogTransactionModel> logTransactionModelList) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("LogTransaction", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps List<LogTransactionModel> at run time. Passing
        // List.class instead would lose the element type.
        Type type = new TypeToken<List<LogTransactionModel>>() {
        }.getType();
        String logTransactionJson = gson.toJson(logTransactionModelList, type);
        editor.putString("LogTransactionData", logTransactionJson);
        editor.apply();

    }

    public static List<LogTransactionModel> LoadLogTransactionDataInfo(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("LogTransaction", 0);
        // The null default tells "never saved" apart from any stored value.
        String listLogTransaction = sharedPreferences.getString("LogTransactionData", null);
        Gson gson = new Gson();
        Type type = new TypeToken<List<LogTransactionModel>>() {
        }.getType();
        List<LogTransactionModel> logTransactionModelList;
        // If nothing was ever saved, this returns a new empty list. A list saved as null is stored
        // as the JSON text null and reads back as null, so callers can still get null in that
        // case.
        if (listLogTransaction != null) {
            logTransactionModelList = gson.fromJson(listLogTransaction, type);
            return logTransactionModelList;
        } else {
            logTransactionModelList = new ArrayList<>();
            return logTransactionModelList;
        }
    }

    public static void SaveUserProfile(Context context, UserProfile userProfile) {
        Gson gson = new Gson();
        // The whole profile is one JSON string under my_profile, and each save replaces it.
        String json = gson.toJson(userProfile, UserProfile.class);
        SharedPreferences sharedPreferences = context.getSharedPreferences("UserProfile", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("my_profile", json);
        editor.apply();
    }

    public static UserProfile RetrievedUserProfile(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("UserProfile", 0);
        String json = sharedPreferences.getString("my_profile", null);
        // Returns null when no profile has been saved or after ClearUserProfile.
        if (json == null) {
            return null;
        }
        Gson gson = new Gson();
        return gson.fromJson(json, UserProfile.class);
    }

    public static void ClearUserProfile(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("UserProfile", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // clear() drops every key in the file, and each file here holds one key, so this equals
        // removing that key. The other Clear methods below work the same way.
        editor.clear();
        editor.apply();
    }

    public static void SaveTaxInvoiceDataInfo(Context context, TaxInvoiceDataInfo taxInvoiceDataInfo) {
        Gson gson = new Gson();
        // Follows the profile pattern: one JSON object, which reads back as null when never saved.
        String json = gson.toJson(taxInvoiceDataInfo, TaxInvoiceDataInfo.class);
        SharedPreferences sharedPreferences = context.getSharedPreferences("TaxInvoiceDataInfo", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("my_tax_invoice", json);
        editor.apply();
    }

    public static TaxInvoiceDataInfo RetrievedTaxInvoiceDataInfo(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("TaxInvoiceDataInfo", 0);
        String json = sharedPreferences.getString("my_tax_invoice", null);
        // Returns null here, not an empty object, when nothing is saved.
        if (json == null) {
            return null;
        }
        Gson gson = new Gson();
        return gson.fromJson(json, TaxInvoiceDataInfo.class);
    }

    public static void SavePlayerId(Context context, String PlayerId) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("PlayerId", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // In SharedPreferences, putString with null removes the key, so a null id later reads back
        // as "" below.
        editor.putString("playerid", PlayerId);
        editor.apply();
    }

    public static String RetrievedPlayerId(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("PlayerId", 0);
        String playerId = sharedPreferences.getString("playerid", null);
        // A missing id is turned into an empty string, so callers need no null check.
        if (playerId == null) {
            return "";
        }

        return playerId;
    }

    public static void ClearPlayerId(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("PlayerId", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        editor.apply();
    }

    /**
     * The file MyPermanentDevice and the key my_private_device must match in both Save and
     * Retrieve. Renaming either one hides data already stored.
     */
    public static void SaveMyPermanentDevice(Context context, List<MyPermanentDevice> listMyPermanentDevice) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("MyPermanentDevice", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        Gson gson = new Gson();
        Type type = new TypeToken<List<MyPermanentDevice>>() {
        }.getType();
        String json = gson.toJson(listMyPermanentDevice, type);
        editor.putString("my_private_device", json);
        editor.apply();
    }

    public static List<MyPermanentDevice> RetrievedMyPermanentDevice(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("MyPermanentDevice", 0);
        String json = sharedPreferences.getString("my_private_device", null);
        Gson gson = new Gson();
        Type type = new TypeToken<List<MyPermanentDevice>>() {
        }.getType();
        List<MyPermanentDevice> myPermanentDevices;
        // Missing data gives a new empty list, so callers can iterate without a null check unless
        // a null list was saved.
        if (json != null) {
            myPermanentDevices = gson.fromJson(json, type);
            return myPermanentDevices;
        } else {
            myPermanentDevices = new ArrayList<>();
            return myPermanentDevices;
        }
    }

    public static void ClearMyPermanentDevice(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("MyPermanentDevice", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        editor.apply();
    }

    public static void SaveMyTempDevice(Context context, List<MyTempDevice> listMyTempDevice) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("MyTempDevice", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        Gson gson = new Gson();
        Type type = new TypeToken<List<MyTempDevice>>() {
        }.getType();
        String json = gson.toJson(listMyTempDevice, type);
        editor.putString("my_temp_device", json);
        editor.apply();
    }

    /**
     * Follows the same rules as RetrievedMyPermanentDevice, but uses its own file and key, so
     * clearing one list leaves the other intact.
     */
    public static List<MyTempDevice> RetrievedMyTempDevice(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("MyTempDevice", 0);
        String json = sharedPreferences.getString("my_temp_device", null);
        Gson gson = new Gson();
        Type type = new TypeToken<List<MyTempDevice>>() {
        }.getType();
        List<MyTempDevice> myTempDevices;
        if (json != null) {
            myTempDevices = gson.fromJson(json, type);
            return myTempDevices;
        } else {
            myTempDevices = new ArrayList<>();
            return myTempDevices;
        }
    }

    public static void ClearMyTempDevice(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("MyTempDevice", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        editor.apply();
    }

    /**
     * The full place list is serialized and written as one string on every save, so a large list
     * is rewritten in full each time.
     */
    public static void SaveAllPlaceInfo(Context context, List<PlaceInfoBriefDetail> listAllPlaceInfo) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("AllPlaceInfo", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        Gson gson = new Gson();
        Type type = new TypeToken<List<PlaceInfoBriefDetail>>() {
        }.getType();
        String json = gson.toJson(listAllPlaceInfo, type);
        editor.putString("all_place_info", json);
        editor.apply();
    }

    /**
     * Returns an empty list when never saved; otherwise it returns the last saved list in the same
     * order.
     */
    public static List<PlaceInfoBriefDetail> RetrivedAllPlaceInfo(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("AllPlaceInfo", 0);
        String json = sharedPreferences.getString("all_place_info", null);
        Gson gson = new Gson();
        Type type = new TypeToken<List<PlaceInfoBriefDetail>>() {
        }.getType();
        List<PlaceInfoBriefDetail> allPlaceInfo;
        if (json != null) {
            allPlaceInfo = gson.fromJson(json, type);
            return allPlaceInfo;
        } else {
            allPlaceInfo = new ArrayList<>();
            return allPlaceInfo;
        }
    }

    public static void SaveTokenAPIPayment(Context context, String TokenAPIPayment) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("TokenAPIPayment", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Like the player id, a missing token reads back as an empty string rather than null.
        editor.putString("token_payment", TokenAPIPayment);
        editor.apply();
    }

    public static String RetrievedTokenAPIPayment(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("TokenAPIPayment", 0);
        String json = sharedPreferences.getString("token_payment", null);
        if (json == null) {
            return "";
        } else {
            return json;
        }
    }

    public static void ClearTokenAPIPayment(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("TokenAPIPayment", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        editor.apply();
    }

    public static void SaveTestMode(Context context, boolean TestMode) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("TestMode", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("TestMode", TestMode);
        editor.apply();
    }

    public static boolean RetrievedTestMode(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("TestMode", 0);
        // Defaults to false when never saved. AppURL.GetURL reads this only when
        // global.ProductionMode is off, and treats an exception here as test mode on.
        boolean testMode = sharedPreferences.getBoolean("TestMode", false);
        return testMode;
    }

    public static void ClearTestMode(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("TestMode", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        editor.apply();
    }

    public static void SaveBadgeCount(Context context, int BadgeCount) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("BadgeCount", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("badgeCount", BadgeCount);
        editor.apply();
    }

    public static int RetrievedBadgeCount(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("BadgeCount", 0);
        // Returns 0 when never saved or after ClearBadgeCount. RetrieveBadgeParking follows the
        // same rule for its own file.
        int BadgeCount = sharedPreferences.getInt("badgeCount", 0);

        return BadgeCount;
    }

    public static void ClearBadgeCount(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("BadgeCount", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        editor.apply();
    }

    public static void SaveBadgeParking(Context context, int BadgeParking) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("BadgeParking", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("badgeParking", BadgeParking);
        editor.apply();
    }

    public static int RetrieveBadgeParking(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("BadgeParking", 0);
        int BadgeParking = sharedPreferences.getInt("badgeParking", 0);

        return BadgeParking;
    }

    public static void ClearBadgeParking(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("BadgeParking", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        editor.apply();
    }

    /**
     * Language is an int code, and RetrievedLanguageString maps only code 1 to "th".
     */
    public static void SaveLanguage(Context context, int Language) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("Language", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("language", Language);
        editor.apply();
    }

    public static int RetrievedLanguage(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("Language", 0);
        // Defaults to 1, so a fresh install reads as code 1.
        int Language = sharedPreferences.getInt("language", 1);
        return Language;
    }

    public static String RetrievedLanguageString(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("Language", 0);
        int Language = sharedPreferences.getInt("language", 1);
        // Example: unset or 1 gives "th", while 0, 2 or any other value gives "en".
        if (Language == 1) {
            return "th";
        } else {
            return "en";
        }
    }

    public static void ClearLanguage(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("Language", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        editor.apply();
    }

    public static void SaveManualShake(Context context, boolean ManualShake) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("ManualShake", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("manualShake", ManualShake);
        editor.apply();
    }

    public static boolean RetrievedManualShake(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("ManualShake", 0);
        // Defaults to true, unlike TestMode, so manual shake counts as on until false is saved.
        boolean manualShake = sharedPreferences.getBoolean("manualShake", true);
        return manualShake;
    }

    public static void ClearManualShake(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("ManualShake", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        editor.apply();
    }

    /**
     * Unlike the other list readers, this returns null when nothing is saved, so callers must
     * check for null before using the list.
     */
    public static List<VisitPlaceInfo> RetrivedVisitPlaceInfo(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("VisitPlaceInfo", 0);
        String json = sharedPreferences.getString("VisitPlaceInfo", null);
        Gson gson = new Gson();
        Type type = new TypeToken<List<VisitPlaceInfo>>() {
        }.getType();
        List<VisitPlaceInfo> visitPlaceInfoList;
        if (json != null) {
            visitPlaceInfoList = gson.fromJson(json, type);
            return visitPlaceInfoList;
        } else {
            visitPlaceInfoList = null;
            return visitPlaceInfoList;
        }
    }

    /**
     * The file and key share the name VisitPlaceInfo, and the whole list is replaced on each save.
     */
    public static void SaveVisitPlaceInfo(Context context, List<VisitPlaceInfo> visitPlaceInfoList) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("VisitPlaceInfo", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        Gson gson = new Gson();
        Type type = new TypeToken<List<VisitPlaceInfo>>() {
        }.getType();
        String json = gson.toJson(visitPlaceInfoList, type);
        editor.putString("VisitPlaceInfo", json);
        editor.apply();
    }

    public static void SaveTimeLastReqBuildingInfo(Context context, String TimeLastReqBuildingInfo) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("TimeLastReqBuildingInfo", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // The string is stored as given, without parsing, so its format is whatever the caller
        // writes.
        editor.putString("TimeLastReqBuildingInfo", TimeLastReqBuildingInfo);
        editor.apply();
    }

    public static String RetrivedTimeLastReqBuildingInfo(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("TimeLastReqBuildingInfo", 0);
        // Returns null when never saved, which lets a caller tell a first request apart from a
        // stored time.
        String lastRequestTime = sharedPreferences.getString("TimeLastReqBuildingInfo", null);
        return lastRequestTime;
    }
}
