package com.branofen.production.API;

import android.widget.ListView;
import android.widget.TextView;

import com.branofen.production.AppTest;
import com.branofen.production.Botton_Menu.Follow;
import com.branofen.production.DataInfo.LogTransactionModel;
import com.branofen.production.DataInfo.ReqAccessabilityInfo;
import com.branofen.production.Module.Transaction.SendLogTransaction;
import com.branofen.production.R;
import com.branofen.production.Utils.AppURL;
import com.branofen.production.Utils.Cookie;
import com.branofen.production.Utils.GData;
import com.branofen.production.Utils.ReadJSON;
import com.branofen.production.Utils.UserLog;
import com.branofen.production.Utils.global;
import com.branofen.production.stub.BackendServer;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The app's server calls reach the stand-in and their answers come back parsed. */
public class ApiTest extends AppTest {

    /** A GET list (BranofenApi, Retrofit): RequestAPI stores the member's accesses where MainActivity reads them. */
    @Test
    public void requestApiStoresTheMembersAccessList() throws Exception {
        signIn();
        RequestAPI.Request_AccessabilityData(context);
        waitFor(() -> UserLog.RetrievedMyAccessability(context).size() == 3);

        ReqAccessabilityInfo lot = null, zone = null;
        for (ReqAccessabilityInfo info : UserLog.RetrievedMyAccessability(context)) {
            if (info.getDevice_id() == 3201) {
                lot = info;
            } else if (info.getZone_id() == 1121) {
                zone = info;
            }
        }
        assertEquals(Integer.valueOf(18), lot.getDevice_type());
        assertEquals("Somchai's lot", lot.getDevice_name());
        assertEquals("D4E5F6A1B2C3", lot.getKey());
        assertEquals("Branofen Plaza\r\nZone B Monthly", zone.getDevice_name());
        assertEquals(Integer.valueOf(1), zone.getAnti_passback());
    }

    /** A raw GET list and a raw DELETE (ReadJSON): the favourites tab lists the member's place, then removes it. */
    @Test
    public void favouritesTabListsAndDeletesThroughReadJson() throws Exception {
        signIn();
        Follow follow = Robolectric.buildActivity(Follow.class).setup().get();
        ListView list = follow.findViewById(R.id.list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        TextView name = list.getAdapter().getView(0, null, list).findViewById(R.id.name);
        assertEquals("Riverside Market", name.getText().toString());

        follow.new FavotiteApiDelete(follow, "2", 0).execute();
        waitFor(() -> list.getAdapter().getCount() == 0);
        assertEquals("[]", new ReadJSON().getHttpGet(global.Base_url + "FavoriteApi?MemberId=1001")[1]);
    }

    /**
     * A raw POST (ReadJSON.PostTransaction) and a transport failure: with no server the device log is queued
     * (its network-failure branch); sent again once the server runs, the stand-in records it and the queue empties.
     */
    @Test
    public void deviceLogIsQueuedWhileTheServerIsDownAndSentLater() throws Exception {
        signIn();
        GData.LogTransactionList = new ArrayList<>();
        LogTransactionModel log = new LogTransactionModel();
        log.setDeviceType("10");
        log.setDeviceID("3001");
        log.setMemberId("1001");
        log.setAction("3");                  // the blocker closed
        log.setBatterryLevel("87");
        log.setEventDateTime("2024/05/01 10:00:00");
        log.setRealTime("true");

        server.stop();
        new SendLogTransaction(context, log, true, 0).execute();
        waitFor(() -> GData.LogTransactionList.size() == 1);
        LogTransactionModel queued = Cookie.LoadLogTransactionDataInfo(context).get(0);
        assertEquals("false", queued.getRealTime());

        server = BackendServer.start(0);
        System.setProperty("branofen.server", "http://127.0.0.1:" + server.port());
        AppURL.GetURL(context);
        new SendLogTransaction(context, queued, false, 0).execute();
        waitFor(() -> GData.LogTransactionList.isEmpty());
        assertEquals(0, Cookie.LoadLogTransactionDataInfo(context).size());

        List<JsonObject> logs = server.logs();
        JsonObject sent = logs.get(logs.size() - 1).getAsJsonObject("entry");
        assertEquals("3001", sent.get("DeviceID").getAsString());
        assertEquals("2", sent.get("Action").getAsString()); // close, also after the replay
        assertEquals("87", sent.get("BatterryLevel").getAsString());
    }
}
