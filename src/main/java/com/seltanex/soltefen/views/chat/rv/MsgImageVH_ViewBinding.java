/*
 * Binds ivImage and imgBorder into a MsgImageVH and sends debounced bubble taps to its onClick,
 * which starts the media-history queries. unbind clears the fields, then the listener, then the
 * base binding.
 */
package com.seltanex.soltefen.views.chat.rv;

import android.view.View;
import android.widget.ImageView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class MsgImageVH_ViewBinding extends MsgBaseBubbleVH_ViewBinding {
  private MsgImageVH target;

  /**
   * The bubble has no field on the target, so this reference is kept so unbind can remove its
   * listener.
   */
  private View bubbleView;

  public MsgImageVH_ViewBinding(final MsgImageVH target, View source) {
    super(target, source);

    this.target = target;

    target.ivImage = Utils.findRequiredViewAsType(source, R.id.ivImage, "field 'ivImage'", ImageView.class);
    target.imgBorder = Utils.findRequiredView(source, R.id.imgBorder, "field 'imgBorder'");
    View bubble = Utils.findRequiredView(source, R.id.bubble, "method 'onClick'");
    bubbleView = bubble;
    bubble.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MsgImageVH target = this.target;
    // A second unbind throws here because target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivImage = null;
    target.imgBorder = null;

    bubbleView.setOnClickListener(null);
    bubbleView = null;

    super.unbind();
  }
}
