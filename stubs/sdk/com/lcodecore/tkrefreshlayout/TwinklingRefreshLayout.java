/* Stand-in for TwinklingRefreshLayout (com.lcodecore.tkrefreshlayout), which no registry serves: a FrameLayout
 * whose content can be pulled down past its header to refresh. Only the members the app calls are here. */
package com.lcodecore.tkrefreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.lcodecore.tkrefreshlayout.header.SinaRefreshView;

/**
 * Wraps one scrolling content view. When the content is at its top, dragging down moves it down (half the finger
 * distance) and shows the header above it; releasing once the header is fully shown calls onRefresh and keeps it
 * shown until finishRefreshing. Loading more at the bottom is not offered.
 */
public class TwinklingRefreshLayout extends FrameLayout {
    private final int touchSlop;
    private final int headerHeight;
    private View header;
    private RefreshListenerAdapter listener;
    private boolean enableOverScroll = true;
    private boolean refreshing;
    private boolean dragging;
    private float downY;
    private float fraction;

    public TwinklingRefreshLayout(Context context) {
        this(context, null);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
    }

    public void setHeaderView(View headerView) {
        if (header != null) {
            removeView(header);
        }
        header = headerView;
        addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight, Gravity.TOP));
        header.setVisibility(GONE);
    }

    /**
     * The argument is ignored in this stub, unlike TwinklingRefreshLayout, where it turns pulling
     * up at the bottom to load more on or off; here onLoadMore is never called.
     */
    public void setEnableLoadmore(boolean enable) {
    }

    /** Without over-scroll the content does not follow the finger. */
    public void setEnableOverScroll(boolean enable) {
        enableOverScroll = enable;
    }

    public void setOnRefreshListener(RefreshListenerAdapter listener) {
        this.listener = listener;
    }

    public void finishRefreshing() {
        refreshing = false;
        View content = content();
        if (content != null) {
            content.animate().translationY(0).setDuration(200).start();
        }
        if (header != null) {
            header.setVisibility(GONE);
            if (header instanceof SinaRefreshView) {
                ((SinaRefreshView) header).reset();
            }
        }
    }

    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != header) {
                return getChildAt(i);
            }
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View content = content();
        if (refreshing || content == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (ev.getY() - downY > touchSlop && !content.canScrollVertically(-1)) {
                    dragging = true;
                }
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View content = content();
        if (content == null || refreshing) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && (ev.getY() - downY <= touchSlop || content.canScrollVertically(-1))) {
                    return true;
                }
                dragging = true;
                float offset = Math.max(0, (ev.getY() - downY) / 2);
                fraction = offset / headerHeight;
                if (enableOverScroll) {
                    content.setTranslationY(offset);
                }
                if (header != null) {
                    header.setVisibility(VISIBLE);
                    if (header instanceof SinaRefreshView) {
                        ((SinaRefreshView) header).onPullingDown(fraction);
                    }
                }
                if (listener != null) {
                    listener.onPullingDown(this, fraction);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean release = dragging && fraction >= 1 && ev.getActionMasked() == MotionEvent.ACTION_UP;
                dragging = false;
                fraction = 0;
                if (release) {
                    refreshing = true;
                    content.animate().translationY(enableOverScroll ? headerHeight : 0).setDuration(200).start();
                    if (header instanceof SinaRefreshView) {
                        ((SinaRefreshView) header).onRefreshing();
                    }
                    if (listener != null) {
                        listener.onRefresh(this);
                    }
                } else {
                    finishRefreshing();
                }
                return true;
        }
        return true;
    }
}
