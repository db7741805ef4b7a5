/*
 * Holds either a baby id or a member id, depending on the constructor; the other keeps its default
 * (0 or null).
 */
package com.seltanex.soltefen.views.home.event;

public class FirstLoadDataEvent {
    public long babyId;
    public String memberId;

    public FirstLoadDataEvent(long babyId) {
        this.babyId = babyId;
    }

    public FirstLoadDataEvent(String memberId) {
        this.memberId = memberId;
    }
}
