/* Stand-in for ShadowView (com.loopeer.shadow), a container that draws a soft shadow around its child,
 * which no registry serves. Here a plain FrameLayout; the platform's elevation gives the shadow. */
package com.loopeer.shadow;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ShadowView extends FrameLayout {
    public ShadowView(Context context) {
        super(context);
    }

    public ShadowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
