/*
 * Binds BeautifyEffectProcessView's remove button, preview strip, list and tab root from a source
 * view, and routes each click on the remove button to clickRemove through a debouncing listener.
 * The button view is kept in view7f0a0238 so unbind can detach that listener. unbind also clears
 * the target's fields, and a second call throws IllegalStateException.
 */
package com.seltanex.soltefen.views.mice2020.beautify.weight;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class BeautifyEffectProcessView_ViewBinding implements Unbinder {
  private BeautifyEffectProcessView target;

  private View view7f0a0238;

  public BeautifyEffectProcessView_ViewBinding(BeautifyEffectProcessView target) {
    this(target, target);
  }

  public BeautifyEffectProcessView_ViewBinding(final BeautifyEffectProcessView target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.beautify_effect_remove_btn, "field 'removeBtn' and method 'clickRemove'");
    // Casts the view that was already found, so a single lookup serves both the field and the
    // click listener.
    target.removeBtn = Utils.castView(view, R.id.beautify_effect_remove_btn, "field 'removeBtn'", TextView.class);
    view7f0a0238 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // Passes the clicked view to target.clickRemove; the anonymous listener holds the final
        // target for as long as it stays attached.
        target.clickRemove(clicked);
      }
    });
    target.previewView = Utils.findRequiredViewAsType(source, R.id.beautify_effect_core_view, "field 'previewView'", BeautifyEffectPreviewView.class);
    target.mRV = Utils.findRequiredViewAsType(source, R.id.beautify_effect_rv, "field 'mRV'", RecyclerView.class);
    target.tabRoot = Utils.findRequiredViewAsType(source, R.id.beautify_effect_tab_root, "field 'tabRoot'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    BeautifyEffectProcessView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.removeBtn = null;
    target.previewView = null;
    target.mRV = null;
    target.tabRoot = null;

    // Detaching the listener drops the button's reference to target held by the anonymous
    // listener.
    view7f0a0238.setOnClickListener(null);
    view7f0a0238 = null;
  }
}
