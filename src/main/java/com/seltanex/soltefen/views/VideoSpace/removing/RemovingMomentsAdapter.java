/*
 * Turns a growing list of moments into rows for a four-column grid: one header row, then one tile
 * per moment. mMomentList holds the moments in arrival order. mViewTypeBeanList maps each adapter
 * position to a row type and, for tiles, an index into that list. appendData rebuilds this map
 * after each page and announces only the new rows. The header binds from an overflow bean set
 * separately; tile clicks come back through onMomentClick to open a diary or the big-photo viewer,
 * and a long press downloads the moment.
 */
package com.seltanex.soltefen.views.VideoSpace.removing;

import android.content.Intent;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.base.BaseRVHolder;
import com.seltanex.soltefen.base.activity.ActivityBase;
import com.seltanex.soltefen.helper.DateHelper;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.helper.StringHelper;
import com.seltanex.soltefen.models.Baby;
import com.seltanex.soltefen.models.NMoment;
import com.seltanex.soltefen.moment.NMomentFactory;
import com.seltanex.soltefen.repository.provider.BabyProvider;
import com.seltanex.soltefen.repository.server.model.BabySpaceOverflowServerBean;
import com.seltanex.soltefen.repository.server.model.NMomentNextpage;
import com.seltanex.soltefen.views.VideoSpace.VIPManager;
import com.seltanex.soltefen.views.common.BigPhoto.BigPhotoShowerActivity;
import com.seltanex.soltefen.views.diary.DiaryActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

class RemovingMomentsAdapter extends RecyclerView.Adapter<BaseRVHolder> implements MomentClickListener {

    private static final int VIEW_TYPE_HEADER = 0;
    private static final int VIEW_TYPE_SECTION = 1;
    private static final int VIEW_TYPE_MOMENT = 2;

    /**
     * Every moment received so far, in page order. Tile binding, the big-photo launch and
     * getViewPositionWithMomentIndex all index into this list.
     */
    private List<NMoment> mMomentList = new ArrayList<>();
    /**
     * One entry per adapter position: entry 0 is the header, whose momentIndex is unused, and the
     * rest are moment tiles.
     */
    private List<ViewTypeBean> mViewTypeBeanList = new ArrayList<>();
    private ActivityBase mActivity;
    private long mBabyID;
    private BabySpaceOverflowServerBean mBabySpaceOverflowBean;
    private String mCopyWriting;

    private static class ViewTypeBean {
        int viewType;
        int momentIndex;

        public ViewTypeBean(int type, int index) {
            viewType = type;
            momentIndex = index;
        }
    }

    RemovingMomentsAdapter(ActivityBase activity, long babyID, String copyWriting) {
        mActivity = activity;
        mBabyID = babyID;
        mCopyWriting = copyWriting;
    }

    @Override
    public BaseRVHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        BaseRVHolder holder;
        if(viewType == VIEW_TYPE_HEADER) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.removing_moments_header_view, parent, false);
            holder = new HeaderViewHolder(view);
        } else if (viewType == VIEW_TYPE_SECTION) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.removing_moments_section_view, parent, false);
            holder = new SectionViewHolder(view);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.removing_moments_moment_view, parent, false);
            holder = new MomentViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseRVHolder holder, int position) {
        ViewTypeBean bean = mViewTypeBeanList.get(position);
        int viewType = getItemViewType(position);

        if(viewType == VIEW_TYPE_HEADER) {
            ((HeaderViewHolder)holder).bind(mBabyID, mBabySpaceOverflowBean, mCopyWriting);
        } else if(viewType == VIEW_TYPE_SECTION) {
            ((SectionViewHolder)holder).bind(mMomentList.get(bean.momentIndex));
        } else {
            ((MomentViewHolder)holder).bind(mActivity, mMomentList.get(bean.momentIndex), this);
        }
    }

    @Override
    public int getItemCount() {
        return mViewTypeBeanList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return mViewTypeBeanList.get(position).viewType;
    }

    /**
     * Moment tiles fill one of the four columns and every other row spans the full width; for
     * example, position 0, the header, returns 4.
     */
    int getSpanSize(int position) {
        int itemType = getItemViewType(position);
        return itemType == VIEW_TYPE_MOMENT ? 1 : 4;
    }

    /**
     * Scans positions in order and returns the first tile whose moment index matches, or -1 if
     * none does. Because moment i sits at position i + 1 after the header, index 5 gives 6.
     */
    int getViewPositionWithMomentIndex(int momentIndex) {
        for(int i=0; i<mViewTypeBeanList.size(); i++) {
            ViewTypeBean bean = mViewTypeBeanList.get(i);
            if(bean.viewType == VIEW_TYPE_MOMENT && bean.momentIndex == momentIndex) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Appends a page, rebuilds the whole position map, then announces only the rows past the old
     * size. This works because earlier rows keep their positions. With 10 moments the map has 11
     * entries; adding 8 grows it to 19, so positions 11 to 18 are reported as inserted. On the
     * first page the old size is 0, so the header is inserted together with the tiles.
     */
    void appendData(NMomentNextpage data) {
        mMomentList.addAll(data.list);

        int oldSize = mViewTypeBeanList.size();
        initViewTypes();

        notifyItemRangeInserted(oldSize, mViewTypeBeanList.size() - oldSize);
    }

    /**
     * Rebuilds from scratch each time: the header at position 0, then one moment row per entry of
     * mMomentList, in the same order.
     */
    private void initViewTypes() {
        mViewTypeBeanList.clear();

        /*
         * header view type
         */
        mViewTypeBeanList.add(new ViewTypeBean(VIEW_TYPE_HEADER, 0));

        /*
         * moment view type
         */
        Date lastDate = null;
        for(int i=0; i<mMomentList.size(); i++) {
            NMoment momentTemp = mMomentList.get(i);
            Date date = momentTemp.remove_date;
            if (lastDate == null || !DateHelper.compareByYMD(lastDate, date)) {
                lastDate = momentTemp.remove_date;
            }
            mViewTypeBeanList.add(new ViewTypeBean(VIEW_TYPE_MOMENT, i));
        }
    }

    @Override
    public void onMomentClick(View v, int position) {
        // position is the tile's adapter position, so it is mapped through mViewTypeBeanList to
        // the moment it shows.
        NMoment moment = mMomentList.get(mViewTypeBeanList.get(position).momentIndex);
        // Text and rich-text moments open the diary screen by baby id and moment id. Every other
        // kind opens the big-photo viewer at that moment's index in the full list, animating from
        // v.
        if(moment.isText() || moment.isRichText()) {
            Intent intent = new Intent(mActivity, DiaryActivity.class);
            intent.putExtra("baby_id", moment.baby_id);
            intent.putExtra("res_id", moment.id);
            mActivity.startActivity(intent);
        } else {
            BigPhotoShowerActivity.launchActivity4Moments(mActivity, new BigPhotoShowerActivity.EnterBeanFreeStyle(mViewTypeBeanList.get(position).momentIndex, mMomentList)
                    .setClickToBack(true)
                    .setShowPageIndicator(true), v);
        }
    }

    static class HeaderViewHolder extends BaseRVHolder {
        TextView tv;
        TextView mSizeTitleTV;
        TextView mSizeTitleUnitTV;
        TextView mCountTV;

        HeaderViewHolder(View view) {
            super(view);

            tv = view.findViewById(R.id.removing_moments_header_tv);
            mSizeTitleTV = view.findViewById(R.id.removing_moments_header_countTitleTv);
            mSizeTitleUnitTV = view.findViewById(R.id.removing_moments_header_countTitle2Tv);
            mCountTV = view.findViewById(R.id.removing_moments_header_countTv);
        }

        /**
         * Uses the caption when it is non-empty; otherwise the VIP tip text is set for the baby
         * looked up by id.
         */
        void bind(long babyID, BabySpaceOverflowServerBean babySpaceOverflowBean, String copywriting) {
            Baby baby = BabyProvider.getInstance().getBabyById(babyID);

            if(!TextUtils.isEmpty(copywriting))
                tv.setText(copywriting);
            else
                VIPManager.setVipTipsStr(tv, baby);

            // The size block is shown only once an overflow bean has arrived with a size of at
            // least 1. Until setBabySpaceOverflowBean runs the bean is null, and all three count
            // views are hidden.
            if(babySpaceOverflowBean != null && babySpaceOverflowBean.space_overflow_size >= 1) {
                String sizeStr = StringHelper.formatFileSize(babySpaceOverflowBean.space_overflow_size);
                // Splits the formatted size into its last two characters, shown as the unit, and
                // the rest, shown as the number; a seven-character result puts five characters in
                // the number view. The string must be at least two characters long.
                String unit = sizeStr.substring(sizeStr.length()-2);
                int length = sizeStr.length();

                mSizeTitleTV.setText(sizeStr.substring(0, length-2));
                mSizeTitleUnitTV.setText(unit);

                mSizeTitleTV.setVisibility(View.VISIBLE);
                mSizeTitleUnitTV.setVisibility(View.VISIBLE);

                StringBuilder stringBuilder = new StringBuilder();

                // Builds the photo count and label, " + ", and the video count and label. A part
                // is left out when its count is 0, and the separator appears only when both are
                // positive. With both counts 0 the text is empty but still visible.
                if(babySpaceOverflowBean.space_overflow_pic > 0) {
                    stringBuilder.append(babySpaceOverflowBean.space_overflow_pic + "");
                    stringBuilder.append(Global.getString(R.string.prompt_detail_type_photo));
                }
                if(babySpaceOverflowBean.space_overflow_pic > 0 && babySpaceOverflowBean.space_overflow_video > 0) {
                    stringBuilder.append(" + ");
                }
                if(babySpaceOverflowBean.space_overflow_video > 0) {
                    stringBuilder.append(babySpaceOverflowBean.space_overflow_video + "");
                    stringBuilder.append(Global.getString(R.string.prompt_detail_type_video));
                }
                mCountTV.setText(stringBuilder.toString());
                mCountTV.setVisibility(View.VISIBLE);
            } else {
                mSizeTitleTV.setVisibility(View.GONE);
                mSizeTitleUnitTV.setVisibility(View.GONE);
                mCountTV.setVisibility(View.GONE);
            }
        }
    }

    static class SectionViewHolder extends BaseRVHolder {
        @BindView(R.id.date) TextView mDate;

        SectionViewHolder(View view) {
            super(view);
        }

        /**
         * The day count shown is the baby's vip.remove_date. It falls back to 1 when the moment,
         * the baby or its vip info is missing, or when the value is not positive.
         */
        void bind(NMoment moment) {
            int days = 1;
            if(moment != null) {
                Baby baby = BabyProvider.getInstance().getBabyById(moment.baby_id);
                if(baby != null && baby != null && baby.vip != null && baby.vip.remove_date > 0)
                    days = baby.vip.remove_date;
            }

            mDate.setText(Global.getString(R.string.deleteTimeTips, days));
        }
    }

    static class MomentViewHolder extends BaseRVHolder {
        @BindView(R.id.image) ImageView mImage;
        @BindView(R.id.duration) TextView mDuration;
        @BindView(R.id.vipdetail_discard_diaryTV) TextView mDiary;
        @BindView(R.id.removing_moments_item_root) FrameLayout root;

        ActivityBase mActivity;
        NMoment mNMoment;

        MomentViewHolder(View view) {
            super(view);
        }

        void bind(ActivityBase activity, NMoment mom, MomentClickListener listener) {
            mActivity = activity;
            mNMoment = mom;

            // The activity's return-transition callback finds this image by the name set here,
            // taken from the moment's selected id.
            ViewCompat.setTransitionName(mImage, mom.getSelectedId());

            // Requests a picture sized to a quarter of the screen width, the width of one of the
            // four grid columns.
            ImageLoaderHelper.getInstance().show(mom.getPicture(DeviceUtils.screenWPixels / 4), mImage);
            // Holders are reused, so the diary text is hidden first. Videos show their duration,
            // multiplied by 1000 before formatting (75 becomes 75000). Pictures hide the duration
            // but keep its space, and any other kind shows its text.
            mDiary.setVisibility(View.GONE);
            if(mom.isVideo()) {
                mDuration.setVisibility(View.VISIBLE);
                mDuration.setText(DateHelper.getDurationFromMill(mom.duration*1000L));
            } else if(mom.isPicture()) {
                mDuration.setVisibility(View.INVISIBLE);
            } else {
                mDiary.setText(mom.content);
                mDiary.setVisibility(View.VISIBLE);
            }

            // The position is read when the click happens rather than captured at bind time, so it
            // stays right after inserts shift rows. mImage is passed as the view the photo viewer
            // animates from.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(listener != null)
                        listener.onMomentClick(mImage, getAdapterPosition());
                }
            });

            root.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // Downloads whichever moment the holder is bound to at the time of the press.
                    // Returning true marks the long press as handled.
                    NMomentFactory.getInstance().downloadMoment(mActivity, mNMoment, true);
                    return true;
                }
            });
        }
    }

    /**
     * Stores the overflow summary and rebinds only position 0, which is the header once any page
     * has been appended.
     */
    public void setBabySpaceOverflowBean(BabySpaceOverflowServerBean babySpaceOverflowBean) {
        mBabySpaceOverflowBean = babySpaceOverflowBean;
        notifyItemChanged(0);
    }

    /**
     * Adds a 2 dp gap on every side of moment tiles only, so neighbouring tiles end up 4 dp apart
     * while the header sits flush.
     */
    static class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        private static final int ITEM_SPACING = DeviceUtils.dpToPx(2.0);

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            int viewType = parent.getAdapter().getItemViewType(position);

            if (viewType == VIEW_TYPE_MOMENT) {
                outRect.set(ITEM_SPACING, ITEM_SPACING, ITEM_SPACING, ITEM_SPACING);
            } else {
                outRect.set(0, 0, 0, 0);
            }
        }
    }
}
