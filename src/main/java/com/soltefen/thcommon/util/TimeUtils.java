package com.soltefen.thcommon.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats millisecond timestamps in the device's time zone.
 */
public class TimeUtils {

    public static String convert(long ms, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(ms));
    }

    /** 24-hour "HH:mm". */
    public static String convertHHMM_24(long ms) {
        return convert(ms, "HH:mm");
    }

    /** "MM-dd HH:mm". */
    public static String convertMMDDHHMM(long ms) {
        return convert(ms, "MM-dd HH:mm");
    }
}
