/*
 * Adds the single-hit views to the bubble binding and routes bubble taps through a debouncing
 * listener to the holder's onClick. The parent binding has already put a long-click listener on
 * the same bubble, and the two coexist. unbind clears this level first and then calls the parent.
 */
package com.seltanex.soltefen.views.chat.rv;

import android.view.View;
import android.widget.ImageView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class MsgBiuVH_ViewBinding extends MsgBaseBubbleVH_ViewBinding {
  private MsgBiuVH target;

  private View bubbleView;

  public MsgBiuVH_ViewBinding(final MsgBiuVH target, View source) {
    super(target, source);

    this.target = target;

    target.ivWeapon = Utils.findRequiredViewAsType(source, R.id.ivWeapon, "field 'ivWeapon'", ImageView.class);
    target.ivNum1 = Utils.findRequiredViewAsType(source, R.id.ivNum1, "field 'ivNum1'", ImageView.class);
    target.ivNum2 = Utils.findRequiredViewAsType(source, R.id.ivNum2, "field 'ivNum2'", ImageView.class);
    target.ivNum3 = Utils.findRequiredViewAsType(source, R.id.ivNum3, "field 'ivNum3'", ImageView.class);
    target.ivBiuTip = Utils.findRequiredViewAsType(source, R.id.ivBiuTip, "field 'ivBiuTip'", ImageView.class);
    // Bound as a plain View, which is enough for the visibility changes the holder makes.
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
  }

  @Override
  public void unbind() {
    MsgBiuVH target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivWeapon = null;
    target.ivNum1 = null;
    target.ivNum2 = null;
    target.ivNum3 = null;
    target.ivBiuTip = null;
    target.ivPlay = null;

    // Only this level's click listener is removed; super.unbind removes the long-click listener
    // from the same bubble.
    bubbleView.setOnClickListener(null);
    bubbleView = null;

    super.unbind();
  }
}
