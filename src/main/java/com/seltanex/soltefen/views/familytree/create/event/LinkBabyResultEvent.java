/*
 * Event carrying a list of members; the constructor keeps the given list itself, not a copy.
 */
package com.seltanex.soltefen.views.familytree.create.event;

import com.seltanex.soltefen.models.IMember;

import java.util.List;

public class LinkBabyResultEvent {
    public List<IMember> babyList;

    public LinkBabyResultEvent(List<IMember> babys){
        this.babyList = babys;
    }
}
