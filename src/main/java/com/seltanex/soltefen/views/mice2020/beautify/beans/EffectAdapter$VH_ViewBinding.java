/*
 * Wires the views of an effect list row into the holder's fields, and clears them again. The
 * constructor looks up each view by id inside the source view and stores it on the target. unbind
 * then drops the target and nulls every field, so it can run only once per binding.
 */
package com.seltanex.soltefen.views.mice2020.beautify.beans;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class EffectAdapter$VH_ViewBinding implements Unbinder {
  private EffectAdapter.VH target;

  /**
   * Each lookup throws an exception naming the field if the id is absent, and the typed lookups
   * also cast the view to the given class.
   */
  public EffectAdapter$VH_ViewBinding(EffectAdapter.VH target, View source) {
    this.target = target;

    target.mRoot = Utils.findRequiredViewAsType(source, R.id.effect_item, "field 'mRoot'", ViewGroup.class);
    target.cb4TimerEffect = Utils.findRequiredView(source, R.id.effect_item_bcb, "field 'cb4TimerEffect'");
    target.cb = Utils.findRequiredView(source, R.id.effect_item_cb, "field 'cb'");
    target.iv = Utils.findRequiredViewAsType(source, R.id.effect_item_iv, "field 'iv'", ImageView.class);
    target.tv = Utils.findRequiredViewAsType(source, R.id.effect_item_tv, "field 'tv'", TextView.class);
    target.pgbg = Utils.findRequiredView(source, R.id.effect_item_pbbg, "field 'pgbg'");
    target.pb = Utils.findRequiredViewAsType(source, R.id.effect_item_pb, "field 'pb'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    EffectAdapter.VH target = this.target;
    // A second unbind call fails here, because the target was already cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRoot = null;
    target.cb4TimerEffect = null;
    target.cb = null;
    target.iv = null;
    target.tv = null;
    target.pgbg = null;
    target.pb = null;
  }
}
