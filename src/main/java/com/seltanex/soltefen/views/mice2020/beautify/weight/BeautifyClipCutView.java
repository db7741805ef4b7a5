/*
 * Provides a horizontal clip-trimming strip: a row of video thumbnails under a selection bar whose
 * left margin and width map linearly onto the clip's cut start and end times across a fixed track
 * width. setData stores the clip, builds thumbnails once per clip and positions the bar from the
 * clip's current cut times. The touch listener on the bar then moves or resizes it and writes the
 * new times straight back into the shared BBClip. In cut mode either edge can be dragged within a
 * minimum and an optional maximum length, while solid mode only slides a fixed-length window set
 * by setPinTimeDistance. A listener hears each drag step and, on release, whether the cut needs
 * refreshing.
 */
package com.seltanex.soltefen.views.mice2020.beautify.weight;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aliyun.svideo.sdk.external.thumbnail.AliyunIThumbnailFetcher;
import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Constants;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ViewHelper;
import com.seltanex.soltefen.views.mice2020.utils.AliRecoderHelper;
import com.seltanex.soltefen.views.mice2020.utils.BBClip;

import java.util.HashMap;

public class BeautifyClipCutView extends FrameLayout {

    /**
     * Optional cap on the selection length; null means no cap. The drag code multiplies it by 1000
     * before dividing by getDuration().
     */
    public Long MAX_CLIP_DURATION_LIMIT;
    /**
     * Shortest selection allowed. A clip whose millisecond duration is below it cannot be trimmed
     * in cut mode and shows the lock bars.
     */
    private long MIN_CLIP_DURATION_LIMIT = 1100;
    private static final int DRAG_BAR_WIDTH = DeviceUtils.dpToPx(30);
    private static final int VIEW_PADDING = DeviceUtils.dpToPx(20);
    /**
     * Fixed track width in pixels, the screen width less padding on both sides; every
     * time-to-pixel conversion uses it.
     */
    private static final int VIEW_WIDTH = DeviceUtils.screenWPixels - VIEW_PADDING * 2;
    private AliyunIThumbnailFetcher thumbFetcher;

    /**
     * Window length kept constant in solid mode: while sliding, the end time is always the start
     * plus this value.
     */
    private long pinTimeDistance = 0;

    /**
     * Raw X, bar left margin and bar width captured on ACTION_DOWN. Whole-bar moves are computed
     * relative to them, and release compares against the width.
     */
    private float pressDownX = 0;
    private int pressDownMarginX = 0;
    private int pressWidth = 0;
    // 触摸区域 -1:拖动左边框，1:拖动右边框，98:整体拖动，99:固定模式整体拖动，0:不处理
    private int isPressDrag = 0;

    private BBClip data;
    public ClipCutListener cutListener;

    @BindView(R.id.beautify_clip_cut_thumb_bar)
    ViewGroup thumbRoot;
    @BindView(R.id.beautify_clip_cut_selected_bar)
    ViewGroup selectedBar;
    @BindView(R.id.beautify_clip_cut_selected_bar_tv)
    TextView tv;

    public BeautifyClipCutView(Context context) {
        super(context);
        init();
    }

    public BeautifyClipCutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BeautifyClipCutView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void hideMask() {
        findViewById(R.id.beautify_clip_cut_thumb_mask).setVisibility(View.GONE);
        findViewById(R.id.beautify_clip_cut_selected_bar).setBackgroundResource(R.drawable.hollow_app_main);
    }

    public void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.beautify_clip_cut_view, this);
        ButterKnife.bind(this);

        // The listener sits on the selection bar itself, so raw screen X is used throughout, and
        // getViewPadding shifts it into track coordinates in cut mode.
        selectedBar.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                float ex = event.getRawX();

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        pressDownX = event.getRawX();
                        pressDownMarginX = ViewHelper.resetLayoutParams(selectedBar).getLeftMargin();
                        pressWidth = ((ViewGroup) v).getWidth();

                        // Solid mode always slides the whole bar. Otherwise a touch within
                        // DRAG_BAR_WIDTH of an edge grabs that edge, with the left edge checked
                        // first, and any other touch slides the bar. With margin 100, padding 60
                        // and DRAG_BAR_WIDTH 90, raw X from 70 to 250 grabs the left edge.
                        if (mode == MODE_SOLID) {
                            isPressDrag = 99;
                        } else if (Math.abs(ex - ViewHelper.resetLayoutParams(selectedBar).getLeftMargin() - getViewPadding()) <= DRAG_BAR_WIDTH) {
                            isPressDrag = -1;
                        } else if (Math.abs(ex - (ViewHelper.resetLayoutParams(selectedBar).getLeftMargin() + ((ViewGroup) v).getWidth()) - getViewPadding()) <= DRAG_BAR_WIDTH) {
                            isPressDrag = 1;
                        } else {
                            isPressDrag = 98;
                        }

                        // Zero makes the move and release branches do nothing for this gesture.
                        if (mode == MODE_CUT && data.getDuration("MS") < MIN_CLIP_DURATION_LIMIT) {//当剪切模式下视频小于MIN_CLIP_DURATION_LIMIT时，点击不做处理
                            isPressDrag = 0;
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (mode == MODE_SOLID || isPressDrag == 98) {
                            // Shift the original margin by the finger's travel, then clamp so the
                            // bar stays within 0 and track width minus bar width.
                            int leftMargin = (int) (pressDownMarginX + (ex - pressDownX));
                            if (leftMargin > getViewWidth2() - ((ViewGroup) v).getWidth()) {
                                leftMargin = getViewWidth2() - ((ViewGroup) v).getWidth();
                            } else if (leftMargin < 0) {
                                leftMargin = 0;
                            }
                            ViewHelper.resetLayoutParams(selectedBar).setLeftMargin(leftMargin).requestLayout();

                            // Start time is the margin's share of the track times getDuration();
                            // margin 250 on a 1000 px track with duration 8000 gives 2000.
                            long cutStartTime = (long) (leftMargin / (float) getViewWidth2() * data.getDuration());
                            data.setCutStartTime(cutStartTime);

                            // Solid mode keeps the pinned length. Cut mode derives the end from
                            // the bar's width, which a slide does not change.
                            if (mode == MODE_SOLID)
                                data.setCutEndTime(data.getCutStartTime() + pinTimeDistance);
                            else
                                data.setCutEndTime(data.getCutStartTime() + (int) (((float) (((ViewGroup) v).getWidth()) / getViewWidth2()) * data.getDuration()));

                            // A bar spanning the whole track cannot move, so no drag event is
                            // sent. Returning early also skips the duration label, which a slide
                            // leaves unchanged.
                            if (selectedBar.getWidth() != getViewWidth2())
                                notifyViewDraggingListener();
                            return true;
                        }

                        switch (isPressDrag) {
                            case -1:// 缩小左边框
                                // Centre the left handle under the finger, expressed as a margin
                                // on the track.
                                int leftMargin = (int) (ex - getViewPadding()
                                        - DRAG_BAR_WIDTH / 2);

                                // Screen X of the current right edge, which stays fixed while the
                                // left edge moves.
                                int endX = (int) ((float) data.getCutEndTime()
                                        / (float) data.getDuration() * getViewWidth2() + getViewPadding());
                                // Minimum bar width for MIN_CLIP_DURATION_LIMIT: with
                                // getDuration() 10,000,000 and a 1000 px track, 1100 / 10000 *
                                // 1000 = 110 px. Below 1000 the integer division gives 0, the
                                // quotient becomes infinite and the clamp caps it at the full
                                // track.
                                int MIN_VIEW_WIDTH = (int) (MIN_CLIP_DURATION_LIMIT / (float) (data.getDuration() / 1000) * getViewWidth2());
                                if (MIN_VIEW_WIDTH > getViewWidth2()) {
                                    MIN_VIEW_WIDTH = getViewWidth2();
                                }
                                // Leave at least the minimum width left of the fixed right edge,
                                // and never go past the track start.
                                if (leftMargin > endX - MIN_VIEW_WIDTH - getViewPadding()) {
                                    leftMargin = endX - MIN_VIEW_WIDTH - getViewPadding();
                                } else if (leftMargin < 0) {
                                    leftMargin = 0;
                                }

                                // Width is recomputed from the fixed right edge, so only the left
                                // edge moves.
                                int clipRefreshWidth = endX - leftMargin - getViewPadding();
                                Integer MAX_VIEW_WIDTH = null;
                                if (MAX_CLIP_DURATION_LIMIT != null) {
                                    MAX_VIEW_WIDTH = (int) (MAX_CLIP_DURATION_LIMIT * 1000 / (float) data.getDuration() * getViewWidth2());
                                }
                                // Over the optional maximum, shrink to it and push the left margin
                                // right so the right edge still stays put.
                                if (MAX_VIEW_WIDTH != null && clipRefreshWidth > MAX_VIEW_WIDTH) {
                                    clipRefreshWidth = MAX_VIEW_WIDTH;
                                    leftMargin = endX - clipRefreshWidth - getViewPadding();
                                }
                                // Only the start time changes here; the end time is untouched.
                                data.setCutStartTime((long) ((leftMargin / (float) getViewWidth2()) * data.getDuration()));

                                ViewHelper.resetLayoutParams(selectedBar).setLeftMargin(leftMargin)
                                        .setWidth(clipRefreshWidth).requestLayout();
                                break;
                            case 1:// 缩小右边框
                                // Width runs from the bar's current left margin to the finger.
                                int wid = (int) (event.getRawX() - getViewPadding()
                                        - ViewHelper.resetLayoutParams(selectedBar).getLeftMargin());
                                int MIN_VIEW_WIDTH2 = (int) (MIN_CLIP_DURATION_LIMIT / (float) (data.getDuration() / 1000) * getViewWidth2());
                                if (MIN_VIEW_WIDTH2 > getViewWidth2()) {
                                    MIN_VIEW_WIDTH2 = getViewWidth2();
                                }

                                // Clamp to at least the minimum width and to no further than the
                                // track's end. The maximum cap below is applied afterwards, so it
                                // overrides the minimum.
                                if (wid < MIN_VIEW_WIDTH2) {
                                    wid = MIN_VIEW_WIDTH2;
                                } else if (ViewHelper.resetLayoutParams(selectedBar).getLeftMargin() + wid > getViewWidth2()) {
                                    wid = getViewWidth2()
                                            - ViewHelper.resetLayoutParams(selectedBar).getLeftMargin();
                                }
                                Integer MAX_VIEW_WIDTH2 = null;
                                if (MAX_CLIP_DURATION_LIMIT != null) {
                                    MAX_VIEW_WIDTH2 = (int) (MAX_CLIP_DURATION_LIMIT * 1000 / (float) data.getDuration() * getViewWidth2());
                                }
                                if (MAX_VIEW_WIDTH2 != null && wid > MAX_VIEW_WIDTH2) {
                                    wid = MAX_VIEW_WIDTH2;
                                }

                                long duration = data.getDuration();
                                // clipStartTime holds the time covered by the minimum width,
                                // measured from the track start; it is used below as a floor for
                                // the end time.
                                long clipStartTime = (long) ((MIN_VIEW_WIDTH2 / (float) (getViewWidth2())) * duration);
                                // End time is the bar's right edge as a share of the track, capped
                                // at the full duration.
                                long clipEndTime = (long) (((ViewHelper.resetLayoutParams(selectedBar).getLeftMargin() + wid) / (float) getViewWidth2()) * duration);
                                if (clipEndTime <= duration) {//截取时间不能大于视频时长
                                    if (clipEndTime < clipStartTime) {//结束时间不能小于最小剪裁宽度对应的时间
                                        clipEndTime = clipStartTime;
                                    }
                                } else {
                                    clipEndTime = duration;
                                }
                                data.setCutEndTime(clipEndTime);

                                ViewHelper.resetLayoutParams(selectedBar).setWidth(wid).requestLayout();
                                break;
                            default:
                                break;
                        }
                        // Edge drags change the cut length, so the label and the listener update
                        // on every move step.
                        refreshDisplayDuration();
                        notifyViewDraggingListener();
                        return isPressDrag != 0;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        // Release reports the new cut unless the gesture was a whole-bar slide on
                        // a full-width bar whose width never changed, since nothing could have
                        // moved.
                        if (isPressDrag != 0 && cutListener != null) {
                            if (isPressDrag >= 90 && selectedBar.getWidth() == getViewWidth2() && selectedBar.getWidth() == pressWidth) {
                                //未拖动剪裁块，不做处理
                            } else {
                                cutListener.needRefreshClipCutState(data);
                            }
                        }
                        // Reset so the next gesture starts unclassified.
                        isPressDrag = 0;
                        break;
                    default:
                        break;
                }
                // The gesture is consumed only while a drag is active.
                return isPressDrag != 0;
            }
        });
    }

    public void setMIN_CLIP_DURATION_LIMIT(long MIN_CLIP_DURATION_LIMIT) {
        this.MIN_CLIP_DURATION_LIMIT = MIN_CLIP_DURATION_LIMIT;
    }

    public long getMinClipDurationLimit() {
        return MIN_CLIP_DURATION_LIMIT;
    }

    /**
     * viewLocked is false only for a right-edge drag; left-edge and whole-bar drags report true.
     */
    private void notifyViewDraggingListener() {
        if (isPressDrag != 0 && cutListener != null) {
            cutListener.onClipDragging(isPressDrag != 1, data);
        }
    }

    public void setPinTimeDistance(long pinTimeDistance) {
        this.pinTimeDistance = pinTimeDistance;
    }

    public static final int MODE_CUT = 0;
    public static final int MODE_SOLID = 1;
    private int mode = 0;

    /**
     * Only turns the lock bars on; switching back to cut mode leaves them as they are until
     * setData runs.
     */
    public void setMode(int mode) {
        this.mode = mode;
        if (mode == MODE_SOLID) {
            findViewById(R.id.cut_lock_l_bar).setVisibility(View.VISIBLE);
            findViewById(R.id.cut_lock_r_bar).setVisibility(View.VISIBLE);
        }
    }

    public void setData(int mode, BBClip clip, AliyunIThumbnailFetcher fetcher) {
        setData(mode, clip, fetcher, null);
    }

    public void setData(int mode, BBClip clip, AliyunIThumbnailFetcher fetcher, long[] customThumbTimes) {
        this.mode = mode;
        this.thumbFetcher = fetcher;

        // Thumbnails are rebuilt only for a different clip object or an empty strip, so repeated
        // calls with the same clip just reposition the bar.
        boolean isNewData = this.data != clip || thumbRoot.getChildCount() < 1;
        this.data = clip;
        this.customThumbTimes = customThumbTimes;

        // A null clip hides the view but keeps its space; mode, fetcher and custom times are still
        // replaced.
        if (data == null) {
            setVisibility(View.INVISIBLE);
        } else {
            setVisibility(View.VISIBLE);

            if (isNewData) {
                thumbRoot.removeAllViews();
                refreshThumb();
                refreshDisplayDuration();
            }
            refreshContent();

            // Lock bars appear whenever the edges cannot be dragged, in solid mode or for a clip
            // shorter than the minimum. These are the same cases ACTION_DOWN checks.
            if (mode == MODE_SOLID || clip.getDuration("MS") < MIN_CLIP_DURATION_LIMIT) {
                findViewById(R.id.cut_lock_l_bar).setVisibility(View.VISIBLE);
                findViewById(R.id.cut_lock_r_bar).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.cut_lock_l_bar).setVisibility(View.GONE);
                findViewById(R.id.cut_lock_r_bar).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Requires data to be set with a non-zero getDuration(). Cut mode rounds each edge to pixels
     * separately and subtracts, so the edges land where the drag code places them; solid mode
     * rounds the length directly.
     */
    public void refreshContent() {
        int leftMargin = (int) (((float) data.getCutStartTime() / (float) data.getDuration()) * getViewWidth2());
        int wid = mode == MODE_SOLID ? (int) (((float) (data.getCutEndTime() - data.getCutStartTime()) / (float) data.getDuration()) * getViewWidth2())
                : ((int) (((float) data.getCutEndTime() / (float) data.getDuration()) * getViewWidth2())) - leftMargin;

        ViewHelper.resetLayoutParams(selectedBar).setLeftMargin(leftMargin)
                .setWidth(wid).requestLayout();
    }

    private long[] customThumbTimes;

    public void setCustomThumbTimes(long[] customThumbTimes) {
        this.customThumbTimes = customThumbTimes;
    }

    public void refreshThumb() {
        int width = getViewWidth2();
        // Number of thumbnail slots. The track must be at least VIDEO_THUMB_WIDTH wide, otherwise
        // count is 0 and the long division below throws ArithmeticException.
        int count = width / Constants.VIDEO_THUMB_WIDTH;
        long interval = data.getDuration("MS") / count;
        int perWidth = width / count;
        HashMap<Long, ImageView> imageViews = new HashMap<>();
        long[] thumbTimes = new long[count];
        for (int i = 1; i < count + 1; i++) {
            //保存thumbTime与ImageView的对应关系，供缩略图回调时查找
            long thumbTime = 0;
            if (customThumbTimes != null) {
                thumbTime = customThumbTimes[i - 1];
            } else {
                // Each default time sits mid-slot: a 10000 ms clip starting at 0 with 5 slots
                // gives interval 2000 and times 1000, 3000, 5000, 7000, 9000. Custom times need at
                // least count entries and are not written into thumbTimes.
                thumbTime = thumbTimes[i - 1] = data.getStartTime("MS") + interval * (i - 1) + interval / 2;
            }

            ImageView thumb = new ImageView(getContext());
            thumb.setScaleType(ImageView.ScaleType.FIT_XY);
            // -1 is MATCH_PARENT, so each thumb fills the strip's height at an equal share of its
            // width.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(perWidth, -1);
            thumbRoot.addView(thumb, lp);

            // Keyed by time so the callback can find its ImageView; a repeated time keeps only the
            // last view.
            imageViews.put(thumbTime, thumb);
        }
        // Without a fetcher, the strip keeps empty placeholders.
        if (thumbFetcher == null) {
            return;
        }
        thumbFetcher.requestThumbnailImage(customThumbTimes == null ? thumbTimes : customThumbTimes, new AliyunIThumbnailFetcher.OnThumbnailCompletion() {
            @Override
            public void onThumbnailReady(final Bitmap frameBitmap, long time) {
                // Null or recycled bitmaps are skipped, and errors are ignored, so that slot stays
                // blank.
                if (frameBitmap != null && !frameBitmap.isRecycled()) {
                    final ImageView imageView = imageViews.get(time);
                    imageView.setImageBitmap(frameBitmap);
                }
            }

            @Override
            public void onError(int errorCode) {
            }
        });
    }

    private void refreshDisplayDuration() {
        // The label shows the cut length, from the clip's millisecond duration after the cut.
        tv.setText(AliRecoderHelper.formatToSecond(data.getDurationAfterCut("MS")));
    }

    /**
     * onClipDragging fires on each move step of an active drag. needRefreshClipCutState fires once
     * on release or cancel when the cut may have changed.
     */
    public interface ClipCutListener {
        void onClipDragging(boolean viewLocked, BBClip clip);

        void needRefreshClipCutState(BBClip clip);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        recycle();
    }

    /**
     * Clears the thumbnails and drops the fetcher and clip. setData must run again before the bar
     * is touched or refreshContent is called.
     */
    public void recycle() {
        thumbRoot.removeAllViews();
        thumbFetcher = null;
        data = null;
    }

    /**
     * Same fixed width in both modes; only the padding offset differs.
     */
    public int getViewWidth2() {
        return VIEW_WIDTH;
    }

    /**
     * 正在裁剪的素材块在剪轨的长度
     */
    public int getCutingViewWidth() {
        return selectedBar != null ? selectedBar.getWidth() : 0;
    }

    /**
     * Raw X is offset by the side padding only in cut mode; in solid mode it is used as is.
     */
    private int getViewPadding() {
        return mode == MODE_CUT ? VIEW_PADDING : 0;
    }

    public long getStartTime() {
        return data != null ? data.getCutStartTime() : 0;
    }

    public long getEndTime() {
        return data != null ? data.getCutEndTime() : 0;
    }

    public BBClip getData() {
        return data;
    }
}
