/*
 * Map symbol that shows a message bubble for a user at a location. Its view is built lazily, and
 * each bitmap the view reports as ready goes to setMarkerIcon, which the engine-specific subclass
 * applies to the map.
 */
package com.seltanex.soltefen.views.chat.map;

import android.content.Context;
import android.graphics.Bitmap;

import com.seltanex.soltefen.models.User;
import com.seltanex.soltefen.views.chat.map.widget.MsgBubbleView;
import com.seltanex.soltefen.views.im.map.THMapSymbol;
import com.seltanex.soltefen.views.im.model.CustomLocation;

public abstract class THMsgBubble extends THMapSymbol {
    public static final String KEY = "msg_bubble";
    private final Context context;
    private MsgBubbleView msgBubbleView;

    protected THMsgBubble(Context context) {
        this.context = context;
    }

    protected void showData(User user, CustomLocation cl) {
        getMsgBubbleView().showData(user, cl);
    }

    /**
     * Created on first use from the stored context. The ready listener is attached only at
     * creation, so it is never registered twice.
     */
    public MsgBubbleView getMsgBubbleView() {
        if (msgBubbleView == null) {
            msgBubbleView = new MsgBubbleView(this.context);
            msgBubbleView.setOnReadyListener((bp) -> {
                setMarkerIcon(bp);
            });
        }
        return msgBubbleView;
    }

    protected abstract void setMarkerIcon(Bitmap bp);
}
