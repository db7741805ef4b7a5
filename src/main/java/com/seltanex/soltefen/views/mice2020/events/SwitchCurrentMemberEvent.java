/*
 * Carries one public String, toMemberId, set by the constructor and never checked.
 */
package com.seltanex.soltefen.views.mice2020.events;

public class SwitchCurrentMemberEvent {
    public String toMemberId;

    public SwitchCurrentMemberEvent(String toMemberId) {
        this.toMemberId = toMemberId;
    }
}
