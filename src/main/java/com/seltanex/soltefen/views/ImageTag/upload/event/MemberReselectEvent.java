/*
 * Event holding the member list reference exactly as passed, without copying it.
 */
package com.seltanex.soltefen.views.ImageTag.upload.event;

import com.seltanex.soltefen.models.IMember;

import java.util.List;

/**
 * 成员变化事件
 */
public class MemberReselectEvent {
    /**
     * 最新的成员列表
     */
    public List<IMember> members;
    public MemberReselectEvent(List<IMember> iMembers){
        members=iMembers;
    }
}
