package com.soltefen.thcommon.util;

import android.text.TextUtils;

/**
 * Null-safe string checks.
 */
public class StringUtils {

    public static boolean isEmpty(CharSequence cs) {
        return cs == null || cs.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence cs) {
        return !isEmpty(cs);
    }

    /** True when both are null or both hold the same characters. */
    public static boolean equals(CharSequence a, CharSequence b) {
        return TextUtils.equals(a, b);
    }

    public static int length(CharSequence cs) {
        return cs == null ? 0 : cs.length();
    }

    /** True when the text holds at least one character that is not whitespace. */
    public static boolean isNotBlank(CharSequence cs) {
        if (cs == null) return false;
        for (int i = 0; i < cs.length(); i++) {
            if (!Character.isWhitespace(cs.charAt(i))) return true;
        }
        return false;
    }

    /** True when the text has something to show: not null and not only whitespace. */
    public static boolean hasValidWord(CharSequence cs) {
        return isNotBlank(cs);
    }
}
