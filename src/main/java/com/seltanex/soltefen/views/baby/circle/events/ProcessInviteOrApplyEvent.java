/*
 * Carries a decision to accept an invite or application for a baby. relationship_id stays 0 when
 * the two-argument constructor is used.
 */
package com.seltanex.soltefen.views.baby.circle.events;

/**
 * Baby Circle 邀请事件 或申请事件 通知
 */

public class ProcessInviteOrApplyEvent {
    public boolean accept;
    public long relationship_id;
    public long myBabyId;

    public ProcessInviteOrApplyEvent(){}

    public ProcessInviteOrApplyEvent(long myBabyId, boolean accept) {
        this.myBabyId = myBabyId;
        this.accept = accept;
    }

    public ProcessInviteOrApplyEvent(long myBabyId, boolean accept, long relationship_id) {
        this.myBabyId = myBabyId;
        this.accept = accept;
        this.relationship_id = relationship_id;
    }
}
