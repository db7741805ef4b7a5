/*
 * A FrameLayout that builds its content in code: every constructor runs init, which adds a
 * four-column RecyclerView backed by a ChatMenuAdapter. The two setters only pass the menu models
 * and the click listener on to that adapter, so the view keeps no menu state of its own and can be
 * used before or after data arrives.
 */
package com.seltanex.soltefen.views.im.bar.more;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class ChatMoreMenuView extends FrameLayout {

    private ChatMenuAdapter adapter;

    private RecyclerView menuRecyclerView;

    public ChatMoreMenuView(Context context) {
        super(context);
        init(context, null, 0, 0);
    }

    public ChatMoreMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0, 0);
    }

    public ChatMoreMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr, 0);
    }

    public ChatMoreMenuView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs, defStyleAttr, defStyleRes);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        menuRecyclerView = new RecyclerView(context);
        // With four columns an eight-entry list fills two rows exactly; a two-entry list leaves
        // half of one row empty.
        menuRecyclerView.setLayoutManager(new GridLayoutManager(context, 4));

        adapter = new ChatMenuAdapter();
        menuRecyclerView.setAdapter(adapter);

        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, and as tall as the grid rows
        // need.
        LayoutParams params = new LayoutParams(-1, -2);
        this.addView(menuRecyclerView, params);
    }

    public void setDataList(List<MenuViewModel> list) {
        adapter.setDataList(list);
    }

    public void setOnMenuListener(ChatMenuAdapter.OnMenuClickListener listener) {
        adapter.setOnMenuClickListener(listener);
    }
}
