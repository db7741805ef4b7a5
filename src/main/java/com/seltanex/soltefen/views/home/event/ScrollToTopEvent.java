/*
 * Holds an int index; EVENT_4_TAG defines the constant 1 alongside it.
 */
package com.seltanex.soltefen.views.home.event;

public class ScrollToTopEvent {
    public int index;
    public static final int EVENT_4_TAG = 1;
    public ScrollToTopEvent(int i) {
        index = i;
    }
}
