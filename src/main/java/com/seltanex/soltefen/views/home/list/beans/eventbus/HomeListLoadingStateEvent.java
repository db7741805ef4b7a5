/*
 * Event that carries one boolean, showFlag, for subscribers to read.
 */
package com.seltanex.soltefen.views.home.list.beans.eventbus;

public class HomeListLoadingStateEvent {

    public HomeListLoadingStateEvent(boolean showFlag) {
        this.showFlag = showFlag;
    }

    public boolean showFlag;
}
