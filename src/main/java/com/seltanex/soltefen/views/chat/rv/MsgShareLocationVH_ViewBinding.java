/*
 * Generated binding for the share-location holder. The constructor looks up each required view in
 * the item view and stores it on the target. It also attaches a debounced listener to the bubble
 * that calls the target's onClick. unbind reverses this and then lets the base binding clear its
 * own fields.
 */
package com.seltanex.soltefen.views.chat.rv;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class MsgShareLocationVH_ViewBinding extends MsgBaseBubbleVH_ViewBinding {
  private MsgShareLocationVH target;

  private View bubbleView;

  public MsgShareLocationVH_ViewBinding(final MsgShareLocationVH target, View source) {
    super(target, source);

    this.target = target;

    target.tvLocationTitle = Utils.findRequiredViewAsType(source, R.id.tvLocationTitle, "field 'tvLocationTitle'", TextView.class);
    target.tvLocationDesc = Utils.findRequiredViewAsType(source, R.id.tvLocationDesc, "field 'tvLocationDesc'", TextView.class);
    target.ivHolder = Utils.findRequiredViewAsType(source, R.id.ivHolder, "field 'ivHolder'", ImageView.class);
    target.ivMap = Utils.findRequiredViewAsType(source, R.id.ivMap, "field 'ivMap'", ImageView.class);
    // The bubble is kept in a field so unbind can detach its listener later.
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
    MsgShareLocationVH target = this.target;
    // A second unbind finds target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvLocationTitle = null;
    target.tvLocationDesc = null;
    target.ivHolder = null;
    target.ivMap = null;

    bubbleView.setOnClickListener(null);
    bubbleView = null;

    super.unbind();
  }
}
