/*
 * Event wrapping the MsgVM to delete, stored exactly as passed.
 */
package com.seltanex.soltefen.views.im.event;

import com.seltanex.soltefen.views.im.model.MsgVM;

public class MsgDeleteEvent {

    public MsgVM msg;

    public MsgDeleteEvent(MsgVM msg){
        this.msg = msg;
    }

}
