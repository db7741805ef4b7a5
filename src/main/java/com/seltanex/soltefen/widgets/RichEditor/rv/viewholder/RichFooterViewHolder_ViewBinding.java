/*
 * Binds RichFooterViewHolder's content text view and fill layout to their views by id, failing if
 * either is missing or of another type, and sets both fields to null on unbind.
 */
package com.seltanex.soltefen.widgets.RichEditor.rv.viewholder;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.widgets.RichEditor.rv.widgets.RichFooterFillLayout;
import com.seltanex.soltefen.widgets.RichEditor.rv.widgets.RichTextView;

public class RichFooterViewHolder_ViewBinding implements Unbinder {
  private RichFooterViewHolder target;

  public RichFooterViewHolder_ViewBinding(RichFooterViewHolder target, View source) {
    this.target = target;

    target.tvFooterContent = Utils.findRequiredViewAsType(source, R.id.tvFooterContent, "field 'tvFooterContent'", RichTextView.class);
    target.richFooterFillLayout = Utils.findRequiredViewAsType(source, R.id.richFooterFillLayout, "field 'richFooterFillLayout'", RichFooterFillLayout.class);
  }

  @Override
  public void unbind() {
    RichFooterViewHolder target = this.target;
    // Unbinding twice throws, because the first call clears the target reference; the target is
    // copied to a local first so its fields can still be cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvFooterContent = null;
    target.richFooterFillLayout = null;
  }
}
