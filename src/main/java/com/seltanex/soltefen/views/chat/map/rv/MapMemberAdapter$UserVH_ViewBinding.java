/*
 * Connects a MapMemberAdapter.UserVH to the views inside one list row. The constructor finds four
 * child views by id, stores them in the holder's fields, and makes the whole row clickable so taps
 * reach the holder's onClick. unbind reverses both steps and may run only once.
 */
package com.seltanex.soltefen.views.chat.map.rv;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class MapMemberAdapter$UserVH_ViewBinding implements Unbinder {
  private MapMemberAdapter.UserVH target;

  private View viewSource;

  @UiThread
  public MapMemberAdapter$UserVH_ViewBinding(final MapMemberAdapter.UserVH target, View source) {
    this.target = target;

    View view;
    target.vFocus = Utils.findRequiredView(source, R.id.vFocus, "field 'vFocus'");
    target.ivAvatar = Utils.findRequiredViewAsType(source, com.seltanex.soltefen.llxj.R.id.ivAvatar, "field 'ivAvatar'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, com.seltanex.soltefen.llxj.R.id.tvName, "field 'tvName'", TextView.class);
    target.ivStatus = Utils.findRequiredViewAsType(source, R.id.ivStatus, "field 'ivStatus'", ImageView.class);
    // The click listener goes on the row view itself, not on a child. The row is kept in
    // viewSource so unbind can detach that same listener later.
    view = source;
    viewSource = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MapMemberAdapter.UserVH target = this.target;
    // A second unbind finds target already null and throws here instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vFocus = null;
    target.ivAvatar = null;
    target.tvName = null;
    target.ivStatus = null;

    viewSource.setOnClickListener(null);
    viewSource = null;
  }
}
