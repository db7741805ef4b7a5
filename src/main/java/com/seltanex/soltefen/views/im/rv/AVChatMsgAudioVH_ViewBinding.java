/*
 * Binds the holder's message text view on top of the base binding and clears it on unbind. The
 * base constructor runs first, and the base unbind runs last.
 */
package com.seltanex.soltefen.views.im.rv;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class AVChatMsgAudioVH_ViewBinding extends ChatMsgBaseVH_ViewBinding {
    private AVChatMsgAudioVH target;

    public AVChatMsgAudioVH_ViewBinding(AVChatMsgAudioVH target, View source) {
        super(target, source);

        this.target = target;

        target.tvMessage = Utils.findRequiredViewAsType(source, R.id.tvMessage, "field 'tvMessage'", TextView.class);
    }

    @Override
    public void unbind() {
        AVChatMsgAudioVH target = this.target;
        // A second unbind fails here, before the base binding is touched.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvMessage = null;

        super.unbind();
    }
}
