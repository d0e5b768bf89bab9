// Stand-in for the app's backend: the MainAPI, bookingapi, PaymentMySQL and TicketlessAPI roots, the raw
// global.Base_url calls, and the 2C2P payment server that Register.Payment.PaymentWith2c2pApi calls (/2c2p/...).
// A small working replacement on the plain JDK HTTP server and Gson, with in-memory state seeded from
// backend-seed.json beside this file; each endpoint works from its input and that state.
// SMSApi: the real backend sends the OTP to the phone by SMS; this stand-in sends nothing and keeps the code
// in memory, where a test reads it with lastOtp(phone).
// SendDataToDeviceapi and OpenBarrierOnlineApi command gates: each command is recorded (commands()) and
// answered as the gate would answer it.
// 2C2P is billing: the payment inquiry answers unpaid unless test code sets BackendServer.paid.
package com.branofen.production.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

public class BackendServer {
    /** Test-only switch: only test code may set it. While false the 2C2P inquiry answers unpaid. */
    public static volatile boolean paid = false;
    /** Test-only, like paid: the masked card the 2C2P inquiry reports once paid is set. */
    public static volatile String paidCardNo = "411111XXXXXX1111";
    /** The merchant secret that signs 2C2P payloads: the app's BranofenKey.payment_secret_key (a placeholder). */
    static final String PAYMENT_SECRET = "YOUR_PAYMENT_SECRET_KEY";

    static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final String JSON = "application/json; charset=utf-8";

    /** One command sent to a gate, and the gate's answer (an HTTP status). */
    public static class Command {
        public final String api, time;
        public final int deviceId, deviceType, userId, cmd, answer;

        Command(String api, int deviceId, int deviceType, int userId, int cmd, String time, int answer) {
            this.api = api;
            this.deviceId = deviceId;
            this.deviceType = deviceType;
            this.userId = userId;
            this.cmd = cmd;
            this.time = time;
            this.answer = answer;
        }
    }

    static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    static class Reply {
        final int code;
        final String body, type;

        Reply(int code, String body, String type) {
            this.code = code;
            this.body = body;
            this.type = type;
        }
    }

    /** A zone with the place, building and floor around it. */
    static class Z {
        final JsonObject p, b, f, z;

        Z(JsonObject p, JsonObject b, JsonObject f, JsonObject z) {
            this.p = p;
            this.b = b;
            this.f = f;
            this.z = z;
        }
    }

    private HttpServer http;
    private ExecutorService pool;
    private boolean verbose;
    private final Random random = new Random();
    private final JsonObject fees;
    private final List<JsonObject> members, places, devices, subs, favs, cards, trans, houses, versions;
    private final List<JsonObject> tickets = new ArrayList<>(), events = new ArrayList<>(), grants = new ArrayList<>(),
            stamps = new ArrayList<>(), logs = new ArrayList<>();
    private final Map<Integer, Z> zones = new LinkedHashMap<>(), lotZone = new HashMap<>();
    private final Map<Integer, JsonObject> lots = new HashMap<>();
    private final Map<String, String[]> otps = new HashMap<>();
    private final Map<String, String> sentOtps = new HashMap<>();
    private final Map<String, JsonObject> payments = new HashMap<>();
    private final List<Command> commands = new ArrayList<>();
    private int ticketSeq, transSeq;

    private BackendServer(JsonObject seed) {
        members = list(seed, "members");
        places = list(seed, "places");
        devices = list(seed, "devices");
        subs = list(seed, "subscriptions");
        favs = list(seed, "favorites");
        cards = list(seed, "cards");
        trans = list(seed, "transactions");
        houses = list(seed, "houses");
        versions = list(seed, "app_versions");
        fees = seed.getAsJsonObject("fee_rules");
        for (JsonObject p : places) {
            for (JsonObject b : list(p, "buildings")) {
                for (JsonObject f : list(b, "floors")) {
                    for (JsonObject z : list(f, "zones")) {
                        Z c = new Z(p, b, f, z);
                        zones.put(gi(z, "ID"), c);
                        for (JsonObject lot : list(z, "lots")) {
                            lots.put(gi(lot, "ID"), lot);
                            lotZone.put(gi(lot, "ID"), c);
                        }
                    }
                }
            }
        }
    }

    // ---------------------------------------------------------------- start / stop / test access

    public static BackendServer start(int port) {
        try {
            BackendServer s = new BackendServer(loadSeed());
            s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            s.http.createContext("/", s::handle);
            s.pool = Executors.newFixedThreadPool(4, r -> {
                Thread t = new Thread(r, "backend-stand-in");
                t.setDaemon(true);
                return t;
            });
            s.http.setExecutor(s.pool);
            s.http.start();
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        s.verbose = true;
        System.out.println("Backend stand-in listening on http://127.0.0.1:" + s.port() + "/");
    }

    /** The last OTP made for this phone (the real backend sends it by SMS), or null. */
    public synchronized String lastOtp(String phone) {
        return sentOtps.get(phone);
    }

    /** A copy of the member record with this phone (its ID, lang_id, PlayerIDs...), or null. */
    public synchronized JsonObject memberWithTel(String tel) {
        JsonObject m = memberByTel(tel);
        return m == null ? null : m.deepCopy();
    }

    /** Test-only: the oldest app version the backend still accepts on this mobile OS (older ones are told to update). */
    public synchronized void minVersion(int os, String version) {
        for (JsonObject v : versions) {
            if (gi(v, "MobileOS") == os) {
                v.addProperty("MinVersion", version);
            }
        }
    }

    /** Test-only: a copy of this zone, without lots, under a new id and name on the same floor (a place with several such zones). */
    public synchronized void copyZone(int zoneId, int newId, String name) {
        Z z = zones.get(zoneId);
        JsonObject copy = z.z.deepCopy();
        copy.addProperty("ID", newId);
        copy.addProperty("Name", name);
        copy.add("lots", new JsonArray());
        z.f.getAsJsonArray("zones").add(copy);
        zones.put(newId, new Z(z.p, z.b, z.f, copy));
    }

    /** The commands sent to gates so far, oldest first. */
    public synchronized List<Command> commands() {
        return new ArrayList<>(commands);
    }

    /** Copies of the device logs the app uploaded ({api, entry}), oldest first. */
    public synchronized List<JsonObject> logs() {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject l : logs) {
            out.add(l.deepCopy());
        }
        return out;
    }

    /** Copies of the tickets held now (reservations and parked cars), oldest first. */
    public synchronized List<JsonObject> tickets() {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : tickets) {
            out.add(t.deepCopy());
        }
        return out;
    }

    static JsonObject loadSeed() throws IOException {
        InputStream in = BackendServer.class.getResourceAsStream("backend-seed.json");
        if (in == null) {
            in = new FileInputStream("stubs/com/branofen/production/stub/backend-seed.json");
        }
        try (InputStreamReader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return new JsonParser().parse(r).getAsJsonObject();
        }
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        Reply r;
        try {
            String path = ex.getRequestURI().getRawPath();
            int a = path.indexOf("/api/");
            String ep = (a >= 0 ? path.substring(a + 5) : path).replaceAll("^/+|/+$", "").toLowerCase(Locale.ROOT);
            if (a < 0) {
                // Outside the /api/ roots only the 2C2P routes live: /2c2p/paymentToken and /2c2p/paymentInquiry.
                ep = "2c2p/" + ep.substring(ep.lastIndexOf('/') + 1);
            }
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
            synchronized (this) {
                r = route(ex.getRequestMethod(), ep, q, body);
            }
        } catch (Fail f) {
            r = new Reply(f.code, GSON.toJson(o("Message", f.getMessage())), JSON);
        } catch (RuntimeException e) {
            r = new Reply(400, GSON.toJson(o("Message", "The request is invalid: " + e)), JSON);
        }
        if (verbose) {
            System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + r.code);
        }
        byte[] b = r.body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", r.type);
        ex.sendResponseHeaders(r.code, b.length == 0 ? -1 : b.length);
        if (b.length > 0) {
            ex.getResponseBody().write(b);
        }
        ex.close();
    }

    private Reply route(String method, String ep, Map<String, String> q, String body) {
        switch (method + " " + ep) {
            // MainAPI and the raw global.Base_url calls
            case "GET placeinfobrief": return json(placeInfoBrief(q));
            case "GET placeinfo2": return json(placeInfo2(q));
            case "GET placeinfodetail": return json(placeInfoDetail(place(num(q, "PlaceId"))));
            case "GET buildinginfos": return json(buildingInfos(place(num(q, "PlaceId"))));
            case "GET parklotlocationapi": return json(parkLotLocation(q));
            case "GET privatedevice": return json(privateDevice(num(q, "RegisterID")));
            case "GET alldeviceautheninplace": return json(devicesInPlace(device(num(q, "DeviceTypeID"), num(q, "DeviceID")), num(q, "RegisterID")));
            case "GET favoriteapi": return json(favorites(num(q, "MemberId")));
            case "POST favoriteapi": return json(addFavorite(parse(body).getAsJsonObject()));
            case "DELETE favoriteapi": return json(removeFavorite(num(q, "MemberId"), num(q, "PlaceID")));
            case "GET smsapi": return json(sms(q));
            case "POST masmemberapi": return json(createMember(parse(body).getAsJsonObject()));
            case "POST notificationplayeridapi": return json(playerId(num(q, "MemberID"), str(q, "PlayerID")));
            case "POST memberbyqr": return json(mapMember(parse(body).getAsJsonObject()));
            case "DELETE memberbyqr": return json(unmapMember(num(q, "DeviceID"), num(q, "DeviceTypeID"), num(q, "MemberID")));
            case "GET mobileparklotapi": return json(parkLot(device(num(q, "TypeID"), num(q, "deviceId"))));
            case "GET parklotapi": return json(parkLot(device(num(q, "TypeID"), num(q, "deviceId"))));
            case "POST mobileparklotapi": return json(renameParkLot(num(q, "ParkLotID"), str(q, "ParkLotName")));
            case "GET topfrequenly": return json(topFrequently(num(q, "memberId")));
            case "GET houseapi": return json(houses(num(q, "MemberID")));
            case "POST senddatatodeviceapi": return json(sendDataToDevice(parse(body).getAsJsonObject()));
            case "GET openbarrieronlineapi": return json(openBarrierOnline(q));
            case "GET branofenapp": return json(appVersion(num(q, "MobileOS"), q.get("version")));
            case "POST logtransectionapi": return json(transactionLog(parse(body).getAsJsonObject()));
            // bookingapi
            case "POST commandblockerlist": return json(blockerLogs(parse(body).getAsJsonArray()));
            case "POST opengatelist": return json(openGateLogs(parse(body).getAsJsonArray()));
            case "POST onoffhomegatelist": return json(homeGateLogs(parse(body).getAsJsonArray()));
            case "POST confirmreserve": return json(confirmReserve(q));
            case "POST cancelreserve": return json(cancelReserve(q));
            case "GET reqcurrentticket": return json(ticketsOf(num(q, "member_id"), null));
            case "GET reqparkingfee": return json(ticketsOf(num(q, "member_id"), device(num(q, "device_type"), num(q, "device_id"))));
            case "POST confirmtransferticket": return text(transferTicket(q));
            case "GET reqresvavailable": return json(resvAvailable(num(q, "place_id"), num(q, "bldg_id")));
            case "GET reqbuildinginfo": return json(buildingInfoAtGate(q));
            case "GET reqfeeinfo": return json(feeInfo(q));
            case "GET reqaccessability": return json(accessability(num(q, "member_id")));
            case "POST postallowfriend": return text(allowFriend(q));
            case "GET requserinfo": return json(userInfo(str(q, "mobile_number")));
            case "POST changelanguage": return json(changeLanguage(num(q, "member_id"), num(q, "lang_id")));
            case "GET reqnotimsg": return json(eventsOf(num(q, "member_id"), num(q, "lang_id"), "msg_type", "msg_header", "msg"));
            case "GET reqhistory": return json(eventsOf(num(q, "member_id"), num(q, "lang_id"), "hist_type", "hist_header", "hist_msg"));
            case "POST readnotification": return json(readNotifications(num(q, "member_id")));
            case "POST subscribemonthly": return text(subscribe(q));
            case "POST cancelmonthly": return text(cancelMonthly(num(q, "member_id"), num(q, "zone_id")));
            case "GET reqsubscribedzone": return json(subscribedZones(num(q, "member_id")));
            case "GET reqmonthlyzoneinplace": return json(monthlyZonesInPlace(num(q, "member_id"), num(q, "place_id")));
            case "GET reqnearestmonthlyzone": return json(nearestMonthlyZones(num(q, "member_id"), dbl(q, "lat"), dbl(q, "lon")));
            case "GET searchmonthlyzone": return json(searchMonthlyZones(num(q, "member_id"), str(q, "searchStr")));
            case "GET searchplace": return json(searchPlace(str(q, "searchStr")));
            case "POST posttaxinvoiceinfo": return text(taxInvoiceInfo(q));
            case "GET reqtrans": return json(transactionsOf(num(q, "userid")));
            case "GET gettaximg": return text(taxImage(lng(q, "transref")));
            // PaymentMySQL
            case "GET cardtokenregister/getcardtokenregisterbyuserid": return json(cardsOf(str(q, "userID")));
            case "POST cardtokenregister": return json(addCard(parse(body).getAsJsonObject()));
            case "POST cardtokenregister/defaultcardtokenregister": return json(defaultCard(parse(body).getAsJsonObject()));
            case "DELETE cardtokenregister": return json(removeCard(num(q, "id")));
            // TicketlessAPI
            case "POST ticketlessestampapi": return json(eStamps(parse(body).getAsJsonArray()));
            // 2C2P payment server
            case "POST 2c2p/paymenttoken": return json(paymentToken(body));
            case "POST 2c2p/paymentinquiry": return json(paymentInquiry(body));
            default:
                throw new Fail(404, "No HTTP resource was found that matches the request URI '" + method + " " + ep + "'.");
        }
    }

    // ---------------------------------------------------------------- members and OTP

    private JsonObject sms(Map<String, String> q) {
        String tel = str(q, "Tel").trim();
        if (!tel.matches("\\+?[0-9]{9,15}")) {
            throw new Fail(400, "Invalid phone number");
        }
        String given = q.get("otp");
        if (given == null) {
            String code = String.format("%06d", random.nextInt(1000000));
            otps.put(tel, new String[]{code, String.valueOf(System.currentTimeMillis() + 5 * 60 * 1000)});
            sentOtps.put(tel, code);
            return o("Message", "Success");
        }
        String[] otp = otps.get(tel);
        if (otp == null || Long.parseLong(otp[1]) < System.currentTimeMillis() || !otp[0].equals(given.trim())) {
            return o("PhoneNumber", tel, "MobileStatus", "OTPfail");
        }
        otps.remove(tel);
        JsonObject m = memberByTel(tel);
        if (m == null) {
            return o("PhoneNumber", tel, "MobileStatus", "not registered");
        }
        return o("ID", gi(m, "ID"), "Status", gi(m, "Status"), "RecorderID", gi(m, "ID"), "FName", gs(m, "FName"),
                "LName", gs(m, "LName"), "PhoneNumber", tel, "Email", gs(m, "Email"), "IME", "", "RecordDate", gs(m, "RecordDate"),
                "MobileStatus", "registered");
    }

    private JsonObject createMember(JsonObject b) {
        String tel = req(b, "Tel").trim(), first = req(b, "FName").trim();
        if (first.isEmpty()) {
            throw new Fail(400, "FName is required");
        }
        if (memberByTel(tel) != null) {
            throw new Fail(400, "This phone number is already registered");
        }
        int id = 1;
        for (JsonObject m : members) {
            id = Math.max(id, gi(m, "ID") + 1);
        }
        String email = gs(b, "Email");
        JsonObject m = o("ID", id, "FName", first, "LName", gs(b, "LName"), "Tel", tel, "Email", "null".equals(email) ? "" : email,
                "Status", b.has("Status") ? b.get("Status").getAsInt() : 1, "os_id", gs(b, "os_id"), "lang_id", 1, "RecordDate", now());
        members.add(m);
        return m;
    }

    private JsonObject playerId(int memberId, String playerId) {
        JsonObject m = member(memberId);
        if (playerId.trim().isEmpty()) {
            throw new Fail(400, "PlayerID is required");
        }
        if (!m.has("PlayerIDs")) {
            m.add("PlayerIDs", new JsonArray());
        }
        if (!m.getAsJsonArray("PlayerIDs").contains(new JsonPrimitive(playerId))) {
            m.getAsJsonArray("PlayerIDs").add(playerId);
        }
        return o("MemberID", memberId, "PlayerID", playerId);
    }

    private JsonObject changeLanguage(int memberId, int langId) {
        if (langId != 1 && langId != 2) {
            throw new Fail(400, "lang_id must be 1 (th) or 2 (en)");
        }
        member(memberId).addProperty("lang_id", langId);
        return o("member_id", memberId, "lang_id", langId);
    }

    private JsonObject userInfo(String tel) {
        JsonObject m = memberByTel(tel.trim());
        if (m == null) {
            throw new Fail(404, "No member has this mobile number");
        }
        return o("user_name", gs(m, "FName") + " " + gs(m, "LName"), "member_id", gi(m, "ID"));
    }

    // ---------------------------------------------------------------- places

    private JsonArray placeInfoBrief(Map<String, String> q) {
        JsonArray out = new JsonArray();
        for (JsonObject p : places) {
            if (within(p, q.get("latitude"), q.get("longitude"), q.get("radious"))) {
                out.add(brief(p, 2));
            }
        }
        return out;
    }

    private JsonArray placeInfo2(Map<String, String> q) {
        JsonArray out = new JsonArray();
        out.add(brief(place(num(q, "PlaceID")), q.containsKey("cultureid") ? num(q, "CultureID") : 2));
        return out;
    }

    private JsonObject brief(JsonObject p, int lang) {
        int total = 0, publicFree = 0, resTotal = 0, resFree = 0;
        for (Z z : zonesOf(p)) {
            boolean reservable = gb(z.z, "reservable");
            for (JsonObject lot : list(z.z, "lots")) {
                boolean free = free(lot);
                total++;
                publicFree += free && "public".equals(gs(z.z, "type")) ? 1 : 0;
                resTotal += reservable ? 1 : 0;
                resFree += reservable && free ? 1 : 0;
            }
        }
        String name = lang == 1 && p.has("PlaceName_th") ? gs(p, "PlaceName_th") : gs(p, "PlaceName");
        return o("PlaceID", gi(p, "PlaceID"), "PlaceName", name, "PlaceLatitude", gd(p, "Latitude"), "PlaceLongitude", gd(p, "Longitude"),
                "OpenTime", gs(p, "OpenTime"), "ColseTime", gs(p, "CloseTime"), "Description", description(p), "ImageUrl", gs(p, "ImageUrl"),
                "IconUrl", gs(p, "IconUrl"), "TolalLot", total, "PublicVacantLot", publicFree, "Lotinformation", total > 0,
                "Can_Reserved", resTotal > 0, "Total_lot_for_reserved", resTotal, "ReservedVacantLot", resFree);
    }

    private JsonObject placeInfoDetail(JsonObject p) {
        JsonArray buildings = new JsonArray();
        int free = 0, total = 0;
        for (JsonObject b : list(p, "buildings")) {
            JsonArray floors = new JsonArray();
            int bFree = 0, bTotal = 0;
            for (JsonObject f : list(b, "floors")) {
                JsonArray zs = new JsonArray();
                int fFree = 0, fTotal = 0;
                for (JsonObject z : list(f, "zones")) {
                    int[] c = count(z);
                    zs.add(o("ID", gi(z, "ID"), "Name", gs(z, "Name"), "Available", c[0], "Overall", c[1]));
                    fFree += c[0];
                    fTotal += c[1];
                }
                floors.add(o("ID", gi(f, "ID"), "Name", gs(f, "Name"), "Available", fFree, "Overall", fTotal, "Zone", zs));
                bFree += fFree;
                bTotal += fTotal;
            }
            buildings.add(o("ID", gi(b, "ID"), "Name", gs(b, "Name"), "Available", bFree, "Overall", bTotal, "Floor", floors));
            free += bFree;
            total += bTotal;
        }
        JsonArray indoor = new JsonArray();
        if (buildings.size() > 0) {
            indoor.add(o("Building", buildings, "Latitude", gd(p, "Latitude"), "Longitude", gd(p, "Longitude"), "PlaceImageURL", gs(p, "ImageUrl"),
                    "Opentime", gs(p, "OpenTime"), "Closetime", gs(p, "CloseTime"), "Desc", gs(p, "Desc"), "ID", gi(p, "PlaceID"),
                    "Name", gs(p, "PlaceName"), "Available", free, "Overall", total));
        }
        JsonObject out = o("IndoorPGS", indoor, "OutdoorPGS", new JsonArray(), "Blocker", new JsonArray(), "HomeGate", new JsonArray(),
                "SmartPass", new JsonArray());
        for (JsonObject d : devices) {
            if (zone(d).p == p) {
                out.getAsJsonArray(kind(gi(d, "DeviceTypeID"))).add(deviceInfo(d, 0));
            }
        }
        return out;
    }

    private JsonObject buildingInfos(JsonObject p) {
        JsonArray out = new JsonArray();
        for (JsonObject b : list(p, "buildings")) {
            int free = 0;
            boolean reservable = false;
            for (Z z : zonesOf(p)) {
                if (z.b == b && gb(z.z, "reservable")) {
                    reservable = true;
                    free += count(z.z)[0];
                }
            }
            if (reservable) {
                out.add(o("ID", gi(b, "ID"), "Name", gs(b, "Name"), "Available", free));
            }
        }
        return o("PlaceInfoSumary", o("Building", out));
    }

    private JsonArray resvAvailable(int placeId, int buildingId) {
        JsonArray out = new JsonArray();
        for (Z z : zonesOf(place(placeId))) {
            int vacant = count(z.z)[0];
            if (gi(z.b, "ID") == buildingId && gb(z.z, "reservable") && vacant > 0) {
                out.add(o("place_id", placeId, "place_name", gs(z.p, "PlaceName"), "building_id", buildingId, "building_name", gs(z.b, "Name"),
                        "floor_id", gi(z.f, "ID"), "floor_name", gs(z.f, "Name"), "zone_id", gi(z.z, "ID"), "zone_name", gs(z.z, "Name"),
                        "vacant", vacant, "feeInfo", feeText(z.z)));
            }
        }
        return out;
    }

    private JsonArray searchPlace(String text) {
        JsonArray out = new JsonArray();
        for (JsonObject p : places) {
            if (matches(text, gs(p, "PlaceName"), gs(p, "PlaceName_th"), gs(p, "Address"))) {
                out.add(o("place_id", gi(p, "PlaceID"), "place_name", gs(p, "PlaceName"), "address", gs(p, "Address"),
                        "lat", gd(p, "Latitude"), "lon", gd(p, "Longitude")));
            }
        }
        return out;
    }

    private JsonArray buildingInfoAtGate(Map<String, String> q) {
        JsonObject d = device(num(q, "device_type"), num(q, "device_id"));
        int m = num(q, "member_id");
        JsonArray out = new JsonArray();
        for (JsonObject t : tickets) {
            if (gi(t, "member_id") == m && gi(t, "place_id") == gi(zone(d).p, "PlaceID") && !t.has("EnterDateTime")) {
                out.add(o("building_id", gi(t, "building_id"), "at_floor_id", gi(t, "floor_id"), "reserved_device_id", gi(t, "device_id"),
                        "reserved_device_type", t.get("device_type_id")));
            }
        }
        return out;
    }

    // ---------------------------------------------------------------- favourites, frequent places, houses, app version

    private JsonArray favorites(int memberId) {
        JsonArray out = new JsonArray();
        for (JsonObject f : favs) {
            if (gi(f, "member") == memberId) {
                JsonObject p = place(gi(f, "place"));
                out.add(o("PlaceID", gi(p, "PlaceID"), "PlaceName", gs(p, "PlaceName"), "ImagePath", gs(p, "ImageUrl"),
                        "Latitude", gd(p, "Latitude"), "Longitude", gd(p, "Longitude"), "Descripttion", description(p)));
            }
        }
        return out;
    }

    private JsonObject addFavorite(JsonObject b) {
        int memberId = gi(member(gi(b, "MemberId")), "ID"), placeId = gi(place(gi(b, "PlaceID")), "PlaceID");
        if (favorite(memberId, placeId) == null) {
            favs.add(o("member", memberId, "place", placeId));
        }
        return o("PlaceID", placeId, "MemberId", memberId);
    }

    private JsonObject removeFavorite(int memberId, int placeId) {
        JsonObject f = favorite(memberId, placeId);
        if (f == null) {
            throw new Fail(400, "Place not found in the favourites");
        }
        favs.remove(f);
        return o("PlaceID", placeId, "MemberId", memberId);
    }

    private JsonArray topFrequently(int memberId) {
        Map<String, JsonObject> visits = new LinkedHashMap<>();
        for (JsonObject t : trans) {
            if (gi(t, "member") == memberId) {
                String key = gi(t, "place_id") + "/" + gi(t, "DeviceTypeID") + "/" + gi(t, "DeviceID");
                JsonObject p = place(gi(t, "place_id"));
                JsonObject v = visits.get(key);
                if (v == null) {
                    v = o("PlaceId", gi(p, "PlaceID"), "PlaceName", gs(p, "PlaceName"), "PlaceImageURL", gs(p, "ImageUrl"),
                            "PlaceLatitude", gd(p, "Latitude"), "PlaceLongitude", gd(p, "Longitude"), "PlaceDescription", description(p),
                            "ParkLotID", gi(t, "ParkLotID"), "ParkLotName", gs(t, "ParkLotName"), "DeviceID", gi(t, "DeviceID"),
                            "DeviceTypeID", gi(t, "DeviceTypeID"), "Count", 0);
                    visits.put(key, v);
                }
                v.addProperty("Count", gi(v, "Count") + 1);
            }
        }
        List<JsonObject> top = new ArrayList<>(visits.values());
        top.sort((a, b) -> gi(b, "Count") - gi(a, "Count"));
        return array(top.subList(0, Math.min(5, top.size())));
    }

    private JsonArray houses(int memberId) {
        JsonArray out = new JsonArray();
        for (JsonObject h : houses) {
            if (!h.getAsJsonArray("villagers").contains(new JsonPrimitive(memberId))) {
                continue;
            }
            int houseId = gi(h, "HouseID"), placeId = gi(h, "PlaceID");
            JsonArray villagers = new JsonArray(), vehicles = new JsonArray();
            for (JsonElement v : h.getAsJsonArray("villagers")) {
                JsonObject m = member(v.getAsInt());
                villagers.add(o("MemberID", gi(m, "ID"), "HouseID", houseId, "PlaceID", placeId, "MemberName", gs(m, "FName") + " " + gs(m, "LName")));
            }
            for (JsonElement v : h.getAsJsonArray("vehicles")) {
                vehicles.add(o("License", v.getAsString(), "HouseID", houseId, "PlaceID", placeId));
            }
            out.add(o("HouseID", houseId, "Lane", gi(h, "Lane"), "PlaceID", placeId, "HouseNumber", gs(h, "HouseNumber"),
                    "PlaceName", gs(place(placeId), "PlaceName"), "Villager", villagers, "VehicleHouse", vehicles));
        }
        return out;
    }

    private JsonObject appVersion(int os, String version) {
        for (JsonObject v : versions) {
            if (gi(v, "MobileOS") == os) {
                boolean force = version != null && compareVersions(version, gs(v, "MinVersion")) < 0;
                return o("MobileOS", os, "Version", gs(v, "Version"), "isforce", force);
            }
        }
        throw new Fail(404, "Unknown MobileOS " + os);
    }

    // ---------------------------------------------------------------- devices, ownership, access

    private JsonObject deviceInfo(JsonObject d, int memberId) {
        JsonObject lot = lotOf(d);
        return o("ParkLotID", parkLotId(d), "DeviceID", gi(d, "DeviceID"), "DeviceTypeID", gi(d, "DeviceTypeID"), "ParkLotName", gs(d, "ParkLotName"),
                "Key", owns(memberId, d) ? gs(d, "Key") : "", "AutoOpen", gs(d, "AutoOpen"), "ParkLotLatitude", gd(d, "Latitude"),
                "ParkLotLongitude", gd(d, "Longitude"), "Detected", lot != null && "occupied".equals(gs(lot, "state")));
    }

    private JsonObject privateDevice(int memberId) {
        JsonObject out = o("Blocker", new JsonArray(), "HomeGate", new JsonArray(), "SmartPass", new JsonArray());
        for (JsonObject d : devices) {
            String kind = kind(gi(d, "DeviceTypeID"));
            if (owns(memberId, d) && out.has(kind)) {
                out.getAsJsonArray(kind).add(deviceInfo(d, memberId));
            }
        }
        return out;
    }

    /** The blockers and smart passes in the place of this device that the member may use, with their keys. */
    private JsonObject devicesInPlace(JsonObject at, int memberId) {
        JsonObject out = o("Blocker", new JsonArray(), "SmartPass", new JsonArray());
        for (JsonObject d : devices) {
            String kind = kind(gi(d, "DeviceTypeID"));
            if (zone(d).p == zone(at).p && out.has(kind) && access(memberId, d)) {
                out.getAsJsonArray(kind).add(o("DeviceID", gi(d, "DeviceID"), "DeviceTypeID", gi(d, "DeviceTypeID"), "LotName", gs(d, "ParkLotName"),
                        "IsMyDevice", owns(memberId, d), "Key", gs(d, "Key")));
            }
        }
        return out;
    }

    private JsonArray parkLotLocation(Map<String, String> q) {
        int memberId = num(q, "RegisterID");
        boolean privateOnly = Boolean.parseBoolean(q.get("privateonly"));
        JsonArray out = new JsonArray();
        for (JsonObject p : places) {
            if (!within(p, q.get("latitude"), q.get("longitude"), q.get("radius"))) {
                continue;
            }
            JsonArray parkLots = new JsonArray();
            for (JsonObject d : devices) {
                if (zone(d).p == p && (!privateOnly || owns(memberId, d))) {
                    JsonObject i = deviceInfo(d, memberId);
                    parkLots.add(o("ParkLotLatitude", gd(d, "Latitude"), "ParkLotLongitude", gd(d, "Longitude"), "ParkLotName", gs(d, "ParkLotName"),
                            "DeviceID", gi(d, "DeviceID"), "DeviceTypeID", gi(d, "DeviceTypeID"), "Key", gs(i, "Key"), "Detected", gb(i, "Detected"),
                            "IsPrivate", owns(memberId, d), "AutoOpen", "1".equals(gs(d, "AutoOpen"))));
                }
            }
            if (parkLots.size() > 0 || !privateOnly) {
                out.add(o("PlaceID", gi(p, "PlaceID"), "PlaceName", gs(p, "PlaceName"), "PlaceLatitude", String.valueOf(gd(p, "Latitude")),
                        "PlaceLongitude", String.valueOf(gd(p, "Longitude")), "PlaceImageURL", gs(p, "ImageUrl"), "OpenTime", gs(p, "OpenTime"),
                        "CloseTime", gs(p, "CloseTime"), "Description", description(p), "IsFavorite", favorite(memberId, gi(p, "PlaceID")) != null,
                        "ParkLots", parkLots));
            }
        }
        return out;
    }

    private JsonObject mapMember(JsonObject b) {
        int type, id;
        if (b.has("QRcode")) {
            String[] v = gs(b, "QRcode").split(",");
            if (v.length < 2) {
                throw new Fail(400, "Invalid QR code");
            }
            type = Integer.parseInt(v[0].trim());
            id = Integer.parseInt(v[1].trim());
        } else {
            type = gi(b, "DeviceTypeID");
            id = gi(b, "DeviceID");
        }
        JsonObject d = device(type, id), m = member(gi(b, "MenberID"));
        if (owns(gi(m, "ID"), d)) {
            throw new Fail(400, "This device is already in the member's list");
        }
        d.getAsJsonArray("Owners").add(gi(m, "ID"));
        String name = gs(b, "ParkLotName");
        if (name != null && !name.trim().isEmpty() && !"null".equals(name)) {
            d.addProperty("ParkLotName", name.trim());
        }
        event(gi(m, "ID"), 1, "Device added", "เพิ่มอุปกรณ์", gs(d, "ParkLotName"));
        return o("DeviceID", id, "DeviceTypeID", type, "MemberID", gi(m, "ID"));
    }

    private JsonObject unmapMember(int deviceId, int type, int memberId) {
        JsonObject d = device(type, deviceId);
        if (!owns(memberId, d)) {
            throw new Fail(400, "The member is not mapped to this device");
        }
        d.getAsJsonArray("Owners").remove(new JsonPrimitive(memberId));
        return o("DeviceID", deviceId, "DeviceTypeID", type, "MemberID", memberId);
    }

    private JsonArray parkLot(JsonObject d) {
        JsonArray owners = new JsonArray();
        for (JsonElement id : d.getAsJsonArray("Owners")) {
            JsonObject m = member(id.getAsInt());
            owners.add(o("MenberID", gi(m, "ID"), "MemberName", gs(m, "FName") + " " + gs(m, "LName")));
        }
        JsonArray out = new JsonArray();
        out.add(o("ParkLotID", parkLotId(d), "ParkLotName", gs(d, "ParkLotName"), "Owners", owners));
        return out;
    }

    private JsonArray renameParkLot(int parkLotId, String name) {
        JsonArray out = new JsonArray();
        for (JsonObject d : devices) {
            if (parkLotId(d) == parkLotId) {
                d.addProperty("ParkLotName", name.trim());
                out.add(o("ParkLotID", parkLotId, "ParkLotName", name.trim()));
            }
        }
        if (out.size() == 0) {
            throw new Fail(404, "Park lot " + parkLotId + " not found");
        }
        return out;
    }

    private JsonArray accessability(int memberId) {
        JsonArray out = new JsonArray();
        for (JsonObject d : devices) {
            if (owns(memberId, d)) {
                Z z = zone(d);
                out.add(o("device_type", gi(d, "DeviceTypeID"), "device_id", gi(d, "DeviceID"), "device_name", gs(d, "ParkLotName"),
                        "zone_id", gi(z.z, "ID"), "key", gs(d, "Key"), "anti_passback", gi(z.z, "anti_passback"), "imgUrl", gs(z.p, "ImageUrl"),
                        "Grated", false));
            }
        }
        for (JsonObject s : subs) {
            if (gi(s, "member") == memberId) {
                // Grated: the subscriber may share the zone (postAllowfriend) and stamp; a friend's grant may not.
                out.add(zoneAccess(zones.get(gi(s, "zone_id")), true));
            }
        }
        for (JsonObject g : grants) {
            if (gi(g, "member") == memberId && granted(memberId, gi(g, "zone_id"))) {
                out.add(zoneAccess(zones.get(gi(g, "zone_id")), false));
            }
        }
        return out;
    }

    private JsonObject zoneAccess(Z z, boolean granted) {
        return o("device_type", 0, "device_id", 0, "device_name", gs(z.p, "PlaceName") + "\r\n" + gs(z.z, "Name"), "zone_id", gi(z.z, "ID"), "key", gs(z.z, "key"),
                "anti_passback", gi(z.z, "anti_passback"), "imgUrl", gs(z.p, "ImageUrl"), "Grated", granted);
    }

    private String allowFriend(Map<String, String> q) {
        int memberId = gi(member(num(q, "member_id")), "ID"), zoneId = num(q, "zone_id");
        Z z = zones.get(zoneId);
        if (z == null || !(subscribed(memberId, zoneId) || ownsIn(memberId, zoneId))) {
            throw new Fail(400, "The member has no access to zone " + zoneId + " to share");
        }
        JsonObject friend = memberByTel(str(q, "friend_no").trim());
        if (friend == null) {
            throw new Fail(400, "No member has this mobile number");
        }
        LocalDate until = LocalDate.parse(str(q, "valid_date").trim());
        grants.add(o("member", gi(friend, "ID"), "zone_id", zoneId, "valid_until", until.toString(), "granted_by", memberId));
        event(memberId, 1, "Access shared", "แบ่งปันสิทธิ์", gs(z.z, "Name") + " -> " + gs(friend, "FName") + " (" + until + ")");
        event(gi(friend, "ID"), 1, "Access received", "ได้รับสิทธิ์", gs(z.z, "Name") + ", " + gs(z.p, "PlaceName") + " (" + until + ")");
        return "Success";
    }

    private JsonObject feeInfo(Map<String, String> q) {
        JsonObject d = device(num(q, "device_type"), num(q, "device_id")), lot = lotOf(d);
        int m = num(q, "member_id"), status;
        if (lot != null && "out".equals(gs(lot, "state"))) {
            status = 2;
        } else if (!access(m, d)) {
            status = lot != null && !free(lot) ? 1 : 2;
        } else {
            status = 0;
        }
        return o("eDateTime", now(), "fee_info", feeText(zone(d).z), "key", status == 0 ? gs(d, "Key") : "", "lot_status", status);
    }

    /** Whether the member may use the device: owner, holder of its lot, or with a right to its zone. */
    private boolean access(int memberId, JsonObject d) {
        if (owns(memberId, d)) {
            return true;
        }
        JsonObject lot = lotOf(d);
        if (lot != null && !free(lot)) {
            return gi(lot, "member") == memberId;
        }
        int zoneId = gi(d, "ZoneID");
        return "public".equals(gs(zone(d).z, "type")) || subscribed(memberId, zoneId) || granted(memberId, zoneId);
    }

    // ---------------------------------------------------------------- gates: commands and logs

    private JsonObject sendDataToDevice(JsonObject b) {
        int id = gi(b, "DeviceID"), type = gi(b, "DeviceType"), cmd = 0, user = 0;
        String time = null;
        for (Map.Entry<String, JsonElement> e : b.getAsJsonObject("Data").entrySet()) {
            String k = e.getKey().toLowerCase(Locale.ROOT);
            if (k.contains("cmd")) {
                cmd = e.getValue().getAsInt() & 0xFF;
            } else if (k.contains("time")) {
                time = e.getValue().getAsString();
            } else if (k.contains("user")) {
                user = e.getValue().getAsInt();
            }
        }
        JsonObject d = findDevice(type, id);
        int answer = d == null ? 404 : type != 18 || cmd < 0x30 || cmd > 0x32 ? 400 : findMember(user) == null || !access(user, d) ? 403 : 200;
        commands.add(new Command("SendDataToDeviceapi", id, type, user, cmd, time, answer));
        if (answer != 200) {
            throw new Fail(answer, answer == 404 ? "Device not found" : answer == 400 ? "The gateway refused the command" : "No access to this device");
        }
        LocalDateTime t = parseTime(time);
        if (cmd == 0x31) {
            d.addProperty("status", 2);
            enter(user, d, t);
        } else if (cmd == 0x30) {
            d.addProperty("status", 0);
            exit(user, d, t);
        } else {
            d.addProperty("status", 4);
        }
        return o("DeviceID", id, "DeviceType", type, "status", gi(d, "status"));
    }

    private JsonObject openBarrierOnline(Map<String, String> q) {
        int id = num(q, "deviceId"), type = num(q, "TypeID"), user = num(q, "UserID");
        String time = q.get("actiondatetime");
        JsonObject d = findDevice(type, id);
        int answer = d == null ? 404 : type < 15 || type > 17 ? 400 : findMember(user) == null || !access(user, d) ? 403 : 200;
        commands.add(new Command("OpenBarrierOnlineApi", id, type, user, 0x31, time, answer));
        if (answer != 200) {
            throw new Fail(answer, answer == 404 ? "Device not found" : answer == 400 ? "Not an online gate" : "No access to this gate");
        }
        gateOpened(user, d, parseTime(time));
        return o("deviceId", id, "TypeID", type, "MobileRefCode", q.get("mobilerefcode"), "status", "open");
    }

    private JsonObject blockerLogs(JsonArray list) {
        int applied = 0;
        for (JsonElement el : list) {
            JsonObject e = el.getAsJsonObject(), d = findDevice(gi(e, "device_type"), gi(e, "device_id"));
            logs.add(o("api", "commandBlockerList", "entry", e));
            if (d == null) {
                continue;
            }
            applied++;
            d.addProperty("status", gi(e, "status"));
            if (e.has("batt_1_level")) {
                d.addProperty("battery", gi(e, "batt_1_level"));
            }
            int cmd = gi(e, "cmd");
            if (cmd == 0xA0 || cmd == 0xB0) {
                enter(gi(e, "member_id"), d, parseTime(gs(e, "eDatetime")));
            } else if (cmd == 0xA1) {
                exit(gi(e, "member_id"), d, parseTime(gs(e, "eDatetime")));
            }
        }
        return o("Received", list.size(), "Applied", applied);
    }

    private JsonObject openGateLogs(JsonArray list) {
        int applied = 0;
        for (JsonElement el : list) {
            JsonObject e = el.getAsJsonObject(), d = findDevice(gi(e, "device_type"), gi(e, "device_id"));
            logs.add(o("api", "openGateList", "entry", e));
            if (d != null) {
                applied++;
                if (gi(e, "cmd") == 0xC0) {
                    gateOpened(gi(e, "member_id"), d, parseTime(gs(e, "eDatetime")));
                }
            }
        }
        return o("Received", list.size(), "Applied", applied);
    }

    private JsonObject homeGateLogs(JsonArray list) {
        int applied = 0;
        for (JsonElement el : list) {
            JsonObject e = el.getAsJsonObject(), d = findDevice(gi(e, "device_type"), gi(e, "device_id"));
            logs.add(o("api", "onoffHomegateList", "entry", e));
            if (d != null) {
                applied++;
                d.addProperty("status", gi(e, "status"));
                event(gi(e, "member_id"), 0, "Home gate", "ประตูบ้าน", gs(d, "ParkLotName") + " " + gs(e, "eDatetime"));
            }
        }
        return o("Received", list.size(), "Applied", applied);
    }

    /** One device event the app reports (SendLogTransaction): kept in the log; the device takes its battery level. */
    private JsonObject transactionLog(JsonObject e) {
        JsonObject d = findDevice(gi(e, "DeviceType"), gi(e, "DeviceID"));
        if (d == null) {
            throw new Fail(404, "Device " + gs(e, "DeviceType") + "/" + gs(e, "DeviceID") + " not found");
        }
        logs.add(o("api", "LogTransectionApi", "entry", e));
        d.addProperty("battery", gi(e, "BatterryLevel"));
        return o("Received", 1, "Applied", 1);
    }

    /** A smart pass opened for the member: gates in (12, 15) enter, gates out (13, 16) exit, in/out gates toggle. */
    private void gateOpened(int memberId, JsonObject d, LocalDateTime t) {
        int type = gi(d, "DeviceTypeID");
        d.addProperty("status", 2);
        if (type == 12 || type == 15) {
            enter(memberId, d, t);
        } else if (type == 13 || type == 16) {
            exit(memberId, d, t);
        } else if (parkedTicket(memberId, d) != null) {
            exit(memberId, d, t);
        } else {
            enter(memberId, d, t);
        }
    }

    // ---------------------------------------------------------------- tickets

    private JsonObject confirmReserve(Map<String, String> q) {
        int m = gi(member(num(q, "member_Id")), "ID");
        Z z = zones.get(num(q, "zone_id"));
        if (z == null || !gb(z.z, "reservable") || gi(z.p, "PlaceID") != num(q, "place_id") || gi(z.b, "ID") != num(q, "bldg_id")
                || gi(z.f, "ID") != num(q, "floor_id")) {
            throw new Fail(400, "This zone cannot be reserved");
        }
        JsonObject lot = null;
        for (JsonObject l : list(z.z, "lots")) {
            if (free(l)) {
                lot = l;
                break;
            }
        }
        if (lot == null) {
            throw new Fail(400, "No free lot in this zone");
        }
        lot.addProperty("state", "reserved");
        lot.addProperty("member", m);
        JsonObject t = newTicket(m, z, lot, deviceOfLot(gi(lot, "ID")));
        t.addProperty("ReserveDateTime", now());
        tickets.add(t);
        event(m, 8, "Reservation confirmed", "จองที่จอดสำเร็จ", gs(z.p, "PlaceName") + " " + gs(z.b, "Name") + " " + gs(z.f, "Name") + " " + gs(lot, "Name"));
        return o("IsReserve", 1, "reserve_time", gs(t, "ReserveDateTime"), "lot_id", gi(lot, "ID"), "lot_name", gs(lot, "Name"),
                "building_name", gs(z.b, "Name"), "floor_name", gs(z.f, "Name"), "zone_name", gs(z.z, "Name"));
    }

    private JsonObject cancelReserve(Map<String, String> q) {
        int m = num(q, "member_Id"), lotId = num(q, "lot_id"), zoneId = num(q, "zone_id");
        for (JsonObject t : tickets) {
            if (gi(t, "member_id") == m && gi(t, "lot_id") == lotId && gi(t, "zone_id") == zoneId && t.has("ReserveDateTime")) {
                if (t.has("EnterDateTime")) {
                    throw new Fail(400, "The car has already entered; the reservation cannot be cancelled");
                }
                tickets.remove(t);
                releaseLot(lotId);
                event(m, 2, "Reservation cancelled", "ยกเลิกการจอง", gs(t, "place_name") + " " + gs(t, "lot_name"));
                return o("Message", "Reservation cancelled");
            }
        }
        throw new Fail(400, "No reservation of this member at lot " + lotId);
    }

    private JsonArray ticketsOf(int memberId, JsonObject device) {
        JsonArray out = new JsonArray();
        for (JsonObject t : tickets) {
            // A lot's device (a blocker) asks for its own ticket; a gate for the tickets of its zone.
            if (gi(t, "member_id") == memberId && (device == null || (!device.has("LotID") && gi(t, "zone_id") == gi(device, "ZoneID"))
                    || (gi(t, "device_id") == gi(device, "DeviceID") && gi(t, "device_type_id") == gi(device, "DeviceTypeID")))) {
                JsonObject c = t.deepCopy();
                c.addProperty("fee", (float) fee(t, LocalDateTime.now()));
                c.addProperty("IsReserved", t.has("EnterDateTime") ? 0 : 1);
                // The app's BookingCurrentTicket reads these keys with a lower-case first letter.
                for (String k : new String[]{"ReserveDateTime", "EnterDateTime", "FeeInfo", "IsReserved"}) {
                    if (c.has(k)) {
                        c.add(Character.toLowerCase(k.charAt(0)) + k.substring(1), c.remove(k));
                    }
                }
                out.add(c);
            }
        }
        return out;
    }

    private String transferTicket(Map<String, String> q) {
        int m = num(q, "member_Id"), type = num(q, "device_type"), id = num(q, "device_id");
        JsonObject to = memberByTel(str(q, "receiver_number").trim());
        LocalDateTime enter = parseTime(str(q, "enter_time"));
        if (to == null || gi(to, "ID") == m) {
            return "Fail";
        }
        for (JsonObject t : tickets) {
            if (gi(t, "member_id") == m && gi(t, "device_type_id") == type && gi(t, "device_id") == id && t.has("EnterDateTime")
                    && LocalDateTime.parse(gs(t, "EnterDateTime"), ISO).equals(enter)) {
                t.addProperty("member_id", gi(to, "ID"));
                if (lots.containsKey(gi(t, "lot_id"))) {
                    lots.get(gi(t, "lot_id")).addProperty("member", gi(to, "ID"));
                }
                event(m, 1, "Ticket transferred", "โอนตั๋วแล้ว", gs(t, "place_name") + " -> " + gs(to, "FName"));
                event(gi(to, "ID"), 10, "Ticket received", "ได้รับตั๋ว", gs(t, "place_name") + " <- " + gs(member(m), "FName"));
                return "Success";
            }
        }
        return "Fail";
    }

    /** The member passes the device inward: a reservation becomes a parked ticket, or a new ticket opens. */
    private void enter(int memberId, JsonObject d, LocalDateTime t) {
        Z z = zone(d);
        JsonObject lot = lotOf(d);
        if (lot != null) {
            lot.addProperty("state", "occupied");
            lot.addProperty("member", memberId);
        }
        if (findMember(memberId) == null) {
            return;
        }
        event(memberId, 4, "Car in", "รถเข้า", gs(z.p, "PlaceName") + " " + gs(d, "ParkLotName") + " " + t.format(ISO));
        JsonObject ticket = openTicket(memberId, d);
        if ((ticket != null && ticket.has("EnterDateTime")) || "private".equals(gs(z.z, "type"))) {
            return;
        }
        if (ticket == null) {
            ticket = newTicket(memberId, z, lot, d);
            tickets.add(ticket);
        }
        ticket.addProperty("EnterDateTime", t.format(ISO));
    }

    /** The member leaves through the device: the parked ticket closes into a priced transaction. */
    private void exit(int memberId, JsonObject d, LocalDateTime t) {
        JsonObject lot = lotOf(d);
        if (lot != null && !"occupied".equals(gs(lot, "state"))) {
            return;
        }
        if (lot != null && gi(lot, "member") != 0) {
            memberId = gi(lot, "member");
        }
        JsonObject ticket = parkedTicket(memberId, d);
        if (lot != null) {
            releaseLot(gi(lot, "ID"));
        }
        if (findMember(memberId) == null) {
            return;
        }
        if (ticket == null) {
            event(memberId, 3, "Car out", "รถออก", gs(zone(d).p, "PlaceName") + " " + gs(d, "ParkLotName") + " " + t.format(ISO));
            return;
        }
        tickets.remove(ticket);
        releaseLot(gi(ticket, "lot_id"));
        int price = fee(ticket, t);
        event(memberId, 3, "Car out", "รถออก", gs(ticket, "place_name") + " " + gs(ticket, "lot_name") + ", " + price + " THB");
        if (rule(zones.get(gi(ticket, "zone_id")).z) != null) {
            trans.add(o("TransRef", Long.parseLong(LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE) + String.format("%04d", ++transSeq)),
                    "member", memberId, "place_id", gi(ticket, "place_id"), "DeviceID", gi(ticket, "device_id"), "DeviceTypeID", gi(ticket, "device_type_id"),
                    "ParkLotID", gi(ticket, "lot_id") != 0 ? gi(ticket, "lot_id") : gi(ticket, "device_id"), "ParkLotName", gs(ticket, "lot_name"),
                    "Date_Entrance", gs(ticket, "EnterDateTime"), "Date_Exit", t.format(ISO), "Price", price));
        }
    }

    private JsonObject newTicket(int memberId, Z z, JsonObject lot, JsonObject d) {
        return o("ticket_id", ++ticketSeq, "member_id", memberId, "place_id", gi(z.p, "PlaceID"), "place_name", gs(z.p, "PlaceName"),
                "building_id", gi(z.b, "ID"), "building_name", gs(z.b, "Name"), "floor_id", gi(z.f, "ID"), "floor_name", gs(z.f, "Name"),
                "zone_id", gi(z.z, "ID"), "zone_name", gs(z.z, "Name"), "lot_id", lot == null ? 0 : gi(lot, "ID"),
                "lot_name", lot == null ? (d == null ? "" : gs(d, "ParkLotName")) : gs(lot, "Name"),
                "device_type_id", d == null ? null : gi(d, "DeviceTypeID"), "device_id", d == null ? 0 : gi(d, "DeviceID"),
                "device_key", d == null ? "" : gs(d, "Key"), "FeeInfo", feeText(z.z), "lat", gd(z.p, "Latitude"), "lon", gd(z.p, "Longitude"),
                "imgUrl", gs(z.p, "ImageUrl"));
    }

    /** The member's ticket on the device's lot, or else in the device's zone. */
    private JsonObject openTicket(int memberId, JsonObject d) {
        JsonObject lot = lotOf(d), inZone = null;
        for (JsonObject t : tickets) {
            if (gi(t, "member_id") == memberId) {
                if (lot != null && gi(t, "lot_id") == gi(lot, "ID")) {
                    return t;
                }
                if (lot == null && gi(t, "zone_id") == gi(d, "ZoneID") && inZone == null) {
                    inZone = t;
                }
            }
        }
        return inZone;
    }

    private JsonObject parkedTicket(int memberId, JsonObject d) {
        JsonObject t = openTicket(memberId, d);
        return t != null && t.has("EnterDateTime") ? t : null;
    }

    private int fee(JsonObject ticket, LocalDateTime to) {
        JsonObject rule = rule(zones.get(gi(ticket, "zone_id")).z);
        if (rule == null || !ticket.has("EnterDateTime")) {
            return 0;
        }
        long minutes = Math.max(0, Duration.between(LocalDateTime.parse(gs(ticket, "EnterDateTime"), ISO), to).toMinutes());
        if (minutes <= gi(rule, "free_min")) {
            return 0;
        }
        long days = minutes / 1440, rest = minutes % 1440;
        return (int) (days * gi(rule, "day_max") + Math.min(gi(rule, "day_max"), (rest + 59) / 60 * gi(rule, "per_hour")));
    }

    private void releaseLot(int lotId) {
        JsonObject lot = lots.get(lotId);
        if (lot != null && !"out".equals(gs(lot, "state"))) {
            lot.addProperty("state", "free");
            lot.remove("member");
        }
    }

    // ---------------------------------------------------------------- monthly membership

    private String subscribe(Map<String, String> q) {
        int m = gi(member(num(q, "member_id")), "ID"), zoneId = num(q, "zone_id");
        Z z = monthlyZone(zoneId);
        LocalDate start;
        try {
            start = LocalDate.parse(str(q, "start_date").trim());
        } catch (RuntimeException e) {
            throw new Fail(400, "start_date must be yyyy-MM-dd");
        }
        if (subscribed(m, zoneId)) {
            return "EXIST";
        }
        subs.add(o("member", m, "zone_id", zoneId, "startDate", start.atStartOfDay().format(ISO), "pId", q.get("pid")));
        event(m, 1, "Monthly membership", "สมาชิกรายเดือน", gs(z.p, "PlaceName") + " " + gs(z.z, "Name") + " " + start);
        return "SUCCESS";
    }

    private String cancelMonthly(int memberId, int zoneId) {
        for (JsonObject s : subs) {
            if (gi(s, "member") == memberId && gi(s, "zone_id") == zoneId) {
                subs.remove(s);
                Z z = zones.get(zoneId);
                event(memberId, 2, "Monthly membership cancelled", "ยกเลิกสมาชิกรายเดือน", gs(z.p, "PlaceName") + " " + gs(z.z, "Name"));
                return "SUCCESS";
            }
        }
        throw new Fail(400, "The member has no membership in zone " + zoneId);
    }

    private JsonArray subscribedZones(int memberId) {
        JsonArray out = new JsonArray();
        for (JsonObject s : subs) {
            if (gi(s, "member") == memberId) {
                out.add(monthly(zones.get(gi(s, "zone_id")), memberId, 0));
            }
        }
        return out;
    }

    private JsonArray monthlyZonesInPlace(int memberId, int placeId) {
        JsonArray out = new JsonArray();
        for (Z z : zonesOf(place(placeId))) {
            if (gi(z.z, "monthly_fee") > 0) {
                out.add(monthly(z, memberId, 0));
            }
        }
        return out;
    }

    private JsonArray nearestMonthlyZones(int memberId, double lat, double lon) {
        List<JsonObject> found = new ArrayList<>();
        for (Z z : zones.values()) {
            if (gi(z.z, "monthly_fee") > 0) {
                found.add(monthly(z, memberId, Math.round(distanceKm(lat, lon, gd(z.p, "Latitude"), gd(z.p, "Longitude")) * 1000)));
            }
        }
        found.sort((a, b) -> Long.compare(a.get("distance").getAsLong(), b.get("distance").getAsLong()));
        return array(found);
    }

    private JsonArray searchMonthlyZones(int memberId, String text) {
        JsonArray out = new JsonArray();
        for (Z z : zones.values()) {
            if (gi(z.z, "monthly_fee") > 0 && matches(text, gs(z.z, "Name"), gs(z.p, "PlaceName"), gs(z.p, "PlaceName_th"), gs(z.p, "Address"))) {
                out.add(monthly(z, memberId, 0));
            }
        }
        return out;
    }

    private JsonObject monthly(Z z, int memberId, long distance) {
        String start = null;
        for (JsonObject s : subs) {
            if (gi(s, "member") == memberId && gi(s, "zone_id") == gi(z.z, "ID")) {
                start = gs(s, "startDate");
            }
        }
        return o("zone_id", gi(z.z, "ID"), "monthly_fee", gi(z.z, "monthly_fee"), "distance", distance, "zone_name", gs(z.z, "Name"),
                "place_name", gs(z.p, "PlaceName"), "address", gs(z.p, "Address"), "lat", gd(z.p, "Latitude"), "lon", gd(z.p, "Longitude"),
                "startDate", start);
    }

    private Z monthlyZone(int zoneId) {
        Z z = zones.get(zoneId);
        if (z == null || gi(z.z, "monthly_fee") <= 0) {
            throw new Fail(400, "Zone " + zoneId + " has no monthly membership");
        }
        return z;
    }

    // ---------------------------------------------------------------- notifications and history

    private void event(int memberId, int type, String headerEn, String headerTh, String msg) {
        if (findMember(memberId) != null) {
            events.add(o("member", memberId, "type", type, "en", headerEn, "th", headerTh, "msg", msg, "time", now(), "read", false));
        }
    }

    private JsonArray eventsOf(int memberId, int langId, String typeKey, String headerKey, String msgKey) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject e : events) {
            if (gi(e, "member") == memberId) {
                JsonObject r = o(typeKey, gi(e, "type"), headerKey, gs(e, langId == 1 ? "th" : "en"), msgKey, gs(e, "msg"), "eDateTime", gs(e, "time"));
                if (typeKey.equals("msg_type")) {
                    r.addProperty("read_status", gb(e, "read"));
                }
                out.add(r);
            }
        }
        Collections.reverse(out);
        return array(out);
    }

    private JsonObject readNotifications(int memberId) {
        int n = 0;
        for (JsonObject e : events) {
            if (gi(e, "member") == memberId && !gb(e, "read")) {
                e.addProperty("read", true);
                n++;
            }
        }
        return o("member_id", memberId, "read", n);
    }

    // ---------------------------------------------------------------- tax invoices and transactions

    private String taxInvoiceInfo(Map<String, String> q) {
        JsonObject m = member(num(q, "member_id"));
        String name = str(q, "Name").trim(), taxId = str(q, "Id_TaxId").trim();
        if (name.isEmpty() || !taxId.matches("[0-9]{1,13}")) {
            return "";
        }
        m.add("tax", o("Name", name, "Id_TaxId", taxId, "Address", str(q, "Address"), "isCompany", Boolean.parseBoolean(str(q, "isCompany")),
                "branch_name", q.get("branch_name"), "province", q.get("province"), "zipcode", q.get("zipcode")));
        return "Success";
    }

    private JsonArray transactionsOf(int memberId) {
        JsonArray out = new JsonArray();
        for (JsonObject t : trans) {
            if (gi(t, "member") == memberId) {
                out.add(o("TransRef", t.get("TransRef").getAsLong(), "Place_Name", gs(place(gi(t, "place_id")), "PlaceName"),
                        "Date_Entrance", gs(t, "Date_Entrance"), "Date_Exit", gs(t, "Date_Exit"), "Place_IMG", gs(place(gi(t, "place_id")), "ImageUrl"),
                        "Price", gd(t, "Price")));
            }
        }
        return out;
    }

    /** The receipt of one transaction as a Base64 PNG, with the member's tax-invoice details when given. */
    private String taxImage(long transRef) {
        JsonObject t = null;
        for (JsonObject x : trans) {
            if (x.get("TransRef").getAsLong() == transRef) {
                t = x;
            }
        }
        if (t == null) {
            throw new Fail(404, "Transaction " + transRef + " not found");
        }
        JsonObject m = member(gi(t, "member")), tax = m.getAsJsonObject("tax");
        List<String> lines = new ArrayList<>();
        lines.add(tax == null ? "RECEIPT" : "RECEIPT / TAX INVOICE");
        lines.add("No. " + transRef);
        lines.add(gs(place(gi(t, "place_id")), "PlaceName") + " " + gs(t, "ParkLotName"));
        lines.add("In:  " + gs(t, "Date_Entrance"));
        lines.add("Out: " + gs(t, "Date_Exit"));
        lines.add("Amount: " + gd(t, "Price") + " THB");
        if (tax != null) {
            lines.add(gs(tax, "Name") + "  Tax ID " + gs(tax, "Id_TaxId"));
            lines.add(gs(tax, "Address") + " " + gs(tax, "province") + " " + gs(tax, "zipcode"));
        }
        System.setProperty("java.awt.headless", "true");
        BufferedImage img = new BufferedImage(480, 40 + 28 * lines.size(), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        g.setColor(Color.BLACK);
        g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 16));
        for (int i = 0; i < lines.size(); i++) {
            g.drawString(lines.get(i), 20, 36 + 28 * i);
        }
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", png);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return Base64.getEncoder().encodeToString(png.toByteArray());
    }

    // ---------------------------------------------------------------- credit cards (PaymentMySQL)

    private JsonArray cardsOf(String userId) {
        JsonArray out = new JsonArray();
        for (JsonObject c : cards) {
            if (userId.equals(gs(c, "UserID"))) {
                JsonObject r = c.deepCopy();
                String pan = gs(c, "PanCard");
                r.addProperty("CardNumber", pan);
                r.addProperty("CardType", pan.startsWith("4") ? "VISA" : pan.startsWith("35") ? "JCB" : pan.startsWith("5") || pan.startsWith("2") ? "MASTER" : "");
                out.add(r);
            }
        }
        return out;
    }

    private JsonObject addCard(JsonObject b) {
        String user = req(b, "UserID"), pan = req(b, "PanCard");
        req(b, "CardToken");
        if (card(user, pan) != null) {
            return o("Status", "Duplicate");
        }
        int id = 1;
        for (JsonObject c : cards) {
            id = Math.max(id, gi(c, "Id") + 1);
        }
        JsonObject c = b.deepCopy();
        c.addProperty("Id", id);
        c.addProperty("CardDefault", cardsOf(user).size() == 0);
        cards.add(c);
        return o("Status", "Success", "Id", id);
    }

    private JsonObject defaultCard(JsonObject b) {
        JsonObject c = card(req(b, "UserID"), req(b, "PanCard"));
        if (c == null) {
            throw new Fail(400, "Card not found");
        }
        for (JsonObject x : cards) {
            if (gs(x, "UserID").equals(gs(c, "UserID"))) {
                x.addProperty("CardDefault", x == c);
            }
        }
        c.addProperty("UpdatedBy", gs(b, "UpdatedBy"));
        return o("Status", "Success");
    }

    private JsonObject removeCard(int id) {
        for (JsonObject c : cards) {
            if (gi(c, "Id") == id) {
                cards.remove(c);
                for (JsonObject x : cards) {
                    if (gb(c, "CardDefault") && gs(x, "UserID").equals(gs(c, "UserID"))) {
                        x.addProperty("CardDefault", true);
                        break;
                    }
                }
                return o("Status", "Success");
            }
        }
        throw new Fail(400, "Card " + id + " not found");
    }

    private JsonObject card(String user, String pan) {
        for (JsonObject c : cards) {
            if (user.equals(gs(c, "UserID")) && pan.equals(gs(c, "PanCard"))) {
                return c;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- e-stamps (TicketlessAPI)

    private JsonObject eStamps(JsonArray list) {
        int added = 0;
        for (JsonElement e : list) {
            if (!stamps.contains(e.getAsJsonObject())) {
                stamps.add(e.getAsJsonObject());
                added++;
            }
        }
        if (added == 0) {
            throw new Fail(400, "Duplicate");
        }
        return o("Received", list.size(), "Added", added);
    }

    // ---------------------------------------------------------------- 2C2P payment server (billing: unpaid unless test code sets paid)

    private JsonObject paymentToken(String body) {
        JsonObject c = jwtIn(body);
        // Only invoiceNo and amount are checked here, while the 2C2P payment token request also
        // requires merchantID, description and currencyCode. This stub accepts a payload without
        // them as long as its signature matches the one secret.
        if (!c.has("invoiceNo") || !c.has("amount")) {
            throw new Fail(400, "invoiceNo and amount are required");
        }
        String token = Long.toHexString(random.nextLong()) + Long.toHexString(System.nanoTime());
        payments.put(token, c);
        // The 2C2P token response also carries a webPaymentUrl for the hosted payment page. This
        // stub returns only the token, the response code and the description, so no caller can
        // follow such a URL here.
        return o("payload", jwt(o("paymentToken", token, "respCode", "0000", "respDesc", "Success")));
    }

    private JsonObject paymentInquiry(String body) {
        JsonObject c = jwtIn(body), p = payments.get(gs(c, "paymentToken"));
        if (p == null || !gs(p, "invoiceNo").equals(gs(c, "invoiceNo"))) {
            throw new Fail(400, "Unknown payment token or invoice");
        }
        JsonObject r = o("merchantID", gs(p, "merchantID"), "invoiceNo", gs(p, "invoiceNo"), "amount", gd(p, "amount"),
                "currencyCode", gs(p, "currencyCode"), "respCode", paid ? "0000" : "2001", "respDesc", paid ? "Success" : "Transaction is pending");
        if (paid) {
            r.addProperty("cardNo", paidCardNo);
            r.addProperty("cardToken", "tok-" + gs(c, "paymentToken"));
            r.addProperty("issuerCountry", "TH");
        }
        return o("payload", jwt(r));
    }

    private String jwt(JsonObject claims) {
        Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
        String head = b64.encodeToString("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8)) + "."
                + b64.encodeToString(GSON.toJson(claims).getBytes(StandardCharsets.UTF_8));
        return head + "." + b64.encodeToString(hmac(head));
    }

    private JsonObject jwtIn(String body) {
        String[] part = gs(parse(body).getAsJsonObject(), "payload").split("\\.");
        if (part.length != 3 || !Base64.getUrlEncoder().withoutPadding().encodeToString(hmac(part[0] + "." + part[1])).equals(part[2])) {
            throw new Fail(400, "Invalid payload signature");
        }
        return parse(new String(Base64.getUrlDecoder().decode(part[1]), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static byte[] hmac(String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(PAYMENT_SECRET.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return mac.doFinal(text.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- lookups

    private JsonObject findMember(int id) {
        for (JsonObject m : members) {
            if (gi(m, "ID") == id) {
                return m;
            }
        }
        return null;
    }

    private JsonObject member(int id) {
        JsonObject m = findMember(id);
        if (m == null) {
            throw new Fail(400, "Member " + id + " not found");
        }
        return m;
    }

    private JsonObject memberByTel(String tel) {
        for (JsonObject m : members) {
            if (tel.equals(gs(m, "Tel"))) {
                return m;
            }
        }
        return null;
    }

    private JsonObject place(int id) {
        for (JsonObject p : places) {
            if (gi(p, "PlaceID") == id) {
                return p;
            }
        }
        throw new Fail(404, "Place " + id + " not found");
    }

    private List<Z> zonesOf(JsonObject p) {
        List<Z> out = new ArrayList<>();
        for (Z z : zones.values()) {
            if (z.p == p) {
                out.add(z);
            }
        }
        return out;
    }

    private JsonObject findDevice(int type, int id) {
        for (JsonObject d : devices) {
            if (gi(d, "DeviceID") == id && gi(d, "DeviceTypeID") == type) {
                return d;
            }
        }
        return null;
    }

    private JsonObject device(int type, int id) {
        JsonObject d = findDevice(type, id);
        if (d == null) {
            throw new Fail(404, "Device " + type + "/" + id + " not found");
        }
        return d;
    }

    private JsonObject deviceOfLot(int lotId) {
        for (JsonObject d : devices) {
            if (gi(d, "LotID") == lotId) {
                return d;
            }
        }
        return null;
    }

    private Z zone(JsonObject d) {
        return zones.get(gi(d, "ZoneID"));
    }

    private JsonObject lotOf(JsonObject d) {
        return lots.get(gi(d, "LotID"));
    }

    private static int parkLotId(JsonObject d) {
        return d.has("LotID") ? gi(d, "LotID") : gi(d, "DeviceID");
    }

    private static boolean owns(int memberId, JsonObject d) {
        return d.getAsJsonArray("Owners").contains(new JsonPrimitive(memberId));
    }

    private boolean ownsIn(int memberId, int zoneId) {
        for (JsonObject d : devices) {
            if (gi(d, "ZoneID") == zoneId && owns(memberId, d)) {
                return true;
            }
        }
        return false;
    }

    private boolean subscribed(int memberId, int zoneId) {
        for (JsonObject s : subs) {
            if (gi(s, "member") == memberId && gi(s, "zone_id") == zoneId) {
                return true;
            }
        }
        return false;
    }

    private boolean granted(int memberId, int zoneId) {
        for (JsonObject g : grants) {
            if (gi(g, "member") == memberId && gi(g, "zone_id") == zoneId && !LocalDate.now().isAfter(LocalDate.parse(gs(g, "valid_until")))) {
                return true;
            }
        }
        return false;
    }

    private JsonObject favorite(int memberId, int placeId) {
        for (JsonObject f : favs) {
            if (gi(f, "member") == memberId && gi(f, "place") == placeId) {
                return f;
            }
        }
        return null;
    }

    private static boolean free(JsonObject lot) {
        return "free".equals(gs(lot, "state"));
    }

    /** {free, total} lots of a zone. */
    private static int[] count(JsonObject zone) {
        int[] c = new int[2];
        for (JsonObject lot : list(zone, "lots")) {
            c[0] += free(lot) ? 1 : 0;
            c[1]++;
        }
        return c;
    }

    /** The fee rule a zone or place names, or null. */
    private JsonObject rule(JsonObject holder) {
        String id = gs(holder, "fee");
        return id != null && fees.has(id) ? fees.getAsJsonObject(id) : null;
    }

    private String feeText(JsonObject holder) {
        return rule(holder) == null ? "" : gs(rule(holder), "text");
    }

    private String description(JsonObject p) {
        return gs(p, "Desc") + "#" + feeText(p);
    }

    private static String kind(int type) {
        if (type >= 1 && type <= 3 || type == 7) {
            return "OutdoorPGS";
        }
        if (type >= 8 && type <= 11 || type == 18) {
            return "Blocker";
        }
        return type == 20 ? "HomeGate" : "SmartPass";
    }

    private boolean within(JsonObject p, String lat, String lon, String radiusKm) {
        return lat == null || lon == null || radiusKm == null
                || distanceKm(Double.parseDouble(lat), Double.parseDouble(lon), gd(p, "Latitude"), gd(p, "Longitude")) <= Double.parseDouble(radiusKm);
    }

    static double distanceKm(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    static boolean matches(String text, String... fields) {
        String t = text.trim().toLowerCase(Locale.ROOT);
        for (String f : fields) {
            if (f != null && f.toLowerCase(Locale.ROOT).contains(t)) {
                return true;
            }
        }
        return false;
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? Integer.parseInt(x[i].trim()) : 0, i < y.length ? Integer.parseInt(y[i].trim()) : 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    /** Device and app times come as "yyyy-MM-dd HH:mm:ss", "yy-MM-dd HH:mm:ss", ISO, or ISO with an offset; none means now. */
    static LocalDateTime parseTime(String s) {
        if (s == null || s.trim().isEmpty()) {
            return LocalDateTime.now().withNano(0);
        }
        String t = s.trim();
        try {
            return OffsetDateTime.parse(t).toLocalDateTime();
        } catch (RuntimeException e) {
            t = t.replace('T', ' ');
            return LocalDateTime.parse(t, DateTimeFormatter.ofPattern(t.indexOf('-') == 2 ? "yy-MM-dd HH:mm:ss" : "yyyy-MM-dd HH:mm:ss"));
        }
    }

    static String now() {
        return LocalDateTime.now().format(ISO);
    }

    // ---------------------------------------------------------------- JSON and HTTP helpers

    static Reply json(JsonElement e) {
        return new Reply(200, GSON.toJson(e), JSON);
    }

    static Reply text(String s) {
        return new Reply(200, s, "text/plain; charset=utf-8");
    }

    static JsonElement parse(String body) {
        if (body == null || body.trim().isEmpty()) {
            throw new Fail(400, "A request body is required");
        }
        return new JsonParser().parse(body);
    }

    /** A JSON object from key, value pairs; null values are left out. */
    static JsonObject o(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v instanceof JsonElement) {
                o.add((String) kv[i], (JsonElement) v);
            } else if (v instanceof Number) {
                o.addProperty((String) kv[i], (Number) v);
            } else if (v instanceof Boolean) {
                o.addProperty((String) kv[i], (Boolean) v);
            } else if (v != null) {
                o.addProperty((String) kv[i], v.toString());
            }
        }
        return o;
    }

    static JsonArray array(List<JsonObject> items) {
        JsonArray a = new JsonArray();
        for (JsonObject i : items) {
            a.add(i);
        }
        return a;
    }

    static List<JsonObject> list(JsonObject o, String key) {
        List<JsonObject> l = new ArrayList<>();
        if (o.has(key)) {
            for (JsonElement e : o.getAsJsonArray(key)) {
                l.add(e.getAsJsonObject());
            }
        }
        return l;
    }

    static int gi(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    static double gd(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? 0 : e.getAsDouble();
    }

    static String gs(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static boolean gb(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e != null && !e.isJsonNull() && e.getAsBoolean();
    }

    static String req(JsonObject o, String k) {
        String v = gs(o, k);
        if (v == null) {
            throw new Fail(400, k + " is required");
        }
        return v;
    }

    static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String kv : raw.split("&")) {
                int e = kv.indexOf('=');
                if (!kv.isEmpty()) {
                    q.put(decode(e < 0 ? kv : kv.substring(0, e)).toLowerCase(Locale.ROOT), e < 0 ? "" : decode(kv.substring(e + 1)));
                }
            }
        }
        return q;
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    static String str(Map<String, String> q, String k) {
        String v = q.get(k.toLowerCase(Locale.ROOT));
        if (v == null) {
            throw new Fail(400, k + " is required");
        }
        return v;
    }

    static int num(Map<String, String> q, String k) {
        try {
            return Integer.parseInt(str(q, k).trim());
        } catch (NumberFormatException e) {
            throw new Fail(400, k + " must be a whole number");
        }
    }

    static long lng(Map<String, String> q, String k) {
        try {
            return Long.parseLong(str(q, k).trim());
        } catch (NumberFormatException e) {
            throw new Fail(400, k + " must be a whole number");
        }
    }

    static double dbl(Map<String, String> q, String k) {
        try {
            return Double.parseDouble(str(q, k).trim());
        } catch (NumberFormatException e) {
            throw new Fail(400, k + " must be a number");
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
