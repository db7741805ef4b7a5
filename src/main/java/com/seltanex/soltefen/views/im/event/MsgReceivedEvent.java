/*
 * Event carrying a list of received MsgVM objects, stored as the reference passed.
 */
package com.seltanex.soltefen.views.im.event;

import com.seltanex.soltefen.views.im.model.MsgVM;

import java.util.List;

public class MsgReceivedEvent {

    public List<MsgVM> list;

    public MsgReceivedEvent(List<MsgVM> list){
        this.list = list;
    }

}
