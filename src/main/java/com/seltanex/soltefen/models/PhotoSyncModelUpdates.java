package com.seltanex.soltefen.models;

import java.util.List;

/**
 * One page of photo sync marks since a cursor: next tells whether another page follows, from
 * next_since.
 */
public class PhotoSyncModelUpdates {
    public List<PhotoSyncModel> list;
    public boolean next;
    public String next_since;

    public List<PhotoSyncModel> getList() {
        return list;
    }

    public boolean isNext() {
        return next;
    }

    public String getNext_since() {
        return next_since;
    }
}
