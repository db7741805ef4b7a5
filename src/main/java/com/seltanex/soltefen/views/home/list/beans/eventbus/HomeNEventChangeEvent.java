/*
 * Event that pairs an NEvents object with an int flag, both stored as given by the constructor.
 */
package com.seltanex.soltefen.views.home.list.beans.eventbus;

import com.seltanex.soltefen.models.NEvents;

public class HomeNEventChangeEvent {
    public NEvents data;
    public int flag;

    public HomeNEventChangeEvent(int flag, NEvents data) {
        super();
        this.data = data;
        this.flag = flag;
    }
}
