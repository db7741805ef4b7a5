/*
 * Event object carrying a single remark name string.
 */
package com.seltanex.soltefen.views.familytree.memberlist.event;

public class FillRemarkNameDoneEvent {
    public String name;

    public FillRemarkNameDoneEvent(String name){
        this.name = name;
    }
}
