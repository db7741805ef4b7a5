/* Stand-in for TwinklingRefreshLayout (com.lcodecore.tkrefreshlayout), which no registry serves: a FrameLayout
 * whose content can be pulled down past its header to refresh. Only the members the app calls are here. */
package com.lcodecore.tkrefreshlayout;

/** Pull events of a TwinklingRefreshLayout; override the ones needed. */
public abstract class RefreshListenerAdapter {
    /** fraction is the pull distance over the header height: 1 or more refreshes on release. */
    public void onPullingDown(TwinklingRefreshLayout refreshLayout, float fraction) {
    }

    public void onRefresh(TwinklingRefreshLayout refreshLayout) {
    }

    public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
    }
}
