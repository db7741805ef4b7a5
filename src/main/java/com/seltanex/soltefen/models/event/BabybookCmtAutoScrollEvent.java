/*
 * Holds one cmtId value, set by the constructor, as an event payload.
 */
package com.seltanex.soltefen.models.event;

public class BabybookCmtAutoScrollEvent {
    public long cmtId;

    public BabybookCmtAutoScrollEvent(long cmtId) {
        this.cmtId = cmtId;
    }
}
