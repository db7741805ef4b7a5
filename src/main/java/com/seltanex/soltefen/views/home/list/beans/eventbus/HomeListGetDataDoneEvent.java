/*
 * Event that carries one long baby id for its subscribers.
 */
package com.seltanex.soltefen.views.home.list.beans.eventbus;

public class HomeListGetDataDoneEvent {

    public HomeListGetDataDoneEvent(long babyId){
        this.babyId = babyId;
    }

    public long babyId;
}
