/*
 * Carries one public boolean, toBack, stored as given by the constructor.
 */
package com.seltanex.soltefen.views.mice2020.events;

public class LetCameraSwitchEvent {
    public boolean toBack;

    public LetCameraSwitchEvent(boolean toBack) {
        this.toBack = toBack;
    }
}
