/*
 * Binds the views of VideoStateImageViewNew by resource id, ButterKnife style. The constructor
 * looks up each required child inside source, assigns it to the target field and fails if a view
 * is missing or of the wrong type. unbind nulls those fields and the target reference, so a second
 * call throws IllegalStateException.
 */
package com.seltanex.soltefen.widgets;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class VideoStateImageViewNew_ViewBinding implements Unbinder {
  private VideoStateImageViewNew target;

  public VideoStateImageViewNew_ViewBinding(VideoStateImageViewNew target) {
    // The single-argument form searches the target view's own children.
    this(target, target);
  }

  public VideoStateImageViewNew_ViewBinding(VideoStateImageViewNew target, View source) {
    this.target = target;

    target.imageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", ImageView.class);
    target.tvDuration = Utils.findRequiredViewAsType(source, R.id.tvDuration, "field 'tvDuration'", TextView.class);
    target.tvStackCount = Utils.findRequiredViewAsType(source, R.id.tvStackCount, "field 'tvStackCount'", TextView.class);
    // view and roundMask are typed as plain View, so no type check is done for them.
    target.view = Utils.findRequiredView(source, R.id.album_layout_click, "field 'view'");
    target.moreTV = Utils.findRequiredViewAsType(source, R.id.album_layout_more_tv, "field 'moreTV'", TextView.class);
    target.roundMask = Utils.findRequiredView(source, R.id.album_layout_round_mask, "field 'roundMask'");
  }

  @Override
  public void unbind() {
    VideoStateImageViewNew target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.tvDuration = null;
    target.tvStackCount = null;
    target.view = null;
    target.moreTV = null;
    target.roundMask = null;
  }
}
