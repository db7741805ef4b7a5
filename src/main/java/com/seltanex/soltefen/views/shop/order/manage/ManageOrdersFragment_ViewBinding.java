/*
 * Binds the fragment's recycler view, refresh layout and blank view, after the base binding has
 * run for the same target and source. unbind nulls these three fields and then lets the base
 * binding unbind. A second unbind throws IllegalStateException.
 */
package com.seltanex.soltefen.views.shop.order.manage;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.internal.Utils;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.fragment.FragmentBase_ViewBinding;

public class ManageOrdersFragment_ViewBinding extends FragmentBase_ViewBinding {
  private ManageOrdersFragment target;

  public ManageOrdersFragment_ViewBinding(ManageOrdersFragment target, View source) {
    super(target, source);

    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    // The blank layout is bound as a plain View because the fragment only toggles its visibility.
    target.mBlankLayout = Utils.findRequiredView(source, R.id.blank_layout, "field 'mBlankLayout'");
  }

  @Override
  public void unbind() {
    ManageOrdersFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mSwipeRefreshLayout = null;
    target.mBlankLayout = null;

    // Once these fields are null, a late server response finds mSwipeRefreshLayout null and skips
    // updating the list.
    super.unbind();
  }
}
