/*
 * Describes one row of the tag detail list: its view type and the timestamp it belongs to, plus
 * the first moment index and how many moments the row covers.
 */
package com.seltanex.soltefen.views.ImageTag.tagDetails.adapter;

public class NTagDetailAdapterItemBean {
    public int viewType;
    public int momentIndex;
    public int size;
    public long time;

    public NTagDetailAdapterItemBean(int viewType, long time, int momentIndex) {
        this.viewType = viewType;
        this.time = time;
        this.momentIndex = momentIndex;
    }

    public NTagDetailAdapterItemBean(int viewType, long time) {
        this.viewType = viewType;
        this.time = time;
    }
}
