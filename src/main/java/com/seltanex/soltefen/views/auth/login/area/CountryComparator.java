/*
 * Orders CountrySortModel entries by sortLetters with the same rule as ContactComparator: "@"
 * first, "#" last, equal values 0, and other values in string order.
 */
package com.seltanex.soltefen.views.auth.login.area;

import java.util.Comparator;

/**
 * 国家排序
 */
public class CountryComparator implements Comparator<CountrySortModel> {

    public int compare(CountrySortModel o1, CountrySortModel o2) {
        if (o1.sortLetters.equals(o2.sortLetters)) {
            return 0;
        } else if (o1.sortLetters.equals("@")
                || o2.sortLetters.equals("#")) {
            return -1;
        } else if (o1.sortLetters.equals("#")
                || o2.sortLetters.equals("@")) {
            return 1;
        } else {
            return o1.sortLetters.compareTo(o2.sortLetters);
        }
    }
}
