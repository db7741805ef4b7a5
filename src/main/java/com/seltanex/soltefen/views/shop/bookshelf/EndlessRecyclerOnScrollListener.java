package com.seltanex.soltefen.views.shop.bookshelf;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Asks for the next page when the user scrolls to within visibleThreshold rows of the end.
 * onLoadMore returns whether it started a load; no further page is asked for until the list has
 * grown past the size it had then, or until reset().
 */
public abstract class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {
    private static final int DEFAULT_VISIBLE_THRESHOLD = 5;

    private final LinearLayoutManager mLayoutManager;
    private final int mVisibleThreshold;
    private boolean mLoading = false;
    private int mTotalWhenLoading = 0;

    public EndlessRecyclerOnScrollListener(LinearLayoutManager layoutManager) {
        this(layoutManager, DEFAULT_VISIBLE_THRESHOLD);
    }

    public EndlessRecyclerOnScrollListener(LinearLayoutManager layoutManager, int visibleThreshold) {
        mLayoutManager = layoutManager;
        mVisibleThreshold = visibleThreshold;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (dy <= 0) {
            return;
        }
        int total = mLayoutManager.getItemCount();
        if (mLoading && total > mTotalWhenLoading) {
            mLoading = false;
        }
        int lastVisible = mLayoutManager.findLastVisibleItemPosition();
        if (!mLoading && lastVisible + mVisibleThreshold >= total - 1) {
            mTotalWhenLoading = total;
            mLoading = onLoadMore();
        }
    }

    /** Forgets a pending load, so the next scroll near the end asks again. */
    public void reset() {
        mLoading = false;
        mTotalWhenLoading = 0;
    }

    /**
     * @return true when a page was requested
     */
    public abstract boolean onLoadMore();
}
