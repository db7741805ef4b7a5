/*
 * Wraps a single public integer, selectedCount, passed in through the constructor.
 */
package com.seltanex.soltefen.views.VideoSpace.dataModel.eventbus;

public class VIPSelectBabyEvent {
    public int selectedCount;
    public VIPSelectBabyEvent(int selectedCount){
        this.selectedCount = selectedCount;
    }
}
