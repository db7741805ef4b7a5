/*
 * Binds TagDescEditDialog's text field and sends clicks on its cancel and ok buttons to
 * onViewClick through debouncing listeners. unbind clears the field and both listeners and may be
 * called only once.
 */
package com.seltanex.soltefen.views.ImageTag.tagmanager.widget;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class TagDescEditDialog_ViewBinding implements Unbinder {
  private TagDescEditDialog target;

  private View memberDeleteCancelView;
  private View memberDeleteOkView;

  public TagDescEditDialog_ViewBinding(TagDescEditDialog target, View source) {
    this.target = target;

    // Throws if txtCaption is missing or is not an EditText.
    target.mET = Utils.findRequiredViewAsType(source, R.id.txtCaption, "field 'mET'", EditText.class);
    View view;
    view = Utils.findRequiredView(source, R.id.member_delete_cancel, "method 'onViewClick'");
    memberDeleteCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.member_delete_ok, "method 'onViewClick'");
    memberDeleteOkView = view;
    // The ok button shares onViewClick with cancel; onViewClick tells them apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    TagDescEditDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The field is cleared before the listeners are removed, so the dialog holds no reference to
    // the unbound view.
    target.mET = null;

    memberDeleteCancelView.setOnClickListener(null);
    memberDeleteCancelView = null;
    memberDeleteOkView.setOnClickListener(null);
    memberDeleteOkView = null;
  }
}
