/*
 * Date arithmetic on the default Calendar, and conversion of mixed values into Date. When no
 * pattern is given, text is tried against fixed patterns in order.
 */
package com.landatro.javase.util;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期工具类
 */
public class DateUtil {
    /**
     * Formats tried, longest first, when no pattern is given.
     */
    private static final String[] PATTERNS = {
            "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd", "yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd", "HH:mm:ss"
    };

    /**
     * 加减天数
     */
    public static Date addDay(Date d, int days) {
        // Uses the default time zone and locale, and add carries into months and years, so adding
        // 1 to a month's last day gives the next month's first day.
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        c.add(Calendar.DAY_OF_MONTH, days);
        return c.getTime();
    }

    /**
     * 转换为日期: a Date is returned as is, a Number is taken as milliseconds, text is parsed with
     * pattern (its leading part must match), or, when pattern is null, with the first of PATTERNS
     * that matches the whole text. Anything else, or text that does not parse, gives null.
     */
    public static Date getDate(Object value, String pattern) {
        if (value == null || value instanceof Date) {
            return (Date) value;
        }
        if (value instanceof Number) {
            return new Date(((Number) value).longValue());
        }
        String s = value.toString().trim();
        if (pattern != null) {
            // With a pattern the format stays lenient and trailing text is ignored; unparsable
            // text makes parse return null.
            return new SimpleDateFormat(pattern).parse(s, new ParsePosition(0));
        }
        for (String p : PATTERNS) {
            ParsePosition pos = new ParsePosition(0);
            // A new format for each attempt means no formatter state is shared between threads.
            SimpleDateFormat format = new SimpleDateFormat(p);
            // Strict parsing rejects out-of-range fields such as month 13 instead of rolling them
            // into the next year.
            format.setLenient(false);
            Date d = format.parse(s, pos);
            // The whole text must be consumed, so text with trailing characters matches no pattern
            // and gives null.
            if (d != null && pos.getIndex() == s.length()) {
                return d;
            }
        }
        return null;
    }
}
