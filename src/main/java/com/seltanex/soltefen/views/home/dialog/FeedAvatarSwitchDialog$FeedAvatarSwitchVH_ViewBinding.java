/*
 * Connects one row view of the member switch dialog to its holder. The constructor finds the
 * avatar, name and birthday views by id and puts them into the holder's fields. It also routes
 * clicks on the row's root view to clickRoot through a debouncing listener. unbind undoes all of
 * this and may be called only once.
 */
package com.seltanex.soltefen.views.home.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class FeedAvatarSwitchDialog$FeedAvatarSwitchVH_ViewBinding implements Unbinder {
  /**
   * Holds the bound holder until unbind; a null here means the bindings were already cleared.
   */
  private FeedAvatarSwitchDialog.FeedAvatarSwitchVH target;

  private View rootView;

  public FeedAvatarSwitchDialog$FeedAvatarSwitchVH_ViewBinding(
      final FeedAvatarSwitchDialog.FeedAvatarSwitchVH target, View source) {
    this.target = target;

    View view;
    target.mAvatarIV = Utils.findRequiredViewAsType(source, R.id.feed_avatar_dialog_iv, "field 'mAvatarIV'", ImageView.class);
    target.mNameTV = Utils.findRequiredViewAsType(source, R.id.feed_avatar_dialog_name_tv, "field 'mNameTV'", TextView.class);
    target.mBirthdayTV = Utils.findRequiredViewAsType(source, R.id.feed_avatar_dialog_birthday_tv, "field 'mBirthdayTV'", TextView.class);
    // The root view is kept in its own field so unbind can remove the click listener later.
    view = Utils.findRequiredView(source, R.id.feed_avatar_dialog_root, "method 'clickRoot'");
    rootView = view;
    // DebouncingOnClickListener drops rapid repeat taps, so a double tap does not call clickRoot
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickRoot();
      }
    });
  }

  @Override
  public void unbind() {
    FeedAvatarSwitchDialog.FeedAvatarSwitchVH target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAvatarIV = null;
    target.mNameTV = null;
    target.mBirthdayTV = null;

    // Removing the listener stops later clicks on a reused view from reaching a holder that has
    // been unbound.
    rootView.setOnClickListener(null);
    rootView = null;
  }
}
