/*
 * Long-press event on a big photo, carrying one immutable string key.
 */
package com.seltanex.soltefen.views.babybook.event;

public class BigPhotoLongClickEvent {
    private final String key;

    public BigPhotoLongClickEvent(String key) {
        this.key = key;
    }

    public String getKey() {
        return this.key;
    }
}
