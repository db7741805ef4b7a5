/*
 * Builds a request body that carries a user's list of close family ids.
 */
package com.seltanex.soltefen.repository.server.model;

import java.util.ArrayList;
import java.util.List;

public class ChatMemberSortBean {
    public ChatMemberSortUser user;

    public class ChatMemberSortUser {
        List<String> close_family_ids;
    }

    /**
     * user is always created. When ids is null, close_family_ids stays null; otherwise it gets a
     * new list copying ids in order, so later changes to ids do not reach it.
     */
    public ChatMemberSortBean(List<String> ids) {
        user = new ChatMemberSortUser();
        if (ids != null) {
            user.close_family_ids = new ArrayList<>();
            for (String id : ids) {
                user.close_family_ids.add(id);
            }
        }
    }


}
