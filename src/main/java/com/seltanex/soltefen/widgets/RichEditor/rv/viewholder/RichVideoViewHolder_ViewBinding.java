/*
 * Extends the media-holder binding to look up the divider, root and player of a
 * RichVideoViewHolder. The base binding runs first in the constructor. unbind clears this class's
 * fields before delegating, and a second call throws IllegalStateException.
 */
package com.seltanex.soltefen.widgets.RichEditor.rv.viewholder;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.internal.Utils;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.widgets.RichEditor.VideoPlayerView;

public class RichVideoViewHolder_ViewBinding extends RichBaseMediaViewHolder_ViewBinding {
  private RichVideoViewHolder target;

  public RichVideoViewHolder_ViewBinding(RichVideoViewHolder target, View source) {
    super(target, source);

    this.target = target;

    target.divider = Utils.findRequiredView(source, R.id.rich_content_divider, "field 'divider'");
    target.root = Utils.findRequiredViewAsType(source, R.id.rich_media_base_root, "field 'root'", FrameLayout.class);
    target.videoPlayerView = Utils.findRequiredViewAsType(source, R.id.videoPlayerView, "field 'videoPlayerView'", VideoPlayerView.class);
  }

  @Override
  public void unbind() {
    RichVideoViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.divider = null;
    target.root = null;
    target.videoPlayerView = null;

    // Called last, so this class's guard has already run and its fields are dropped before the
    // base binding clears its own.
    super.unbind();
  }
}
