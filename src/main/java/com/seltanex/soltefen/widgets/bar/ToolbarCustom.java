/*
 * Subclass of the AppCompat toolbar that only passes its code and layout-inflation constructors
 * through to the parent.
 */
package com.seltanex.soltefen.widgets.bar;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.Toolbar;

public class ToolbarCustom extends Toolbar {

    public ToolbarCustom(Context context) {
        super(context);
    }

    public ToolbarCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
