/*
 * Connects one member-manage row holder to its row layout. The constructor finds the avatar, name,
 * description and check views under the row's root view and stores them in the holder's fields. It
 * also puts a debounced click listener on the bgCheck view, which forwards taps to the holder's
 * click method. unbind undoes all of this by clearing the fields and removing the listener, and it
 * works only once per binding.
 */
package com.seltanex.soltefen.views.groupAlbum.detail;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.llxj.R;

public class GroupAlbumMemberManageAdapter$VH_ViewBinding implements Unbinder {
  private GroupAlbumMemberManageAdapter.VH target;

  /**
   * Kept so unbind can remove the click listener from the same view it was set on.
   */
  private View view7f0a0299;

  @UiThread
  public GroupAlbumMemberManageAdapter$VH_ViewBinding(final GroupAlbumMemberManageAdapter.VH target, View source) {
    this.target = target;

    View view;
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.ivAvatar, "field 'ivAvatar'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, com.seltanex.soltefen.R.id.tvDesc, "field 'tvDesc'", TextView.class);
    target.ivCheck = Utils.findRequiredView(source, com.seltanex.soltefen.R.id.ivCheck, "field 'ivCheck'");
    view = Utils.findRequiredView(source, com.seltanex.soltefen.R.id.bgCheck, "method 'click'");
    view7f0a0299 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupAlbumMemberManageAdapter.VH target = this.target;
    // The first call sets target to null, so a second unbind ends up here and throws instead of
    // clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivAvatar = null;
    target.tvName = null;
    target.tvDesc = null;
    target.ivCheck = null;

    view7f0a0299.setOnClickListener(null);
    view7f0a0299 = null;
  }
}
