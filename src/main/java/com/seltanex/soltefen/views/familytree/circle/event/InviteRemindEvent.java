/*
 * Event that carries the member an invitation reminder is about, in one public mutable field.
 */
package com.seltanex.soltefen.views.familytree.circle.event;

import com.seltanex.soltefen.models.IMember;

public class InviteRemindEvent {
    public IMember member;

    public InviteRemindEvent(IMember member) {
        this.member = member;
    }
}
