package com.soltefen.thcommon.util;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Null-safe collection helpers.
 */
public class CollectionUtils {

    public static boolean isEmpty(Collection<?> c) {
        return c == null || c.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> c) {
        return !isEmpty(c);
    }

    public static boolean isEmpty(Map<?, ?> m) {
        return m == null || m.isEmpty();
    }

    public static boolean isNotEmpty(Map<?, ?> m) {
        return !isEmpty(m);
    }

    public static int getSize(Collection<?> c) {
        return c == null ? 0 : c.size();
    }

    public static boolean isValidPos(List<?> list, int position) {
        return list != null && position >= 0 && position < list.size();
    }

    /** The item at position, or null when the list is null or the position is out of range. */
    public static <T> T get(List<T> list, int position) {
        return isValidPos(list, position) ? list.get(position) : null;
    }

    public static <T> T getLast(List<T> list) {
        return isEmpty(list) ? null : list.get(list.size() - 1);
    }
}
