/*
 * Binds one member-grid row holder to its views. It finds the avatar image and the name text in
 * the row and stores them on the holder, then sends clicks on the row's root view to the holder's
 * click method through a debouncing listener. unbind undoes all of this and may run only once for
 * each binding.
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

public class GroupAlbumMemberAdapter$VH_ViewBinding implements Unbinder {
  private GroupAlbumMemberAdapter.VH target;

  private View loRootView;

  @UiThread
  public GroupAlbumMemberAdapter$VH_ViewBinding(final GroupAlbumMemberAdapter.VH target,
      View source) {
    this.target = target;

    View view;
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.ivAvatar, "field 'ivAvatar'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
    // The text string names the click method, so if no view has this id, the error says which
    // method needed it.
    view = Utils.findRequiredView(source, com.seltanex.soltefen.R.id.loRoot, "method 'click'");
    loRootView = view;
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
    GroupAlbumMemberAdapter.VH target = this.target;
    // A second unbind call fails here because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivAvatar = null;
    target.tvName = null;

    // Removing the listener drops the anonymous listener's hold on the holder.
    loRootView.setOnClickListener(null);
    loRootView = null;
  }
}
