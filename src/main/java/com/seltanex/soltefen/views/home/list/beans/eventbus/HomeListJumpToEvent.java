/*
 * Event that describes a scroll target for the home list. Each constructor fills only its own
 * fields, so the others stay at 0 or false.
 */
package com.seltanex.soltefen.views.home.list.beans.eventbus;

import java.util.Objects;

public class HomeListJumpToEvent {

    public HomeListJumpToEvent(int month, int day) {
        this.month = month;
        this.day = day;
    }

    /**
     * The second argument is not read or stored.
     */
    public HomeListJumpToEvent(boolean scrollToBottom, Objects objects) {
        this.scrollToBottom = scrollToBottom;
    }

    public HomeListJumpToEvent(boolean smoothScrollToTop) {
        this.smoothScrollToTop = smoothScrollToTop;
    }

    public int month;
    public int day;
    public boolean scrollToBottom;
    public boolean smoothScrollToTop;
}
