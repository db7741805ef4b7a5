/*
 * Binds the empty view, the refresh layout and the recycler view of RecentVisitActivity on top of
 * the base activity's bindings, and clears them on unbind. A missing id fails at bind time through
 * ButterKnife's required-view lookups.
 */
package com.seltanex.soltefen.views.notification.view;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.internal.Utils;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.activity.BaseActivityV2_ViewBinding;

public class RecentVisitActivity_ViewBinding extends BaseActivityV2_ViewBinding {
  private RecentVisitActivity target;

  @UiThread
  public RecentVisitActivity_ViewBinding(RecentVisitActivity target) {
    // With no source given, the activity window's decor view is the root searched for every id.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RecentVisitActivity_ViewBinding(RecentVisitActivity target, View source) {
    // The base class binds its own views first; this class adds only the three fields it declares.
    super(target, source);

    this.target = target;

    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.layoutEmpty, "field 'mEmptyView'", LinearLayout.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
    target.mRV = Utils.findRequiredViewAsType(source, R.id.recent_visit_rv, "field 'mRV'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecentVisitActivity target = this.target;
    // A second unbind throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEmptyView = null;
    target.mRefreshLayout = null;
    target.mRV = null;

    // Own fields are cleared before the base class releases its bindings.
    super.unbind();
  }
}
