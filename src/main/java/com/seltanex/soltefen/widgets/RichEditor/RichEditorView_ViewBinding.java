/*
 * Finds the RecyclerView with id rvRichEditor in the source view and assigns it to the target's
 * recyclerView field, throwing if the view is missing or of another type. unbind clears that
 * reference and may be called only once.
 */
package com.seltanex.soltefen.widgets.RichEditor;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class RichEditorView_ViewBinding implements Unbinder {
  private RichEditorView target;

  public RichEditorView_ViewBinding(RichEditorView target) {
    this(target, target);
  }

  public RichEditorView_ViewBinding(RichEditorView target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rvRichEditor, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    RichEditorView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
