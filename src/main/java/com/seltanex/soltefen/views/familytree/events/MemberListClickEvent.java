/*
 * Carries the clicked member from a member list, together with the ownerAdmin flag chosen by the
 * sender.
 */
package com.seltanex.soltefen.views.familytree.events;

import com.seltanex.soltefen.models.IMember;

public class MemberListClickEvent {
    public boolean ownerAdmin;
    public IMember clickMember;

    public MemberListClickEvent(boolean ownerAdmin, IMember clickMember) {
        this.ownerAdmin = ownerAdmin;
        this.clickMember = clickMember;
    }
}
