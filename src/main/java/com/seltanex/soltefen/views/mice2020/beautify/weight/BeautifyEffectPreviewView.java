/*
 * Draws a timeline strip for the video editor. The strip holds a row of thumbnails sampled across
 * the clips, coloured bands for the applied effect filters, a playhead handle and a draggable
 * selection bar for a timed effect. Positions are kept as fractions of the strip width, which is
 * the screen width minus 40 dp, multiplied by the total duration in ms. setData must run before
 * the selection bar is shown or dragged, because it sums the totalDuration that the rate and label
 * maths divide by. Dragging the playhead pauses and seeks the host activity's editor, and
 * releasing the selection bar reports its start and end fractions to timeEffectCutListener.
 */
package com.seltanex.soltefen.views.mice2020.beautify.weight;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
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

import com.aliyun.svideo.media.MediaInfo;
import com.aliyun.svideo.sdk.external.struct.common.VideoDisplayMode;
import com.aliyun.svideo.sdk.external.struct.effect.EffectFilter;
import com.aliyun.svideo.sdk.external.thumbnail.AliyunIThumbnailFetcher;
import com.aliyun.svideo.sdk.external.thumbnail.AliyunThumbnailFetcherFactory;
import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Constants;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ViewHelper;
import com.seltanex.soltefen.views.mice2020.beautify.MiceBeautify4VideoActivity;
import com.seltanex.soltefen.views.mice2020.beautify.MiceBeautifyMainEnterBean;
import com.seltanex.soltefen.views.mice2020.utils.AliRecoderHelper;
import com.seltanex.soltefen.views.mice2020.utils.BBClip;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Must live inside MiceBeautify4VideoActivity, because the touch handlers and refreshEffectState
 * cast getContext() to it to reach the editor.
 */
public class BeautifyEffectPreviewView extends FrameLayout {

	@BindView(R.id.beautify_clip_cut_selected_bar)
	ViewGroup selectedBar;
	@BindView(R.id.beautify_clip_cut_selected_bar_tv)
	TextView selectBarTv;
	@BindView(R.id.effect_preview_state)
	ViewGroup state;
	@BindView(R.id.effect_preview_drag_bar)
	View dragBar;
	@BindView(R.id.effect_preview_thumb_bar)
	LinearLayout thumbBar;

	AliyunIThumbnailFetcher thumbnailFetcher;

	/**
	 * Records which part of the selection bar the current gesture grabbed: -1 is the left edge, 1
	 * the right edge, 98 the body and 0 no gesture; it is set on ACTION_DOWN and reset on UP or
	 * CANCEL.
	 */
	private int isPressDrag;
	private float pressDownX;
	/**
	 * Tolerance in px for grabbing an edge of the selection bar; the left-edge drag also subtracts
	 * half of it so the finger sits on the handle.
	 */
	private static final int DRAG_BAR_WIDTH = DeviceUtils.dpToPx(20);
	public TimeEffectCutListener timeEffectCutListener;
	/**
	 * Kept as a fraction of the strip width from 0 to 1, not in pixels or milliseconds.
	 */
	private float mTimerEffectStartRate;// 计时specialEffect的开始位置
	private float mTimerEffectEndRate;// 计时specialEffect的结束位置

	public interface TimeEffectCutListener {
		void onTimeEffectCut(float startRate, float endRate);
	}

	/**
	 * Semi-transparent colours (alpha 0x99) cycled by filter index; the colour at index 1 is also
	 * used for the invert overlay.
	 */
	int[] effectColors = {
			Color.parseColor("#993CCDB1"),
			Color.parseColor("#99FF6F59"),
			Color.parseColor("#99FFDE00"),
			Color.parseColor("#99FF87FE"),
			Color.parseColor("#9966ACFF")
	};

	/**
	 * Sum of clip durations in ms from the latest setData call, and zero until then.
	 */
	long totalDuration = 0;
	/**
	 * Holds the effect bands added to state, in the same order as effectFilters, so
	 * refreshEffectState can reposition existing views instead of rebuilding them.
	 */
	ArrayList<View> effectStateView = new ArrayList<>();
	private View invertView;
	private List<EffectFilter> effectFilters;

	public BeautifyEffectPreviewView(Context context) {
		super(context);
		init();
	}

	public BeautifyEffectPreviewView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public BeautifyEffectPreviewView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.effect_preview_view, this, true);
		// Binding must follow the inflate, because it looks up the children that the layout has
		// just added to this view.
		ButterKnife.bind(this);


		dragBar.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						((MiceBeautify4VideoActivity) getContext()).getEditor().pause();
						break;
					case MotionEvent.ACTION_UP:

						break;
					case MotionEvent.ACTION_MOVE:
						// Divides the raw screen x by the strip width and clamps the result to
						// 0..1; for example, with a 1000 px strip and rawX 500 the editor seeks to
						// half its duration.
						float percentage = (event.getRawX() / getViewWidth());
						if (percentage > 1.0f) {
							percentage = 1.0f;
						} else if (percentage < 0.0f) {
							percentage = 0.0f;
						}
						((MiceBeautify4VideoActivity) getContext()).getEditor().seek((int) (((MiceBeautify4VideoActivity) getContext()).getEditor().getDuration() * percentage));
						break;

				}
				// Returns true so the handle keeps receiving MOVE and UP events.
				return true;
			}
		});


		selectedBar.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				float xPos = event.getRawX();

				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						pressDownX = event.getRawX();
						// Uses a left-edge hit when the finger is within DRAG_BAR_WIDTH of
						// leftMargin plus 20 dp, and a right-edge hit when it is within that
						// distance of leftMargin plus width; any other touch grabs the body.
						if (Math.abs(xPos - ViewHelper.resetLayoutParams(selectedBar).getLeftMargin() - DeviceUtils.dpToPx(20)) <= DRAG_BAR_WIDTH) {
							isPressDrag = -1;
						} else if (Math.abs(xPos - (ViewHelper.resetLayoutParams(selectedBar).getLeftMargin() + selectedBar.getWidth())) <= DRAG_BAR_WIDTH) {
							isPressDrag = 1;
						} else {
							isPressDrag = 98;
						}
						break;
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_CANCEL:
						// Reports the rates once per gesture, including a plain tap that moved
						// nothing.
						isPressDrag = 0;
						if (null != timeEffectCutListener) {
							timeEffectCutListener.onTimeEffectCut(mTimerEffectStartRate, mTimerEffectEndRate);
						}
						break;
					case MotionEvent.ACTION_MOVE:
						int leftOffsetPx = DeviceUtils.dpToPx(20);
						int middleMaxWidth = DeviceUtils.screenWPixels - leftOffsetPx * 2;
						// Sets the minimum bar width to the span of 1100 ms; for example, 11000 ms
						// over 1000 px gives 100 px, and the value is capped at the full width for
						// clips shorter than 1100 ms.
						int middleMinWidth = (int) (1100f / totalDuration * middleMaxWidth);
						if (middleMinWidth > middleMaxWidth) {
							middleMinWidth = middleMaxWidth;
						}

						switch (isPressDrag) {
							case -1:
								// Computes the new left margin from the finger minus the 20 dp
								// strip margin and half the handle, then clamps it so the bar
								// keeps at least middleMinWidth before its fixed right end and
								// never starts before 0.
								int leftOffset = (int) (event.getRawX() - leftOffsetPx - DRAG_BAR_WIDTH / 2);
								// Gives the right edge in screen px including the strip margin,
								// which is why the margin is subtracted again below.
								int end = (int) (mTimerEffectEndRate * middleMaxWidth + leftOffsetPx);
								if (leftOffset > end - middleMinWidth - leftOffsetPx) {
									leftOffset = end - middleMinWidth - leftOffsetPx;
								} else if (leftOffset < 0) {
									leftOffset = 0;
								}
								// Recomputes the width so the right edge stays in place while the
								// left edge moves.
								int width = end - leftOffset - leftOffsetPx;
								mTimerEffectStartRate = (float) leftOffset / middleMaxWidth;
								ViewHelper.resetLayoutParams(selectedBar)
										.setLeftMargin(leftOffset)
										.setWidth(width)
										.requestLayout();
								break;
							case 1:
								// Sets the width to the finger position minus the strip margin and
								// the left margin, clamped between middleMinWidth and the end of
								// the strip.
								int rightwidth = (int) (event.getRawX() - leftOffsetPx - ViewHelper.resetLayoutParams(selectedBar).getLeftMargin());
								if (rightwidth < middleMinWidth) {
									rightwidth = middleMinWidth;
								} else if (rightwidth + ViewHelper.resetLayoutParams(selectedBar).getLeftMargin() > middleMaxWidth) {
									rightwidth = middleMaxWidth - ViewHelper.resetLayoutParams(selectedBar).getLeftMargin();
								}
								// Converts the right edge to ms and clamps it before storing the
								// end rate; for example, a margin of 200 and a width of 300 on
								// 1000 px with 10000 ms give 5000 ms and an end rate of 0.5.
								long right = (long) ((rightwidth + ViewHelper.resetLayoutParams(selectedBar).getLeftMargin()) / (float) middleMaxWidth * totalDuration);
								long minRight = (long) ((float) middleMinWidth / middleMaxWidth * totalDuration);
								long maxRight = totalDuration;
								if (right > maxRight) {
									right = maxRight;
								} else if (right < minRight) {
									right = minRight;
								}
								mTimerEffectEndRate = ((float) (right) / totalDuration);
								ViewHelper.resetLayoutParams(selectedBar)
										.setWidth(rightwidth)
										.requestLayout();
								break;
							case 98:
								// For a body drag, keeps the current width, centres the bar on the
								// finger, clamps it inside the strip and then derives both rates
								// from the new start.
								int middlewidth = (int) ((mTimerEffectEndRate - mTimerEffectStartRate) * middleMaxWidth);
								int middlestart = (int) ((event.getRawX() - leftOffsetPx - middlewidth / 2));
								if (middlestart + middlewidth > middleMaxWidth) {
									middlestart = middleMaxWidth - middlewidth;
								} else if (middlestart < 0) {
									middlestart = 0;
								}
								mTimerEffectStartRate = (float) middlestart / middleMaxWidth;
								mTimerEffectEndRate = (float) (middlewidth + middlestart) / middleMaxWidth;
								ViewHelper.resetLayoutParams(selectedBar)
										.setLeftMargin(middlestart)
										.requestLayout();
								break;
						}
						// Shows the selected length in the label; for example, rates 0.2 to 0.5 of
						// 10000 ms pass 3000 to formatToSecond.
						int offsetMiddleTime = (int) ((mTimerEffectEndRate - mTimerEffectStartRate) * totalDuration);
						selectBarTv.setText(AliRecoderHelper.formatToSecond(offsetMiddleTime));
						break;

				}
				// Consumes events while a part is grabbed; after UP or CANCEL this returns false.
				return isPressDrag != 0;
			}
		});

	}

	/**
	 * With mode 0, removes the invert overlay and hides the bar. Otherwise subMode 1 adds the
	 * overlay, subMode 0 changes nothing, and any other value shows the bar without moving it.
	 */
	public void setMode(int mode, int subMode) {
		if (mode == 0) {
			setInvert(false);
			selectedBar.setVisibility(GONE);
		} else {
			switch (subMode) {
				case 0:
					break;
				case 1:
					setInvert(true);
					break;
				default:
					selectedBar.setVisibility(VISIBLE);
					break;
			}
		}

	}

	/**
	 * Places the bar from the given rates on the strip; for example, start 0.1 and end 0.4 on 1000
	 * px give a margin of 100 and a width of 300, and the label shows 0.3 of totalDuration.
	 */
	public void showOrHideTimerEffect(boolean isTimerEffect, float startRate, float endRate) {
		mTimerEffectStartRate = startRate;
		mTimerEffectEndRate = endRate;
		selectedBar.setVisibility(isTimerEffect ? View.VISIBLE : View.GONE);
		if (isTimerEffect) {
			float rate = endRate - startRate;
			int width = (int) ((DeviceUtils.screenWPixels - DeviceUtils.dpToPx(40)) * rate);
			ViewHelper.resetLayoutParams(selectedBar)
					.setLeftMargin((int) (startRate * (DeviceUtils.screenWPixels - DeviceUtils.dpToPx(40))))
					.setWidth(width)
					.requestLayout();
			long duration = (long) (rate * totalDuration);
			selectBarTv.setText(AliRecoderHelper.formatToSecond(duration));
		}
	}

	/**
	 * Creates the full-size overlay once in effectColors[1] and reuses it later; passing false
	 * removes it only if it has been created.
	 */
	public void setInvert(boolean invert) {
		if (invert) {
			if (null == invertView) {
				invertView = new View(getContext());
				invertView.setBackgroundColor(effectColors[1]);
			}
			state.addView(invertView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		} else {
			if (null != invertView) {
				state.removeView(invertView);
			}
		}
	}

	/**
	 * Releases any earlier fetcher, registers every clip as a source, and recomputes totalDuration
	 * from the clip lengths in ms; the thumbnails are VIDEO_THUMB_WIDTH wide and 28 dp tall.
	 */
	public void setData(MiceBeautifyMainEnterBean enterBean, List<EffectFilter> effectFilters) {
		this.effectFilters = effectFilters;
		if (thumbnailFetcher != null) {
			thumbnailFetcher.release();
		}

		totalDuration = 0;

		thumbnailFetcher = AliyunThumbnailFetcherFactory.createThumbnailFetcher();
		for (BBClip clip : enterBean.videos.getClipList()) {
			thumbnailFetcher.addVideoSource(clip.getLocalPath());
			totalDuration += clip.getDuration("MS");
		}
		thumbnailFetcher.setParameters(Constants.VIDEO_THUMB_WIDTH, DeviceUtils.dpToPx(28), AliyunIThumbnailFetcher.CropMode.Mediate, VideoDisplayMode.SCALE, 1);

		// Counts how many thumbnail widths fit in the strip, then stretches each slot to share the
		// remaining pixels.
		int count = getViewWidth() / Constants.VIDEO_THUMB_WIDTH;
		int width = getViewWidth() / count;
		long durationIndex = totalDuration / count;
		// Maps each requested time to its ImageView, so the callback can find the slot by the time
		// it reports back.
		HashMap<Long, ImageView> ivs = new HashMap<>();
		long[] times = new long[count];
		for (int i = 1; i < count + 1; i++) {
			ImageView view = new ImageView(getContext());
			view.setScaleType(ImageView.ScaleType.FIT_XY);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					width,
					LinearLayout.LayoutParams.MATCH_PARENT);
			// Appends thumbnails to thumbBar; recycle() is what removes them.
			thumbBar.addView(view, layoutParams);
			// Requests the midpoint of each slot; for example, 10000 ms over 10 slots gives 500,
			// 1500 and so on up to 9500.
			times[i - 1] = (i - 1) * durationIndex + durationIndex / 2;
			ivs.put(times[i - 1], view);

		}
		thumbnailFetcher.requestThumbnailImage(times, new AliyunIThumbnailFetcher.OnThumbnailCompletion() {
			@Override
			public void onThumbnailReady(Bitmap bitmap, long time) {
				// Skips null or recycled bitmaps, and ignores onError, so a failed slot stays
				// blank.
				if (bitmap != null && !bitmap.isRecycled()) {
					ImageView view = ivs.get(time);
					view.setImageBitmap(bitmap);
				}
			}

			@Override
			public void onError(int i) {

			}
		});
	}

	@Deprecated
	public void setData(ArrayList<MediaInfo> mediaInfos, List<EffectFilter> effectFilters) {
		this.effectFilters = effectFilters;
		if (thumbnailFetcher != null) {
			thumbnailFetcher.release();
			thumbnailFetcher = null;
		}
		int thumbWidth = DeviceUtils.dpToPx(18);
		totalDuration = 0;
		if (mediaInfos != null) {
			thumbnailFetcher = AliyunThumbnailFetcherFactory.createThumbnailFetcher();
			for (MediaInfo info : mediaInfos) {
				thumbnailFetcher.addVideoSource(info.filePath);
				totalDuration += info.duration;
			}
			thumbnailFetcher.setParameters(thumbWidth, DeviceUtils.dpToPx(28), AliyunIThumbnailFetcher.CropMode.Mediate, VideoDisplayMode.SCALE, 1);
		}
		// Uses the same slot maths as the other setData, with the 18 dp width.
		int count = getViewWidth() / thumbWidth;
		int width = getViewWidth() / count;
		long durationIndex = totalDuration / count;
		HashMap<Long, ImageView> ivs = new HashMap<>();
		long[] times = new long[count];
		for (int i = 1; i < count + 1; i++) {
			ImageView view = new ImageView(getContext());
			view.setScaleType(ImageView.ScaleType.FIT_XY);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					width,
					LinearLayout.LayoutParams.MATCH_PARENT);
			thumbBar.addView(view, layoutParams);
			times[i - 1] = (i - 1) * durationIndex + durationIndex / 2;
			ivs.put(times[i - 1], view);

		}
		// Requests thumbnails only when a fetcher exists, which means only when mediaInfos was
		// non-null.
		if (thumbnailFetcher != null) thumbnailFetcher.requestThumbnailImage(times, new AliyunIThumbnailFetcher.OnThumbnailCompletion() {
			@Override
			public void onThumbnailReady(Bitmap bitmap, long time) {
				if (bitmap != null && !bitmap.isRecycled()) {
					ImageView view = ivs.get(time);
					view.setImageBitmap(bitmap);
				}
			}

			@Override
			public void onError(int i) {

			}
		});
	}

	/**
	 * Returns the strip width, the screen width minus 20 dp on each side, which counts as 100% for
	 * every fraction in this view.
	 */
	public int getViewWidth() {
		return DeviceUtils.screenWPixels - DeviceUtils.dpToPx(40);
	}


	//0.0f --- 1.0f
	public void setCurrentDuration(float percentage) {
		// Sets the handle margin to the fraction of the strip minus 11 dp; for example, 0.5 of
		// 1000 px with 11 dp at 33 px gives a margin of 467.
		int position = (int) (getViewWidth() * percentage);
		ViewHelper.resetLayoutParams(dragBar).setLeftMargin(position - DeviceUtils.dpToPx(11)).requestLayout();
	}

	public void refreshEffectState() {
		// With no filters, clears both the container and the list so they stay aligned.
		if (effectFilters == null || effectFilters.isEmpty()) {
			state.removeAllViews();
			effectStateView.clear();
			return;
		}
		for (int i = 0; i < effectFilters.size(); i++) {
			EffectFilter filter = effectFilters.get(i);
			// Reuses the existing band at this index and only moves or resizes it, so it keeps its
			// colour.
			if (i < effectStateView.size()) {
				View view = effectStateView.get(i);
				float off = (filter.getStartTime()) / (((MiceBeautify4VideoActivity) getContext()).getEditor().getDuration() / 1000f);
				// Sets the offset to the filter start over the editor duration divided by 1000.
				// When the ternary condition holds, the width comes from the filter duration;
				// otherwise it runs from the start to the editor's current play position.
				float area = (filter.getStartTime() + filter.getDuration()) / 1000 <= filter.getStartTime() ? filter.getDuration() / (((MiceBeautify4VideoActivity) getContext()).getEditor().getDuration() / 1000f) : ((((MiceBeautify4VideoActivity) getContext()).getEditor().getCurrentPlayPosition() / 1000f - filter.getStartTime()) / (((MiceBeautify4VideoActivity) getContext()).getEditor().getDuration() / 1000f));
				ViewHelper.resetLayoutParams(view)
						.setLeftMargin((int) (off * getViewWidth()))
						.setWidth((int) (area * getViewWidth()))
						.requestLayout();
			} else {
				float off = (filter.getStartTime()) / (((MiceBeautify4VideoActivity) getContext()).getEditor().getDuration() / 1000f);
				float area = (filter.getStartTime() + filter.getDuration()) / 1000 <= filter.getStartTime() ? filter.getDuration() / (((MiceBeautify4VideoActivity) getContext()).getEditor().getDuration() / 1000f) : ((((MiceBeautify4VideoActivity) getContext()).getEditor().getCurrentPlayPosition() / 1000f - filter.getStartTime()) / (((MiceBeautify4VideoActivity) getContext()).getEditor().getDuration() / 1000f));
				View view = new View(getContext());
				// Colours a new band by its index, cycling through the five colours.
				view.setBackgroundColor(effectColors[i % effectColors.length]);
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) (area * getViewWidth()), ViewGroup.LayoutParams.MATCH_PARENT);
				params.setMarginStart((int) (off * getViewWidth()));
				state.addView(view, params);
				effectStateView.add(view);
			}
		}
		if (effectStateView.size() > effectFilters.size()) {
			// remove from the end so no surplus view is skipped
			for (int i = effectStateView.size() - 1; i >= effectFilters.size(); i--) {
				state.removeView(effectStateView.get(i));
				effectStateView.remove(i);
			}
		}
	}

	/**
	 * Empties the thumbnail row and releases the fetcher, after which setData can build a fresh
	 * strip.
	 */
	public void recycle() {
		thumbBar.removeAllViews();
		if (thumbnailFetcher != null) {
			thumbnailFetcher.release();
			thumbnailFetcher = null;
		}
	}
}
