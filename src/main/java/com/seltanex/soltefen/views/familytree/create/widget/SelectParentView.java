/*
 * Shows a horizontal, scrolling list of Baby entries, highlights one as selected and reports each
 * selection to a listener. setData copies the list into the adapter and, when there are at least
 * two entries, starts an asynchronous preselection of the entry whose id matches BabyProvider's
 * current baby id. Taps from TagHolder and that preselection both go through select. select
 * scrolls to the entry, swaps the highlight from lastPosition to the new position, and notifies
 * the listener. The adapter's binding reads lastPosition, so the highlight survives recycling.
 */
package com.seltanex.soltefen.views.familytree.create.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.base.BaseHolder;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ViewHelper;
import com.seltanex.soltefen.models.Baby;
import com.seltanex.soltefen.repository.provider.BabyProvider;
import com.seltanex.soltefen.views.ImageTag.tagmanager.adapter.SpaceItemDecoration;
import com.seltanex.soltefen.views.milestone.base.BaseRecyclerAdapter;
import com.soltefen.thcommon.thread.BaseRxSubscriber;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Single;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SelectParentView extends LinearLayout {
    private RecyclerView tagRV;
    private int itemWidth;
    private LinearLayoutManager mLM;
    private int count;
    /**
     * Layout position of the highlighted entry; -1 until the first selection, so the first call to
     * select never matches it.
     */
    private int lastPosition = -1;
    /**
     * Owned copy of the caller's list; setData clears and refills it, so later changes to the
     * caller's list are not seen here.
     */
    private final List<Baby> babies = new ArrayList<>();
    private FamilyAdapter mAdapter;
    private OnItemSelectedListener mListener;

    public SelectParentView(Context context) {
        super(context);
        LayoutInflater.from(getContext()).inflate(R.layout.bb_circle_select_view, this);
    }

    public SelectParentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.bb_circle_select_view, this);
    }

    /**
     * Wires the RecyclerView that the constructor inflated: a horizontal LinearLayoutManager, item
     * animations and a spacing decoration sized from 20dp converted to pixels.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        tagRV = findViewById(R.id.rv_tag);
        tagRV.setItemAnimator(new DefaultItemAnimator());
        tagRV.addItemDecoration(new SpaceItemDecoration(-1, DeviceUtils.dpToPx(20.0)));
        mLM = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        tagRV.setLayoutManager(mLM);
        mAdapter = new FamilyAdapter();
        tagRV.setAdapter(mAdapter);
    }

    /**
     * Automatic preselection runs only when the new list has two or more entries; with zero or one
     * entry nothing is highlighted until a tap.
     */
    public void setData(List<Baby> data) {
        babies.clear();
        babies.addAll(data);
        this.mAdapter.setData(babies);
        count = babies.size();
        if (count > 1) {
            initSelect();
        }
    }

    public void initSelect() {
        // The search runs on a computation thread, so it iterates this copy rather than babies,
        // which setData may clear and refill on the main thread meanwhile.
        final List<Baby> snapshot = new ArrayList<>(babies);
        Single
                .just(0)
                .subscribeOn(Schedulers.computation())
                .map(item -> {
                    // Falls back to index 0 when no non-null entry has the current id. For
                    // example, ids [5, 7, 9] with current id 7 give 1.
                    int position = 0;
                    for (Baby baby : snapshot) {
                        if (baby != null && baby.getId() == BabyProvider.getInstance().getCurrentBabyId()) {
                            position = snapshot.indexOf(baby);
                            break;
                        }
                    }
                    return position;
                })
                .delay(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxSubscriber<Integer>() {
                    @Override
                    public void onNext(Integer integer) {
                        select(integer);
                    }
                });
    }

    /**
     * Example: with three items, lastPosition -1 and position 1, the list scrolls to 1, index -1
     * is cleared as a no-op, 1 is highlighted, and the listener gets (true, item 1). Then
     * lastPosition becomes 1.
     */
    private void select(int position) {
        // Re-selecting the current position does nothing, unless the adapter holds exactly one
        // item.
        if (mAdapter.getItemCount() == 1 || position != lastPosition) {
            tagRV.smoothScrollToPosition(position);
        } else {
            return;
        }
        // The final item is treated apart from the others. With a listener set it reports (false,
        // null) and returns, leaving the highlight and lastPosition unchanged. Without a listener
        // it is highlighted like any other item.
        if (position == mAdapter.getItemCount() - 1) {
            if (mListener != null) {
                mListener.onItemSelected(false, null);
                return;
            }
        }
        // The old highlight is cleared before the new one is set, and lastPosition is updated only
        // afterwards, because the flag passed to the listener compares against the previous
        // position.
        selectTag(lastPosition, false);
        selectTag(position, true);
        if (mListener != null)
            mListener.onItemSelected(position > lastPosition, mAdapter.mDatas.get(position));
        lastPosition = position;
    }

    /**
     * A holder is found only when the position is currently laid out. Otherwise the item is marked
     * changed, so its next bind applies the highlight from lastPosition. Negative positions, such
     * as the initial -1, are skipped.
     */
    private void selectTag(int position, boolean select) {
        BaseHolder holder = (BaseHolder) tagRV.findViewHolderForLayoutPosition(position);
        if (holder == null) {
            if (position >= 0)
                mAdapter.notifyItemChanged(position);
            return;
        }
        selectTag(holder != null ? holder.itemView : null, select);
    }

    /**
     * Swaps the label's background and text colour between the green selected style and the grey
     * unselected style. A row without a tvLabel view is left as it is.
     */
    private void selectTag(View view, boolean select) {
        if (view != null) {
            TextView textView = view.findViewById(R.id.tvLabel);
            if (textView != null) {
                textView.setBackgroundResource(select ? R.drawable.bg_btn_half_radius_green : R.drawable.bg_btn_half_radius_efefef);
                textView.setTextColor(Global.getColor(select ? R.color.white : R.color.soltefen_txt_darkGray));
            }
        }
    }

    public void setListener(OnItemSelectedListener listener) {
        this.mListener = listener;
    }

    /**
     * addMember is true when the chosen position is after the previous one. It is false with a
     * null Baby when the final item is tapped.
     */
    public interface OnItemSelectedListener {
        void onItemSelected(boolean addMember, Baby data);
    }

    public class FamilyAdapter extends BaseRecyclerAdapter<Baby> {

        @Override
        public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(SelectParentView.this.getContext()).inflate(R.layout.view_item_parent, parent, false);
            return new TagHolder(view);
        }

        @Override
        public void onBind(RecyclerView.ViewHolder holder, int RealPosition, Baby data) {
            TagHolder combineHolder = (TagHolder) holder;
            combineHolder.setData(RealPosition, data);
        }

        class TagHolder extends BaseHolder {
            private final TextView nameTv;
            private final ImageView avatarIv;

            public TagHolder(View itemView) {
                super(itemView);
                nameTv = itemView.findViewById(R.id.tvLabel);
                avatarIv = itemView.findViewById(R.id.user_avatar);
            }

            /**
             * Only an entry with an id above zero that sits at lastPosition is drawn selected.
             * Every other row is reset to unselected, so recycled views do not keep a stale
             * highlight.
             */
            public void setData(int position, Baby data) {
                selectTag(itemView, data.id > 0 && position == lastPosition);
                ViewHelper.showBabyCircleAvatar(data, avatarIv);
                nameTv.setText(data.getDisplayName());
                // The click handler keeps the position passed in at bind time. Taps are ignored
                // while no listener is set.
                itemView.setOnClickListener(v -> {
                    if (SelectParentView.this.mListener != null) {
                        select(position);
                    }
                });
            }
        }
    }
}
