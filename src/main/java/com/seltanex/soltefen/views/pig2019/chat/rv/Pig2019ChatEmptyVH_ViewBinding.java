/*
 * Binds the empty-state holder: it looks up the two entry layouts and the divider between them in
 * the source view. Debounced clicks on the two entries are routed to clickAddFamilyBtn and
 * clickAddFriendsBtn. The two clickable views are remembered, so unbind can remove their listeners
 * after clearing the holder's fields.
 */
package com.seltanex.soltefen.views.pig2019.chat.rv;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class Pig2019ChatEmptyVH_ViewBinding implements Unbinder {
  private Pig2019ChatEmptyVH target;

  private View addFamilyView;

  private View addFriendsView;

  /**
   * target is not declared final, but the anonymous listeners may still use it because it is never
   * reassigned.
   */
  public Pig2019ChatEmptyVH_ViewBinding(Pig2019ChatEmptyVH target, View source) {
    this.target = target;

    View view;
    // Throws IllegalStateException quoting the field and method if the id is missing, and castView
    // throws if the view is not a LinearLayout.
    view = Utils.findRequiredView(source, R.id.chat_empty_add_family, "field 'chatEmptyAddFamily' and method 'clickAddFamilyBtn'");
    target.chatEmptyAddFamily = Utils.castView(view, R.id.chat_empty_add_family, "field 'chatEmptyAddFamily'", LinearLayout.class);
    addFamilyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickAddFamilyBtn(p0);
      }
    });
    // The divider has no click binding, so it is only stored on the holder and is not tracked for
    // unbind.
    target.lineAddFamily = Utils.findRequiredView(source, R.id.line_add_family, "field 'lineAddFamily'");
    view = Utils.findRequiredView(source, R.id.chat_empty_add_friends, "field 'chatEmptyAddFriends' and method 'clickAddFriendsBtn'");
    target.chatEmptyAddFriends = Utils.castView(view, R.id.chat_empty_add_friends, "field 'chatEmptyAddFriends'", LinearLayout.class);
    addFriendsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickAddFriendsBtn(p0);
      }
    });
  }

  @Override
  public void unbind() {
    Pig2019ChatEmptyVH target = this.target;
    // A second call throws, since the first call already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.chatEmptyAddFamily = null;
    target.lineAddFamily = null;
    target.chatEmptyAddFriends = null;

    // Done after the fields are nulled; addFamilyView and addFriendsView still hold the views at
    // this point.
    addFamilyView.setOnClickListener(null);
    addFamilyView = null;
    addFriendsView.setOnClickListener(null);
    addFriendsView = null;
  }
}
