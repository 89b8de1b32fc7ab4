package com.fenmefen.core.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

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
     * Reads a duration written as "HH:mm:ss" and returns it in seconds: "01:02:03" gives 3723.
     * Text in another form throws ParseException.
     */
    public static long convertTimeStrToSeconds(String timeStr) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        format.setLenient(false);
        return format.parse(timeStr.trim()).getTime() / 1000L;
    }
}
