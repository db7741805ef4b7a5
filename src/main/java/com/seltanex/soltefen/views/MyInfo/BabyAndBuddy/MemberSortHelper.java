/*
 * Keeps a list of member ids, read as JSON from user preferences, and reorders member lists to
 * follow it. getOrder loads the list on first use and returns the same cached list afterwards;
 * reOrder walks a copy of it and swaps matching members forward in place.
 */
package com.seltanex.soltefen.views.MyInfo.BabyAndBuddy;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.seltanex.soltefen.models.IMember;
import com.soltefen.thcommon.SharedPreferenceProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MemberSortHelper {
    private final static String MEMBER_SORT = "MEMBER_SORT";
    private static List<String> orderIds;
    private static final Gson gson = new Gson();

    private static List<String> getOrder() {
        if (orderIds == null) {
            try {
                String orderIdsString = SharedPreferenceProvider.getInstance().getUserSPString(MEMBER_SORT, null);

                orderIds = gson.fromJson(orderIdsString, new TypeToken<List<String>>() {}.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Missing or unparsable stored data leaves an empty order, so reOrder then leaves the
            // list as it is.
            if (orderIds == null) {
                orderIds = new ArrayList<>();
            }
        }
        return orderIds;
    }

    public static boolean hasLocalOrder() {
        return false;
    }

    public static void saveOrder(List<IMember> data) {
        saveOrder(data, true);
    }

    public static void reOrder(List<IMember> data) {
        List<String> idsCache = new ArrayList<>(getOrder());

        for (int i = 0; i < idsCache.size(); i++) {
            String oId = idsCache.get(i);
            boolean contain = false;

            for (int j = 0; j < data.size(); j++) {
                if (oId.equals(data.get(j).getMId())) {
                    contain = true;
                    Collections.swap(data, i, j);
                    break;
                }
            }

            if (!contain) {
                // Dropping an unmatched id and stepping i back keeps i equal to the number of ids
                // matched so far, which is the slot the next match is swapped into. Example: order
                // [b, x, a] and data [a, b, c] give swap(0,1) to [b, a, c], then x is dropped,
                // then a is found already in slot 1, so c stays last.
                idsCache.remove(i);
                i--;
            }
        }
    }

    public static void saveOrder(List<IMember> data, boolean sync) {
    }
}
