/*
 * Generated binding for the video holder. It stores the required image and duration views on the
 * target and sends debounced bubble clicks to the target's onClick. unbind nulls those fields,
 * removes the bubble listener and then calls the base unbind.
 */
package com.seltanex.soltefen.views.chat.rv;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class MsgVideoVH_ViewBinding extends MsgBaseBubbleVH_ViewBinding {
  private MsgVideoVH target;

  private View bubbleView;

  public MsgVideoVH_ViewBinding(final MsgVideoVH target, View source) {
    super(target, source);

    this.target = target;

    target.ivImage = Utils.findRequiredViewAsType(source, R.id.ivImage, "field 'ivImage'", ImageView.class);
    target.tvDuration = Utils.findRequiredViewAsType(source, R.id.tvDuration, "field 'tvDuration'", TextView.class);
    View view = Utils.findRequiredView(source, R.id.bubble, "method 'onClick'");
    bubbleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override public void unbind() {
    MsgVideoVH target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind call fail fast with IllegalStateException.
    this.target = null;

    target.ivImage = null;
    target.tvDuration = null;

    bubbleView.setOnClickListener(null);
    bubbleView = null;

    super.unbind();
  }
}
