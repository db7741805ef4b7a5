/*
 * Generated binding for the text holder. It stores the required tvText view on the target and
 * routes debounced bubble clicks to the target's onClick. On unbind it clears those references and
 * the listener before the base binding unbinds.
 */
package com.seltanex.soltefen.views.chat.rv;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class MsgTextVH_ViewBinding extends MsgBaseBubbleVH_ViewBinding {
  private MsgTextVH target;

  private View bubbleView;

  public MsgTextVH_ViewBinding(final MsgTextVH target, View source) {
    super(target, source);

    this.target = target;

    target.tvText = Utils.findRequiredViewAsType(source, R.id.tvText, "field 'tvText'", TextView.class);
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
    MsgTextVH target = this.target;
    // Throws on a repeated unbind, since the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvText = null;

    bubbleView.setOnClickListener(null);
    bubbleView = null;

    super.unbind();
  }
}
