package com.fenmefen.core.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date formatting and duration parsing.
 */
public final class DateUtils {

    private DateUtils() {
    }

    /**
     * Formats the date with a SimpleDateFormat pattern in the default time zone, e.g.
     * date2String(date, "yyyy-MM-dd") gives "2024-05-01".
     */
    public static String date2String(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /**
     * Reads a duration written as "HH:mm:ss", "mm:ss" or plain seconds and returns it in seconds:
     * "01:02:03" gives 3723, "25:00" gives 1500 and "90" gives 90. A part that is not a number
     * throws NumberFormatException.
     */
    public static long convertTimeStrToSeconds(String timeStr) {
        long seconds = 0;
        for (String part : timeStr.trim().split(":")) {
            seconds = seconds * 60 + Long.parseLong(part.trim());
        }
        return seconds;
    }
}
