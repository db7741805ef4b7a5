/*
 * Feeds a paging RecyclerView where each item is one keyboard page holding its own nested grid
 * RecyclerView. Binding a page builds a fresh EmojiKeyboardAdapter for that page index. It hands
 * down the single click listener given to the constructor, so taps on any page reach the same
 * listener.
 */
package com.soltefen.emojikeyboardlibrary.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.soltefen.emojikeyboardlibrary.EmojiKeyboardDataProvider;
import com.soltefen.emojikeyboardlibrary.R;

/**
 * One item per keyboard page, each page being its own 7-column emoji grid. The page count comes
 * from the provider set here. Page contents come from the singleton provider.
 */
public class EmojiKeyboardVPAdapter extends RecyclerView.Adapter {

    private EmojiKeyboardDataProvider mData;
    private View.OnClickListener mEmojiClickListener;

    public EmojiKeyboardVPAdapter(View.OnClickListener emojiClickListener) {
        mEmojiClickListener = emojiClickListener;
    }

    public void setData(EmojiKeyboardDataProvider mData) {
        this.mData = mData;
        notifyDataSetChanged();
    }

    /**
     * Drops the listener and rebinds, so visible pages pass null to their emoji cells and taps no
     * longer reach the old listener.
     */
    public void recycler() {
        mEmojiClickListener = null;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.framgnet_emoji_keyboard, parent, false);

        return new VH(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        VH vh = (VH) holder;
        vh.show(position,mEmojiClickListener);
    }

    @Override
    public int getItemCount() {
        // There are zero pages until setData supplies a provider; after that, getPage decides how
        // many pages exist.
        return mData == null? 0 : mData.getPage();
    }

    public static class VH extends RecyclerView.ViewHolder {
        private RecyclerView mRV;
        private GridLayoutManager mLL;
        private EmojiKeyboardAdapter mAdapter;
        private View.OnClickListener mListener;

        public VH(@NonNull View itemView) {
            super(itemView);

            mRV = itemView.findViewById(R.id.emoji_keyboard_rv);
            // The span count fixes how many emoji fit in one row; the layout manager is made once
            // per holder and reused across binds.
            mLL = new GridLayoutManager(itemView.getContext(), EmojiKeyboardDataProvider.COUNT_IN_ROW);
            mRV.setLayoutManager(mLL);
        }

        public void show(int pos, View.OnClickListener listener) {
            setEmojiClickListener(listener);
            // A new inner adapter on every bind replaces whatever a recycled holder showed for an
            // earlier page, so no page data carries over.
            mAdapter = new EmojiKeyboardAdapter();
            mAdapter.setEmojiClickListener(mListener);
            mRV.setAdapter(mAdapter);
            mAdapter.setData(EmojiKeyboardDataProvider.getInstance().getDataByPage(pos));
        }

        public void setEmojiClickListener(View.OnClickListener listener) {
            mListener = listener;
            if (mAdapter != null) {
                // Keeps an inner adapter that is already attached in step when the listener
                // changes between binds.
                mAdapter.setEmojiClickListener(listener);
            }
        }
    }
}
