/*
 * Binds the footer layout's two child views by id and clears them on unbind.
 * findRequiredViewAsType throws when a view is missing or has the wrong type.
 */
package com.seltanex.soltefen.widgets.RichEditor.rv.widgets;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class RichFooterFillLayout_ViewBinding implements Unbinder {
  private RichFooterFillLayout target;

  public RichFooterFillLayout_ViewBinding(RichFooterFillLayout target) {
    // Looks the views up within the target view itself.
    this(target, target);
  }

  public RichFooterFillLayout_ViewBinding(RichFooterFillLayout target, View source) {
    this.target = target;

    target.tvFooterContent = Utils.findRequiredViewAsType(source, R.id.tvFooterContent, "field 'tvFooterContent'", RichTextView.class);
    target.layoutFooterContent = Utils.findRequiredViewAsType(source, R.id.layoutFooterContent, "field 'layoutFooterContent'", ConstraintLayout.class);
  }

  @Override
  public void unbind() {
    RichFooterFillLayout target = this.target;
    // unbind may run only once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvFooterContent = null;
    target.layoutFooterContent = null;
  }
}
