/* Stand-in for TwinklingRefreshLayout (com.lcodecore.tkrefreshlayout), which no registry serves: a FrameLayout
 * whose content can be pulled down past its header to refresh. Only the members the app calls are here. */
package com.lcodecore.tkrefreshlayout.header;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Header with an arrow and a line of text that tells whether releasing refreshes. */
public class SinaRefreshView extends LinearLayout {
    private final ImageView arrow;
    private final TextView text;
    private String pullDownStr = "Pull to refresh";
    private String releaseRefreshStr = "Release to refresh";
    private String refreshingStr = "Refreshing";

    public SinaRefreshView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        arrow = new ImageView(context);
        text = new TextView(context);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        addView(arrow);
        addView(text);
        text.setText(pullDownStr);
    }

    public void setPullDownStr(String str) {
        pullDownStr = str;
        text.setText(str);
    }

    public void setReleaseRefreshStr(String str) {
        releaseRefreshStr = str;
    }

    public void setRefreshingStr(String str) {
        refreshingStr = str;
    }

    /** 0 shows no arrow. */
    public void setArrowResource(int resId) {
        if (resId == 0) {
            arrow.setImageDrawable(null);
            arrow.setVisibility(GONE);
        } else {
            arrow.setImageResource(resId);
            arrow.setVisibility(VISIBLE);
        }
    }

    public void setTextColor(int color) {
        text.setTextColor(color);
    }

    public void onPullingDown(float fraction) {
        text.setText(fraction >= 1 ? releaseRefreshStr : pullDownStr);
        arrow.setRotation(fraction >= 1 ? 180 : 0);
    }

    public void onRefreshing() {
        text.setText(refreshingStr);
    }

    public void reset() {
        text.setText(pullDownStr);
        arrow.setRotation(0);
    }
}
