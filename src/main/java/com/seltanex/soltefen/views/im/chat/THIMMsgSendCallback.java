/*
 * Callback for message-send results; callers compare the reported code against the 7101 constant.
 */
package com.seltanex.soltefen.views.im.chat;

import com.seltanex.soltefen.views.im.model.MsgVM;

public interface THIMMsgSendCallback {
    int MSG_SEND_RESULT_CODE_BLACK = 7101;

    void afterSendMessage(MsgVM msg, int code);
    void onResult(int code, Void result, Throwable exception);
}
