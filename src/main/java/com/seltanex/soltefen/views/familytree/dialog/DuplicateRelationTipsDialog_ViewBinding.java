/*
 * Connects DuplicateRelationTipsDialog's four display fields and two buttons to the inflated view,
 * and unbind undoes it. Both buttons share the dialog's onClick, which branches on the clicked
 * view's id.
 */
package com.seltanex.soltefen.views.familytree.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class DuplicateRelationTipsDialog_ViewBinding implements Unbinder {
  private DuplicateRelationTipsDialog target;

  private View okBtn;
  private View cancelBtn;

  /**
   * Every lookup is required: a missing id, or a view of another class, makes binding fail with
   * the field or method named in the message.
   */
  public DuplicateRelationTipsDialog_ViewBinding(final DuplicateRelationTipsDialog target,
      View source) {
    this.target = target;

    View view;
    target.msgTv = Utils.findRequiredViewAsType(source, R.id.msg_tv, "field 'msgTv'", TextView.class);
    target.avatarIv = Utils.findRequiredViewAsType(source, R.id.avatar_iv, "field 'avatarIv'", ImageView.class);
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.name_tv, "field 'nameTv'", TextView.class);
    target.phoneTv = Utils.findRequiredViewAsType(source, R.id.phone_tv, "field 'phoneTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ok_btn, "method 'onClick'");
    okBtn = view;
    // Debounced listener: a rapid second tap is dropped, so one double tap does not fire onOkClick
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel_btn, "method 'onClick'");
    cancelBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    DuplicateRelationTipsDialog target = this.target;
    // Guards against a second unbind. target is nulled first, so the guard trips on the next call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.msgTv = null;
    target.avatarIv = null;
    target.nameTv = null;
    target.phoneTv = null;

    // The listeners are removed before the button references are dropped, so the views no longer
    // call into the dialog.
    okBtn.setOnClickListener(null);
    okBtn = null;
    cancelBtn.setOnClickListener(null);
    cancelBtn = null;
  }
}
