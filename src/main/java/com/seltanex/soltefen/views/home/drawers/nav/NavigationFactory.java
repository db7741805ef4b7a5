/*
 * Groups encoded year-month values (year*12+month) into a map from each year to its distinct
 * months, with years and months both in descending order. Negative inputs collapse into year -1.
 */
package com.seltanex.soltefen.views.home.drawers.nav;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeMap;

public class NavigationFactory {
    public static TreeMap<Integer, List<Integer>> getNavigationDataByDB(List<Integer> userTaggedYearAndMonth) {
        TreeMap<Integer, List<Integer>> ret =new TreeMap<>(Collections.<Integer>reverseOrder());
        // Integer.MAX_VALUE maps to null and sorts first under the reverse comparator; no value
        // divided by 12 can reach it, so it never collides with real data.
        ret.put(Integer.MAX_VALUE, null);
        int len = userTaggedYearAndMonth.size();
        for (int i=0; i< len; i++) {
            Integer yearMonth = userTaggedYearAndMonth.get(i);
            // Example: 24245 gives year 2020 and month 5.
            int year = yearMonth/12, month = yearMonth%12;
            // negative values are grouped under year -1, months below -10 (or a negative year) become -10
            if(month < 0 || year < 0) {
                if (year < 0 || month < -10) {
                    month = -10;
                }
                year = -1;
            }

            if(ret.containsKey(year)) {
                // Duplicate months are skipped, and each new month re-sorts the list in descending
                // order.
                if(!ret.get(year).contains(month)){
                    ret.get(year).add(month);
                    Collections.sort(ret.get(year), Collections.reverseOrder());
                }
            }
            else {
                List<Integer> values = new ArrayList<Integer>();
                values.add(month);
                ret.put(year, values);
            }
        }
        return ret;
    }
}
