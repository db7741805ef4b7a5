/*
 * Connects one list row of the add-family-or-friends screen to its holder. The constructor looks
 * up four required child views by id and stores them in the holder's fields. It also wires the
 * row's root view to the holder's clickRoot through a debouncing listener. unbind undoes all of
 * this and may run only once, since it throws when the target is already cleared.
 */
package com.seltanex.soltefen.views.auth.correlation;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class AddFamilyOrFriendsActivity$VH_ViewBinding implements Unbinder {
  private com.seltanex.soltefen.views.auth.correlation.AddFamilyOrFriendsActivity.VH target;

  /**
   * Kept only so unbind can detach the click listener from the row root.
   */
  private View itemClickView;

  public AddFamilyOrFriendsActivity$VH_ViewBinding(final com.seltanex.soltefen.views.auth.correlation.AddFamilyOrFriendsActivity.VH target, View source) {
    this.target = target;

    View view;
    target.avatar = Utils.findRequiredViewAsType(source, R.id.add_family_or_friends_item_avatar, "field 'avatar'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.add_family_or_friends_item_name, "field 'name'", TextView.class);
    target.age = Utils.findRequiredViewAsType(source, R.id.add_family_or_friends_item_age, "field 'age'", TextView.class);
    target.cb = Utils.findRequiredViewAsType(source, R.id.add_family_or_friends_item_cb, "field 'cb'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.add_family_or_friends_item, "method 'clickRoot'");
    itemClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickRoot(v);
      }
    });
  }

  @Override
  public void unbind() {
    com.seltanex.soltefen.views.auth.correlation.AddFamilyOrFriendsActivity.VH target = this.target;
    // A second unbind call ends here, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.avatar = null;
    target.name = null;
    target.age = null;
    target.cb = null;

    itemClickView.setOnClickListener(null);
    itemClickView = null;
  }
}
