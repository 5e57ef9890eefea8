/*
 * Converts between timestamps and formatted strings with SimpleDateFormat in the device's default
 * time zone. Units differ by method: parseTime, formatTime, nowSeconds, nowGmt8Seconds and the
 * formatEpochSeconds variants use whole seconds, while formatDateTime, nowString, formatDotDate
 * and formatEpochMillis use milliseconds. Each call builds its own formatter, so no
 * SimpleDateFormat instance, which is not thread-safe, is shared between threads.
 */
package com.belrefen.common.util;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public final class DateUtils {

    /**
     * Returns whole seconds since the epoch, dropping milliseconds, or 0 when the text does not
     * match the pattern; that 0 cannot be told apart from the epoch itself.
     */
    public static long parseTime(String str, String pattern) {
        long time = 0L;
        try {
            SimpleDateFormat formatter = new SimpleDateFormat(pattern,
                    Locale.getDefault());
            Date date = formatter.parse(str);
            time = date.getTime() / 1000;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }

    public static String nowString() {
        return formatDateTime(System.currentTimeMillis());
    }

    @SuppressLint("SimpleDateFormat")
    public static final String formatDateTime(long timestamp) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        return formatter.format(new Date(timestamp));
    }

    @SuppressLint("SimpleDateFormat")
    public static final String formatTime(long timestamp, String pattern) {
        SimpleDateFormat formatter = new SimpleDateFormat(pattern);

        // Seconds are scaled to milliseconds: 90 becomes 90000 ms.
        return formatter.format(new Date(timestamp * 1000L));
    }

    public static long nowSeconds() {
        return System.currentTimeMillis() / 1000L;
    }

    @SuppressLint("SimpleDateFormat")
    public static final String formatEpochSeconds(long epochSeconds) {

        SimpleDateFormat formatter =
                new SimpleDateFormat("MM-dd HH:mm");

        return formatter.format(new Date(epochSeconds * 1000L));
    }


    /**
     * The returned value comes from the Date and counts whole seconds since the epoch.
     */
    public static Long nowGmt8Seconds() {
        Calendar ca = Calendar.getInstance();
        TimeZone t = TimeZone.getTimeZone("GMT+8:00");
        ca.setTimeZone(t);
        Date date = new Date();
        ca.setTime(date);
        return date.getTime() / 1000l;
    }

    @SuppressLint("SimpleDateFormat")
    public static final String formatEpochSecondsAlt(long epochSeconds) {
        SimpleDateFormat formatter =
                new SimpleDateFormat("HH:mm");
        return formatter.format(new Date(epochSeconds * 1000L));
    }

    /**
     * Unlike the methods around it, this takes milliseconds, not seconds.
     */
    @SuppressLint("SimpleDateFormat")
    public static final String formatDotDate(long epochMillis) {
        SimpleDateFormat formatter =
                new SimpleDateFormat("yyyy.MM.dd");
        return formatter.format(new Date(epochMillis));
    }

    @SuppressLint("SimpleDateFormat")
    public static final String formatEpochSecondsB(long epochSeconds) {
        SimpleDateFormat formatter =
                new SimpleDateFormat("");
        return formatter.format(new Date(epochSeconds * 1000L));
    }

    @SuppressLint("SimpleDateFormat")
    public static final String formatEpochSecondsC(long epochSeconds) {
        SimpleDateFormat formatter =
                new SimpleDateFormat("");
        return formatter.format(new Date(epochSeconds * 1000L));
    }

    public static final String formatEpochMillis(long epochMills) {
        SimpleDateFormat formatter =
                new SimpleDateFormat("");
        return formatter.format(new Date(epochMills));
    }

}
