/*
 * ButterKnife binding that sets the toolbar and content container fields on the target activity
 * and clears them on unbind. Both lookups are optional, so a missing view leaves its field null
 * instead of failing.
 */
package com.seltanex.soltefen.base.activity;

import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class AppCompatBaseActivity_ViewBinding implements Unbinder {
  private AppCompatBaseActivity target;

  public AppCompatBaseActivity_ViewBinding(AppCompatBaseActivity target) {
    // With no explicit root, views are searched from the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public AppCompatBaseActivity_ViewBinding(AppCompatBaseActivity target, View source) {
    this.target = target;

    target.mToolBarAsActionBar = Utils.findOptionalViewAsType(source, R.id.action_bar, "field 'mToolBarAsActionBar'", Toolbar.class);
    target.mContentVG = Utils.findOptionalViewAsType(source, R.id.activityContentLayoutContainer, "field 'mContentVG'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    AppCompatBaseActivity target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolBarAsActionBar = null;
    target.mContentVG = null;
  }
}
