/*
 * Date and time helpers. Two instance methods build compact stamps from the current clock, and the
 * static methods format, parse and compare times using SimpleDateFormat patterns given by the
 * caller. Parse failures become null instead of exceptions, except in
 * ConvertStringeDateTimeToModel, which splits the string by hand and throws on bad input.
 */
package com.branofen.production.Utils;

import com.branofen.production.DataInfo.DateTimeModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateTime {
    /**
     * Builds yyMMdd in the device's default time zone. The year keeps its last two digits, and
     * month (1..12) and day are padded to two digits, so month 3 and day 5 give "0305".
     */
    public String date() {
        String dateTime;
        String day, month, year;

        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd", new Locale("th", "TH"));

        Calendar cal = Calendar.getInstance();
        cal.setTime(date);

        year = cal.get(Calendar.YEAR) + "";
        year = year.substring(2, 4);

        month = (cal.get(Calendar.MONTH) + 1) + "";
        if (month.length() == 1)
            month = "0" + month;


        day = cal.get(Calendar.DAY_OF_MONTH) + "";
        if (day.length() == 1)
            day = "0" + day;

        dateTime = year + month + day;

        return dateTime;
    }

    /**
     * Builds HHmm at a fixed +07:00 offset, independent of the device zone that date() uses; 9:05
     * gives "0905".
     */
    public String Time() {
        String dateTime;
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+07:00"));
        String hour, minute;
        hour = calendar.get(Calendar.HOUR_OF_DAY) + "";
        minute = calendar.get(Calendar.MINUTE) + "";
        if (hour.length() == 1) hour = "0" + hour;
        if (minute.length() == 1) minute = "0" + minute;
        dateTime = hour + minute;
        return dateTime;
    }

    public static String GetCurrentDateTime(String Format) {
        Date date = Calendar.getInstance().getTime();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(Format);
        String formattedDate = simpleDateFormat.format(date);
        return formattedDate;
    }

    /**
     * Compares whole minutes, truncated: 359000 ms apart is 5 minutes, so checkMinute 5 gives
     * false, and only 6 or more full minutes give true. The order of the two times does not
     * matter.
     */
    public static boolean differentMin(Integer checkMinute, long startDate, long nowDate) {
        long diffInMillisec = Math.abs(startDate - nowDate);
        long min = diffInMillisec / (60 * 1000);

        if (min > checkMinute) {
            return true;
        }

        return false;
    }

    public static Date ConvertStringToDateTime(String StringDateTime, String Format) {
        SimpleDateFormat sdf = new SimpleDateFormat(Format);
        Date d = null;
        try {
            // Returns null on a parse failure, and ConvertToStringDateTime passes that null on.
            d = sdf.parse(StringDateTime);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return d;
    }

    public static String ConvertDateTimeToString(Date DateTime, String Format) {
        SimpleDateFormat sdf = new SimpleDateFormat(Format);


        String formattedDate = sdf.format(DateTime);

        return formattedDate;
    }

    public static String ConvertToStringDateTime(String StringDateTime, String Format, String FormatNew) {
        Date date = ConvertStringToDateTime(StringDateTime, Format);
        if (date == null)
            return null;

        String time = ConvertDateTimeToString(date, FormatNew);

        return time;
    }

    public static DateTimeModel ConvertStringeDateTimeToModel(String DateTime) {
        // Expects "yyyy-MM-dd HH:mm:ss" with a single space. A missing part throws
        // ArrayIndexOutOfBoundsException, and a non-numeric part, including fractional seconds,
        // throws NumberFormatException.
        String[] firstSplit = DateTime.split(" ");
        String[] dateSplit = firstSplit[0].split("-");
        int year = Integer.parseInt(dateSplit[0]);
        int month = Integer.parseInt(dateSplit[1]);
        int day = Integer.parseInt(dateSplit[2]);
        String[] timeSplit = firstSplit[1].split(":");
        int hour = Integer.parseInt(timeSplit[0]);
        int minute = Integer.parseInt(timeSplit[1]);
        int seconds = Integer.parseInt(timeSplit[2]);

        return new DateTimeModel(year, month, day, hour, minute, seconds);
    }
}
