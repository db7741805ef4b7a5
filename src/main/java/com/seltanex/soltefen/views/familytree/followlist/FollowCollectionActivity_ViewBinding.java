/*
 * Binds the follow list activity's RecyclerView and refresh layout to its fields, after the parent
 * binding has run, and clears both again on unbind.
 */
package com.seltanex.soltefen.views.familytree.followlist;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.internal.Utils;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.activity.ExtraToolbarBoundActivity_ViewBinding;

public class FollowCollectionActivity_ViewBinding extends ExtraToolbarBoundActivity_ViewBinding {
  private FollowCollectionActivity target;

  @UiThread
  public FollowCollectionActivity_ViewBinding(FollowCollectionActivity target) {
    // With no explicit root, the lookups start from the window's decor view, so the whole activity
    // window is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FollowCollectionActivity_ViewBinding(FollowCollectionActivity target, View source) {
    super(target, source);

    this.target = target;

    target.mRV = Utils.findRequiredViewAsType(source, R.id.follow_rv, "field 'mRV'", RecyclerView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    FollowCollectionActivity target = this.target;
    // A second unbind throws here. This class clears its own fields before super.unbind lets the
    // parent clear its own.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRV = null;
    target.swipeRefreshLayout = null;

    super.unbind();
  }
}
