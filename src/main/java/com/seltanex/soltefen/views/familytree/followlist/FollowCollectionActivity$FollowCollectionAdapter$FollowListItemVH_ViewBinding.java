/*
 * Wires a follow-list row holder to its layout. The constructor looks up the avatar, relation,
 * remark, tag and pending views inside the row and assigns them to the holder's fields, then sends
 * clicks on the whole row to the holder's onClick. unbind undoes both steps and can run only once
 * per binding.
 */
package com.seltanex.soltefen.views.familytree.followlist;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.llxj.R;

public class FollowCollectionActivity$FollowCollectionAdapter$FollowListItemVH_ViewBinding implements Unbinder {
  private FollowCollectionActivity.FollowCollectionAdapter.FollowListItemVH target;

  /**
   * Kept so unbind can remove the click listener from the same row view the constructor attached
   * it to.
   */
  private View viewSource;

  @UiThread
  public FollowCollectionActivity$FollowCollectionAdapter$FollowListItemVH_ViewBinding(final FollowCollectionActivity.FollowCollectionAdapter.FollowListItemVH target,
      View source) {
    this.target = target;

    View view;
    // Each lookup is required: if the layout lacks the id or the view has another type,
    // ButterKnife throws instead of leaving the field null.
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.ivAvatar, "field 'ivAvatar'", ImageView.class);
    target.tvRelation = Utils.findRequiredViewAsType(source, com.seltanex.soltefen.R.id.tvRelation, "field 'tvRelation'", TextView.class);
    target.tvRemark = Utils.findRequiredViewAsType(source, com.seltanex.soltefen.R.id.tvRemark, "field 'tvRemark'", TextView.class);
    target.tvTag = Utils.findRequiredViewAsType(source, com.seltanex.soltefen.R.id.tvTag, "field 'tvTag'", TextView.class);
    target.tvPending = Utils.findRequiredViewAsType(source, R.id.tvPending, "field 'tvPending'", TextView.class);
    view = source;
    viewSource = view;
    // The debouncing listener drops clicks that arrive before the previous one has been handled,
    // so a quick double tap opens the detail screen once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FollowCollectionActivity.FollowCollectionAdapter.FollowListItemVH target = this.target;
    // Clearing target first makes a second unbind fail here rather than touch the released holder
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivAvatar = null;
    target.tvRelation = null;
    target.tvRemark = null;
    target.tvTag = null;
    target.tvPending = null;

    viewSource.setOnClickListener(null);
    viewSource = null;
  }
}
