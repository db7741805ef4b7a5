/*
 * Maps IM ids to hit records and renders them as a summary line of "[Hit] name xN" parts.
 */
package com.seltanex.soltefen.views.chat.attack.model;

import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.repository.provider.MemberProvider;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class THBiuGroup implements Serializable {
    public HashMap<String, THBiu> map;

    public String getStr() {
        StringBuilder result = new StringBuilder();
        // HashMap iteration order is unspecified, so the order of the parts can vary.
        for (Map.Entry<String, THBiu> entry : map.entrySet()) {
            IMember member = MemberProvider.getInstance().getMemberByIMID(entry.getKey());
            // Ids with no known member are skipped entirely.
            if (member != null) {
                THBiu value = entry.getValue();
                result.append("[Hit] ").append(member.getMName()).append(" x").append(value.count).append(", ");
            }
        }
        String res = result.toString();
        // Removes the trailing ", "; the result is empty when no id resolved.
        return res.length() > 0 ? res.substring(0, res.length() - 2) : res;
    }
}
