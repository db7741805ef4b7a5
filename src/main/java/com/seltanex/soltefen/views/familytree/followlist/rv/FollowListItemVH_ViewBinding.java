/*
 * Wires a FollowListItemVH to its item view. The constructor finds five required views by id and
 * stores them in the holder's fields. It then puts a debouncing click listener on the whole item
 * view that calls onClick. unbind reverses this, clearing the fields and the listener.
 */
package com.seltanex.soltefen.views.familytree.followlist.rv;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.llxj.R;

public class FollowListItemVH_ViewBinding implements Unbinder {
  private FollowListItemVH target;

  private View viewSource;

  public FollowListItemVH_ViewBinding(final FollowListItemVH target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when a view is missing or has another type, and names the
    // field in the message.
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.ivAvatar, "field 'ivAvatar'", ImageView.class);
    target.tvRelation = Utils.findRequiredViewAsType(source, com.seltanex.soltefen.R.id.tvRelation, "field 'tvRelation'", TextView.class);
    target.tvRemark = Utils.findRequiredViewAsType(source, com.seltanex.soltefen.R.id.tvRemark, "field 'tvRemark'", TextView.class);
    target.tvTag = Utils.findRequiredViewAsType(source, com.seltanex.soltefen.R.id.tvTag, "field 'tvTag'", TextView.class);
    target.tvPending = Utils.findRequiredViewAsType(source, R.id.tvPending, "field 'tvPending'", TextView.class);
    // The listener goes on the source view itself, so a tap anywhere on the row reaches onClick.
    view = source;
    viewSource = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    FollowListItemVH target = this.target;
    // target is set to null next, so a second unbind call fails here.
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
