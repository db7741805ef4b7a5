/*
 * Lays the clips out as a horizontal strip in which each item's width follows the clip's played
 * length. setData turns each clip's trimmed duration in ms into a width, with 3000 ms filling
 * MIN_CLIP_WIDTH. If the whole strip would be narrower than the progress bar, it rescales the
 * widths to fill the bar. Clip selection and transition selection are toggles, and setting one
 * clears the other. Binding reads the width list by position, so setData must run before items are
 * bound.
 */
package com.seltanex.soltefen.views.mice2020.beautify.beans;

import android.view.View;
import android.view.ViewGroup;

import com.aliyun.svideo.sdk.external.thumbnail.AliyunIThumbnailFetcher;
import com.seltanex.soltefen.app.Constants;
import com.seltanex.soltefen.base.BaseRecycleViewAdapter;
import com.seltanex.soltefen.base.BaseViewHolder;
import com.seltanex.soltefen.base.DataCallback;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.views.mice2020.beautify.weight.BeautifyClipItemView;
import com.seltanex.soltefen.views.mice2020.utils.BBClip;
import com.seltanex.soltefen.views.mice2020.utils.BBVideos;

import java.util.ArrayList;
import java.util.List;

public class ClipTotalAdapter extends BaseRecycleViewAdapter<BBClip, ClipTotalAdapter.VH> {

    /**
     * Floor, in ms, on the duration that is used for layout.
     */
    public static final int MIN_VIDEO_DURATION = 3000;
    /**
     * Width given to a clip at the 3000 ms floor, three thumbnails wide.
     */
    public static final int MIN_CLIP_WIDTH = Constants.VIDEO_THUMB_WIDTH * 3;
    /**
     * Screen width minus 40 dp. A non-empty strip is never reported narrower than this.
     */
    public static final int PROCESS_BAR_WIDTH = DeviceUtils.screenWPixels - DeviceUtils.dpToPx(40.0);
    /**
     * Total width that getTotalViewWidth reports. It is 0 when there is no data.
     */
    private int totalViewWidth;

    public static class VH extends BaseViewHolder<BBClip> {
        private final BeautifyClipItemView root;

        public VH(View root) {
            super(root);
            this.root = (BeautifyClipItemView) root;
        }

        public void recycle() {
            root.recycle();
        }

        public void bindData(AliyunIThumbnailFetcher thumbFetcher, BBClip clip, int w, boolean isTransitionSelected,
                             BeautifyClipItemView.TransitionBarClickListener transitionListener, boolean isSelected, DataCallback<Integer> clickListener) {
            super.bindData(clip);
            root.setThumbFetcher(thumbFetcher);
            root.setData(clip, w);
            root.setTransitionSelected(isTransitionSelected);
            root.l = transitionListener;
            root.setSelected(isSelected);
            root.clickListener = clickListener;
        }
    }

    private AliyunIThumbnailFetcher thumbnailFetcher;

    public BeautifyClipItemView.TransitionBarClickListener transitionBarClickListener;
    public DataCallback<Integer> clipSelectedListener;

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return createNewViewHolder(new BeautifyClipItemView(parent.getContext()));
    }

    /**
     * No layout resource is given, because onCreateViewHolder builds the item view in code.
     */
    @Override
    public int setLayoutContent() {
        return 0;
    }

    @Override
    public VH createNewViewHolder(View view) {
        return new VH(view);
    }

    @Override
    public void onBaseBindViewHolder(VH holder, int position) {
        holder.setPosition(position);

        BBClip data = getDataWithPosition(position);
        holder.bindData(
                thumbnailFetcher,
                data,
                viewWidthList.get(position),
                currentSelectedTransitionIndex != null && currentSelectedTransitionIndex == data.getIndex(),
                transitionBarClickListener,
                currentSelectedClipIndex != null && currentSelectedClipIndex == data.getIndex(),
                clipSelectedListener);
    }

    @Override
    public void onViewRecycled(VH holder) {
        super.onViewRecycled(holder);
        holder.recycle();
    }

    private Integer currentSelectedClipIndex;

    /**
     * Passing the index that is already selected clears it, so calling with 2 twice leaves nothing
     * selected. Any transition selection is always cleared.
     */
    public void setSelectedClipIndex(Integer index) {
        if (index != null && index.equals(this.currentSelectedClipIndex)) this.currentSelectedClipIndex = null;
        else this.currentSelectedClipIndex = index;
        currentSelectedTransitionIndex = null;
        notifyDataSetChanged();
    }

    public Integer getCurrentSelectedClipIndex() {
        return currentSelectedClipIndex;
    }

    private Integer currentSelectedTransitionIndex;

    public void setSelectedTransition(Integer index) {
        if (index != null && index.equals(this.currentSelectedTransitionIndex)) this.currentSelectedTransitionIndex = null;
        else this.currentSelectedTransitionIndex = index;
        currentSelectedClipIndex = null;
        notifyDataSetChanged();
    }

    public Integer getSelectedTransition() {
        return currentSelectedTransitionIndex;
    }

    /**
     * Looks up the clip by using the transition index as an adapter position.
     */
    public BBClip getSelectedBean() {
        if (getSelectedTransition() != null) {
            return getDataWithPosition(currentSelectedTransitionIndex);
        }
        return null;
    }

    public boolean hasSelectedTransition() {
        return currentSelectedTransitionIndex != null;
    }

    public void recycle() {
        mData = null;
        currentSelectedClipIndex = null;
        currentSelectedTransitionIndex = null;
    }

    private final List<Integer> viewWidthList = new ArrayList<>();

    public void setData(BBVideos data, AliyunIThumbnailFetcher fetcher) {
        super.setData(data.getClipList());

        this.thumbnailFetcher = fetcher;

        // The widths are rebuilt from scratch on every call.
        viewWidthList.clear();

        totalViewWidth = 0;

        if (mData != null && !mData.isEmpty()) {
            final long[] durations = new long[mData.size()];
            long totalSrcVideoDuration = 0;
            for (int i = 0; i < mData.size(); i++) {
                BBClip data1 = mData.get(i);

                BBClip nextClip = null;
                if (i < mData.size() - 1){
                    nextClip = mData.get(i + 1);
                }
                long duration = data1.getDurationAfterCut("MS");
                // 有转场效果，时间会缩短 500ms
                if (nextClip != null && nextClip.getTransition() != null || data1.getTransition() != null){
                    duration -= 500;
                }

                // A clip whose trimmed length is 2000 ms is laid out as 3000 ms.
                if (duration < MIN_VIDEO_DURATION) {
                    durations[i] = MIN_VIDEO_DURATION;
                    totalSrcVideoDuration += MIN_VIDEO_DURATION;
                    viewWidthList.add(MIN_CLIP_WIDTH);
                    totalViewWidth += MIN_CLIP_WIDTH;
                } else {
                    totalSrcVideoDuration += duration;
                    durations[i] = duration;
                    // The multiplication is done in long before the cast. 4500 ms gives 1.5 times
                    // MIN_CLIP_WIDTH.
                    int w = (int) (duration * MIN_CLIP_WIDTH / MIN_VIDEO_DURATION);
                    viewWidthList.add(w);
                    totalViewWidth += w;
                }
            }

            // Widths are redistributed in proportion to the floored durations. Durations of 3000
            // and 6000 ms get one third and two thirds of the bar. Truncation can leave the items
            // a few pixels short of the total, which is set to the full bar width.
            if (totalViewWidth < PROCESS_BAR_WIDTH) {
                totalViewWidth = PROCESS_BAR_WIDTH;
                viewWidthList.clear();
                for (int i = 0; i < mData.size(); i++) {
                    int w = (int) (durations[i] * PROCESS_BAR_WIDTH / totalSrcVideoDuration);
                    viewWidthList.add(w);
                }
            }

            notifyDataSetChanged();
        } else {
            // With no clips, the width list stays empty and the total stays 0.
            notifyDataSetChanged();
        }
    }

    public int getTotalViewWidth() {
        return totalViewWidth;
    }
}
