package com.seltanex.soltefen.views.ImageTag.tagmanager.view.tagFlowView;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's flow layout: children left to right, wrapped into rows, as the tag library's.
 */
public class FlowLayout extends com.zhy.view.flowlayout.FlowLayout {

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
