package com.ralvotix.quicknote.activities.vault.utils;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Date helpers. Dates are stored as text in time_format, a form that sorts as text and that
 * SQLite's date() and julianday() read.
 */
public class TimeUtils {

    public static final String time_format = "yyyy-MM-dd HH:mm:ss";

    public static String formatTimestamp(long timestamp, String format) {
        return new SimpleDateFormat(format, Locale.US).format(new Date(timestamp));
    }

    // The stored form of a moment (time_format); the context is the caller's.
    public static String getFormattedTimestamp(Context context, long timestamp) {
        return formatTimestamp(timestamp, time_format);
    }

    // null when the text does not parse.
    public static Date stringToDate(String date, String format) {
        try {
            return new SimpleDateFormat(format, Locale.US).parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    public static boolean isDateToday(long milliSeconds) {
        return daysAgo(milliSeconds) == 0;
    }

    public static boolean isYesterday(long milliSeconds) {
        return daysAgo(milliSeconds) == 1;
    }

    private static long daysAgo(long milliSeconds) {
        return gaysBetweenTowDate(new Date(milliSeconds), Calendar.getInstance().getTime());
    }

    // Whole calendar days from the first date to the second.
    public static long gaysBetweenTowDate(Date from, Date to) {
        // Half a day's slack absorbs the 23- and 25-hour days of daylight saving changes.
        return Math.floorDiv(startOfDay(to) - startOfDay(from) + TimeUnit.HOURS.toMillis(12), TimeUnit.DAYS.toMillis(1));
    }

    private static long startOfDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}
