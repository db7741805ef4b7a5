/*
 * Shows one event as a card: a date or age label, an optional quoted caption, a location and tag
 * row taken from the first moment, and a three-column grid of moment thumbnails. setData picks a
 * moment source and copies it into moments, then copies at most collapseSize of them into
 * showList. The adapter holds showList by reference, so changes to that list show up after
 * notifyDataSetChanged. Holders read moments by position, and the holder at index collapseSize-1
 * shows a "+N" overlay when moments were held back. Tapping that overlay expands the grid to every
 * moment.
 */
package com.seltanex.soltefen.views.notify.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.helper.DateHelper;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.models.NEvents;
import com.seltanex.soltefen.models.NMoment;
import com.seltanex.soltefen.views.album.big.NAlbumBigPhotoActivity;
import com.seltanex.soltefen.views.album.big.beans.NAlbumBigPhotoEnterBean;
import com.seltanex.soltefen.views.mice2020.tag.MiceTagFlowView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NotifyEventView extends FrameLayout {

    @BindView(R.id.tvAge)
    TextView tvAge;
    @BindView(R.id.tvContent)
    TextView tvContent;
    @BindView(R.id.RVMoments)
    RecyclerView RVMoments;
    @BindView(R.id.vTags)
    MiceTagFlowView vTags;
    @BindView(R.id.tvLocation)
    TextView tvLocation;

    /**
     * After the "+N" overlay is tapped this becomes Integer.MAX_VALUE and stays so, so later
     * setData calls on the same view no longer collapse.
     */
    private int collapseSize = 9;//折叠时最多显示的数量
    /**
     * The full list for the current event; showList is always a prefix of it, which lets holders
     * index moments with adapter positions.
     */
    private final List<NMoment> moments = new ArrayList<>();
    private final List<NMoment> showList = new ArrayList<>();
    private NotifyMomentAdapter adapter;
    /**
     * Read only inside setData, so changing it affects the label from the next setData call on.
     */
    private boolean showDateThanAge = false;//显示日期而非年龄

    public NotifyEventView(Context context) {
        super(context);
        initView();
    }

    public NotifyEventView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        // The layout is attached to this view before binding, so every @BindView field resolves
        // against its children.
        LayoutInflater.from(getContext()).inflate(R.layout.view_notify_event, this, true);
        ButterKnife.bind(this);

        adapter = new NotifyMomentAdapter();
        // The adapter keeps this same list instance for its lifetime; setData refills it in place
        // rather than handing over a new list.
        adapter.setData(showList);

        RVMoments.setLayoutManager(new GridLayoutManager(getContext(), 3));
        RVMoments.setAdapter(adapter);
        vTags.setShowAddTagBtn(false);
        vTags.setGrayMode(true);
    }

    //设置差分折叠大小
    public void setCollapseSize(int size) {
        this.collapseSize = size;
    }

    public void setShowDateThanAge(boolean showDateThanAge) {
        this.showDateThanAge = showDateThanAge;
    }

    /**
     * Requires a non-null events. The date branch treats taken_at_gmt as epoch milliseconds for
     * java.util.Date.
     */
    public void setData(NEvents events) {
        if(showDateThanAge){
            tvAge.setText(DateHelper.prettifyDate(new Date(events.taken_at_gmt)));
        }else {
            tvAge.setText(DateHelper.ymddayFromMD(events.months, events.days));
        }

        if (TextUtils.isEmpty(events.caption)) {
            tvContent.setVisibility(View.GONE);
        } else {
            tvContent.setVisibility(View.VISIBLE);
            tvContent.setText("\"" + events.caption + "\"");
        }

        // Source priority is moments, then layout_detail, then getCoverMoments(), with the first
        // non-empty one winning.
        moments.clear();
        if (events.moments != null && !events.moments.isEmpty()) {
            moments.addAll(events.moments);
        } else if (events.layout_detail != null && !events.layout_detail.isEmpty()) {
            moments.addAll(events.layout_detail);
        } else {
            moments.addAll(events.getCoverMoments());
        }

        showList.clear();
        // Example: 12 moments with collapseSize 9 puts the first 9 in showList, and the holder at
        // position 8 later shows "+3".
        if (moments.size() > collapseSize) {
            showList.addAll(moments.subList(0, collapseSize));
        } else {
            showList.addAll(moments);
        }

        // Location and tags come from the first shown moment only; with no moments, both rows are
        // hidden.
        if(!showList.isEmpty()){
            NMoment firstMoment = showList.get(0);
            if(!TextUtils.isEmpty(firstMoment.address)){
                tvLocation.setVisibility(VISIBLE);
                tvLocation.setText(firstMoment.address);
            }else{
                tvLocation.setVisibility(GONE);
            }
            vTags.setVisibility(VISIBLE);
            vTags.setTags(firstMoment.tags);
        }else{
            tvLocation.setVisibility(GONE);
            vTags.setVisibility(GONE);
        }

        adapter.notifyDataSetChanged();
    }

    public class NotifyMomentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<NMoment> list;

        public void setData(List<NMoment> list) {
            this.list = list;
        }

        private View inflate(ViewGroup parent, int id) {
            return LayoutInflater.from(parent.getContext()).inflate(id, parent, false);
        }

        @Override
        public int getItemCount() {
            // Counts showList, the visible prefix, not the full moments list.
            return list.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new NotifyMomentVH(inflate(parent, R.layout.item_notify_moment_grid));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((NotifyMomentVH) holder).setData(position);
        }
    }

    public class NotifyMomentVH extends RecyclerView.ViewHolder {

        @BindView(R.id.ivMoment)
        ImageView ivMoment;
        @BindView(R.id.tvMoreCount)
        TextView tvMoreCount;

        protected NMoment moment;
        private int position;

        public NotifyMomentVH(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        void setData(int position) {
            this.position = position;
            // Safe because positions run over showList, and every showList index also exists in
            // moments.
            this.moment = moments.get(position);

            // Holders are recycled, so an overlay shown for a previous position must be hidden
            // before this one is decided.
            tvMoreCount.setVisibility(GONE);

            ImageLoaderHelper.getInstance().show(moment.getPicture(300), ivMoment, R.drawable.rect_r5_grey31, null);

            tvMoreCount.setVisibility(GONE);

            //使用来自position的判断而不是使用动态长度判断
            if (position == (collapseSize - 1)) {
                // After expansion showList equals moments, so this is 0 and no overlay appears
                // even if a holder lands at this index.
                int remainCount = moments.size() - showList.size();
                if (remainCount > 0) {
                    tvMoreCount.setText("+" + remainCount);
                    tvMoreCount.setVisibility(VISIBLE);
                }
            }
        }

        @OnClick({R.id.ivMoment, R.id.tvMoreCount})
        void onClick(View view) {
            switch (view.getId()) {
                case R.id.ivMoment:
                    // The viewer gets the whole moments list, including the held-back ones, and
                    // opens at the tapped position.
                    NAlbumBigPhotoActivity.launchActivity(view.getContext(), null, new NAlbumBigPhotoEnterBean(position, moments).setShowTagBtn(false));
                    break;
                case R.id.tvMoreCount:
                    // Expands in place: every moment moves into showList, and the raised limit
                    // keeps the overlay check from matching again.
                    collapseSize = Integer.MAX_VALUE;
                    showList.clear();
                    showList.addAll(moments);
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    }
}
