/*
 * Image view kept square by measuring with its width spec for both sides; for example an exact
 * 300px width spec also yields an exact 300px height spec, whatever height the parent offered.
 */
package com.seltanex.soltefen.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class SquarePortraitImageView extends AppCompatImageView{
	
	public SquarePortraitImageView(Context context){
		super(context);
	}
	
	public SquarePortraitImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public SquarePortraitImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	// Width spec is used for both dimensions to keep the view square.
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, widthMeasureSpec);
	}
}
