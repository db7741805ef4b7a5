/*
 * Wraps a DiskClearBean so it can be posted as an event; the no-argument constructor leaves bean
 * null.
 */
package com.seltanex.soltefen.views.MyInfo.clear.model;

public class DiskClearEvent {
    public DiskClearBean bean;

    public DiskClearEvent() {}

    public DiskClearEvent(DiskClearBean bean) {
        this.bean = bean;
    }
}
