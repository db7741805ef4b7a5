/*
 * Event carrying one list position, set at construction.
 */
package com.seltanex.soltefen.views.ImageTag.upload.event;

public class ListExpandEvent {
    public int position;

    public ListExpandEvent(int position){
        this.position=position;
    }
}
