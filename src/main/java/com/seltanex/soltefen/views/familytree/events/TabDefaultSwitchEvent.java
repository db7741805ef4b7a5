/*
 * Carries only the target tab index, which the receiver interprets.
 */
package com.seltanex.soltefen.views.familytree.events;

public class TabDefaultSwitchEvent {
    public int toTabIndex;
    public TabDefaultSwitchEvent(int toTabIndex) {
        this.toTabIndex = toTabIndex;
    }
}
