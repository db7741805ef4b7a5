/*
 * Reports the layout's latest height and its previous height to an OnSizedChangeListener after
 * each child draw pass, not only when the size changes. onSizeChanged records the two values, and
 * dispatchDraw passes them on. Example: after a resize from 800 to 500, every later draw reports
 * (500, 800). Exceptions from drawing or from the listener are caught and discarded.
 */
package com.seltanex.soltefen.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class RelativeLayoutDefine extends RelativeLayout {
	public RelativeLayoutDefine(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public RelativeLayoutDefine(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RelativeLayoutDefine(Context context) {
		super(context);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		try {
			super.dispatchDraw(canvas);   
			 if(mOnSizedChangeListener!=null)
			 {
				 mOnSizedChangeListener.onSizeChanged(this, height, oldheight);
			 }
		} catch (Exception e) {
		}

	}

	/**
	 * Both stay 0 until the first onSizeChanged call.
	 */
	private int height;
	private int oldheight;

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Only the heights are kept; widths are passed to the superclass but never reported.
		this.height = h;
		this.oldheight = oldh;
		super.onSizeChanged(w, h, oldw, oldh);
	}

	private OnSizedChangeListener mOnSizedChangeListener;

	public interface OnSizedChangeListener {
		public void onSizeChanged(RelativeLayoutDefine view, int height, int oldHeight);
	}

	public void setOnSizedChangeListener(OnSizedChangeListener h) {
		this.mOnSizedChangeListener = h;
	}
}
