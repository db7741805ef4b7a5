/*
 * Binds the views of a MemberDetailBabiesAdapter.VH to its fields and sends button taps to its
 * clickRoot method. The constructor finds each required view by id in the row view and stores it
 * on the holder. It also keeps the button so that unbind can later remove the click listener and
 * clear every field it set.
 */
package com.seltanex.soltefen.views.familytree.views.helper;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class MemberDetailBabiesAdapter$VH_ViewBinding implements Unbinder {
  private MemberDetailBabiesAdapter.VH target;

  private View clickRootView;

  public MemberDetailBabiesAdapter$VH_ViewBinding(MemberDetailBabiesAdapter.VH target,
      View source) {
    this.target = target;

    target.avatar = Utils.findRequiredViewAsType(source, R.id.add_family_or_friends_item_avatar, "field 'avatar'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.add_family_or_friends_item_name, "field 'name'", TextView.class);
    target.age = Utils.findRequiredViewAsType(source, R.id.add_family_or_friends_item_age, "field 'age'", TextView.class);
    // The button is looked up once and used for two things: it fills the btn field, and it gets
    // the click listener that calls clickRoot.
    View view = Utils.findRequiredView(source, R.id.add_family_or_friends_item_btn, "field 'btn' and method 'clickRoot'");
    target.btn = Utils.castView(view, R.id.add_family_or_friends_item_btn, "field 'btn'", TextView.class);
    clickRootView = view;
    // Butter Knife's debouncing listener drops a second click that arrives in the same frame, so
    // one quick double tap cannot open two dialogs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.clickRoot(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    MemberDetailBabiesAdapter.VH target = this.target;
    // Because target is set to null next, a second call to unbind on the same binding throws
    // instead of failing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.avatar = null;
    target.name = null;
    target.age = null;
    target.btn = null;

    clickRootView.setOnClickListener(null);
    clickRootView = null;
  }
}
