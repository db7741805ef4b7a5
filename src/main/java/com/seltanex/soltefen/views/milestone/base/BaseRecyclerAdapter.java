/*
 * Adapts a list of T for a RecyclerView, with an optional header view at adapter position 0 and an
 * optional footer view at the last position. When a header is set, a data index maps to its
 * adapter position by adding one. Subclasses create and bind only the normal rows through onCreate
 * and onBind. The header and footer views are wrapped in a plain Holder and never bound. Each
 * mutator changes mDatas and then sends the matching notify call, and the attach hooks stretch the
 * header and footer across grid and staggered grid layouts.
 */
package com.seltanex.soltefen.views.milestone.base;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View types returned by getItemViewType; unless a subclass overrides that method, normal rows
     * always reach onCreate as TYPE_NORMAL.
     */
    public static final int TYPE_HEADER = 1000;
    public static final int TYPE_NORMAL = 1001;
    public static final int TYPE_FOOTER = 1002;

    /**
     * Backing data, starting empty and indexed by data index, which is the adapter position minus
     * one when mHeaderView is set.
     */
    public List<T> mDatas = new ArrayList<>();
    public View mHeaderView;
    public View mFooterView;
    private OnItemClickListener mListener;

    /**
     * Only the GridLayoutManager span lookup reads this; when it is false, the header and footer
     * take one span like a normal row.
     */
    private boolean needSingalLine = true;

    public interface OnItemClickListener<T> {
        void onItemClick(int position, T t);
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        this.mListener = l;
    }

    public OnItemClickListener getOnItemCLickListener() {
        return mListener;
    }

    /**
     * Every call signals an insertion at 0; the header then holds position 0 and each data row
     * moves down by one.
     */
    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
        notifyItemInserted(0);
    }

    public void setFooterView(View footerView, boolean needSingalLine) {
        this.needSingalLine = needSingalLine;
        mFooterView = footerView;
        // getItemCount already counts the new footer, so this is its last position: a header,
        // three items and the footer give a count of 5 and notify 4, while a footer alone notifies
        // 0.
        notifyItemInserted(getItemCount() > 1 ? getItemCount() - 1 : 0);
    }

    /**
     * Because the list is cleared before addData, a null list leaves the adapter empty, and
     * addData sends the single full refresh.
     */
    public void setData(List<T> datas) {
        this.mDatas.clear();
        addData(datas);
    }

    public void addData(List<T> newDatas) {
        if (newDatas != null) {
            this.mDatas.addAll(newDatas);
        }
        notifyDataSetChanged();
    }

    /**
     * position is a data index; ArrayList.addAll throws if it is below 0 or above mDatas.size().
     */
    public void addData(int position, List<T> newDatas) {
        if (newDatas != null) {
            this.mDatas.addAll(position, newDatas);
        }
        notifyDataSetChanged();
    }

    /**
     * The row is located by position alone, which must be below mDatas.size().
     */
    public void remove(int position, T t) {
        if (mDatas != null && position >= 0) {
            // The header shifts every adapter position by one, so removing data index 2 under a
            // header notifies a removal at 3.
            int header = mHeaderView == null ? 0 : 1;
            mDatas.remove(position);
            notifyItemRemoved(position + header);
            // The rows after the removed one are rebound because onBindViewHolder captures the
            // position in each click listener; the count is the number of rows that followed it.
            notifyItemRangeChanged(position + header, mDatas.size() - position);
        }
    }

    public void remove(T t) {
        if (mDatas != null) {
            // indexOf uses equals and finds only the first match; an absent item changes nothing.
            int position = mDatas.indexOf(t);
            if (position >= 0) {
                remove(position, t);
            }
        }
    }

    public void clear() {
        if (mDatas != null) {
            mDatas.clear();
            notifyDataSetChanged();
        }
    }

    public void remove(int position) {
        remove(position, mDatas.get(position));
    }

    /**
     * Inserts at data index position, then rebinds from that position to the end so that the
     * captured click positions are refreshed.
     */
    public void add(int position, T t) {
        if (mDatas != null) {
            mDatas.add(position, t);
            notifyItemInserted(position);
            notifyItemRangeChanged(position, getItemCount() - position);
        }
    }

    /**
     * Replaces the item at a data index in place. A null item removes the row instead, and an
     * index outside the list is ignored.
     */
    public void update(int position, T t) {
        if (mDatas != null && position >= 0 && position < mDatas.size()) {
            if (t == null) {
                remove(position);
            } else {
                mDatas.remove(position);
                mDatas.add(position, t);
                notifyItemChanged(position + (mHeaderView == null ? 0 : 1));
            }
        }
    }

    public void add(T t) {
        if (mDatas != null) {
            mDatas.add(t);
            notifyDataSetChanged();
        }
    }

    public boolean isEmpty() {
        return mDatas.size() == 0;
    }

    /**
     * Compares against the last adapter position, counting the header and footer: a header, three
     * items and a footer make 4 the last position.
     */
    public boolean isLast(int position) {
        int header = mHeaderView == null ? 0 : 1;
        int footser = mFooterView == null ? 0 : 1;
        int dataSize = mDatas.size();
        return position == header + footser + dataSize - 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The footer test runs first. With no data, a footer-only adapter returns TYPE_FOOTER for
        // 0, and a header-plus-footer adapter returns TYPE_HEADER for 0 and TYPE_FOOTER for 1.
        if (mFooterView != null && position == getItemCount() - 1) {
            return TYPE_FOOTER;
        }
        if (mHeaderView == null) {
            return TYPE_NORMAL;
        } else {
            if (position == 0) {
                return TYPE_HEADER;
            } else {
                return TYPE_NORMAL;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every holder created for the header or footer type wraps the same View instance.
        if (mHeaderView != null && viewType == TYPE_HEADER) {
            return new Holder(mHeaderView);
        }
        if (mFooterView != null && viewType == TYPE_FOOTER) {
            return new Holder(mFooterView);
        }
        return onCreate(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_HEADER) {
            return;
        }
        if (getItemViewType(position) == TYPE_FOOTER) {
            return;
        }
        // realPos is the data index taken from the holder's layout position; t stays null if it
        // falls past the end of mDatas.
        int realPos = getRealPosition(holder);
        final T t = mDatas != null && realPos < mDatas.size() ? mDatas.get(realPos) : null;
        if (mListener != null && mDatas != null && realPos < mDatas.size()) {
            // The listener receives the adapter position, which includes the header offset, along
            // with the item captured at bind time.
            holder.itemView.setOnClickListener(v -> mListener.onItemClick(position, t));
        }
        // onBind gets the adapter position, not realPos.
        onBind(holder, position, t);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Only a layout manager already set on the RecyclerView at attach time is seen here, and
        // the new lookup replaces any span lookup it had.
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) layoutManager);
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

                @Override
                public int getSpanSize(int position) {
                    // With a span count of 3, the header and footer get 3 spans and every other
                    // row gets 1, unless needSingalLine is false.
                    return needSingalLine && (getItemViewType(position) == TYPE_HEADER ||
                            getItemViewType(position) == TYPE_FOOTER) ? gridManager.getSpanCount() : 1;
                }
            });
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        if (lp != null && lp instanceof StaggeredGridLayoutManager.LayoutParams) {
            StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) lp;
            // Only the header and footer are made full-span in a staggered grid.
            p.setFullSpan(holder.getItemViewType() == TYPE_HEADER
                    || holder.getItemViewType() == TYPE_FOOTER);
        }
    }

    /**
     * Subtracts the header slot from the layout position; for the header holder this gives -1, but
     * onBindViewHolder returns before reaching it.
     */
    public int getRealPosition(RecyclerView.ViewHolder holder) {
        int position = holder.getLayoutPosition();
        return mHeaderView == null ? position : position - 1;
    }

    @Override
    public int getItemCount() {
        return (mHeaderView == null ? 0 : 1) + (mFooterView == null ? 0 : 1) + mDatas.size();
    }

    /**
     * Creates holders for every view type other than a header or footer that is set.
     */
    public abstract RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType);

    public abstract void onBind(RecyclerView.ViewHolder holder, int RealPosition, T t);

    public class Holder extends RecyclerView.ViewHolder {

        public Holder(View itemView) {
            super(itemView);
        }
    }

    /**
     * These default hooks for DiffCallback return false, so every old item counts as removed and
     * every new item as inserted until a subclass overrides them.
     */
    public boolean areItemsTheSampeImpl(T oldItem, T newItem) {
        return false;
    }

    public boolean areContentsTheSameImpl(T oldItem, T newItem) {
        return false;
    }

    /**
     * Compares two raw data lists with no header or footer offset, so its positions are data
     * indices; a null list counts as size 0.
     */
    public class DiffCallback extends DiffUtil.Callback {

        private final List<T> mOldDatas, mNewDatas;

        public DiffCallback(List<T> oldDatas, List<T> newDatas) {
            mOldDatas = oldDatas;
            mNewDatas = newDatas;
        }

        @Override
        public int getOldListSize() {
            return mOldDatas == null ? 0 : mOldDatas.size();
        }

        @Override
        public int getNewListSize() {
            return mNewDatas == null ? 0 : mNewDatas.size();
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            return areItemsTheSampeImpl(mOldDatas.get(oldItemPosition), mNewDatas.get(newItemPosition));
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            return areContentsTheSameImpl(mOldDatas.get(oldItemPosition), mNewDatas.get(newItemPosition));
        }

        @Override
        public Object getChangePayload(int oldItemPosition, int newItemPosition) {
            // The payload is the Boolean result of areContentsTheSame for the pair.
            return areContentsTheSame(oldItemPosition, newItemPosition);
        }
    }
}
