/*
 * Plain value object that pairs a moment id with a relation chain string, both set by its
 * constructor.
 */
package com.seltanex.soltefen.views.familytree.followlist.event;

public class FreshFollowRelationEvent {
    public String momentId;
    public String relationChain;

    public FreshFollowRelationEvent(String momentId, String relationChain){
        this.momentId = momentId;
        this.relationChain = relationChain;
    }
}
