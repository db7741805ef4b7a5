/*
 * Event wrapping the MsgVM that is being sent, stored as passed.
 */
package com.seltanex.soltefen.views.im.event;

import com.seltanex.soltefen.views.im.model.MsgVM;

public class MsgSendingEvent {

    public MsgVM msg;

    public MsgSendingEvent(MsgVM msg){
        this.msg = msg;
    }

}
