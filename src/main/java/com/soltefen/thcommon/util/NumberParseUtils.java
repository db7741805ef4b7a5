package com.soltefen.thcommon.util;

/**
 * Lenient number parsing: a number is taken as is, text is parsed, anything else gives the
 * default.
 */
public class NumberParseUtils {

    public static long parseLong(Object value, long defaultValue) {
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value == null) {
            return defaultValue;
        }
        try {
            return Long.parseLong(value.toString().trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
