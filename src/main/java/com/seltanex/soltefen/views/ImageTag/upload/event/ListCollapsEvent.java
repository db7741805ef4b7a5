/*
 * Event carrying one list position, set at construction.
 */
package com.seltanex.soltefen.views.ImageTag.upload.event;

public class ListCollapsEvent {

    public  int position;

    public ListCollapsEvent(int position){
        this.position=position;
    }

}
