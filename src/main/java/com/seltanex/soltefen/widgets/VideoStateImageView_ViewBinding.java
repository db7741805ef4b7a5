/*
 * Wires VideoStateImageView's @BindView fields to views found by id, the lookup ButterKnife.bind
 * performs for that class. Each required lookup throws if the id is missing or the view has the
 * wrong type; unbind nulls every field and may run only once.
 */
package com.seltanex.soltefen.widgets;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class VideoStateImageView_ViewBinding implements Unbinder {
  private VideoStateImageView target;

  public VideoStateImageView_ViewBinding(VideoStateImageView target) {
    // The tile inflates its layout into itself, so it serves as both the target and the view
    // source.
    this(target, target);
  }

  public VideoStateImageView_ViewBinding(VideoStateImageView target, View source) {
    this.target = target;

    target.imageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", ImageView.class);
    target.tvDuration = Utils.findRequiredViewAsType(source, R.id.tvDuration, "field 'tvDuration'", TextView.class);
    target.tvStackCount = Utils.findRequiredViewAsType(source, R.id.tvStackCount, "field 'tvStackCount'", TextView.class);
    target.view = Utils.findRequiredView(source, R.id.album_layout_click, "field 'view'");
    target.moreTV = Utils.findRequiredViewAsType(source, R.id.album_layout_more_tv, "field 'moreTV'", TextView.class);
    target.roundMask = Utils.findRequiredView(source, R.id.album_layout_round_mask, "field 'roundMask'");
  }

  @Override
  public void unbind() {
    VideoStateImageView target = this.target;
    // A second unbind throws, since the first one cleared target.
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
