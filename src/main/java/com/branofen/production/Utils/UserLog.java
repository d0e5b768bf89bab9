/*
 * Wraps three generic helpers, SaveList, RetrievedList and ClearList, in typed save, read and
 * clear methods for each list; each wrapper passes a fixed name and a Gson TypeToken for its
 * element type. Reads return a new list, so a caller that changes one must save it back, as the
 * Bluetooth listener does when it appends a command log. SavePermanentDevice and
 * ReadActiveTempDevice go through Cookie instead of these files.
 */
package com.branofen.production.Utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.branofen.production.DataInfo.BookingCurrentTicket;
import com.branofen.production.DataInfo.CreditCardRegisterInfo;
import com.branofen.production.DataInfo.DeviceInfo;
import com.branofen.production.DataInfo.MyPermanentDevice;
import com.branofen.production.DataInfo.MyTempDevice;
import com.branofen.production.DataInfo.PostCommandOpenGate;
import com.branofen.production.DataInfo.PrivateLotInfo;
import com.branofen.production.DataInfo.ReqAccessabilityInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * The member's lists kept between runs, beside Cookie: each in its own SharedPreferences file as
 * Gson JSON. A list never stored reads as an empty list.
 */
public class UserLog {

    /**
     * An open-gate or smart pass command kept until openGateList takes it.
     */
    public static class prepare_temp_log_data_sendToApi extends PostCommandOpenGate {
    }

    /**
     * The name serves as both the preferences file and the key inside it; mode 0 is
     * Context.MODE_PRIVATE. apply updates the in-memory copy at once and writes to disk later, so
     * a read straight after sees the new list.
     */
    private static <T> void SaveList(Context context, String name, List<T> list, Type type) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(name, 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Gson needs the full list Type to read the elements back as that class; erasure leaves
        // only List without it.
        editor.putString(name, new Gson().toJson(list, type));
        editor.apply();
    }

    private static <T> List<T> RetrievedList(Context context, String name, Type type) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(name, 0);
        String json = sharedPreferences.getString(name, null);
        if (json != null) {
            // Example: a file holding the text "null", which is what saving a null list writes,
            // parses to null and reads as an empty list.
            List<T> list = new Gson().fromJson(json, type);
            if (list != null) {
                return list;
            }
        }
        return new ArrayList<>();
    }

    /**
     * Clears every key in the file; in this class each file holds only its one list.
     */
    private static void ClearList(Context context, String name) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(name, 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        editor.apply();
    }

    /**
     * The name string must match across save, read and clear for each list, or the three touch
     * different files.
     */
    public static void SaveMyCurrentTicket(Context context, List<BookingCurrentTicket> currentTickets) {
        SaveList(context, "MyCurrentTicket", currentTickets, new TypeToken<List<BookingCurrentTicket>>() {
        }.getType());
    }

    public static List<BookingCurrentTicket> RetrievedMyCurrentTicket(Context context) {
        return RetrievedList(context, "MyCurrentTicket", new TypeToken<List<BookingCurrentTicket>>() {
        }.getType());
    }

    public static void ClearMyCurrentTicket(Context context) {
        ClearList(context, "MyCurrentTicket");
    }

    public static void SaveMyAccessability(Context context, List<ReqAccessabilityInfo> accessabilityInfos) {
        SaveList(context, "MyAccessability", accessabilityInfos, new TypeToken<List<ReqAccessabilityInfo>>() {
        }.getType());
    }

    public static List<ReqAccessabilityInfo> RetrievedMyAccessability(Context context) {
        return RetrievedList(context, "MyAccessability", new TypeToken<List<ReqAccessabilityInfo>>() {
        }.getType());
    }

    public static void ClearMyAccessability(Context context) {
        ClearList(context, "MyAccessability");
    }

    /**
     * PaymentRegisterActivity stores here the card list the server returns, and clears it when
     * that list is empty.
     */
    public static void SaveMyCreditCard(Context context, List<CreditCardRegisterInfo> creditCards) {
        SaveList(context, "MyCreditCard", creditCards, new TypeToken<List<CreditCardRegisterInfo>>() {
        }.getType());
    }

    public static List<CreditCardRegisterInfo> RetrievedCreditCard(Context context) {
        return RetrievedList(context, "MyCreditCard", new TypeToken<List<CreditCardRegisterInfo>>() {
        }.getType());
    }

    public static void ClearMyCreditCard(Context context) {
        ClearList(context, "MyCreditCard");
    }

    /**
     * Stores the member's blockers, home gates and smart passes where
     * Cookie.RetrievedMyPermanentDevice reads them.
     */
    public static void SavePermanentDevice(Context context, PrivateLotInfo privateLotInfo) {
        // Rebuilds the whole stored list in this order: blockers, then home gates, then smart
        // passes; a null group is skipped. Example: two blockers, no home gate list and one smart
        // pass store three entries.
        List<MyPermanentDevice> permanentDevices = new ArrayList<>();
        List<List<DeviceInfo>> groups = new ArrayList<>();
        groups.add(privateLotInfo.getBlocker());
        groups.add(privateLotInfo.getHomeGate());
        groups.add(privateLotInfo.getSmartPass());
        for (List<DeviceInfo> group : groups) {
            if (group == null) continue;
            for (DeviceInfo device : group) {
                // Each entry keeps only the lot name, type id, device id and key.
                permanentDevices.add(new MyPermanentDevice(device.getParkLotName(), device.getDeviceTypeID(), device.getDeviceID(), device.getKey()));
            }
        }
        Cookie.SaveMyPermanentDevice(context, permanentDevices);
    }

    /**
     * Reads Cookie's stored temp devices directly.
     */
    public static List<MyTempDevice> ReadActiveTempDevice(Context context) {
        return Cookie.RetrievedMyTempDevice(context);
    }

    /**
     * The three temp logs hold command entries that the Bluetooth listener adds after a successful
     * command; each is read, added to and saved back whole.
     */
    public static List<prepare_temp_log_data_sendToApi> RetrievedTempLogOpenGate(Context context) {
        return RetrievedList(context, "TempLogOpenGate", new TypeToken<List<prepare_temp_log_data_sendToApi>>() {
        }.getType());
    }

    public static void SaveTempLogOpenGate(Context context, List<prepare_temp_log_data_sendToApi> logs) {
        SaveList(context, "TempLogOpenGate", logs, new TypeToken<List<prepare_temp_log_data_sendToApi>>() {
        }.getType());
    }

    public static void ClearTempLogOpenGate(Context context) {
        ClearList(context, "TempLogOpenGate");
    }

    public static List<DeviceInfo.send_temp_log_blocker_gate_to_api> RetrievedTempLogBlocker(Context context) {
        return RetrievedList(context, "TempLogBlocker", new TypeToken<List<DeviceInfo.send_temp_log_blocker_gate_to_api>>() {
        }.getType());
    }

    public static void SaveTempLogBlocker(Context context, List<DeviceInfo.send_temp_log_blocker_gate_to_api> logs) {
        SaveList(context, "TempLogBlocker", logs, new TypeToken<List<DeviceInfo.send_temp_log_blocker_gate_to_api>>() {
        }.getType());
    }

    public static void ClearTempLogBlocker(Context context) {
        ClearList(context, "TempLogBlocker");
    }

    public static List<DeviceInfo.send_temp_log_onoffhomegate> RetrievedTempLogOnOffHomeGate(Context context) {
        return RetrievedList(context, "TempLogOnOffHomeGate", new TypeToken<List<DeviceInfo.send_temp_log_onoffhomegate>>() {
        }.getType());
    }

    public static void SaveTempLogOnOffHomeGate(Context context, List<DeviceInfo.send_temp_log_onoffhomegate> logs) {
        SaveList(context, "TempLogOnOffHomeGate", logs, new TypeToken<List<DeviceInfo.send_temp_log_onoffhomegate>>() {
        }.getType());
    }

    public static void ClearTempLogOnOffHomeGate(Context context) {
        ClearList(context, "TempLogOnOffHomeGate");
    }
}
