/*
 * Orders PeopleSelectModel entries by their letter field: equal letters compare as 0, "@" sorts
 * before every other letter, "#" after every other letter, and the rest compare as ordinary
 * strings, so "A" precedes "B".
 */
package com.seltanex.soltefen.views.auth.login.area;

import com.seltanex.soltefen.models.PeopleSelectModel;

import java.util.Comparator;

/**
 * 联系人排序
 */
public class ContactComparator implements Comparator<PeopleSelectModel> {

    @Override
    public int compare(PeopleSelectModel o1, PeopleSelectModel o2) {
        if (o1.letter.equals(o2.letter)) {
            return 0;
        } else if (o1.letter.equals("@")
                || o2.letter.equals("#")) {
            return -1;
        } else if (o1.letter.equals("#")
                || o2.letter.equals("@")) {
            return 1;
        } else {
            return o1.letter.compareTo(o2.letter);
        }
    }
}
