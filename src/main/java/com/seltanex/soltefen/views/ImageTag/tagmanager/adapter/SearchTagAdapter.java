/*
 * Backs a RecyclerView list of tags for picking or opening a tag. setDatas fills a list of the
 * server's tags followed by recommended tags, addNextPageData appends later pages of tags, and the
 * Filter from getFilter narrows the rows to tags whose name contains the typed text. While a
 * filter result is held, the count and binding use only that result; otherwise rows run through
 * the tags and then the recommended ones. Each row shows a cover, name, record count and update
 * date. A tap either opens the tag's detail page or adds the tag to the moment set by setMomentId,
 * and a recommended tag is first created on the server.
 */
package com.seltanex.soltefen.views.ImageTag.tagmanager.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.helper.DateHelper;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.helper.ViewHelper;
import com.seltanex.soltefen.helper.statistics.THStatisticsUtils;
import com.seltanex.soltefen.network.THDataCallback;
import com.seltanex.soltefen.repository.server.factory.ImageTagServiceFactory;
import com.seltanex.soltefen.repository.server.model.ServerError;
import com.seltanex.soltefen.views.ImageTag.tagDetails.NTagDetailActivity;
import com.seltanex.soltefen.views.ImageTag.tagmanager.SearchImageTagForFamilyTreeActivity;
import com.seltanex.soltefen.views.ImageTag.tagmanager.TagUtil;
import com.seltanex.soltefen.views.ImageTag.tagmanager.bean.NAllTagServerBean;
import com.seltanex.soltefen.views.ImageTag.tagmanager.bean.NTagServerBean;
import com.seltanex.soltefen.views.ImageTag.tagmanager.bean.TagEntity;
import com.seltanex.soltefen.views.ImageTag.tagmanager.bean.TagEntityForServer;
import com.seltanex.soltefen.views.ImageTag.tagmanager.event.SendSelectedTagEvent;
import com.seltanex.soltefen.views.mice2020.tag.MiceTagFlowView;
import com.seltanex.soltefen.views.milestone.base.NotifyObserver;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SearchTagAdapter extends RecyclerView.Adapter implements Filterable {
    /**
     * Server tags in page order, guarded by their own lock because the filter copies this list off
     * the main thread.
     */
    private final List<NTagServerBean> mData = new ArrayList<>();

    /**
     * Result of the last non-empty filter, or null when no filter text is set; while non-null it
     * alone decides the count, the binding and getData.
     */
    private List<NTagServerBean> mTmpData = null;
    /**
     * Recommended tags, shown after all of mData and never searched by the filter.
     */
    private final List<NTagServerBean> mRecommendData = new ArrayList<>();
    /**
     * from and babyId are only sent with the click statistics event.
     */
    String from;
    long babyId;
    boolean showAddBtn;
    /**
     * When empty, a tap opens the tag's detail page; otherwise the tap adds the tag to this
     * moment.
     */
    String momentId;
    String tagSource;

    public void setMomentId(String momentId) {
        this.momentId = momentId;
    }

    public void setTagSource(String tagSource) {
        this.tagSource = tagSource;
    }

    public void setAddBtnShow(boolean show) {
        showAddBtn = show;
    }

    /**
     * Replaces both lists under the mData lock and redraws everything; a null bean leaves the
     * current rows unchanged, and a null tag or recommended list leaves that list empty.
     */
    public void setDatas(NAllTagServerBean tagsBean) {
        if (tagsBean == null) return;
        synchronized (mData) {
            mData.clear();
            mRecommendData.clear();
            if(tagsBean.getRecommendTags() != null)
                mRecommendData.addAll(tagsBean.getRecommendTags());
            if(tagsBean.tags != null)
                mData.addAll(tagsBean.tags);
        }
        notifyDataSetChanged();
    }

    public void addNextPageData(NAllTagServerBean tagsBean) {
        if (tagsBean == null) return;
        // New tags go in after the old tags, ahead of the recommended ones. NotifyObserver moves
        // every position one row on, so the notices below name one row less.
        int start = mData.size() - 1;
        if(tagsBean.tags != null) {
            synchronized (mData) {
                mData.addAll(tagsBean.tags);
            }
            notifyItemChanged(start - 1);
            notifyItemRangeInserted(start, tagsBean.tags.size());
        }
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setBabyId(long babyId) {
        this.babyId = babyId;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.local_tag_list_item, parent, false);
        return new LocalItemHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // A filter result takes over positions completely, so recommended tags are hidden while
        // searching.
        if(mTmpData != null){
            ((LocalItemHolder)holder).setData(position, mTmpData.get(position));
        } else {
            // Positions past the tags index the recommended list: with 5 tags and 3 recommended,
            // position 6 binds recommended index 1.
            if (position <= mData.size() - 1) {
                ((LocalItemHolder) holder).setData(position, mData.get(position));
            } else {
                ((LocalItemHolder) holder).setData(position, mRecommendData.get(position - mData.size()));
            }
        }
    }

    @Override
    public void registerAdapterDataObserver(@NonNull RecyclerView.AdapterDataObserver observer) {
        // Each observer the RecyclerView registers is wrapped with the argument 1, so every notice
        // this adapter sends passes through NotifyObserver.
        super.registerAdapterDataObserver(new NotifyObserver(observer, 1));
    }

    Filter mFilter;

    @Override
    public Filter getFilter() {
        // Created on first request and then reused for all later searches.
        if(mFilter == null) {
            mFilter = new Filter() {
                // Runs on the Filter's worker thread, hence the copy of mData taken under its lock
                // before iterating.
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    FilterResults results = new FilterResults();
                    List<NTagServerBean> tmp = new ArrayList<>();
                    // Empty text yields null, which publishResults turns into clearing the filter
                    // and showing both full lists again.
                    if (constraint == null || constraint.length() == 0) {
                        results.values = null;
                    } else {
                        // The text is trimmed and matched case-insensitively as a substring: "ba"
                        // keeps "Baby bath" and drops tags with an empty name, while text of only
                        // spaces trims to "" and keeps every named tag.
                        String prefixString = constraint.toString().trim();
                        List<NTagServerBean> snapshot;
                        synchronized (SearchTagAdapter.this.mData) {
                            snapshot = new ArrayList<>(SearchTagAdapter.this.mData);
                        }
                        for (NTagServerBean c : snapshot) {
                            final String value = c.tag_name;
                            if (!TextUtils.isEmpty(value)) {
                                if(value.toLowerCase().contains(prefixString.toLowerCase())) {
                                    tmp.add(c);
                                }
                            }
                        }
                        results.values = tmp;
                        results.count = tmp.size();
                    }

                    return results;
                }

                // Runs on the main thread, swapping in the new list before the full redraw.
                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    if(results.values == null)
                        mTmpData = null;
                    else
                        mTmpData = (List<NTagServerBean>) results.values;

                    notifyDataSetChanged();
                }
            };
        }
        return mFilter;
    }

    @Override
    public int getItemCount() {
        // The unfiltered count is tags plus recommended, e.g. 5 + 3 = 8.
        return mTmpData == null ? mData.size() + mRecommendData.size() : mTmpData.size();
    }

    class LocalItemHolder extends RecyclerView.ViewHolder {
        public ImageView imageIv;
        public TextView eventTitle;
        public TextView mNumTv;
        public TextView tv3;

        public LocalItemHolder(View itemView) {
            super(itemView);

            imageIv = itemView.findViewById(R.id.iv_image);
            eventTitle = itemView.findViewById(R.id.tv_title);
            mNumTv = itemView.findViewById(R.id.tv_num);
            tv3 = itemView.findViewById(R.id.local_tag_list_item_tv3);
        }

        /**
         * Rebinds every view on each call, since holders are recycled between rows of both lists.
         */
        private void setData(int position, NTagServerBean bean) {
            itemView.findViewById(R.id.add_tag_plus_ic).setVisibility(showAddBtn ? View.VISIBLE : View.GONE);
            eventTitle.setText(bean.tag_name);
            showThumb(bean.covers != null && bean.covers.length > 0 ? bean.covers[0] : null);
            // day_count picks the text: below 1 shows the no-moments string, exactly 1 the
            // singular string, and 2 or more the plural string with the number, e.g. 4.
            int upload_img_count = bean.day_count;
            if (upload_img_count < 1)
                mNumTv.setText(R.string.no_moments_yet);
            else if (upload_img_count < 2)
                mNumTv.setText(R.string.n_record);
            else
                mNumTv.setText(Global.getString(R.string.n_records, upload_img_count));

            // A missing tag or update time gives 0, which hides the update line; the line also
            // stays hidden for tags with no records.
            long tagUpdateFrom = bean.getTag()!=null && bean.getTag().updated_at!=null ? bean.getTag().updated_at.getTime():0;
            if(upload_img_count > 0 && tagUpdateFrom > 0) {
                String tagUpdateFromStr = Global.getString(R.string.tag_update_from2, DateHelper.prettifyDate(bean.getTag().updated_at));

                tv3.setText(tagUpdateFromStr);
                tv3.setVisibility(View.VISIBLE);
            } else {
                tv3.setVisibility(View.GONE);
            }

            // Only the last row gets a 50dp bottom margin; the others are reset to 0 so that a
            // recycled last-row view loses it.
            ViewHelper.setMargins(itemView, 0, 0, 0, position == getItemCount() - 1 ? DeviceUtils.dpToPx(50) : 0);

            itemView.findViewById(R.id.local_tag_list_item).setOnClickListener(v -> {
                THStatisticsUtils.recordEvent(babyId, "add_tag_click", "from", from, "name", bean.tag_name);

                // When the host search activity was started with the "flag" extra, the tapped tag
                // goes back through its entry callback and the activity closes, skipping the
                // detail and add paths below.
                if(v.getContext() instanceof  SearchImageTagForFamilyTreeActivity){
                    SearchImageTagForFamilyTreeActivity activity = (SearchImageTagForFamilyTreeActivity)v.getContext();
                    if (activity.getIntent().getBooleanExtra("flag", false)) {
                        if(activity.enterBean != null && activity.enterBean.callback != null) {
                            activity.enterBean.callback.onCallback(new MiceTagFlowView.MiceTag(bean));
                        }
                        activity.finish();
                        return;
                    }
                }

                if (TextUtils.isEmpty(momentId))
                    NTagDetailActivity.launchActivity(v.getContext(), new NTagDetailActivity.EnterBean(bean.id, bean.l_babyId));
                else {
                    // Recommended tags are created on the server first and then added with the
                    // returned entity; a failed request adds nothing.
                    if (bean.isRecommendTag()) {
                        ImageTagServiceFactory.createTag(bean.l_babyId, bean.tag_name, new THDataCallback<TagEntityForServer>() {
                            @Override
                            public void dataLoadSuccess(int what, TagEntityForServer data) {
                                reallyAddTag(bean.l_babyId, data.tag);
                            }

                            @Override
                            public void dataLoadFail(int what, ServerError error) {
                            }
                        });
                    } else {
                        if(bean != null) {
                            // Without a nested entity, one is built from the bean's id, name and
                            // tagging record id; an entity lacking tag_id takes the bean's id and
                            // name.
                            TagEntity entity = bean.getTag();
                            if (entity == null)
                                entity = TagEntity.newBuilder().tag_id(bean.id).tag_name(bean.tag_name).tag_record_id(bean.tagging_record != null ? bean.tagging_record.tag_record_id : null).build();
                            else if(TextUtils.isEmpty(entity.tag_id)){
                                entity.tag_id = bean.id;
                                entity.tag_name = bean.tag_name;
                            }
                            reallyAddTag(bean.l_babyId, entity);
                        }
                    }
                }
            });
        }

        /**
         * Height and weight tags go to the host activity, with true meaning height; this casts the
         * view's context, so it needs SearchImageTagForFamilyTreeActivity as host. Any other tag
         * is posted on the default EventBus with the moment id and tag source.
         */
        final void reallyAddTag(long babyId, TagEntity tagEntity){
            if (TagUtil.isHeightTagId(tagEntity.tag_id)){
                ((SearchImageTagForFamilyTreeActivity) imageIv.getContext()).createHeightOrWeightTag(true, babyId, tagEntity);
            }else if (TagUtil.isWeightTagId(tagEntity.tag_id)){
                ((SearchImageTagForFamilyTreeActivity) imageIv.getContext()).createHeightOrWeightTag(false, babyId, tagEntity);
            }else {
                EventBus.getDefault().post(new SendSelectedTagEvent(momentId, tagEntity, tagSource));
            }
        }

        private void showThumb(String previewUrl) {
            // An empty or null URL falls back to the default cover; otherwise the small-width
            // image is loaded.
            if (!TextUtils.isEmpty(previewUrl)) {
                ImageLoaderHelper.getInstance().showV2(null,
                        ImageLoaderHelper.getFullUrlFromWith(previewUrl, ImageLoaderHelper.IMG_WIDTH_SMALL), ImageLoaderHelper.IMG_WIDTH_SMALL, imageIv);
            } else
                imageIv.setImageResource(R.drawable.tag_default_cover);
        }
    }

    /**
     * Returns only the filtered list, so it is null when no filter text is active.
     */
    public List<NTagServerBean> getData() {
        return mTmpData;
    }
}
