/*
 * Finds the avatar image view under a small member row's root view and stores it in the holder.
 * unbind clears that field, and a second call throws because the first one already dropped the
 * target.
 */
package com.seltanex.soltefen.views.groupAlbum.detail;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltanex.soltefen.llxj.R;

public class GroupAlbumMemberSmallAdapter$VH_ViewBinding implements Unbinder {
  private GroupAlbumMemberSmallAdapter.VH target;

  @UiThread
  public GroupAlbumMemberSmallAdapter$VH_ViewBinding(GroupAlbumMemberSmallAdapter.VH target, View source) {
    this.target = target;

    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.ivAvatar, "field 'ivAvatar'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupAlbumMemberSmallAdapter.VH target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivAvatar = null;
  }
}
