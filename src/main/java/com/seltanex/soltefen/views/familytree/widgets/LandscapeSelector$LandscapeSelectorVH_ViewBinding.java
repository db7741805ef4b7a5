/*
 * Connects a LandscapeSelectorVH to the views of its item layout. The constructor looks up four
 * required child views of source by id, stores them in the holder's fields, and wires a debounced
 * click on the background view to the holder's clickItem. unbind clears those fields and the click
 * listener. It can succeed once per binding, because a second call finds target null and throws.
 */
package com.seltanex.soltefen.views.familytree.widgets;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class LandscapeSelector$LandscapeSelectorVH_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null afterwards marks the binding as cleared.
   */
  private LandscapeSelector.LandscapeSelectorVH target;

  private View viewBg;

  public LandscapeSelector$LandscapeSelectorVH_ViewBinding(
      LandscapeSelector.LandscapeSelectorVH target, View source) {
    this.target = target;

    target.mRoot = Utils.findRequiredViewAsType(source, R.id.landscape_selector_item_root, "field 'mRoot'", ViewGroup.class);
    View view;
    view = Utils.findRequiredView(source, R.id.landscape_selector_item_bg, "field 'mBG' and method 'clickItem'");
    target.mBG = Utils.castView(view, R.id.landscape_selector_item_bg, "field 'mBG'", ViewGroup.class);
    // Kept so unbind can remove the click listener from the same view it was set on.
    viewBg = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickItem();
      }
    });
    target.mIV = Utils.findRequiredViewAsType(source, R.id.landscape_selector_item_icon_iv, "field 'mIV'", ImageView.class);
    target.mTV = Utils.findRequiredViewAsType(source, R.id.landscape_selector_item_name_tv, "field 'mTV'", TextView.class);
  }

  @Override
  public void unbind() {
    LandscapeSelector.LandscapeSelectorVH target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRoot = null;
    target.mBG = null;
    target.mIV = null;
    target.mTV = null;

    viewBg.setOnClickListener(null);
    viewBg = null;
  }
}
