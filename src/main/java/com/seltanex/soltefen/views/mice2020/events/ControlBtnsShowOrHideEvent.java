/*
 * Carries one public boolean, show, stored exactly as the constructor received it.
 */
package com.seltanex.soltefen.views.mice2020.events;

public class ControlBtnsShowOrHideEvent {
    public boolean show;

    public ControlBtnsShowOrHideEvent(boolean show) {
        this.show = show;
    }
}
