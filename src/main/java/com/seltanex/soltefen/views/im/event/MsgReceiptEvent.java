/*
 * Event naming the session id to which a receipt applies.
 */
package com.seltanex.soltefen.views.im.event;

public class MsgReceiptEvent {

    public String sessionId;

    public MsgReceiptEvent(String sessionId){
        this.sessionId = sessionId;
    }

}
