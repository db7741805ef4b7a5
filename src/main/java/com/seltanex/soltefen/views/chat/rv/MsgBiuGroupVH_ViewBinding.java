/*
 * Adds the grouped-hit views to the bubble binding and sends taps on both the bubble and
 * layoutBiuRoot to the holder's single onClick. The bubble then carries this click listener
 * alongside the long-click listener set by the parent binding. unbind clears this level's fields
 * and listeners before the parent clears its own.
 */
package com.seltanex.soltefen.views.chat.rv;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class MsgBiuGroupVH_ViewBinding extends MsgBaseBubbleVH_ViewBinding {
  private MsgBiuGroupVH target;

  /**
   * Separate from the parent binding's private bubbleView, though both hold the same view; each
   * level removes only the listener it set.
   */
  private View bubbleView;

  private View layoutBiuRootView;

  public MsgBiuGroupVH_ViewBinding(final MsgBiuGroupVH target, View source) {
    super(target, source);

    this.target = target;

    target.tvText = Utils.findRequiredViewAsType(source, R.id.tvText, "field 'tvText'", TextView.class);
    target.ivWeapon = Utils.findRequiredViewAsType(source, R.id.ivWeapon, "field 'ivWeapon'", ImageView.class);
    target.ivNum1 = Utils.findRequiredViewAsType(source, R.id.ivNum1, "field 'ivNum1'", ImageView.class);
    target.ivNum2 = Utils.findRequiredViewAsType(source, R.id.ivNum2, "field 'ivNum2'", ImageView.class);
    target.ivNum3 = Utils.findRequiredViewAsType(source, R.id.ivNum3, "field 'ivNum3'", ImageView.class);
    target.ivBiuTip = Utils.findRequiredViewAsType(source, R.id.ivBiuTip, "field 'ivBiuTip'", ImageView.class);
    // Bound as a plain View, since the holder only toggles its visibility.
    target.ivPlay = Utils.findRequiredView(source, R.id.ivPlay, "field 'ivPlay'");
    View view;
    view = Utils.findRequiredView(source, R.id.bubble, "method 'onClick'");
    bubbleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layoutBiuRoot, "method 'onClick'");
    layoutBiuRootView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MsgBiuGroupVH target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvText = null;
    target.ivWeapon = null;
    target.ivNum1 = null;
    target.ivNum2 = null;
    target.ivNum3 = null;
    target.ivBiuTip = null;
    target.ivPlay = null;

    // Only the click listener is removed here; the long-click listener on the same view is removed
    // by super.unbind.
    bubbleView.setOnClickListener(null);
    bubbleView = null;
    layoutBiuRootView.setOnClickListener(null);
    layoutBiuRootView = null;

    super.unbind();
  }
}
