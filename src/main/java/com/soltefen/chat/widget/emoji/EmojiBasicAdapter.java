/*
 * Binds a list of emoji strings into a RecyclerView, one inflated TextView item per string, and
 * forwards each tap to the owning EmojiView, which passes it on to its listener. setData replaces
 * the whole list and redraws every row.
 */
package com.soltefen.chat.widget.emoji;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.soltefen.chat.R;

import java.util.List;

public class EmojiBasicAdapter extends RecyclerView.Adapter<EmojiBasicAdapter.EmojiKeyboardVH> {
    private List<String> mData;
    private final EmojiView emojiView;

    EmojiBasicAdapter(EmojiView emojiView) {
        this.emojiView = emojiView;
    }

    void setData(List<String> mData) {
        this.mData = mData;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public EmojiKeyboardVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_emoji_basic, parent, false);
        return new EmojiKeyboardVH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull EmojiKeyboardVH holder, int position) {
        holder.setEmoji(mData.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list, as before setData is first called, counts as zero items, so binding never
        // reads it.
        return mData != null ? mData.size() : 0;
    }

    class EmojiKeyboardVH extends RecyclerView.ViewHolder {
        private final TextView tvEmoji;

        EmojiKeyboardVH(@NonNull View itemView) {
            super(itemView);
            tvEmoji = itemView.findViewById(R.id.tvEmoji);
        }

        void setEmoji(final String s) {
            tvEmoji.setText(s);
            // The listener is replaced on every bind, so a recycled holder reports the emoji it
            // shows now, not the one it was created for.
            tvEmoji.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    emojiView.onEmojiBasicSelected(s);
                }
            });
        }
    }
}
