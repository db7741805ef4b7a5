/*
 * Shows one video clip as a horizontal strip of thumbnails, with a selection frame and a
 * transition button. setData sets the item's width, and if the clip, its times or the width
 * changed, it rebuilds the strip through initThumbnails. initThumbnails asks the fetcher from
 * setThumbFetcher for frames at evenly spaced times and puts each returned bitmap in the image
 * view for that time. A fetcher must be set before setData, or no thumbnails load. Taps on the
 * strip report the clip index to clickListener, and the two transition controls report to the
 * TransitionBarClickListener.
 */
package com.seltanex.soltefen.views.mice2020.beautify.weight;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.aliyun.svideo.sdk.external.thumbnail.AliyunIThumbnailFetcher;
import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Constants;
import com.seltanex.soltefen.base.DataCallback;
import com.seltanex.soltefen.helper.ViewHelper;
import com.seltanex.soltefen.views.mice2020.utils.BBClip;

import java.util.HashMap;

public class BeautifyClipItemView extends FrameLayout {
    @BindView(R.id.beautify_clip_item_ll) LinearLayout mLL;
    @BindView(R.id.beautify_clip_item_mask) View mMask;
    @BindView(R.id.beautify_clip_item_transition_btn) ImageView transitionBtn;

    private BBClip bean;
    private boolean isSelected;
    public DataCallback<Integer> clickListener;
    public TransitionBarClickListener l;
    /**
     * The width comes from minWidth in setData and the height from the parent's measure spec, and
     * onMeasure applies both.
     */
    private int viewHeight;
    private int viewWidth;
    private AliyunIThumbnailFetcher thumbFetcher;
    /**
     * These hold the start time, end time and width used for the last thumbnail build, which
     * setData compares to decide whether to rebuild.
     */
    private long startDuration;
    private long endDuration;
    private int lastWidth;

    public BeautifyClipItemView(Context context) {
        super(context);
        init();
    }

    public BeautifyClipItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BeautifyClipItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The parent's width spec is ignored, so the item is always as wide as setData asked, and
        // each child is forced to exactly this size.
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(viewWidth, viewHeight);
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            child.measure(MeasureSpec.makeMeasureSpec(viewWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(viewHeight, MeasureSpec.EXACTLY));
        }
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.beautify_clip_item_view, this);
        ButterKnife.bind(this);
        // Children may draw outside this view's bounds and padding.
        setClipChildren(false);
        setClipToPadding(false);
    }

    /**
     * The fetcher is dropped as well, so a later setData loads no thumbnails until setThumbFetcher
     * is called again.
     */
    public void recycle() {
        mLL.removeAllViews();
        thumbFetcher = null;
    }

    public void setTransitionSelected(boolean isSelected) {
        transitionBtn.setImageResource(isSelected ? R.drawable.clip_transition_btn_2 : R.drawable.clip_transition_btn);
    }

    public void setThumbFetcher(AliyunIThumbnailFetcher fetcher) {
        this.thumbFetcher = fetcher;
    }

    public void setData(BBClip bean, int minWidth) {
        // A rebuild is needed when the clip object, its start or end time, or the width changed,
        // or when the strip is empty, as it is after recycle.
        boolean loadImage = this.bean != bean || mLL.getChildCount() < 1 || startDuration != bean.getStartTime()
            || endDuration != bean.getEndTime() || lastWidth != minWidth;

        this.bean = bean;
        startDuration = bean.getStartTime();
        endDuration = bean.getEndTime();
        lastWidth = minWidth;
        viewWidth = minWidth;
        requestLayout();
        // The clip at index 0 shows no transition button.
        transitionBtn.setVisibility(bean.getIndex() == 0 ? GONE : VISIBLE);
        if (loadImage && thumbFetcher != null) {
            mLL.removeAllViews();
            initThumbnails(minWidth);
        }
    }

    private void initThumbnails(int width) {
        // There is one thumbnail per VIDEO_THUMB_WIDTH of width, rounded down, and a width under
        // one thumbnail falls back to three slices. The strip is then trimmed to a whole multiple
        // of the slice width: a width of 2.5 thumbnails gives a count of 2, with each slice
        // width/2 wide.
        int count = width / Constants.VIDEO_THUMB_WIDTH;
        if (count < 1) {
            count = 3;
        }
        int actualWidth = width/count;
        ViewHelper.resetLayoutParams(mLL).setWidth(actualWidth * count).requestLayout();
        long duration = bean.getDurationAfterCut("MS");
        // Each frame is taken at the middle of its slice of the cut clip. With 9000 ms and a count
        // of 3, the interval is 3000 and the offsets are 1500, 4500 and 7500 ms past the start
        // plus the cut start.
        long interval = duration / count;

        // The callback gives only a time, so this map finds the image view for each returned
        // frame.
        final HashMap<Long, ImageView> views = new HashMap<>();
        long[] timeList = new long[count];

        for (int i = 1; i < count+1; i++) {
            long time = timeList[i - 1] = bean.getStartTime("MS")
                    + bean.getCutStartTime("MS") + interval * (i-1) + interval / 2;
            ImageView iv = new ImageView(getContext());
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(actualWidth, LinearLayout.LayoutParams.MATCH_PARENT);
            mLL.addView(iv, params);
            views.put(time, iv);
        }
        thumbFetcher.requestThumbnailImage(timeList, new AliyunIThumbnailFetcher.OnThumbnailCompletion() {
            @Override
            public void onThumbnailReady(Bitmap bitmap, long time) {
                // Null or recycled bitmaps are skipped, and that slot stays empty.
                if (bitmap != null && !bitmap.isRecycled()) {
                    views.get(time).setImageBitmap(bitmap);
                }
            }

            @Override
            public void onError(int errorCode) {

            }
        });
    }

    @Override
    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
        mMask.setBackgroundResource(isSelected ? R.drawable.hollow_appmain_r6 : R.drawable.hollow_white_r6);
    }

    @Override
    public boolean isSelected() {
        return isSelected;
    }

    @OnClick(R.id.beautify_clip_item_ll)
    void clickRoot(View v) {
        if (clickListener != null) {
            clickListener.dataLoadSuccess(bean.getIndex());
        }
    }

    @OnClick(R.id.beautify_clip_item_transition_btn_fk)
    void clickTransitionFk(View v) {
        if (l != null) {
            // This control reports the position after this clip and no clip, while clickTransition
            // reports this clip's own index together with the clip.
            l.onClick(bean.getIndex() + 1, null);
        }
    }

    @OnClick(R.id.beautify_clip_item_transition_btn)
    void clickTransition(View v) {
        if (l != null) {
            l.onClick(bean.getIndex(), bean);
        }
    }

    /**
     * start is a clip index, and clip is null when the call comes from clickTransitionFk.
     */
    public interface TransitionBarClickListener {
        void onClick(int start, BBClip clip);
    }
}
