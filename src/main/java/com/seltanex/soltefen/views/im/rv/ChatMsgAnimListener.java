/*
 * Lets a holder start and stop its playback animation on request.
 */
package com.seltanex.soltefen.views.im.rv;

public interface ChatMsgAnimListener {
    void startAnim();
    void stopAnim();
}
