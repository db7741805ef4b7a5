/*
 * Carries one int code, supplied to the constructor and read from the public type field.
 */
package com.seltanex.soltefen.views.home.MainHome.event;

public class ShowBindPhoneDialogEvent {
    public int type;

    public ShowBindPhoneDialogEvent(int t) {
        this.type = t;
    }
}
