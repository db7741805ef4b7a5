/*
 * Posted on the default EventBus by ChatVoiceHelper to report that a voice message started, was
 * interrupted by another play, or ended.
 */
package com.seltanex.soltefen.views.chat.event;

import com.seltanex.soltefen.views.im.model.MsgVM;

public class AudioMsgEvent {

    public static final int ACTION_START = 1;
    public static final int ACTION_STOP = 2;
    public static final int ACTION_COMPLETE = 3;

    public MsgVM mMsg;
    // start stop complete
    public int action;

    public AudioMsgEvent(MsgVM msgVM, int action) {
        mMsg = msgVM;
        this.action = action;
    }
}
