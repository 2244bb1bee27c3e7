/*
 * Formats with the device's default locale and time zone.
 */
package com.oblerel.app.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

    /**
     * A name suffix for a new sample: the current time and the running measure count.
     */
    public static String getCurTime(int count) {
        // Twelve digits to the minute, a dash, then the count; two calls in the same minute differ
        // only by count.
        return new SimpleDateFormat("yyyyMMddHHmm", Locale.getDefault()).format(new Date()) + "-" + count;
    }

    /**
     * Today as yyyy-MM-dd.
     */
    public static String getCurYmd() {
        return getYmd(0);
    }

    /**
     * The day offsetDays from today (negative: back) as yyyy-MM-dd.
     */
    public static String getYmd(int offsetDays) {
        Calendar calendar = Calendar.getInstance();
        // Calendar carries over month and year ends: -1 on the first of a month gives the last day
        // of the month before.
        calendar.add(Calendar.DAY_OF_MONTH, offsetDays);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(calendar.getTime());
    }
}
