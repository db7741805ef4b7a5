/*
 * Binds the video view's imageView and tvDuration fields from the source view, throwing if either
 * id is missing or has another type. unbind nulls both references and throws on a second call,
 * since the first call clears target.
 */
package com.seltanex.soltefen.widgets.RichEditor;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class VideoPlayerView_ViewBinding implements Unbinder {
  private VideoPlayerView target;

  public VideoPlayerView_ViewBinding(VideoPlayerView target) {
    this(target, target);
  }

  public VideoPlayerView_ViewBinding(VideoPlayerView target, View source) {
    this.target = target;

    target.imageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", ImageView.class);
    target.tvDuration = Utils.findRequiredViewAsType(source, R.id.tvDuration, "field 'tvDuration'", TextView.class);
  }

  @Override
  public void unbind() {
    VideoPlayerView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.tvDuration = null;
  }
}
