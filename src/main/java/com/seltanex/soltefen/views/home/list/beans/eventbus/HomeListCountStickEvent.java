/*
 * Event that carries one int count for home-list subscribers.
 */
package com.seltanex.soltefen.views.home.list.beans.eventbus;

public class HomeListCountStickEvent {

    public HomeListCountStickEvent(int count) {
        this.count = count;
    }

    public int count;
}
