/*
 * Shows a horizontal strip of tags. The view inflates its layout when constructed, and once
 * inflation finishes it wires a horizontal RecyclerView to the inner adapter. setData forwards the
 * tag list to that adapter, and each row sizes itself so that up to three items span the screen
 * width. Tapping a row hides its "new" badge and asks the tag entity to navigate, passing the id
 * last given to setBabyId.
 */
package com.seltanex.soltefen.views.milestone.view;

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
import com.seltanex.soltefen.views.ImageTag.tagmanager.bean.TagEntity;
import com.seltanex.soltefen.views.milestone.base.BaseRecyclerAdapter;

import java.util.List;

public class TopTagListView extends LinearLayout {
    private RecyclerView tagRV;
    private TagAdapter mAdapter;
    /**
     * Read when a row is clicked, not when it is bound, so the latest value from setBabyId is
     * used; it is 0 until then.
     */
    long babyId;

    public TopTagListView(Context context) {
        super(context);
        initView();
    }

    public TopTagListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_top_tag_horizontal, this);
    }

    @Override
    protected void onFinishInflate() {
        // The RecyclerView and adapter exist only after this runs, so setData calls made earlier
        // find mAdapter null.
        super.onFinishInflate();
        tagRV = findViewById(R.id.rv_tag);
        tagRV.setItemAnimator(new DefaultItemAnimator());
        tagRV.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false) {
        });
        mAdapter = new TagAdapter();
        tagRV.setAdapter(mAdapter);
    }

    public void setBabyId(long bid) {
        babyId = bid;
    }
    public void setData(List<TagEntity> datas) {
        // Data passed before the adapter exists is dropped, not queued.
        if (mAdapter != null) {
            mAdapter.setData(datas);
        }
    }

    public class TagAdapter extends BaseRecyclerAdapter<TagEntity> {
        /**
         * Cached column count; it stays 1 until the adapter has items.
         */
        private int section = 1;
        public static final int MAX_SECTION = 3;

        /**
         * Clamps the item count to at most MAX_SECTION, e.g. 2 items gives 2 and 5 items gives 3;
         * with 0 items it returns the last cached value.
         */
        private int getSection() {
            if (getItemCount() > 0) {
                section = getItemCount() <= MAX_SECTION ? getItemCount() : MAX_SECTION;
            }
            return section;
        }

        @Override
        public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(TopTagListView.this.getContext()).inflate(Global.isFamilyTree() ? R.layout.view_item_tag_big_new : R.layout.view_item_tag_big, parent, false);
            // Width is set only when a holder is created, not on bind, so recycled holders keep
            // the width from their creation. Example: with a 1080px screen, 3 items and
            // dpToPx(6)=18, dpToPx(18)=54, the width is (1080 - 54 - 54) / 3 = 324px.
            if (Global.isFamilyTree()) {
                // Split the screen width evenly, minus per-item spacing and side margins
                v.getLayoutParams().width = (DeviceUtils.screenWPixels - getSection() * DeviceUtils.dpToPx(6.0) - DeviceUtils.dpToPx(18.0)) / getSection();
            } else {
                // Example: with a 1080px screen and 3 items, each row is 360px wide with no
                // spacing.
                v.getLayoutParams().width = DeviceUtils.screenWPixels / getSection();
            }

            return new TagHolder(v);
        }

        @Override
        public void onBind(RecyclerView.ViewHolder holder, int position, final TagEntity tagEntity) {
            TagHolder tagHolder = (TagHolder) holder;
            tagHolder.setData(tagEntity);
        }

        class TagHolder extends BaseHolder {
            private final TextView mTextView;
            private final ImageView mIconIv;
            private final ImageView mNewIv;

            public TagHolder(View itemView) {
                super(itemView);
                mTextView = itemView.findViewById(R.id.tvLabel);
                mIconIv = itemView.findViewById(R.id.ivCross);
                mNewIv = itemView.findViewById(R.id.iv_tag_new);
            }

            public void setData(final TagEntity tagEntity) {
                mNewIv.setVisibility(View.GONE);

                // Stores the tag id on the row view itself as its view tag.
                itemView.setTag(tagEntity.tag_id);
                tagEntity.setTagIcon(mIconIv);
                tagEntity.setText(mTextView);
                mNewIv.setVisibility(tagEntity.hasNew() ? View.VISIBLE : View.GONE);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The badge is hidden on the view straight away, before navigation starts.
                        TagHolder.this.mNewIv.setVisibility(View.GONE);
                        tagEntity.directTo(v.getContext(), babyId);
                    }
                });
            }
        }
    }
}
