/*
 * Event wrapping a MsgVM whose status is being reported to subscribers.
 */
package com.seltanex.soltefen.views.im.event;

import com.seltanex.soltefen.views.im.model.MsgVM;

public class MsgStatusEvent {

    public MsgVM msg;

    public MsgStatusEvent(MsgVM msg){
        this.msg = msg;
    }

}
