/*
 * ScrollView whose height is always measured against a fixed AT_MOST limit taken from its styled
 * attributes; the height spec from the parent is ignored.
 */
package com.seltanex.soltefen.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.seltanex.soltefen.R;

public class MaxHeightScrollView extends ScrollView {
	private int max_height_sv;
	
	public MaxHeightScrollView(Context context) {
		super(context);
	}

	public MaxHeightScrollView(Context context, AttributeSet attr) {
		super(context, attr);
		init(context, attr);
	}

	public MaxHeightScrollView(Context context, AttributeSet attr, int defStyleAttr) {
		super(context, attr, defStyleAttr);
		init(context, attr);
	}
	
	public MaxHeightScrollView(Context context, AttributeSet attr, int defStyleAttr, int defStyleRes) {
		super(context, attr, defStyleAttr, defStyleRes);
		init(context, attr);
	}

	private void init(Context context, AttributeSet attr) {
		if (attr != null) {
			TypedArray a = context.obtainStyledAttributes(attr, R.styleable.MaxHeightScrollView);
			// Falls back to 200px when the attribute is missing; without an attribute set the
			// field stays 0.
			max_height_sv = a.getDimensionPixelSize(0, 200);
			a.recycle();
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// With a 200px limit and a parent demanding exactly 400px, the view still measures at no
		// more than 200px.
		heightMeasureSpec = MeasureSpec.makeMeasureSpec(max_height_sv, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
