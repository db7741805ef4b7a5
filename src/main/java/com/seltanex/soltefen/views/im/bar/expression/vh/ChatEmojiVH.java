/*
 * Holds one row whose whole item view is an EmojiVerticalView, exposed through a public field for
 * the adapter to drive.
 */
package com.seltanex.soltefen.views.im.bar.expression.vh;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.soltefen.emojikeyboardlibrary.EmojiVerticalView;

public class ChatEmojiVH extends RecyclerView.ViewHolder {

    public EmojiVerticalView emojiView;

    public ChatEmojiVH(@NonNull View itemView) {
        super(itemView);
        // The cast throws ClassCastException unless the item view passed in is itself an
        // EmojiVerticalView.
        this.emojiView = (EmojiVerticalView)itemView;
    }

    public void setData() {

    }
}
