/*
 * Feeds a RecyclerView with a member timeline made of one header row, a short ordered list of
 * extra rows, the timeline entries held by the presenter, and one footer row. The extra rows can
 * be a multi-bar, tips, an AD or an empty view. They are kept only as view types in
 * noTimelineDataType, and their data sits in multiBarData, mTips and mADs. getItemViewType,
 * onBindViewHolder and getItemId translate positions through getHeaderCount, so every change to
 * the extras list is followed by a notify call. load resets the adapter and starts loading, while
 * setAD, showTips and setMultiBar insert or refresh their rows later.
 */
package com.seltanex.soltefen.views.pig2019.timeline.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.BaseViewHolder;
import com.seltanex.soltefen.helper.StringHelper;
import com.seltanex.soltefen.helper.ViewHelper;
import com.seltanex.soltefen.models.NEvents;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.views.ImageTag.tagmanager.bean.NAllTagServerBean;
import com.seltanex.soltefen.views.babybook.beans.BabyBookHomeTipsBean;
import com.seltanex.soltefen.views.babybook.home.models.BabyBookMultifunctionBarModel;
import com.seltanex.soltefen.views.familytree.memberlist.beans.MemberTimelineBaseModel;
import com.seltanex.soltefen.views.familytree.memberlist.beans.MemberTimelineEvent;
import com.seltanex.soltefen.views.familytree.memberlist.rv.MemberTimelineAlbumVH;
import com.seltanex.soltefen.views.familytree.memberlist.rv.MemberTimelineDiaryVH;
import com.seltanex.soltefen.views.familytree.memberlist.rv.MemberTimelineEventVH;
import com.seltanex.soltefen.views.home.MainHome.ad.model.ADBean;
import com.seltanex.soltefen.views.pig2019.timeline.Pig2019AlbumDataPresenter;
import com.soltefen.thcommon.util.NetworkUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Pig2019AlbumTimelineAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    /**
     * The presenter is given this adapter and supplies the timeline list, the per-item types and
     * the DB and server loads.
     */
    private final Pig2019AlbumDataPresenter presenter = new Pig2019AlbumDataPresenter(this);
    public SwipeRefreshLayout mSRL;
    public NAllTagServerBean nAllTagServerBean;
    /**
     * Stored when the header row is created, so isMemberNull and hasHint can query it; it stays
     * null until then.
     */
    private MiceTimelineMemberHeaderVH mHeader;
    private List<ADBean> mADs;
    private BabyBookHomeTipsBean mTips;
    private BabyBookMultifunctionBarModel multiBarData;

    /**
     * Footer state: true shows the loading view, false shows the no-more view.
     */
    private boolean isLoading = true;
    // View types of the items placed between the header and the timeline data
    private final ArrayList<Integer> noTimelineDataType = new ArrayList<>();

    /**
     * Clears the ADs, tips, presenter data and extras, then rebuilds them. When the server
     * timeline sort is null, only an empty row is added and no load starts. Otherwise the
     * multi-bar row is kept if its data is set, and the footer shows loading while data arrives.
     */
    public void load(String memberId) {
        mADs = null;
        mTips = null;
        presenter.reset();
        noTimelineDataType.clear();

        if(MemberProvider.getInstance().isServerTimelineSortNull()){
            noTimelineDataType.add(MiceTimelineEmptyVH.EMPTY_TYPE);
            isLoading = false;
            notifyDataSetChanged();
            return;
        }

        if(multiBarData != null){
            noTimelineDataType.add(MemberTimelineBaseModel.TYPE_MULTI_BAR);
        }

        isLoading = true;
        notifyDataSetChanged();
        // In flash-load mode a fast load runs first, then the server load when the network is up
        // or the DB load otherwise. In normal mode the DB load runs before the server load.
        if(presenter.isFlashLoad()){
            presenter.asyncFastLoading(MemberProvider.getInstance().getBabyIdByMemberId(memberId));
            if(NetworkUtils.isNetAvailable()) {
                reloadFromServer();
            }else{
                reloadFromDB();
            }
        } else {
            reloadFromDB();
            reloadFromServer();
        }
    }

    public boolean isMemberNull(){
        // Returns false while no header holder exists yet.
        return mHeader != null && mHeader.isMemberNull();
    }

    public boolean hasHint(){
        return mHeader != null && mHeader.hint.getVisibility() == View.VISIBLE;
    }

    public void clearFirstLoginState(){
        presenter.clearFirstLoginState();
    }

    public boolean isFirstLogin(){
        return presenter.isFirstLogin();
    }

    public void refreshMemberInfo(){
        notifyItemChanged(0);
    }

    public void reloadFromDB() {
        presenter.asyncLoadFromDB(getBabyId());
    }

    public void reloadFromServer() {
        presenter.asyncLoadFromServer(getBabyId());
    }

    public void setLoadingState(boolean b) {
        isLoading = b;
        // The footer is always the last item, so only that row is rebound.
        notifyItemChanged(getItemCount() - 1);
    }

    public long getBabyId() {
        // Resolved from the currently selected member on each call, not from the memberId passed
        // to load.
        return MemberProvider.getInstance().getBabyIdByMemberId(MemberProvider.getInstance().getCurrentSelectedMemberId());
    }

    public void recycle() {
        presenter.recycle();
    }

    public void showOrHideUploadBtn(boolean show_icon){
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case MemberTimelineBaseModel.TYPE_AD:
                return new Pig2019AlbumTimelineADVH(inflater.inflate(R.layout.babybook_home_ad, parent, false));
            case MemberTimelineBaseModel.TYPE_MULTI_BAR:
                return new Pig2019AlbumTimelineAIVH(inflater.inflate(R.layout.pig_2019_tab1_ai_and_ad, parent, false));
            case MemberTimelineBaseModel.TYPE_TIPS:
                return new Pig2019AlbumTimelineTipsVH(inflater.inflate(R.layout.babybook_home_item_tips, parent, false));
            case MemberTimelineBaseModel.TYPE_ALBUM:
                return new MemberTimelineAlbumVH(inflater.inflate(R.layout.member_timeline_album, parent, false));
            case MemberTimelineBaseModel.TYPE_DIARY:
                return new MemberTimelineDiaryVH(inflater.inflate(R.layout.member_timeline_diary, parent, false));
            case MiceTimelineMemberHeaderVH.HEADER_TYPE:
                // The header holder is kept for later queries and receives the swipe-refresh
                // layout set on this adapter.
                mHeader = new MiceTimelineMemberHeaderVH(inflater.inflate(R.layout.mice_timeline_header, parent, false));
                mHeader.mSRL = mSRL;
                return mHeader;
            case MemberTimelineBaseModel.TYPE_FOOTER:
                return new MemberTimelineFooterVH(inflater.inflate(R.layout.member_timeline_footer, parent, false));
            case MiceTimelineEmptyVH.EMPTY_TYPE:
                return new MiceTimelineEmptyVH(inflater.inflate(R.layout.tag_member_empty_view, parent, false));
            default:
                break;
        }
        // Unknown view types fall through to null.
        return null;
    }

    public int getHeaderCount(){
        // Counts the extra rows plus the header. For example, with a multi-bar and an AD it
        // returns 3, so position 3 maps to timeline index 0.
        return noTimelineDataType.size() + 1;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.setPosition(position);
        // Header and footer are matched by position first, so they take priority over the
        // instanceof checks below.
        if(position == 0){
            holder.bindData(nAllTagServerBean);
        }
        else if(position == getItemCount() - 1) {
            // The footer gets null when the member is null, which collapses it to zero height;
            // otherwise it gets the loading flag.
            holder.bindData(isMemberNull() ? null : isLoading);
        }
        else if(holder instanceof MiceTimelineEmptyVH){
            // The empty row has no data to bind.
            return;
        }
        else if(holder instanceof MemberTimelineAlbumVH
                || holder instanceof MemberTimelineDiaryVH){
            // Shifts the adapter position past the header and the extras so it indexes the
            // presenter's timeline list.
            position -= getHeaderCount();
            ((MemberTimelineEventVH) holder).bindData(position, (MemberTimelineEvent) presenter.getTimelineData().get(position), presenter.getData4AlbumShow());
        }
        else if(holder instanceof Pig2019AlbumTimelineADVH){
            holder.bindData(mADs);
        }
        else if(holder instanceof Pig2019AlbumTimelineTipsVH){
            holder.bindData(mTips);
        }
        else if(holder instanceof Pig2019AlbumTimelineAIVH){
            ((Pig2019AlbumTimelineAIVH)holder).bindData(multiBarData, null);
        }
        else {
            // Any other holder binds the raw timeline entry at the shifted index.
            holder.bindData(presenter.getTimelineData().get(position - getHeaderCount()));
        }
    }

    public void refreshHint(){
        notifyItemChanged(0);
    }

    public void setAD(List<ADBean> ads){
        mADs = ads;
        // The AD row is removed when the list is null or empty, or when its first AD belongs to a
        // different baby than the current one.
        if( ads == null || ads.isEmpty() || getBabyId() != ads.get(0).baby_id ){
            Iterator<Integer> i = noTimelineDataType.iterator();
            while (i.hasNext()){
                int viewType = i.next();
                if( viewType == MemberTimelineBaseModel.TYPE_AD ){
                    i.remove();
                    notifyDataSetChanged();
                    break;
                }
            }
        } else {
            // An existing AD row is only rebound, at i + 1 to skip the header. Otherwise one AD
            // row is appended at the end of the extras.
            for( int i=noTimelineDataType.size()-1; i>=0; --i )
                if( noTimelineDataType.get(i) == MemberTimelineBaseModel.TYPE_AD ){
                    notifyItemChanged(i + 1);
                    return;
                }

            noTimelineDataType.add(MemberTimelineBaseModel.TYPE_AD);
            notifyDataSetChanged();
        }
    }

    public void showTips(BabyBookHomeTipsBean tips){
        mTips = tips;
        // Null or already-read tips remove the tips row if one is present.
        if( tips == null || tips.isReaded() ){
            Iterator<Integer> i = noTimelineDataType.iterator();
            while (i.hasNext()){
                int viewType = i.next();
                if( viewType == MemberTimelineBaseModel.TYPE_TIPS ){
                    i.remove();
                    notifyDataSetChanged();
                    break;
                }
            }
        } else if( !noTimelineDataType.isEmpty() ){
            boolean hasAd = false;
            // Scanning from the end, an existing tips row is just rebound at i + 1; otherwise
            // hasAd records whether an AD row was seen.
            for( int i=noTimelineDataType.size()-1; i>=0; --i ){
                if( noTimelineDataType.get(i) == MemberTimelineBaseModel.TYPE_AD )
                    hasAd = true;
                else if( noTimelineDataType.get(i) == MemberTimelineBaseModel.TYPE_TIPS ) {
                    notifyItemChanged(i + 1);
                    return;
                }
            }

            // Tips go right before the AD when one is shown
            if( hasAd )
                noTimelineDataType.add(noTimelineDataType.size()-1, MemberTimelineBaseModel.TYPE_TIPS);
            else
                noTimelineDataType.add(MemberTimelineBaseModel.TYPE_TIPS);
            notifyDataSetChanged();
        }
    }

    public void setMultiBar(BabyBookMultifunctionBarModel model){
        // Stored first, so a rebind or a later load picks up the new data.
        multiBarData = model;

        boolean hasUploadMultiBar = false;
        // An existing multi-bar row is rebound in place at i + 1 and nothing is inserted.
        for(int i=0; i<noTimelineDataType.size(); ++i){
            if(noTimelineDataType.get(i) == 5) {
                hasUploadMultiBar = true;
            }else if(noTimelineDataType.get(i) == MemberTimelineBaseModel.TYPE_MULTI_BAR){
                notifyItemChanged(i + 1);
                return;
            }
        }

        // The multi-bar goes second (third after an upload bar), or last in a shorter list.
        if(hasUploadMultiBar){
            // Math.min keeps the index inside the list. For example, with only one extra row of
            // type 5, min(2, 1) appends the multi-bar at index 1.
            noTimelineDataType.add(Math.min(2, noTimelineDataType.size()), MemberTimelineBaseModel.TYPE_MULTI_BAR);
        }else {
            noTimelineDataType.add(Math.min(1, noTimelineDataType.size()), MemberTimelineBaseModel.TYPE_MULTI_BAR);
        }
        notifyDataSetChanged();
    }

    public void showMapTag(NAllTagServerBean bean){
        nAllTagServerBean = bean;
        notifyItemChanged(0);
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the header and the last position is the footer. Positions 1 to size are
        // the extras in list order, and the rest come from the presenter.
        if(position == 0) {
            return MiceTimelineMemberHeaderVH.HEADER_TYPE;
        }
        if(position == getItemCount() -1) {   //footer
            return MemberTimelineBaseModel.TYPE_FOOTER;
        }
        if(position - 1 < noTimelineDataType.size()) {
            return noTimelineDataType.get(position - 1);
        }
        return presenter.getDataType(position - getHeaderCount());
    }

    @Override
    public long getItemId(int position) {
        // Timeline events take their id from the event id. Other rows use their view type, so each
        // extra row keeps a fixed id.
        int itemType = getItemViewType(position);

        if (itemType == MemberTimelineBaseModel.TYPE_DIARY || itemType == MemberTimelineBaseModel.TYPE_ALBUM) {
            NEvents event = (NEvents) ((MemberTimelineEvent) getData().get(position - getHeaderCount())).getData();
            long id;
            // UUID ids are hashed into a long, numeric ids are parsed, and a null id becomes 0.
            if (StringHelper.isUUID(event.id)) {
                id = event.id.hashCode();
            } else {
                id = event.id != null ? Long.valueOf(event.id) : 0;
            }
            return id;
        } else {
            return itemType;
        }
    }

    // Timeline data plus the extra items, the header and the footer
    @Override
    public int getItemCount() {
        return presenter.getTimelineDataCount() + noTimelineDataType.size() + 1 + 1;
    }

    public List<MemberTimelineBaseModel> getData() {
        return presenter.getTimelineData();
    }

    /**
     * Footer row: shows the loading view or the no-more view, or collapses to zero height when
     * given null.
     */
    public static class MemberTimelineFooterVH extends BaseViewHolder <Boolean> {
        @BindView(R.id.timeline_footer_root)
        ViewGroup mRoot;
        @BindView(R.id.layoutListFooterLoading)
        ViewGroup mLoading;
        @BindView(R.id.home_list_nomoreRoot)
        ViewGroup mNoMoreView;
        @BindView(R.id.home_list_nomoreIV)
        ImageView mNoMoreIV;
        @BindView(R.id.home_list_nomoreTV)
        TextView mNoMoreTV;

        public MemberTimelineFooterVH(View itemView) {
            super(itemView);
        }

        @Override
        public void bindData(Boolean isLoading) {
            super.bindData(isLoading);
            if (isLoading == null) {
                // Null collapses the row to zero height instead of changing visibility.
                ViewHelper.resetLayoutParams(mRoot).setHeight(0).requestLayout();
            } else {
                if (isLoading) {
                    mLoading.setVisibility(View.VISIBLE);
                    mNoMoreView.setVisibility(View.GONE);
                } else {
                    mNoMoreIV.setImageResource(R.drawable.homelist_nomore);
                    mLoading.setVisibility(View.GONE);
                    mNoMoreView.setVisibility(View.VISIBLE);
                }
                // Restores wrap-content height, since this reused holder may have been collapsed
                // earlier.
                ViewHelper.resetLayoutParams(mRoot).setHeight(ViewGroup.LayoutParams.WRAP_CONTENT).requestLayout();
            }
        }
    }
}
