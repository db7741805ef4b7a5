/*
 * Carries one public boolean, show, set by the constructor and still writable.
 */
package com.seltanex.soltefen.views.mice2020.events;

public class ShowHidePermissionRootEvent {
    public boolean show;

    public ShowHidePermissionRootEvent(boolean show) {
        this.show = show;
    }
}
