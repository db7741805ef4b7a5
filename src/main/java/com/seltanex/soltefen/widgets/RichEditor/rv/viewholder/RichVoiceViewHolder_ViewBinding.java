/*
 * Extends the media-holder binding to look up the divider, root, voice player and media content
 * group of a RichVoiceViewHolder. Each lookup throws IllegalStateException when its id is missing
 * or the view type does not match. unbind nulls these four fields and then lets the base binding
 * clear its own.
 */
package com.seltanex.soltefen.widgets.RichEditor.rv.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.internal.Utils;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.widgets.RichEditor.VoicePlayerView;

public class RichVoiceViewHolder_ViewBinding extends RichBaseMediaViewHolder_ViewBinding {
  private RichVoiceViewHolder target;

  public RichVoiceViewHolder_ViewBinding(RichVoiceViewHolder target, View source) {
    // The base binding is constructed first, so its fields are set before this class adds its own.
    super(target, source);

    this.target = target;

    target.divider = Utils.findRequiredView(source, R.id.rich_content_divider, "field 'divider'");
    target.root = Utils.findRequiredViewAsType(source, R.id.rich_media_base_root, "field 'root'", FrameLayout.class);
    target.voicePlayerView = Utils.findRequiredViewAsType(source, R.id.voicePlayerView, "field 'voicePlayerView'", VoicePlayerView.class);
    target.layoutMediaContent = Utils.findRequiredViewAsType(source, R.id.layoutMediaContent, "field 'layoutMediaContent'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    RichVoiceViewHolder target = this.target;
    // A repeated unbind throws here before any field or the base binding is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.divider = null;
    target.root = null;
    target.voicePlayerView = null;
    target.layoutMediaContent = null;

    super.unbind();
  }
}
