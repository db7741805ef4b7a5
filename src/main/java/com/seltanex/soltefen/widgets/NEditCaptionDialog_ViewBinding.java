/*
 * Binds NEditCaptionDialog's caption field and routes its cancel and OK buttons to onViewClick
 * through debouncing listeners, which ignore taps repeated in quick succession. unbind clears the
 * field and both listeners, and throws if it is called a second time.
 */
package com.seltanex.soltefen.widgets;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class NEditCaptionDialog_ViewBinding implements Unbinder {
  private NEditCaptionDialog target;

  /**
   * The button views are kept so that unbind can remove their click listeners.
   */
  private View viewMemberDeleteCancel;

  private View viewMemberDeleteOk;

  public NEditCaptionDialog_ViewBinding(NEditCaptionDialog target, View source) {
    this.target = target;

    View view;
    target.mET = Utils.findRequiredViewAsType(source, R.id.txtCaption, "field 'mET'", EditText.class);
    view = Utils.findRequiredView(source, R.id.member_delete_cancel, "method 'onViewClick'");
    viewMemberDeleteCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.member_delete_ok, "method 'onViewClick'");
    viewMemberDeleteOk = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    NEditCaptionDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mET = null;

    viewMemberDeleteCancel.setOnClickListener(null);
    viewMemberDeleteCancel = null;
    viewMemberDeleteOk.setOnClickListener(null);
    viewMemberDeleteOk = null;
  }
}
