/*
 * Connects the five view fields of BeautifyEffectPreviewView to children of a source view by
 * resource id, failing with the quoted field name when a view is missing or has the wrong type;
 * unbind sets the same fields back to null.
 */
package com.seltanex.soltefen.views.mice2020.beautify.weight;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class BeautifyEffectPreviewView_ViewBinding implements Unbinder {
  private BeautifyEffectPreviewView target;

  public BeautifyEffectPreviewView_ViewBinding(BeautifyEffectPreviewView target) {
    // Uses the target itself as the source, which matches a view that has inflated its layout into
    // itself.
    this(target, target);
  }

  public BeautifyEffectPreviewView_ViewBinding(BeautifyEffectPreviewView target, View source) {
    this.target = target;

    target.selectedBar = Utils.findRequiredViewAsType(source, R.id.beautify_clip_cut_selected_bar, "field 'selectedBar'", ViewGroup.class);
    target.selectBarTv = Utils.findRequiredViewAsType(source, R.id.beautify_clip_cut_selected_bar_tv, "field 'selectBarTv'", TextView.class);
    target.state = Utils.findRequiredViewAsType(source, R.id.effect_preview_state, "field 'state'", ViewGroup.class);
    target.dragBar = Utils.findRequiredView(source, R.id.effect_preview_drag_bar, "field 'dragBar'");
    target.thumbBar = Utils.findRequiredViewAsType(source, R.id.effect_preview_thumb_bar, "field 'thumbBar'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    BeautifyEffectPreviewView target = this.target;
    // unbind works once; a second call throws because target was cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.selectedBar = null;
    target.selectBarTv = null;
    target.state = null;
    target.dragBar = null;
    target.thumbBar = null;
  }
}
