package com.seltanex.soltefen.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Height follows the width spec. The parent's height spec is ignored.
 */
public class SquareFrameLayout extends FrameLayout {
	
	public SquareFrameLayout(Context context){
		super(context);
	}
	
	public SquareFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// Width spec is used for both dimensions to keep the layout square.
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, widthMeasureSpec);
	}

}
