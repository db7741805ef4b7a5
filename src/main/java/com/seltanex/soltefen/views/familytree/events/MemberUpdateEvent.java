/*
 * Carries an updated member plus flags for avatar or date changes. Every constructor also writes
 * the member into MemberProvider's cache, so the cache is updated when the event is built, not
 * when it is received.
 */
package com.seltanex.soltefen.views.familytree.events;

import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.repository.provider.MemberProvider;

public class MemberUpdateEvent {
    public boolean forAvatarUpdate;
    public boolean forDateUpdate;
    public IMember member;

    /**
     * Both flags keep their default of false here.
     */
    public MemberUpdateEvent(IMember member) {
        this.member = member;
        MemberProvider.getInstance().updateMemberCache(member);
    }
    public MemberUpdateEvent(boolean forAvatarUpdate, IMember member) {
        this.forAvatarUpdate = forAvatarUpdate;
        this.member = member;
        MemberProvider.getInstance().updateMemberCache(member);
    }

    public MemberUpdateEvent(boolean forAvatarUpdate, boolean forDateUpdate, IMember member) {
        this.forAvatarUpdate = forAvatarUpdate;
        this.forDateUpdate = forDateUpdate;
        this.member = member;
        MemberProvider.getInstance().updateMemberCache(member);
    }
}
