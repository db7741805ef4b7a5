/*
 * Holds a numeric type code, a string id and a signed count change, all public and set once by the
 * constructor; a type of 2 counts as an event and every other value as a moment.
 */
package com.seltanex.soltefen.views.album.event;

public class CommentCountChangeEvent {
    public CommentCountChangeEvent(int type, String id, int change) {
        this.type = type;
        this.id = id;
        this.change = change;
    }
    public int type;
    public String id;
    public int change;
    public boolean isEvent() {
        return 2 == type;
    }
    public boolean isMoment() {
        return !isEvent();
    }
}
