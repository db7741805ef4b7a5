/*
 * Finds the four footer views in the holder's item view and assigns them to the holder's fields,
 * then clears them on unbind. Each lookup is required, so a layout that lacks one of the ids fails
 * while the binding is being built. The quoted description names the field in that error.
 */
package com.seltanex.soltefen.views.home.list.viewHolders;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class HomeListLoadingViewHolder_ViewBinding implements Unbinder {
  private HomeListLoadingViewHolder target;

  public HomeListLoadingViewHolder_ViewBinding(HomeListLoadingViewHolder target, View source) {
    this.target = target;

    target.mNoMoreRoot = Utils.findRequiredViewAsType(source, R.id.home_list_nomoreRoot, "field 'mNoMoreRoot'", LinearLayout.class);
    target.mNoMoreTV = Utils.findRequiredViewAsType(source, R.id.home_list_nomoreTV, "field 'mNoMoreTV'", TextView.class);
    target.mLoadingRoot = Utils.findRequiredViewAsType(source, R.id.layoutListFooterLoading, "field 'mLoadingRoot'", LinearLayout.class);
    target.mLoadingTV = Utils.findRequiredViewAsType(source, R.id.tvMsg, "field 'mLoadingTV'", TextView.class);
  }

  @Override
  public void unbind() {
    HomeListLoadingViewHolder target = this.target;
    // Because target is cleared just below, a second call to unbind throws here instead of running
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the holder's references to the views once the binding ends.
    target.mNoMoreRoot = null;
    target.mNoMoreTV = null;
    target.mLoadingRoot = null;
    target.mLoadingTV = null;
  }
}
