/*
 * Holds one public boolean, show, set by the constructor and still writable.
 */
package com.seltanex.soltefen.views.mice2020.events;

public class CameraEffectViewShowEvent {
    public boolean show;

    public CameraEffectViewShowEvent(boolean show) {
        this.show = show;
    }
}
