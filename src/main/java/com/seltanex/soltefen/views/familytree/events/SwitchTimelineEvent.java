/*
 * Carries the UserRelation to switch the timeline to, stored in the field named member.
 */
package com.seltanex.soltefen.views.familytree.events;

import com.seltanex.soltefen.views.familytree.model.UserRelation;

/**
 * 切换时间轴
 */

public class SwitchTimelineEvent {
    public UserRelation member;
    public SwitchTimelineEvent(UserRelation userRelation){
        this.member = userRelation;
    }
}
