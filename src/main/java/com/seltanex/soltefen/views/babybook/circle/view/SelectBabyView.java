/*
 * Shows babies as a horizontal avatar strip that ends in an "add baby" entry, and reports
 * selections to an OnItemSelectedListener. setData fills the list. When a real baby exists,
 * initSelect finds the current baby off the main thread and selects it later. select keeps
 * lastPosition and the highlight in step through the two selectTag overloads, and
 * TagHolder.setData reads lastPosition so that rebound rows show the right state. The adapter is
 * created in onFinishInflate, so that must run before setData.
 */
package com.seltanex.soltefen.views.babybook.circle.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.BaseHolder;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ViewHelper;
import com.seltanex.soltefen.models.Baby;
import com.seltanex.soltefen.repository.provider.BabyProvider;
import com.seltanex.soltefen.views.milestone.base.BaseRecyclerAdapter;
import com.soltefen.thcommon.thread.BaseRxSubscriber;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Single;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 选择头像
 */
public class SelectBabyView extends LinearLayout{
    private RecyclerView tagRV;
    private LinearLayoutManager mLM;
    private FamilyAdapter mAdapter;
    private int itemWidth;

    public SelectBabyView(Context context) {
        super(context);
        LayoutInflater.from(getContext()).inflate(R.layout.bb_circle_select_view, this);
    }

    public SelectBabyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.bb_circle_select_view, this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        tagRV = (RecyclerView) findViewById(R.id.rv_tag);
        tagRV.setItemAnimator(new DefaultItemAnimator());
        mLM = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        tagRV.setLayoutManager(mLM);
        mAdapter = new FamilyAdapter();
        tagRV.setAdapter(mAdapter);
    }

    /**
     * Holds the shown babies plus the trailing placeholder; count is the list's size, placeholder
     * included.
     */
    private final List<Baby> babies = new ArrayList<>();
    private int count;
    /**
     * Copies the input, then appends an empty Baby as the "add baby" entry. With two babies, count
     * becomes 3 and index 2 is the add entry. initSelect runs only when count is above 1, that is,
     * when at least one real baby exists.
     */
    public void setData(List<Baby> babies) {
        this.babies.clear();
        this.babies.addAll(babies);
        this.babies.add(new Baby());
        mAdapter.setData(this.babies);
        this.count = this.babies.size();
        if (count > 1) {
            initSelect();
        }
    }

    /**
     * Searches a snapshot copy on a computation thread, so the list can change on the main thread
     * in the meantime. The position stays 0 when no baby matches the current baby id. After a 500
     * ms delay it is selected on the main thread.
     */
    public void initSelect() {
        final List<Baby> snapshot = new ArrayList<>(babies);
        Single.just(0)
                .subscribeOn(Schedulers.computation())
                .map(pos -> {
                    for (Baby b : snapshot){
                        if (b != null && b.getId() == BabyProvider.getInstance().getCurrentBabyId()){
                            pos = snapshot.indexOf(b);
                            break;
                        }
                    }
                    return pos;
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
     * Index of the highlighted entry; -1 means nothing is highlighted yet.
     */
    private int lastPosition = -1;

    /**
     * Repeat taps on the highlighted entry are ignored, except when the adapter holds a single
     * item. Tapping the last (add) entry with a listener set only reports (false, null) and
     * returns, leaving the highlight and lastPosition unchanged.
     */
    private void select(int position) {
        if (mAdapter.getItemCount() != 1 && position == lastPosition){
            return;
        }
        tagRV.smoothScrollToPosition(position);
        if (position == mAdapter.getItemCount() - 1) {
            if (mListener != null) {
                mListener.onItemSelected(false, null);
                return;
            }
        }
        // The old highlight is cleared before the new one is set. isRight compares against the old
        // lastPosition, so a first select(0) from -1 reports true. lastPosition only changes when
        // a listener is set.
        selectTag(lastPosition, false);
        selectTag(position, true);

        if (mListener != null) {
            mListener.onItemSelected(position > lastPosition, mAdapter.mDatas.get(position));
            lastPosition = position;
        }
    }

    /**
     * When no holder is laid out at that position, the row is marked changed, so TagHolder.setData
     * reapplies its state from lastPosition when it is rebound. Position -1 is skipped.
     */
    private void selectTag(int position, boolean select) {
        BaseHolder holder = (BaseHolder) tagRV.findViewHolderForLayoutPosition(position);
        if (holder == null) {
            if (position >= 0) mAdapter.notifyItemChanged(position);
        } else {
            View view = holder == null ? null : holder.itemView;
            selectTag(view, select);
        }
    }

    /**
     * A selected row hides the mask, shows the mark, scales the avatar to 1.2 and gets the orange
     * background; an unselected row reverts all four. Nothing happens unless both avatar image
     * views are found.
     */
    private void selectTag(View view, boolean select) {
        if (view != null){
            ImageView avatarIv = (ImageView) view.findViewById(R.id.iv_avatar);
            ImageView maskIv = (ImageView) view.findViewById(R.id.iv_avatar_mask);
            View markView = view.findViewById(R.id.v_mark);
            RelativeLayout avatarLayout = (RelativeLayout) view.findViewById(R.id.avatar_layout);
            if (avatarIv != null && maskIv != null) {
                maskIv.setVisibility(select ? View.GONE : View.VISIBLE);
                markView.setVisibility(select ? View.VISIBLE : View.GONE);
                avatarIv.animate().scaleY(select ? 1.2f : 1f).scaleX(select ? 1.2f : 1f).start();
                avatarLayout.setBackgroundResource(select ? R.drawable.bg_circle_orange : R.drawable.transparent);
            }
        }
    }

    public void setListener(OnItemSelectedListener listener) {
        mListener = listener;
    }

    private OnItemSelectedListener mListener;

    public class FamilyAdapter extends BaseRecyclerAdapter<Baby> {

        @Override
        public RecyclerView.ViewHolder onCreate(ViewGroup parent, int layoutResId) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.bb_circle_select_view_item, parent, false);
            // Every row gets a fixed width of 80 dp.
            itemWidth = DeviceUtils.dpToPx(80);
            view.getLayoutParams().width = itemWidth;
            return new TagHolder(view);
        }

        @Override
        public void onBind(RecyclerView.ViewHolder viewHolder, int RealPosition, Baby data) {
            TagHolder holder = (TagHolder) viewHolder;
            holder.setData(RealPosition, data);
        }

        class TagHolder extends BaseHolder {
            private final TextView nameTv;
            private final ImageView avatarIv;
            private final View vMark;
            private final ImageView maskIv;

            public TagHolder(View itemView) {
                super(itemView);
                nameTv = (TextView) itemView.findViewById(R.id.tv_name);
                avatarIv = (ImageView) itemView.findViewById(R.id.iv_avatar);
                maskIv = (ImageView) itemView.findViewById(R.id.iv_avatar_mask);
                vMark = itemView.findViewById(R.id.v_mark);
            }

            public void setData(final int position, Baby baby) {
                // Only a baby with an id above 0 at lastPosition is drawn as selected.
                selectTag(itemView, baby.id > 0 && position == lastPosition);
                if (count - 1 == position) {
                    avatarIv.setImageResource(R.drawable.icon_add_baby_gray);
                    nameTv.setText(R.string.add_baby);
                } else {
                    ViewHelper.showBabyCircleAvatar(baby, avatarIv);
                    nameTv.setText(baby.getDisplayName());
                }
                // The click uses the position captured at bind time and does nothing without a
                // listener.
                itemView.setOnClickListener(view -> {
                    if (mListener != null) select(position);
                });
            }
        }
    }

    /**
     * isRight is true when the new index is above the previous one; baby is null for the add
     * entry.
     */
    public interface OnItemSelectedListener{
        void onItemSelected(boolean isRight, Baby baby);
    }
}
