/*
 * ListView subclass that adds only constructors; the one-argument form delegates with a null
 * attribute set.
 */
package com.seltanex.soltefen.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class ListViewWithoutDivider extends ListView {

	public ListViewWithoutDivider(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public ListViewWithoutDivider(Context context        ) {
		this(context, null);
	}
}
