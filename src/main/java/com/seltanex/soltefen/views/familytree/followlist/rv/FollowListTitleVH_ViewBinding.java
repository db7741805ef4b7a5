/*
 * Fills FollowListTitleVH's title text and divider fields from the item view and throws when
 * either id is missing. unbind clears both fields again. It adds no listeners, and unbind may run
 * only once, since a second call throws IllegalStateException.
 */
package com.seltanex.soltefen.views.familytree.followlist.rv;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class FollowListTitleVH_ViewBinding implements Unbinder {
  private FollowListTitleVH target;

  public FollowListTitleVH_ViewBinding(FollowListTitleVH target, View source) {
    this.target = target;

    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    target.topDivide = Utils.findRequiredView(source, R.id.top_divide, "field 'topDivide'");
  }

  @Override
  public void unbind() {
    FollowListTitleVH target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTv = null;
    target.topDivide = null;
  }
}
