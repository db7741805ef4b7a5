/*
 * Shows family tags as a horizontal strip of avatars, with an extra "add family" item placed last.
 * setData appends that item and schedules an initial selection after 500ms. The initial selection
 * scrolls to the tag matching initTagId, or otherwise uses position 0. Selecting an item
 * highlights its view, clears the previous highlight and reports the new tag and the direction of
 * the move to the listener. The last item reports no tag. lastPosition and the highlighted view
 * are kept so the highlight survives rebinding and is moved on each selection.
 */
package com.seltanex.soltefen.views.milestone.view;

import android.content.Context;
import android.text.TextUtils;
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
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.views.milestone.base.BaseRecyclerAdapter;
import com.seltanex.soltefen.views.milestone.bean.FamilyTagsForServer;
import com.soltefen.thcommon.thread.BaseRxSubscriber;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import velvenor.freedom.tools.LogHelper;

import rx.Single;
import rx.android.schedulers.AndroidSchedulers;

public class SelectFamilyView extends LinearLayout {
    private RecyclerView tagRV;

    /**
     * List size including the appended add item. TagHolder treats index count - 1 as the add item.
     */
    private int count;
    private OnItemSelectedListener mListener;
    /**
     * Set to 79dp when the first holder is created and used by the initial scroll. It is 0 before
     * that.
     */
    private int itemWidth;
    /**
     * Read only when the delayed initial selection runs, so it must be set before those 500ms pass
     * to take effect.
     */
    private String initTagId;


    public SelectFamilyView(Context context) {
        super(context);
        LayoutInflater.from(getContext()).inflate(R.layout.view_select_family, this);
    }

    public SelectFamilyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.view_select_family, this);
    }

    private FamilyAdapter mAdapter;

    private ImageView ivLeft;
    private ImageView ivRight;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        tagRV = findViewById(R.id.rv_tag);

        tagRV.setItemAnimator(new DefaultItemAnimator());
        mLM = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        tagRV.setLayoutManager(mLM);

        mAdapter = new FamilyAdapter();
        tagRV.setAdapter(mAdapter);
    }

    public void setData(List<FamilyTagsForServer.FamilyTag> datas) {
        // Nothing happens for a null or empty list, or before onFinishInflate has created the
        // adapter.
        if (null == mAdapter || null == datas || datas.size() <= 0) {
            return;
        }
        // Appends a placeholder to the caller's own list, so it renders last as the add item. With
        // 3 tags, count is 4 and index 3 is the add item.
        datas.add(FamilyTagsForServer.createFamilyTag());
        mAdapter.setData(datas);
        this.count = datas.size();
        initSelect(datas);
    }

    public void setInitTagId(String initTagId) {
        this.initTagId = initTagId;
    }

    /**
     * Index of the tag matching initTagId. It stays 0 when there is no match or no id.
     */
    private int initPostion = 0;
    private void initSelect(List<FamilyTagsForServer.FamilyTag> datas) {
        // The selection runs 500ms later on the main thread. select needs the item view to be laid
        // out, because findViewByPosition returns null for a position that is not shown.
        Single.just(0)
                .delay(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxSubscriber<Integer>() {
                    @Override
                    public void onNext(Integer o) {
                        if (!TextUtils.isEmpty(initTagId)) {
                            Iterator<FamilyTagsForServer.FamilyTag> iterator = datas.iterator();
                            while (iterator.hasNext()) {
                                FamilyTagsForServer.FamilyTag familyTag = iterator.next();
                                if (familyTag == null) continue;
                                // Matching ignores case, skips null entries and stops at the first
                                // hit.
                                if (initTagId.equalsIgnoreCase(familyTag.tag_id)) {
                                    initPostion = datas.indexOf(familyTag);
                                    // Scrolls from the start by one item width fewer than the
                                    // index. For index 4 with 79dp items it moves three item
                                    // widths.
                                    tagRV.scrollBy(itemWidth * (initPostion - 1), 0);
                                    break;
                                }
                            }
                        }
                        select(initPostion);
                    }
                });
    }

    /**
     * The item view currently highlighted, which is cleared on the next selection.
     */
    View tag;
    private void select(int position) {
        // Selecting the current position again does nothing.
        if (position == lastPosition) {
            return;
        }
        tagRV.smoothScrollToPosition(position);
        // The last position is the add item. With a listener set, it reports (false, null) and
        // returns without moving the highlight or lastPosition.
        if (position == mAdapter.getItemCount() - 1) {
            if (null != mListener) {
                mListener.onItemSelected(false, null);
                return;
            }
        }

        // The old highlight is cleared before the lookup. If the new position has no laid-out
        // view, the method returns with nothing highlighted and lastPosition unchanged.
        selectTag(tag, false);
        tag = mLM.findViewByPosition(position);
        LogHelper.e("position : " + position + " , view : " + tag);
        if (tag == null) {
            return;
        }
        selectTag(tag, true);
        if (null != mListener) {
            // isRight is true when moving to a higher index. Starting from -1, the first selection
            // always reports true. lastPosition only advances when a listener is set.
            mListener.onItemSelected(position > lastPosition, mAdapter.mDatas.get(position));
            lastPosition = position;
        }
    }


    /**
     * -1 means nothing has been selected yet.
     */
    private int lastPosition = -1;
    private LinearLayoutManager mLM;

    public class FamilyAdapter extends BaseRecyclerAdapter<FamilyTagsForServer.FamilyTag> {

        @Override
        public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(SelectFamilyView.this.getContext()).inflate(R.layout.view_item_select_family, parent, false);
            // Every item is forced to a fixed 79dp width, and this width is also recorded for the
            // initial scroll.
            itemWidth = DeviceUtils.dpToPx(79);
            view.getLayoutParams().width = itemWidth;
            return new TagHolder(view);
        }

        @Override
        public void onBind(RecyclerView.ViewHolder viewHolder, int realPosition, FamilyTagsForServer.FamilyTag data) {
            TagHolder holder = (TagHolder) viewHolder;
            holder.setData(realPosition, data);
        }

        class TagHolder extends BaseHolder {
            private final TextView nameTv;
            private final ImageView avatarIv;
            private final View vMark;
            private final ImageView maskIv;

            public TagHolder(View view) {
                super(view);
                nameTv = view.findViewById(R.id.tv_name);
                avatarIv = view.findViewById(R.id.iv_avatar);
                maskIv = view.findViewById(R.id.iv_avatar_mask);
                vMark = view.findViewById(R.id.v_mark);
            }

            public void setData(int position, FamilyTagsForServer.FamilyTag data) {
                // Recycled views get their highlight state back by comparing the bound position
                // with lastPosition.
                selectTag(itemView, position == lastPosition);
                // The last index shows the add icon and label, and its placeholder data is not
                // read. Other tags use their picture, or the default avatar when none is set.
                if (count - 1 == position) {
                    avatarIv.setImageResource(R.drawable.icon_family_tags_add);
                    nameTv.setText(R.string.add_family);
                } else {
                    if (!TextUtils.isEmpty(data.profile_picture)) {
                        ImageLoaderHelper.getInstance().showCircle(data.profile_picture, avatarIv, R.drawable.avatar_male);
                    } else {
                        avatarIv.setImageResource(R.drawable.avatar_male);
                    }
                    nameTv.setText(data.relation_name);
                }
                // Taps are ignored until a listener has been set.
                itemView.setOnClickListener(v -> {
                    if (null != mListener) {
                        select(position);
                    }
                });
            }
        }
    }

    /**
     * Selected means mask hidden, mark shown, avatar animated to 1.2x scale and an orange circle
     * background. Unselected reverses all of these. A null view is ignored.
     */
    private void selectTag(View itemView, boolean select) {
        if (null != itemView) {
            ImageView avatarIv = itemView.findViewById(R.id.iv_avatar);
            ImageView maskIv = itemView.findViewById(R.id.iv_avatar_mask);
            View vMark = itemView.findViewById(R.id.v_mark);
            RelativeLayout avatarLayout = itemView.findViewById(R.id.avatar_layout);
            if (null != avatarIv && null != maskIv) {
                maskIv.setVisibility(select ? GONE : VISIBLE);
                vMark.setVisibility(select ? VISIBLE : GONE);
                avatarIv.animate()
                        .scaleY(select ? 1.2f : 1)
                        .scaleX(select ? 1.2f : 1)
                        .start();
                avatarLayout.setBackgroundResource(select ? R.drawable.bg_circle_orange : R.drawable.transparent);
            }
        }
    }


    public void setListener(OnItemSelectedListener listener) {
        mListener = listener;
    }

    public interface OnItemSelectedListener {
        void onItemSelected(boolean isRight, FamilyTagsForServer.FamilyTag tag);
    }

}
