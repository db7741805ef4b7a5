/*
 * Connects a FindChildrenAdapter.VH holder to its row. The constructor finds the root, avatar,
 * name, age and check views by id, and routes clicks on the root to the holder's clickRoot through
 * a debouncing listener. unbind sets the fields to null, detaches that listener from the
 * remembered root view and then drops the view.
 */
package com.seltanex.soltefen.views.familytree.management.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class FindChildrenAdapter$VH_ViewBinding implements Unbinder {
  private FindChildrenAdapter.VH target;

  private View rootView;

  @UiThread
  public FindChildrenAdapter$VH_ViewBinding(final FindChildrenAdapter.VH target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.add_family_or_friends_item, "field 'mRoot' and method 'clickRoot'");
    target.mRoot = Utils.castView(view, R.id.add_family_or_friends_item, "field 'mRoot'", ViewGroup.class);
    // Kept so that unbind can later remove the click listener from this same view.
    rootView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickRoot(v);
      }
    });
    target.avatar = Utils.findRequiredViewAsType(source, R.id.add_family_or_friends_item_avatar, "field 'avatar'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.add_family_or_friends_item_name, "field 'name'", TextView.class);
    target.age = Utils.findRequiredViewAsType(source, R.id.add_family_or_friends_item_age, "field 'age'", TextView.class);
    target.cb = Utils.findRequiredViewAsType(source, R.id.add_family_or_friends_item_cb, "field 'cb'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FindChildrenAdapter.VH target = this.target;
    // Throws on a second call because target is already null, so the listener is detached only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRoot = null;
    target.avatar = null;
    target.name = null;
    target.age = null;
    target.cb = null;

    // Without this step the root view would keep a listener that still refers to the unbound
    // holder.
    rootView.setOnClickListener(null);
    rootView = null;
  }
}
