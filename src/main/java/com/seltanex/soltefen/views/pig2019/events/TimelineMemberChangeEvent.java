/*
 * Holds a member id and, as a side effect of construction, records it as the latest current member
 * in MemberProvider.
 */
package com.seltanex.soltefen.views.pig2019.events;

import com.seltanex.soltefen.repository.provider.MemberProvider;

public class TimelineMemberChangeEvent {
    public String memberId;
    public TimelineMemberChangeEvent(String memberId) {
        this.memberId = memberId;
        MemberProvider.getInstance().setLatestCurrentMemberId(memberId);
    }
}
