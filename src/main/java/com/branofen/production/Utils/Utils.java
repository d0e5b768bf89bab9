package com.branofen.production.Utils;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;

import com.branofen.production.R;
import com.google.android.gms.maps.model.LatLng;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Date;
import java.util.Locale;

public class Utils {

    /**
     * Reads len bytes from off as one unsigned big-endian number; 0xCD then 0xAB gives 0xCDAB.
     */
    public static int subByteArrayToInt(byte[] data, int off, int len) {
        int value = 0;
        for (int i = off; i < off + len; i++) {
            value = (value << 8) | (data[i] & 0xFF);
        }
        return value;
    }

    /**
     * Copy of len bytes from off, or null when the array is too short for them.
     */
    public static byte[] subByteArray(byte[] data, int off, int len) {
        if (data == null || off < 0 || len < 0 || off + len > data.length) {
            return null;
        }
        byte[] sub = new byte[len];
        System.arraycopy(data, off, sub, 0, len);
        return sub;
    }

    /**
     * Distance in metres.
     */
    public static double distanceBetween(LatLng from, LatLng to) {
        float[] results = new float[1];
        Location.distanceBetween(from.latitude, from.longitude, to.latitude, to.longitude, results);
        return results[0];
    }

    /**
     * Applies the language code ("th" or "en") to the resources of the context.
     */
    public static void setLocale(Context context, String lang) {
        Locale myLocale = new Locale(lang);
        Locale.setDefault(myLocale);
        Configuration config = context.getResources().getConfiguration();
        config.locale = myLocale;
        context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
    }

    /**
     * Null when the text is null or does not parse.
     */
    public static Date GetDateTimeWithStringFormat(String dateTime, String format) {
        if (dateTime == null) {
            return null;
        }
        return DateTime.ConvertStringToDateTime(dateTime, format);
    }

    /**
     * An empty text for a null date.
     */
    public static String GetStringDateTimeWithFormat(Date date, String format) {
        if (date == null) {
            return "";
        }
        return DateTime.ConvertDateTimeToString(date, format);
    }

    public static String GetStringCurrentDateTimeWithFormat(String format) {
        return DateTime.GetCurrentDateTime(format);
    }

    public static String byteArrayToHex(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }

    /**
     * One byte per character, so the key "123456" gives the 6 bytes '1' to '6'.
     */
    public static byte[] ConvertStringToByteArray(String text) {
        byte[] bytes = new byte[text.length()];
        for (int i = 0; i < text.length(); i++) {
            bytes[i] = (byte) text.charAt(i);
        }
        return bytes;
    }

    public static long getSecondSince1970() {
        return System.currentTimeMillis() / 1000;
    }

    public static long getMilliSecondSince1970() {
        return System.currentTimeMillis();
    }

    /**
     * The text as a black on white QR code of size by size pixels.
     */
    public static Bitmap encodeAsBitmap(String text, int size) throws WriterException {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * What an HTTP status code means: 0 is no answer at all (no network), 5xx a server fault.
     */
    public static String getResponseDescription(int statusCode, Context context) {
        switch (statusCode) {
            case 0:
                return context.getString(R.string.Network_fail);
            case 400:
                return "Bad Request";
            case 401:
                return "Unauthorized";
            case 403:
                return "Forbidden";
            case 404:
                return "Not Found";
            case 405:
                return "Method Not Allowed";
            case 408:
                return "Request Timeout";
            case 409:
                return "Conflict";
            default:
                if (statusCode >= 500 && statusCode < 600) {
                    return context.getString(R.string.Server_fail);
                }
                return context.getString(R.string.unknown);
        }
    }

    /**
     * The card number with all but its last 4 digits masked, in groups of 4:
     * "4111111111111111" gives "XXXX XXXX XXXX 1111".
     */
    public static String showPAN(String cardNumber) {
        if (cardNumber == null) {
            return "";
        }
        String pan = cardNumber.replaceAll("[^0-9A-Za-z*]", "");
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < pan.length(); i++) {
            if (i > 0 && i % 4 == 0) {
                sb.append(' ');
            }
            sb.append(i < pan.length() - 4 ? 'X' : pan.charAt(i));
        }
        return sb.toString();
    }
}
