/*
 * Links a BeautifyClipItemView's layout children to its fields and sends their clicks to its click
 * methods. unbind undoes all of this, so the item's view fields are null after it runs.
 */
package com.seltanex.soltefen.views.mice2020.beautify.weight;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class BeautifyClipItemView_ViewBinding implements Unbinder {
  private BeautifyClipItemView target;

  /**
   * The clicked views are kept here so unbind can remove their listeners.
   */
  private View llView;
  private View transitionBtnView;
  private View transitionFkView;

  public BeautifyClipItemView_ViewBinding(BeautifyClipItemView target) {
    // With a single argument, the item view is both the target and the root searched for children.
    this(target, target);
  }

  public BeautifyClipItemView_ViewBinding(final BeautifyClipItemView target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.beautify_clip_item_ll, "field 'mLL' and method 'clickRoot'");
    target.mLL = Utils.castView(view, R.id.beautify_clip_item_ll, "field 'mLL'", LinearLayout.class);
    llView = view;
    // DebouncingOnClickListener collapses rapid repeat taps into one, so each handler runs once
    // per tap burst.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickRoot(p0);
      }
    });
    target.mMask = Utils.findRequiredView(source, R.id.beautify_clip_item_mask, "field 'mMask'");
    view = Utils.findRequiredView(source, R.id.beautify_clip_item_transition_btn, "field 'transitionBtn' and method 'clickTransition'");
    target.transitionBtn = Utils.castView(view, R.id.beautify_clip_item_transition_btn, "field 'transitionBtn'", ImageView.class);
    transitionBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickTransition(p0);
      }
    });
    // This view has no field and is bound only for its click handler.
    view = Utils.findRequiredView(source, R.id.beautify_clip_item_transition_btn_fk, "method 'clickTransitionFk'");
    transitionFkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickTransitionFk(p0);
      }
    });
  }

  @Override
  public void unbind() {
    BeautifyClipItemView target = this.target;
    // A second unbind throws, because the target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLL = null;
    target.mMask = null;
    target.transitionBtn = null;

    // Removing the listeners stops them from holding the item view after unbind.
    llView.setOnClickListener(null);
    llView = null;
    transitionBtnView.setOnClickListener(null);
    transitionBtnView = null;
    transitionFkView.setOnClickListener(null);
    transitionFkView = null;
  }
}
