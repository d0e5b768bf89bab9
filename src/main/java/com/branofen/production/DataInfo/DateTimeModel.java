/*
 * Stores six int parts once in the constructor and returns them unchanged. Nothing checks their
 * ranges, so a month of 0 or 13 passes through as given.
 */
package com.branofen.production.DataInfo;

/**
 * A date and time split into its parts, as DateTime.ConvertStringeDateTimeToModel reads them.
 */
public class DateTimeModel {
    int year;
    int month;
    int day;
    int hour;
    int minute;
    int sec;

    public DateTimeModel(int year, int month, int day, int hour, int minute, int seconds) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.hour = hour;
        this.minute = minute;
        // The seconds argument goes into the field sec, which getSec reads back.
        sec = seconds;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    public int getHour() {
        return hour;
    }

    public int getMinute() {
        return minute;
    }

    public int getSec() {
        return sec;
    }
}
