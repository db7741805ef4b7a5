/*
 * Carries an invited member and a flag. The one-argument constructor leaves needResetData false,
 * the Java default for a boolean field.
 */
package com.seltanex.soltefen.views.familytree.events;

import com.seltanex.soltefen.models.IMember;

public class MemberInviteEvent {
    public IMember member;
    public boolean needResetData;

    public MemberInviteEvent(IMember member) {
        this.member = member;
    }
    public MemberInviteEvent(IMember member, boolean needResetData){
        this.member = member;
        this.needResetData = needResetData;
    }
}
