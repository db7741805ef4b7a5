/*
 * An always-visible emoji panel that pages its grid vertically with ViewPager2, with no link to
 * the soft keyboard. It loads the emoji on a background thread, gives the provider to the pager
 * adapter on the Activity's UI thread, and sends delete, send and emoji taps to an
 * EmojiKeyboardClick.
 */
package com.soltefen.emojikeyboardlibrary;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager2.widget.ViewPager2;

import com.soltefen.emojikeyboardlibrary.adapter.EmojiKeyboardVPAdapter;

import java.util.List;

public class EmojiView extends LinearLayout implements View.OnClickListener {

    private EmojiKeyboardVPAdapter mVPAdapter;
    private List<String> mEmojis;
    private ViewPager2 mVP;
    private EmojiKeyboardClick mListener;

    public EmojiView(Context context) {
        super(context);
        init();
    }

    public EmojiView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {

        // In the layout editor, nothing is inflated and no data is loaded.
        if (isInEditMode()) {
            return;
        }

        setOrientation(LinearLayout.VERTICAL);
        setClickable(true);
        inflate(getContext(), R.layout.emoji_view, this);
        setBackgroundColor(Color.parseColor("#D0D3DD"));

        findViewById(R.id.emoji_delete_btn).setOnClickListener(this);
        findViewById(R.id.emoji_send_btn).setOnClickListener(this);

        mVP = findViewById(R.id.emoji_vp);
        mVPAdapter = new EmojiKeyboardVPAdapter(this);
        mVP.setAdapter(mVPAdapter);

        // Pages move up and down rather than sideways.
        mVP.setOrientation(ViewPager2.ORIENTATION_VERTICAL);

        new Thread(new Runnable() {
            @Override
            public void run() {
                // getContext() must be an Activity for the UI-thread post below. If nothing loads,
                // the pager stays empty.
                mEmojis = EmojiKeyboardDataProvider.getInstance().getData(getContext());
                if (mEmojis == null || mEmojis.size() < 1) {
                    return;
                }
                ((Activity) getContext()).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mVPAdapter.setData(EmojiKeyboardDataProvider.getInstance());
                    }
                });
            }
        }).start();

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Buttons are matched by id. Any other clicked view is an emoji cell whose tag holds the
        // emoji string.
        if (id == R.id.emoji_delete_btn) {
            if (mListener != null) {
                mListener.onEmojiDelete();
            }
        } else if (id == R.id.emoji_send_btn) {
            if (mListener != null) {
                mListener.onEmojiSend();
            }
        } else {
            if (mListener != null) {
                mListener.onEmojiSelected((String) v.getTag());
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // mVPAdapter is null when init returned early in edit mode.
        if (mVPAdapter != null) {
            mVPAdapter.recycler();
        }
    }

    public void showSendBtn() {
        // Replaces the delete button with the send button.
        findViewById(R.id.emoji_delete_btn).setVisibility(GONE);
        findViewById(R.id.emoji_send_btn).setVisibility(VISIBLE);
    }

    public void setListener(EmojiKeyboardClick listener) {
        this.mListener = listener;
    }

    public interface EmojiKeyboardClick {

        void onEmojiSelected(String name);

        void onEmojiDelete();

        void onEmojiSend();
    }
}
