/*
 * Wraps an observer so that the range notifications of an inner adapter arrive shifted into the
 * outer list's positions. A plain onChanged carries no position and passes through as it is. Item
 * counts and payloads are never changed; only the start, from and to positions get offset added.
 */
package com.seltanex.soltefen.views.milestone.base;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Passes an adapter's change notifications on to another observer with every position moved by
 * offset, for an adapter whose own positions are counted offset rows before the list's.
 */
public class NotifyObserver extends RecyclerView.AdapterDataObserver {

    private final RecyclerView.AdapterDataObserver observer;
    /**
     * The number of rows ahead of this adapter's first item in the list. With offset 2, an insert
     * at adapter position 0 reaches the wrapped observer as position 2.
     */
    private final int offset;

    public NotifyObserver(RecyclerView.AdapterDataObserver observer, int offset) {
        this.observer = observer;
        this.offset = offset;
    }

    @Override
    public void onChanged() {
        observer.onChanged();
    }

    @Override
    public void onItemRangeChanged(int positionStart, int itemCount) {
        observer.onItemRangeChanged(positionStart + offset, itemCount);
    }

    @Override
    public void onItemRangeChanged(int positionStart, int itemCount, @Nullable Object payload) {
        observer.onItemRangeChanged(positionStart + offset, itemCount, payload);
    }

    @Override
    public void onItemRangeInserted(int positionStart, int itemCount) {
        observer.onItemRangeInserted(positionStart + offset, itemCount);
    }

    @Override
    public void onItemRangeRemoved(int positionStart, int itemCount) {
        observer.onItemRangeRemoved(positionStart + offset, itemCount);
    }

    @Override
    public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
        // Both ends shift by the same offset, so a move from 1 to 4 with offset 2 arrives as a
        // move from 3 to 6.
        observer.onItemRangeMoved(fromPosition + offset, toPosition + offset, itemCount);
    }
}
