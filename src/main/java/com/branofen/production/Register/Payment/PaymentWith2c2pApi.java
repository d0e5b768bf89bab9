/*
 * Builds each payment request as a signed token, posts it through post and hands the outcome back
 * through deliver on the main thread. post turns each way a call can end (no connection, a
 * readable payload, plain error fields, an unreadable answer) into one PayloadListener call
 * carrying either claims or an error code and message. requestPaymentToken then reads respCode and
 * paymentToken from the claims, while requestPaymentInquiry passes the claims up unread.
 */
package com.branofen.production.Register.Payment;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.branofen.production.AppConfig.BranofenKey;
import com.branofen.production.Utils.AppURL;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import io.jsonwebtoken.Claims;
import io.jsonwebtoken.Jws;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The 2C2P payment server calls of AddPaymentActivity. Each request is a JWT made by JsonWebToken
 * with BranofenKey.payment_secret_key, sent as {"payload": jwt}; an answer carries its own signed
 * "payload", or "respCode"/"respDesc" alone on an error. Results come back on the UI thread;
 * errorCode is the server's respCode as a number, 0 when the server was not reached.
 */
public class PaymentWith2c2pApi {
    // AppURL.Root puts the one server setting in place of the scheme and host.
    private static final String PAYMENT_SERVER = "https://pgw.2c2p.com/2c2p/";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * One static client for every instance, so all calls share its connection pool and threads.
     */
    private static final OkHttpClient client = new OkHttpClient();

    /**
     * Bound to the main looper, so listener calls run on the UI thread even though OkHttp calls
     * back on its own threads.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface RequestPaymentTokenListener {
        void onResult(String paymentToken, int errorCode, String errorMessage);
    }

    public interface RequestPaymentInquiryListener {
        void onResult(Jws<Claims> jws, int errorCode, String errorMessage);
    }

    private interface PayloadListener {
        void onPayload(Jws<Claims> jws, int errorCode, String errorMessage);
    }

    /**
     * The token is built on the calling thread before the call is queued; only the network part
     * runs in the background.
     */
    public void requestPaymentToken(String merchantID, String invoiceNo, String description, double amount, String currency, String nonceStr, final RequestPaymentTokenListener listener) {
        String jwt = new JsonWebToken().Generate2c2pPaymentTokenRequest(merchantID, invoiceNo, description, amount, currency, nonceStr, BranofenKey.payment_secret_key);
        post("paymentToken", jwt, new PayloadListener() {
            @Override
            public void onPayload(Jws<Claims> jws, int errorCode, String errorMessage) {
                // Failures from post reach the caller unchanged.
                if (jws == null) {
                    listener.onResult(null, errorCode, errorMessage);
                    return;
                }
                Object respCode = jws.getBody().get("respCode");
                Object respDesc = jws.getBody().get("respDesc");
                Object paymentToken = jws.getBody().get("paymentToken");
                // respCode is compared as text, so a missing code reads as "null" and fails, and a
                // success code without a token also fails. Example: "0000" with a token gives
                // (token, 0, respDesc); "4001" gives (null, 4001, respDesc).
                if ("0000".equals(String.valueOf(respCode)) && paymentToken != null) {
                    listener.onResult(paymentToken.toString(), 0, String.valueOf(respDesc));
                } else {
                    listener.onResult(null, toCode(respCode), String.valueOf(respDesc));
                }
            }
        });
    }

    public void requestPaymentInquiry(String paymentToken, String merchantID, String invoiceNo, String locale, final RequestPaymentInquiryListener listener) {
        String jwt = new JsonWebToken().Generate2c2pPaymentInquiryRequest(paymentToken, merchantID, invoiceNo, locale, BranofenKey.payment_secret_key);
        post("paymentInquiry", jwt, new PayloadListener() {
            @Override
            public void onPayload(Jws<Claims> jws, int errorCode, String errorMessage) {
                // The inquiry claims go up as they are; the caller reads its own fields from them.
                listener.onResult(jws, errorCode, errorMessage);
            }
        });
    }

    private void post(String route, String jwt, final PayloadListener listener) {
        String url = AppURL.Root(PAYMENT_SERVER + route);
        JSONObject body = new JSONObject();
        try {
            body.put("payload", jwt);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Request request = new Request.Builder().url(url).post(RequestBody.create(JSON, body.toString())).build();
        // enqueue returns at once; the callback runs on an OkHttp thread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("debug", "2c2p fail " + call.request().url() + " : " + e);
                // Error code 0 marks that no answer arrived.
                deliver(listener, null, 0, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    JSONObject answer = new JSONObject(response.body().string());
                    // Example: an answer with a "payload" field gives the decoded claims and code
                    // 0; an answer with only respCode "9015" and a respDesc gives no claims, code
                    // 9015 and that text.
                    if (answer.has("payload")) {
                        Jws<Claims> jws = JsonWebToken.DecodedJWT(answer.getString("payload"), BranofenKey.payment_secret_key);
                        deliver(listener, jws, 0, null);
                    } else {
                        deliver(listener, null, toCode(answer.opt("respCode")), answer.optString("respDesc"));
                    }
                } catch (Exception e) {
                    // Not JSON, or a payload not signed with our key.
                    Log.d("debug", "2c2p answer unreadable " + call.request().url() + " : " + e);
                    // Here the HTTP status becomes the error code, so a 200 whose body cannot be
                    // read still reports 200 and not 0.
                    deliver(listener, null, response.code(), e.getMessage());
                } finally {
                    // Closed on every path so that the connection is released.
                    response.close();
                }
            }
        });
    }

    /**
     * Every result, success or failure, passes through here to reach the main thread.
     */
    private void deliver(final PayloadListener listener, final Jws<Claims> jws, final int errorCode, final String errorMessage) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onPayload(jws, errorCode, errorMessage);
            }
        });
    }

    /**
     * Examples: "4001" gives 4001 and "0000" gives 0, while null (read as "null") or any other
     * non-number gives -1.
     */
    private static int toCode(Object respCode) {
        try {
            return Integer.parseInt(String.valueOf(respCode));
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
