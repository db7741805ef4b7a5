/*
 * Binds the holder's label TextView by the tvLabel id when it is created, failing if the view is
 * missing, and clears it again on unbind. Unbind works only once: a second call finds target
 * already null and throws IllegalStateException.
 */
package com.seltanex.soltefen.views.ImageTag.tagmanager.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class TagFlowView$TagAdapter$TagHolder_ViewBinding implements Unbinder {
  private TagFlowView.TagAdapter.TagHolder target;

  public TagFlowView$TagAdapter$TagHolder_ViewBinding(TagFlowView.TagAdapter.TagHolder target, View source) {
    this.target = target;

    target.mTextView = Utils.findRequiredViewAsType(source, R.id.tvLabel, "field 'mTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    TagFlowView.TagAdapter.TagHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTextView = null;
  }
}
