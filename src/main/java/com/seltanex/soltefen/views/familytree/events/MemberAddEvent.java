/*
 * Carries the added member; unlike update and delete, building it changes no cache.
 */
package com.seltanex.soltefen.views.familytree.events;

import com.seltanex.soltefen.models.IMember;

public class MemberAddEvent {
    public IMember member;

    public MemberAddEvent(IMember member) {
        this.member = member;
    }
}
