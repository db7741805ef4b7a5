/*
 * Event object whose only payload is a request description string.
 */
package com.seltanex.soltefen.views.familytree.management.event;

public class FillRequestDescDoneEvent {
    public String desc;
    public FillRequestDescDoneEvent(String desc) {
        this.desc = desc;
    }
}
