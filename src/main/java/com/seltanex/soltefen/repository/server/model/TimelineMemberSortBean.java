/*
 * Wraps a list of family ids under user.timeline_family_ids, copying the given list element by
 * element. For a null list, the field stays null.
 */
package com.seltanex.soltefen.repository.server.model;

import java.util.ArrayList;
import java.util.List;

public class TimelineMemberSortBean {
    public MemberSortUser user;
    public TimelineMemberSortBean(List<String> sortFamilyIds){
        user = new MemberSortUser();
        if(sortFamilyIds != null){
            user.timeline_family_ids = new ArrayList<>();
            for (String fid :
                    sortFamilyIds) {
                user.timeline_family_ids.add(fid);
            }
        }
    }

    public class MemberSortUser {
        List<String> timeline_family_ids;
    }
}
