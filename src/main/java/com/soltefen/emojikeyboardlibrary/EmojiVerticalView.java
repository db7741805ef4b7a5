/*
 * Shows every emoji in one vertically scrolling seven-column grid instead of pages. Data loads on
 * a background thread and is delivered on the Activity's UI thread. If the view is detached at
 * that moment, the load is skipped, and onAttachedToWindow fills the adapter later if it is still
 * empty. Clicks pass on only onEmojiSelected; delete and send are never called from here.
 */
package com.soltefen.emojikeyboardlibrary;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.soltefen.emojikeyboardlibrary.adapter.EmojiKeyboardAdapter;

import java.util.List;

public class EmojiVerticalView extends LinearLayout implements View.OnClickListener {

    private RecyclerView mRV;
    private GridLayoutManager mLayoutManager;
    private EmojiKeyboardAdapter mAdapter;
    private List<String> mEmojis;

    public EmojiVerticalView(Context context) {
        super(context);
        init(context);
    }

    public EmojiVerticalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Starts true so a load that finishes before the first attach is applied right away. The
     * attach check then sees a non-empty adapter and does not set the data again.
     */
    private boolean isAttachedToWindow = true;

    private void init(Context context) {

        // In the layout editor, nothing is inflated or loaded and the view stays empty.
        if (isInEditMode()) {
            return;
        }

        mRV = (RecyclerView) LayoutInflater.from(context).inflate(R.layout.emoji_single_recycler_view, this, false);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(mRV, layoutParams);
        mLayoutManager = new GridLayoutManager(context, 7);
        mLayoutManager.setOrientation(RecyclerView.VERTICAL);
        mLayoutManager.setSmoothScrollbarEnabled(true);
        mRV.setLayoutManager(mLayoutManager);

        mAdapter = new EmojiKeyboardAdapter();
        mAdapter.setEmojiClickListener(this);
        mRV.setAdapter(mAdapter);

        setOrientation(LinearLayout.VERTICAL);
        setClickable(true);

        new Thread(new Runnable() {
            @Override
            public void run() {
                // getContext() must be an Activity here, because it is cast to reach
                // runOnUiThread.
                mEmojis = EmojiKeyboardDataProvider.getInstance().getData(getContext());
                if (mEmojis == null || mEmojis.size() < 1) {
                    return;
                }
                ((Activity) getContext()).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A view detached before loading finishes leaves its adapter untouched
                        // until it is attached again.
                        if (!isAttachedToWindow) {
                            return;
                        }
                        mAdapter.setData(mEmojis);
                    }
                });
            }
        }).start();

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        isAttachedToWindow = true;
        // Refills only when the adapter is still empty, which covers a load that was skipped while
        // detached.
        if (mAdapter != null && mEmojis != null && mEmojis.size() > 0 && mAdapter.getItemCount() == 0) {
            mAdapter.setData(mEmojis);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        isAttachedToWindow = false;
    }

    @Override
    public void onClick(View v) {
        if (mListener != null) {
            mListener.onEmojiSelected((String) v.getTag());
        }
    }

    private EmojiKeyboardClick mListener;

    public void setListener(EmojiKeyboardClick listener) {
        this.mListener = listener;
    }

    public interface EmojiKeyboardClick {

        void onEmojiSelected(String name);

        void onEmojiDelete();

        void onEmojiSend();
    }
}
