/*
 * A vertical layout with a tab bar over a two-page ViewPager of emoji grids. It relays emoji taps
 * from those pages to a single registered EmojiClickListener. EmojiVPAdapter creates the pages as
 * fragments on the activity's support FragmentManager, and each page gets a reference back to this
 * view. This view's onEmojiBasicSelected forwards to the listener only when one is set.
 */
package com.soltefen.chat.widget.emoji;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.soltefen.chat.R;

/**
 * emoji view
 */
public class EmojiView extends LinearLayout {

    /**
     * Null until setEmojiClickListener is called; taps made before then are dropped.
     */
    private EmojiClickListener mListener;

    public interface EmojiClickListener {
        void onEmojiBasicSelected(String emoji);

        void onEmojiSelected();

        void onEmojiDelete();

        void onEmojiSend();
    }

    public void setEmojiClickListener(EmojiClickListener listener) {
        mListener = listener;
    }

    void onEmojiBasicSelected(String emoji) {
        if (mListener != null)
            mListener.onEmojiBasicSelected(emoji);
    }

    public EmojiView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.layout_chat_emoji, this, true);
        ViewPager viewPager = findViewById(R.id.viewPager);
        TabLayout tabLayout = findViewById(R.id.tabLayout);
        // The context is cast, so inflating this view under a context that is not a
        // FragmentActivity throws a ClassCastException.
        viewPager.setAdapter(new EmojiVPAdapter(((FragmentActivity) getContext()).getSupportFragmentManager()));
        tabLayout.setupWithViewPager(viewPager);
        // Tabs exist only after setupWithViewPager has read the adapter's count of 2, so indices 0
        // and 1 are valid here.
        tabLayout.getTabAt(0).setCustomView(R.layout.tab_emoji_soltefen);
        tabLayout.getTabAt(1).setCustomView(R.layout.tab_emoji_basic);
    }

    class EmojiVPAdapter extends FragmentPagerAdapter {
        EmojiVPAdapter(@NonNull FragmentManager fm) {
            super(fm);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0: {
                    // Both positions build the same basic fragment wired to this view;
                    // FragmentPagerAdapter calls getItem only when the manager holds no fragment
                    // for that position yet.
                    EmojiBasicFragment f = EmojiBasicFragment.newInstance();
                    f.setEmojiView(EmojiView.this);
                    return f;
                }
                default: {
                    EmojiBasicFragment f = EmojiBasicFragment.newInstance();
                    f.setEmojiView(EmojiView.this);
                    return f;
                }
            }
        }

        @Override
        public int getCount() {
            return 2;
        }


    }
}
