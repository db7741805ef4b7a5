/*
 * Event that carries the User chosen as a group member.
 */
package com.seltanex.soltefen.views.chat.map.event;

import com.seltanex.soltefen.models.User;

public class GroupMemberSelectEvent {

    public User user;
    public GroupMemberSelectEvent(User user) {
        this.user = user;
    }
}
