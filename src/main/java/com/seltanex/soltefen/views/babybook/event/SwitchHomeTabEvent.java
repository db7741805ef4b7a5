/*
 * Carries the index of the home tab to switch to.
 */
package com.seltanex.soltefen.views.babybook.event;

public class SwitchHomeTabEvent {
    public int toTabIndex;
    public SwitchHomeTabEvent(int toTabIndex){
        this.toTabIndex = toTabIndex;
    }
}
