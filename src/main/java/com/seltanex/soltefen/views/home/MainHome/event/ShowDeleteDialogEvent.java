/*
 * Carries one baby id as a long, set once through the constructor.
 */
package com.seltanex.soltefen.views.home.MainHome.event;

public class ShowDeleteDialogEvent {
    public long babyID;

    public ShowDeleteDialogEvent(long babyID) {
        this.babyID = babyID;
    }
}
