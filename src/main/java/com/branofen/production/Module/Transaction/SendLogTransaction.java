/*
 * Sends one device check-in or check-out event to the server's LogTransectionApi endpoint off the
 * main thread. On the main thread it then reconciles the result with the shared retry queue
 * GData.LogTransactionList and its copy saved through Cookie. A new event (firstSend true) that
 * fails is appended to the queue and saved. A replayed queue entry (firstSend false) that is
 * accepted is removed, and the queue is saved and reloaded. Status "200" and "404" both count as
 * delivered; anything else, including no response at all, counts as failed.
 */
package com.branofen.production.Module.Transaction;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.branofen.production.DataInfo.LogTransactionModel;
import com.branofen.production.Utils.Cookie;
import com.branofen.production.Utils.GData;
import com.branofen.production.Utils.ReadJSON;
import com.branofen.production.Utils.global;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class SendLogTransaction extends AsyncTask<String, Void, String[]> {

    Context context;
    String type, action, deviceid,  memberid, battery   ;
    String eventDateTime, realTime;
    String TAG="LogTransacApi";
    LogTransactionModel log ;
    boolean firstSend = true;
    Integer logIndex = 0;

    /**
     * firstSend is true for a new event and false when a queued entry is replayed as logEntry. The
     * model's fields are copied here, on the calling thread, before doInBackground runs.
     */
    public SendLogTransaction(Context c, LogTransactionModel logEntry  , boolean firstSend , Integer logIndex) {
        this.context = c;
        this.firstSend = firstSend;
        this.logIndex = logIndex;
        log = logEntry;

        type = log.getDeviceType();
        action = log.getAction();
        deviceid = log.getDeviceID();
        memberid = log.getMemberId();

        battery =  log.getBatterryLevel();
        eventDateTime = log.getEventDateTime();
        realTime = log.getRealTime();
    }
    @Override
    protected String[] doInBackground(String... params) {
        String url = global.Base_url + "LogTransectionApi";
        Log.d("debug", "url=" + url);
        String jsonResult[] = null;
        JSONObject postDataparams = new JSONObject();
        // Any exception while building the JSON is swallowed, so the request is still posted with
        // whatever keys were put before the error.
        try {
            postDataparams.put("DeviceID", deviceid);

            postDataparams.put("DeviceType", type);
            postDataparams.put("MemberId", memberid);

            // The device's action code is translated to the server's. For types "9" and "10",
            // action "0" or "3" becomes "2" and any other action becomes "1". Type "20" always
            // sends "3", and any other type sends no Action key. For example, type "10" with
            // action "3" posts Action "2". A null type or action throws here, which skips the
            // remaining keys.
            if (type.equals("9") || type.equals("10")) {
                if (action.equals("0") || action.equals("3")) {
                    postDataparams.put("Action", "2");
                } else {
                    postDataparams.put("Action", "1");
                }
            } else if (type.equals("20")) {

                postDataparams.put("Action", "3");
            }
            postDataparams.put("BatterryLevel", battery);
            postDataparams.put("EvenDateTime", eventDateTime);
            postDataparams.put("RealTime", realTime);
            Log.d("debug", "battery="+battery);

        } catch (Exception e) {
        }
        // If PostTransaction throws, jsonResult stays null; otherwise onPostExecute compares its
        // element 0 with status strings.
        try {
            ReadJSON json = new ReadJSON();
            jsonResult = json.PostTransaction(url, postDataparams);

        } catch (Exception e) {
        }
        return jsonResult;
    }
    @Override
    protected void onPostExecute(String[] json) {
        if (json != null) {
            Log.d("debug", "json[0]=" + json[0]);
            Log.d("debug", "json[1]=" + json[1]);
        }
        boolean isOKSend = false;
        // Set on every completion, before the outcome is known.
        global.resenting = true;
        try {
            // A null result throws here. The catch below logs it and leaves isOKSend false, so a
            // failed first send is then queued.
            if (json[0].equals("200")) {
                if (firstSend) {
                    Log.d("debug", "send Log Success");
                } else {
                    Log.d("debug", "re-send Log Success");
                    if (log != null){
                        GData.LogTransactionList.remove(log);
                        List<LogTransactionModel> newlist = new ArrayList<>();
                        // newlist is replaced by the shared queue itself, so the save writes the
                        // queue after the removal. Reloading then makes the in-memory queue match
                        // what was stored.
                        newlist = GData.LogTransactionList;
                        Cookie.SaveLogTransactionDataInfo(context, newlist);
                        GData.LogTransactionList = Cookie.LoadLogTransactionDataInfo(context);
                        Log.d("debug", "Remove LogTransactionList.size="+ GData.LogTransactionList.size());
                    }

                    Log.d("debug", "LogTransactionList.size="+ GData.LogTransactionList.size());
                }
                isOKSend = true;
            }else  if (json[0].equals("404")){
                if (firstSend) {
                    Log.d("debug", "send Log Success");
                } else {
                    Log.d("debug", "re-send Log Success");
                }
                if (log != null){
                    GData.LogTransactionList.remove(log);
                    List<LogTransactionModel> newlist = new ArrayList<>();
                    newlist = GData.LogTransactionList;
                    Cookie.SaveLogTransactionDataInfo(context, newlist);
                    GData.LogTransactionList = Cookie.LoadLogTransactionDataInfo(context);
                    Log.d("debug", "Remove LogTransactionList.size="+ GData.LogTransactionList.size());
                }
                Log.d("debug", "LogTransactionList.size="+ GData.LogTransactionList.size());

                isOKSend = true;

            }
            else {

                if (firstSend) {
                    Log.d("debug", "send Log Fail");
                } else {
                    Log.d("debug", "re-send Log Fail");
                }
            }
        }catch (Exception e){
            if (firstSend) {
                Log.d("debug", "send Log catch="+ e.getLocalizedMessage());
            } else {
                Log.d("debug", "re-send Log catch="+ e.getLocalizedMessage());
            }

        }
        // Only a failed first send is queued. A failed resend stays in the queue unchanged for a
        // later attempt.
        if (!isOKSend){
            if (firstSend){
                Log.d("debug", "Save log to Cookies");
                Calendar calendar = Calendar.getInstance();
                Date date = calendar.getTime();
                SimpleDateFormat dateformat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                String strDate = dateformat.format(date);
                LogTransactionModel queuedLog = new LogTransactionModel();
                queuedLog.setDeviceID(deviceid);
                queuedLog.setDeviceType(type);
                queuedLog.setMemberId(memberid);
                // The device's own action is queued: the resend maps it as the first send did.
                queuedLog.setAction(action);
                queuedLog.setBatterryLevel(battery);
                // The queued event time is the moment of failure, formatted as yyyy/MM/dd
                // HH:mm:ss, not the eventDateTime that was sent; RealTime is stored as the string
                // "false".
                queuedLog.setEventDateTime(dateformat.format(date));
                queuedLog.setRealTime("false");
                List<LogTransactionModel> newlist = new ArrayList<>();
                newlist = GData.LogTransactionList;
                // The new entry is added to the shared list in place and saved, and that same list
                // object stays as GData.LogTransactionList.
                newlist.add(queuedLog);
                Cookie.SaveLogTransactionDataInfo(context, newlist);
                GData.LogTransactionList = newlist;
                Log.d("debug", "LogTransactionList.size="+ GData.LogTransactionList.size());
            }

        }

    }

}
