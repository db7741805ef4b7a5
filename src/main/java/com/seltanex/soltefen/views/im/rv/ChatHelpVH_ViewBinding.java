/*
 * Looks up ChatHelpVH's avatar, bubble and text views in the inflated row and sends the bubble's
 * long press to the holder's OnLongClick. unbind nulls those fields, detaches the listener, and
 * throws if called a second time.
 */
package com.seltanex.soltefen.views.im.rv;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltanex.soltefen.llxj.R;

public class ChatHelpVH_ViewBinding implements Unbinder {
    private ChatHelpVH target;

    private View bubbleView;

    public ChatHelpVH_ViewBinding(final ChatHelpVH target, View source) {
        this.target = target;

        target.mAvatarIV = Utils.findRequiredViewAsType(source, R.id.ivAvatar, "field 'mAvatarIV'", ImageView.class);
        // The bubble view is fetched once and serves both as the root field and as the long-press
        // source. bubbleView keeps it so unbind can detach the listener.
        View view = Utils.findRequiredView(source, com.seltanex.soltefen.R.id.bubble, "field 'root' and method 'OnLongClick'");
        target.root = Utils.castView(view, com.seltanex.soltefen.R.id.bubble, "field 'root'", ViewGroup.class);
        bubbleView = view;
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return target.OnLongClick(v);
            }
        });
        target.contentTV = Utils.findRequiredViewAsType(source, com.seltanex.soltefen.R.id.chat_msg_help_content_tv, "field 'contentTV'", TextView.class);
    }

    @Override
    public void unbind() {
        ChatHelpVH target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mAvatarIV = null;
        target.root = null;
        target.contentTV = null;

        // The listener is removed through bubbleView because the target's root field has already
        // been nulled above.
        bubbleView.setOnLongClickListener(null);
        bubbleView = null;
    }
}
