/*
 * Contract for a navigator over integer-keyed data: it scrolls by key and value or by date,
 * exposes search text, current index and navigation maps, and closes.
 */
package com.seltanex.soltefen.base;

import java.util.List;
import java.util.TreeMap;

public interface DataNavImpl {
    void scrollToPosition(int key, int value);
    void scrollToDate(int key, int value);
    String getSearchContent();
    TreeMap<Integer, List<Integer>> getNavigationData();
    TreeMap<Integer, TreeMap<Integer, Boolean>> getNewNavigationData();

    int getCurrentIndex();

    void closeNav();
}
