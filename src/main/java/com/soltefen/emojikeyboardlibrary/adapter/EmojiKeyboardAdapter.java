/*
 * Shows a list of emoji strings as square text cells in a RecyclerView. Each holder sizes its cell
 * once from EmojiKeyboardDataProvider's item width. Every bound cell gets the same click listener,
 * with its emoji stored as the view tag, so that one listener can tell which emoji was tapped.
 */
package com.soltefen.emojikeyboardlibrary.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.soltefen.emojikeyboardlibrary.EmojiKeyboardDataProvider;
import com.soltefen.emojikeyboardlibrary.R;

import java.util.List;

public class EmojiKeyboardAdapter extends RecyclerView.Adapter<EmojiKeyboardAdapter.EmojiKeyboardVH> {

    private List<String> mData;
    private View.OnClickListener mListener;

    public void setData(List<String> data) {
        this.mData = data;

        notifyDataSetChanged();
    }

    public void setEmojiClickListener(View.OnClickListener listener) {
        this.mListener = listener;

        // Rebinding is what pushes the new listener onto cells already on screen, because
        // onBindViewHolder is the only place it is attached.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public EmojiKeyboardVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_emoji_keyboard, parent,false);

        return new EmojiKeyboardVH(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull EmojiKeyboardVH holder, int position) {
        holder.setEmoji(mData.get(position),mListener);
    }

    @Override
    public int getItemCount() {
        // A null list, as before setData is first called, yields zero cells, so onBindViewHolder
        // never reads mData while it is null.
        return mData != null? mData.size() : 0;
    }

    public static class EmojiKeyboardVH extends RecyclerView.ViewHolder {
        private TextView mTV;

        public EmojiKeyboardVH(@NonNull View itemView) {
            super(itemView);
            mTV = itemView.findViewById(R.id.emoji_keyboard_tv);
            // The cast holds only when the TextView is the root of item_emoji_keyboard, because
            // inflating with the RecyclerView as parent gives that root RecyclerView.LayoutParams.
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) mTV.getLayoutParams();
            layoutParams.width = EmojiKeyboardDataProvider.getInstance().getItemWidth();
            layoutParams.height = layoutParams.width;
            mTV.setLayoutParams(layoutParams);
        }

        public void setEmoji(String emoji,View.OnClickListener listener) {
            mTV.setText(emoji);
            mTV.setOnClickListener(listener);
            // The tag carries the emoji string to the shared listener, which receives only the
            // clicked view.
            mTV.setTag(emoji);
        }
    }
}
