/*
 * ListView that by default measures its height against a huge AT_MOST limit, so it takes the full
 * height of all its rows instead of scrolling; setHaveScrollbar(true) passes the parent's height
 * spec through instead.
 */
package com.seltanex.soltefen.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;

public class ListViewWithoutBar extends ListViewWithoutDivider {
	
	private boolean haveScrollbar = false;

	public ListViewWithoutBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public ListViewWithoutBar(Context context) {
		this(context, null);
	}
	
	public void setHaveScrollbar(boolean haveScrollbar) {
		this.haveScrollbar = haveScrollbar;
	}

	@Override
	public ListAdapter getAdapter() {
		return super.getAdapter();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if(!haveScrollbar) {
			// Measure with a very large height so every item is laid out
			int heightMeasureSpec_custom = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
			try {
				super.onMeasure(widthMeasureSpec, heightMeasureSpec_custom);
			} catch (NullPointerException e) {
			}
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
	
}
