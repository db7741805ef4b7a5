/*
 * Row model for the member picker: it either wraps a member, or has no member and marks an invite
 * or share-out entry through its flags.
 */
package com.seltanex.soltefen.views.pig2019.chat.share;

import com.seltanex.soltefen.models.IMember;

public class MemberViewModel{
    public IMember member;
    public boolean isInvite;
    public boolean isShareOut;

    public MemberViewModel() {
        super();
    }

    public MemberViewModel(IMember member) {
        this.member = member;
    }
}
