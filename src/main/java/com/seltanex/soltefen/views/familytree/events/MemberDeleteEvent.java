/*
 * Carries a deleted member's id. Building the event removes that id from MemberProvider's cache,
 * even before it is delivered.
 */
package com.seltanex.soltefen.views.familytree.events;

import com.seltanex.soltefen.repository.provider.MemberProvider;

public class MemberDeleteEvent {
    public String id;

    public MemberDeleteEvent(String id) {
        this.id = id;
        MemberProvider.getInstance().removeMemberFromCache(id);
    }
}
