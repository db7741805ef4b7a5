/*
 * Image view used as a horizontal progress bar. It draws the background in full, then the image
 * drawable clipped to the left fraction set by setProgress. At progress exactly 1 it draws nothing
 * while hide-if-done is on, which is the default.
 */
package com.seltanex.soltefen.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Simple progress bar that draws its drawable clipped to the current progress.
 */
public class ProgressView extends AppCompatImageView {
	public ProgressView(Context context) {
		super(context);
	}

	public ProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	

	private final Rect mRect = new Rect();


	private float mProgress;
	private boolean mHideIfDone = true;

	Drawable drawable;

	@Override
	protected void onDraw(Canvas canvas) {
		// This is an exact float compare, so only a value of exactly 1 hides the bar.
		if (mProgress == 1 && mHideIfDone) {
			return;
		}

		drawable = this.getBackground();

		if (drawable != null) {
			drawable.draw(canvas);
		}

		drawable = this.getDrawable();

		if (drawable != null) {
			getDrawingRect(mRect);

			// Example: a 200-pixel-wide view at progress 0.5 gets a right edge 100 pixels from the
			// left; the width is floored to whole pixels.
			mRect.right = mRect.left + (int) Math.floor(mRect.width() * mProgress);

			drawable.setBounds(mRect);

			drawable.draw(canvas);
		}
	}

	/** Set progress in range 0.0 to 1.0 */
	public void setProgress(float progress) {
		mProgress = progress;
		invalidate();
	}

	public void hideIfDone(boolean hideIfDone) {
		mHideIfDone = hideIfDone;
	}
}
