package com.example.administrator.ylyx_user.tool;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Date formatting and comparison for the screens.
 */
public class DateTool {

    /**
     * The time in milliseconds written with format.
     */
    public static String getDate(long time, SimpleDateFormat format) {
        return format.format(new Date(time));
    }

    /**
     * str read with src and written with dst, e.g. "2020-03-05 10:00:00" to "2020/03"; str itself
     * when it cannot be read.
     */
    public static String getDate(String str, SimpleDateFormat src, SimpleDateFormat dst) {
        if (str == null) {
            return "";
        }
        try {
            return dst.format(src.parse(str));
        } catch (ParseException e) {
            return str;
        }
    }

    /**
     * The day label of str (read with src) written with the day format dst, e.g. "05日"; str itself
     * when it cannot be read.
     */
    public static String getDay_ToDateFormat(String str, SimpleDateFormat src, SimpleDateFormat dst) {
        return getDate(str, src, dst);
    }

    /**
     * True when value (read with formatValue) lies within [start, end] (read with formatStart and
     * formatEnd). The bounds are compared at the precision of formatValue: with a day pattern, any
     * time of that day counts. False when a string cannot be read.
     */
    public static boolean isAmong(String start, String end, SimpleDateFormat formatStart, SimpleDateFormat formatEnd,
                                  String value, SimpleDateFormat formatValue) {
        try {
            Date dValue = formatValue.parse(value);
            Date dStart = formatValue.parse(formatValue.format(formatStart.parse(start)));
            Date dEnd = formatValue.parse(formatValue.format(formatEnd.parse(end)));
            return !dValue.before(dStart) && !dValue.after(dEnd);
        } catch (Exception e) {
            return false;
        }
    }
}
