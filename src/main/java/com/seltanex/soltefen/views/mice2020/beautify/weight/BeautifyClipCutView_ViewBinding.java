/*
 * Looks up three views by id in the inflated layout and assigns them to the view's package-visible
 * fields. This is how thumbRoot, selectedBar and tv get set when init calls ButterKnife.bind;
 * unbind later clears them.
 */
package com.seltanex.soltefen.views.mice2020.beautify.weight;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class BeautifyClipCutView_ViewBinding implements Unbinder {
  private BeautifyClipCutView target;

  public BeautifyClipCutView_ViewBinding(BeautifyClipCutView target) {
    // The view itself is the root searched for the ids.
    this(target, target);
  }

  public BeautifyClipCutView_ViewBinding(BeautifyClipCutView target, View source) {
    this.target = target;

    target.thumbRoot = Utils.findRequiredViewAsType(source, R.id.beautify_clip_cut_thumb_bar, "field 'thumbRoot'", ViewGroup.class);
    target.selectedBar = Utils.findRequiredViewAsType(source, R.id.beautify_clip_cut_selected_bar, "field 'selectedBar'", ViewGroup.class);
    target.tv = Utils.findRequiredViewAsType(source, R.id.beautify_clip_cut_selected_bar_tv, "field 'tv'", TextView.class);
  }

  @Override
  public void unbind() {
    BeautifyClipCutView target = this.target;
    // The target is dropped on the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.thumbRoot = null;
    target.selectedBar = null;
    target.tv = null;
  }
}
