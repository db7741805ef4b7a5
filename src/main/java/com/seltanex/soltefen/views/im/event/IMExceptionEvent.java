/*
 * Holds an exception flag and a description, both set by the constructor.
 */
package com.seltanex.soltefen.views.im.event;

public class IMExceptionEvent {

    public boolean exception;
    public String desc;
    public IMExceptionEvent(boolean ex, String msg){
        exception = ex;
        desc = msg;
    }
}
