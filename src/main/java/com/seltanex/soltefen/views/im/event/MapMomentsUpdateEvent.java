/*
 * Carries a count and a member-changed flag; the one-argument constructor leaves isMemberChanged
 * at false.
 */
package com.seltanex.soltefen.views.im.event;

public class MapMomentsUpdateEvent {

    public int count;
    public boolean isMemberChanged;

    public MapMomentsUpdateEvent(int count){
        this.count = count;
    }

    public MapMomentsUpdateEvent(int count, boolean isMemberChanged){
        this.count = count;
        this.isMemberChanged = isMemberChanged;
    }
}
