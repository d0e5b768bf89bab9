/*
 * Sends blocking HTTP requests through HttpURLConnection. All six public methods go to request and
 * differ only in the method used and whether a JSON body is sent. Because a call blocks until the
 * answer is read or a timeout passes, it must be made off Android's main thread, which rejects
 * network work.
 */
package com.branofen.production.Utils;

import android.util.Log;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Plain HTTP calls to the app's server. Each returns {HTTP status as text, body}; the body of an
 * error status is the server's error body. When no answer arrives at all (no network, no server)
 * the status is "999" and the body the error's message.
 */
public class ReadJSON {

    /**
     * In milliseconds, applied separately to connecting and to each read, so a slow answer can
     * take longer than 15 s in total.
     */
    private static final int TIMEOUT = 15000;

    public String[] getHttpGet(String url) {
        return request("GET", url, null);
    }

    public String[] getHttpGetPeePrin(String url) {
        return request("GET", url, null);
    }

    public String[] getHttpPost(String url, JSONObject body) {
        return request("POST", url, body);
    }

    public String[] getHttpDelete(String url) {
        return request("DELETE", url, null);
    }

    /**
     * POST with the parameters in the URL and no body.
     */
    public String[] PostCheckCode(String url) {
        return request("POST", url, null);
    }

    public String[] PostTransaction(String url, JSONObject body) {
        return request("POST", url, body);
    }

    private String[] request(String method, String url, JSONObject body) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setRequestProperty("Accept", "application/json");
            if (body != null) {
                byte[] data = body.toString().getBytes(StandardCharsets.UTF_8);
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                // Sends a Content-Length and streams the bytes without buffering them first.
                connection.setFixedLengthStreamingMode(data.length);
                OutputStream out = connection.getOutputStream();
                out.write(data);
                out.close();
            } else if (method.equals("POST")) {
                connection.setDoOutput(true);
                connection.setFixedLengthStreamingMode(0);
                connection.getOutputStream().close();
            }
            int status = connection.getResponseCode();
            // Statuses of 400 and above are read from the error stream, since getInputStream
            // throws for them; a null error stream gives an empty body. Example: a 404 returns
            // {"404", the error body}.
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            String text = "";
            if (in != null) {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                byte[] chunk = new byte[4096];
                int n;
                while ((n = in.read(chunk)) != -1) {
                    buffer.write(chunk, 0, n);
                }
                in.close();
                // Decoded as UTF-8, whatever charset the server declares.
                text = new String(buffer.toByteArray(), StandardCharsets.UTF_8);
            }
            return new String[]{String.valueOf(status), text};
        } catch (Exception e) {
            Log.d("debug", method + " " + url + " failed: " + e);
            // String.valueOf turns a null message into the text "null". Example: a connect timeout
            // gives {"999", its message}.
            return new String[]{"999", String.valueOf(e.getMessage())};
        } finally {
            if (connection != null) {
                // Disconnects on every path, on success or after an exception.
                connection.disconnect();
            }
        }
    }
}
