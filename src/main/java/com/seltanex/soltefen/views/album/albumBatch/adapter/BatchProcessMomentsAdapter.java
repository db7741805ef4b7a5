/*
 * Grid adapter for batch-processing moments that keeps the current selection in an
 * insertion-ordered map keyed by moment id, separate from the displayed list. Taps, long presses,
 * range drags, select-all and removals all edit that map and then report the new count and whether
 * everything is selected to the optional listener. Views are refreshed either fully or, through
 * notifyItemChanged with a payload, by redrawing only the check mark.
 */
package com.seltanex.soltefen.views.album.albumBatch.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.BaseRecycleViewAdapter;
import com.seltanex.soltefen.base.BaseViewHolder;
import com.seltanex.soltefen.helper.DateHelper;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.models.NMoment;
import com.seltanex.soltefen.views.common.BigPhoto.model.IBigPhotoShower;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class BatchProcessMomentsAdapter extends BaseRecycleViewAdapter<NMoment, BatchProcessMomentsAdapter.ViewHolder> {
    /**
     * Keyed by id, so one id is stored once; iteration follows the order in which ids were first
     * added.
     */
    private final LinkedHashMap<String, NMoment> mSelectList = new LinkedHashMap<>();
    private OnBatchProcessMomentListener onBatchProcessMomentListener;

    public interface OnBatchProcessMomentListener{
        void selectCount(int count);
        void selectAll(boolean isAll);
    }

    public void setOnBatchProcessMomentListener(OnBatchProcessMomentListener onBatchProcessMomentListener) {
        this.onBatchProcessMomentListener = onBatchProcessMomentListener;
    }

    public ArrayList<NMoment> getSelectList(){
        return new ArrayList<>(mSelectList.values());
    }

    /**
     * Needs at least one selected moment; with an empty selection get(-1) throws
     * IndexOutOfBoundsException. Re-putting an existing id keeps its place, so this is the
     * earliest-added id among the latest additions.
     */
    public NMoment getLastSelect(){
        ArrayList<NMoment> all = getSelectList();
        return all.get(all.size() - 1);
    }

    public int getSelectCount(){
        return mSelectList.size();
    }

    /**
     * Compares sizes only: with three listed moments where two share an id, select-all stores 2
     * entries and this returns false.
     */
    public boolean isSelectAll(){
        return mSelectList.size() == mData.size();
    }

    /**
     * 取消所有选中
     */
    public void deselectAll(){
        mSelectList.clear();
        if (onBatchProcessMomentListener != null){
            onBatchProcessMomentListener.selectCount(getSelectCount());
            onBatchProcessMomentListener.selectAll(isSelectAll());
        }
        notifyDataSetChanged();
    }

    /**
     * Clearing first rebuilds the map in list order.
     */
    public void selectAll(){
        mSelectList.clear();
        for (NMoment moment : mData) {
            mSelectList.put(moment.getId(), moment);
        }
        if (onBatchProcessMomentListener != null) {
            onBatchProcessMomentListener.selectCount(getSelectCount());
            onBatchProcessMomentListener.selectAll(isSelectAll());
        }
        notifyDataSetChanged();
    }

    /**
     * @return 返回是否选中结果
     */
    public boolean longClickSelect(int position) {
        NMoment moment = mData.get(position);
        boolean newlySelected = !mSelectList.containsKey(moment.getId());
        mSelectList.put(moment.getId(), moment);
        notifyItemChanged(position, moment);
        if (onBatchProcessMomentListener != null){
            onBatchProcessMomentListener.selectCount(getSelectCount());
            onBatchProcessMomentListener.selectAll(isSelectAll());
        }
        return newlySelected;
    }

    /**
     * Both bounds are inclusive, so 2..4 touches three items; if start is greater than end nothing
     * changes but the listener is still told the counts.
     */
    public void refreshRangeSelect(int start, int end, boolean isSelect){
        for (int i = start; i <= end; i++) {
            NMoment moment = mData.get(i);
            if (isSelect){
                mSelectList.put(moment.getId(), moment);
            }else{
                mSelectList.remove(moment.getId());
            }
            notifyItemChanged(i, moment);
        }
        if (onBatchProcessMomentListener != null){
            onBatchProcessMomentListener.selectCount(getSelectCount());
            onBatchProcessMomentListener.selectAll(isSelectAll());
        }
    }

    /**
     * Moments leave the list by equality and the selection by id; the full refresh comes before
     * the listener so callers see the new counts against the shortened list.
     */
    public void removeAnyMoment(ArrayList<NMoment> beans){
        for (NMoment momentBean : beans) {
            mData.remove(momentBean);
            mSelectList.remove(momentBean.getId());
        }
        notifyDataSetChanged();
        if (onBatchProcessMomentListener != null){
            onBatchProcessMomentListener.selectCount(getSelectCount());
            onBatchProcessMomentListener.selectAll(isSelectAll());
        }
    }

    @Override
    public void setData(List<NMoment> data) {
        // A null list becomes empty so later size and loop calls work.
        if (data == null) data = new ArrayList<>();
        super.setData(data);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder createNewViewHolder(View v) {
        return new ViewHolder(v);
    }

    @Override
    public void onBaseBindViewHolder(ViewHolder holder, int position) {
        holder.bindData(getDataWithPosition(position));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);
        // An empty payload list means a full rebind; otherwise only the first payload is checked,
        // and only an IBigPhotoShower triggers the check-mark redraw, so other payloads leave the
        // holder unchanged.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            if (payloads.get(0) instanceof IBigPhotoShower) {
                holder.refreshCheckBoxState();
            }
        }
    }

    @Override
    public int setLayoutContent() {
        return R.layout.location_moments_content;
    }

    public class ViewHolder extends BaseViewHolder<NMoment> {
        @BindView(R.id.location_moments_root)   ViewGroup mRoot;
        @BindView(R.id.location_moments_iv)     ImageView mIv;
        @BindView(R.id.location_moments_cb)     ImageView mCb;
        @BindView(R.id.location_moments_video_tv)   TextView mDurationTv;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindData(NMoment data) {
            super.bindData(data);
            ImageLoaderHelper.getInstance().show(data.getPicture(ImageLoaderHelper.IMG_WIDTH_SMALL), mIv);
            // Durations are in seconds and converted to milliseconds, e.g. 90 becomes 90000; zero
            // or less hides the label.
            if (data.getDduration() > 0L) {
                mDurationTv.setText(DateHelper.getDurationFromMill(data.getDduration() * 1000L));
                mDurationTv.setVisibility(View.VISIBLE);
            } else {
                mDurationTv.setVisibility(View.GONE);
            }
            refreshCheckBoxState();
        }

        private void refreshCheckBoxState() {
            // Reads the holder's bound moment id against the adapter's selection map, so it
            // reflects changes made anywhere in the adapter.
            mCb.setSelected(mSelectList.containsKey(mData.getId()));
            mCb.setVisibility(View.VISIBLE);
        }

        @OnClick(R.id.location_moments_root)
        void clickView(View v) {
            if (mSelectList.containsKey(mData.getId())) {
                mSelectList.remove(mData.getId());
            }else{
                mSelectList.put(mData.getId(), mData);
            }
            if (onBatchProcessMomentListener != null){
                onBatchProcessMomentListener.selectCount(getSelectCount());
                onBatchProcessMomentListener.selectAll(isSelectAll());
            }
            refreshCheckBoxState();
        }
    }
}
