package com.seltanex.soltefen.views.ImageTag.tagmanager.event;

/**
 * Describes a position either as month and day or as takenAtGMT; whichever form is not given stays
 * 0 or null.
 */
public class TimeLineScrollEvent {

    public int month;
    public int day;
    public Long takenAtGMT;

    public TimeLineScrollEvent(int month, int day) {
        this.month = month;
        this.day = day;
    }

    public TimeLineScrollEvent(long takenAtGMT) {
        this.takenAtGMT = takenAtGMT;
    }
}
